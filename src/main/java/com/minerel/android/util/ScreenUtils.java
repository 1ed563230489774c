/*
 * Converts between dp and pixels using the display density, and reads the screen width in pixels.
 */
package com.minerel.android.util;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel: 15dp at density 1.5 is 22.5, stored as 23.
        return (int) (dp * density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
