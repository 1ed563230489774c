/*
 * Debounces taps: onClick forwards to onMultiClick only if 1000 ms have passed since the last
 * forwarded click, and lastClickTime is static, so all listener instances share that window.
 */
package com.minerel.android.helper;

import android.view.View;

/**
 * View.OnClickListener
 * 点击事件限制
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View view);
}
