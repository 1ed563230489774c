// Stand-in for com.gyf.barlibrary.ImmersionBar: small working replacement written from this app's calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One settings object per activity: the chained calls change it, init() applies it to the window
 * (content laid out under a coloured status bar), destroy() forgets it.
 */
public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();
    private static final Map<View, Boolean> PADDED = new WeakHashMap<>();

    private final WeakReference<Activity> ref;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private int navigationBarColor = Color.BLACK;
    private boolean navigationBarEnable = true, fullScreen, supportActionBar, keyboardEnable;
    private int statusBarViewId;
    private WeakReference<View> titleBar;

    private ImmersionBar(Activity activity) {
        ref = new WeakReference<>(activity);
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(ref.get(), colorRes);
        return this;
    }

    /** How far the status bar colour is darkened (0 none, 1 black). */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    /** A view in the layout that fills the status bar area in its colour. */
    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    /** A title bar padded down by the status bar height. */
    public ImmersionBar titleBar(View view, boolean statusBarColorTransform) {
        // The statusBarColorTransform flag is ignored here; in the library it lets the title bar
        // take the status bar colour transform.
        titleBar = new WeakReference<>(view);
        return this;
    }

    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    /** Lets the content run under the navigation bar too. */
    public ImmersionBar fullScreen(boolean full) {
        fullScreen = full;
        return this;
    }

    /** With an action bar the content is moved below status bar and action bar. */
    public ImmersionBar supportActionBar(boolean support) {
        supportActionBar = support;
        return this;
    }

    /** The window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** The app never reads tagged settings back, so the tag is not kept. */
    public ImmersionBar addTag(String tag) {
        return this;
    }

    public void init() {
        Activity activity = ref.get();
        if (activity == null) return;
        Window window = activity.getWindow();
        int color = blend(statusBarColor, statusBarAlpha);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (navigationBarEnable) {
                window.setNavigationBarColor(navigationBarColor);
                if (fullScreen) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        } else {
            // Below API 21 the status bar colour shows here only through statusBarView; the
            // library adds its own coloured view there.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) height = activity.getResources().getDimensionPixelSize(id);
        View statusBarView = statusBarViewId == 0 ? null : activity.findViewById(statusBarViewId);
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = height;
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(color);
        }
        View title = titleBar == null ? null : titleBar.get();
        if (title != null && PADDED.put(title, true) == null) {
            ViewGroup.LayoutParams lp = title.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += height;
                title.setLayoutParams(lp);
            }
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + height,
                    title.getPaddingRight(), title.getPaddingBottom());
        }
        if (supportActionBar) {
            TypedValue tv = new TypedValue();
            int bar = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics()) : 0;
            activity.findViewById(android.R.id.content).setPadding(0, height + bar, 0, 0);
        }
    }

    public void destroy() {
        Activity activity = ref.get();
        if (activity != null) BARS.remove(activity);
    }

    private static int blend(int color, float alpha) {
        float keep = 1 - alpha;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
