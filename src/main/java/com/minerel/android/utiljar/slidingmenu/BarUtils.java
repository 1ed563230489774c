/*
 * Reads the Android platform's status_bar_height dimen resource by name and returns it as whole
 * pixels, with no state kept between calls.
 */
package com.minerel.android.utiljar.slidingmenu;

import android.content.Context;

public class BarUtils {

    /**
     * 状态栏高度（像素），取系统 dimen status_bar_height，取不到为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
