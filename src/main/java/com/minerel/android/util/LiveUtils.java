/*
 * Keeps at most one floating player window. initLive tears down any previous one, builds a JzvdStd
 * with a close label inside a FrameLayout, adds it to the WindowManager and starts playback, and
 * remove undoes this. Both methods share the static fields, and isShow mirrors whether the window
 * is attached.
 */
package com.minerel.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minerel.android.base.AppManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/**
 * 小窗口播放：页面关闭后在应用上方的悬浮窗里接着播放地址，直到remove()
 */
public class LiveUtils {
    public static boolean isShow = false;
    private static WindowManager windowManager;
    private static FrameLayout floatView;
    private static JzvdStd jzvdStd;

    /**
     * @param url  播放地址
     * @param type 0为直播（LiveDetailActivity），其它为视频
     */
    public static void initLive(String url, int type) {
        remove();
        // The application context of the current activity is used so the window does not hold on
        // to the activity that opened it.
        Context context = AppManager.getAppManager().currentActivity().getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        floatView = new FrameLayout(context);
        jzvdStd = new JzvdStd(context);
        jzvdStd.setUp(url, "", Jzvd.SCREEN_WINDOW_NORMAL, type == Constants.WINDOW_TYPE_LIVE_DETAIL);
        floatView.addView(jzvdStd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setPadding(20, 0, 20, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        floatView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key events and the keyboard keep going to the app window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.width = ScreenUtils.getScreenWidth(context) / 2;
        // Sized to half the screen width at 16:9: a screen 1080 px wide gives a 540 x 303 window.
        params.height = params.width * 9 / 16;
        // With bottom gravity, y lifts the window 60dp above the bottom edge.
        params.y = ScreenUtils.dp2px(context, 60);
        windowManager.addView(floatView, params);
        isShow = true;
        jzvdStd.startVideo();
    }

    /**
     * 关闭小窗口并停止它的播放；没有小窗口时什么也不做
     */
    public static void remove() {
        if (floatView != null) {
            // Playback is stopped only if the floating player is the current one, so a player on
            // another page keeps running.
            if (JzvdMgr.getCurrentJzvd() == jzvdStd) {
                Jzvd.releaseAllVideos();
            }
            windowManager.removeView(floatView);
        }
        floatView = null;
        jzvdStd = null;
        isShow = false;
    }
}
