/*
 * Keeps one process-wide stack of live activities, reached through a single instance created on
 * first use. The base activity classes push themselves on creation and remove themselves on
 * destruction. AppExit finishes every activity in the stack.
 */
package com.minerel.android.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的Activity栈：BaseActivity/BaseFragmentActivity在创建时入栈、销毁时出栈
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶的Activity，栈为空时为null
     */
    public Activity currentActivity() {
        // lastElement is the most recently added activity that is still in the stack.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 退出应用：结束栈中所有Activity和传入的Activity（MainActivity不在栈中）
     */
    public void AppExit(Context context) {
        // The loop runs over a copy, so a change to the stack during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
