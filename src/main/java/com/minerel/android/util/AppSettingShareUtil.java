/*
 * Persists a first-start flag in the private "app_commen_setting" preferences file, reached
 * through a lazily created singleton whose synchronized getInstance stops concurrent first calls
 * from building two instances.
 */
package com.minerel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置
 */

public class AppSettingShareUtil {

    private static final String APP_FIRST_START = "app_first_start";

    private SharedPreferences sharedPreference;
    private static AppSettingShareUtil ourInstance = null;

    public synchronized static AppSettingShareUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppSettingShareUtil(context);
        }
        return ourInstance;
    }

    public AppSettingShareUtil(Context context) {
        sharedPreference = context.getSharedPreferences("app_commen_setting", Context.MODE_PRIVATE);
    }

    /**
     * app是否是第一次启动
     */
    public boolean isAppFirstStart() {
        // With no stored value the default true is returned, so a fresh install reads as a first
        // start.
        return sharedPreference.getBoolean(APP_FIRST_START, true);
    }

    /**
     * 设置app是否是第一次启动
     */
    public void setAppFirstStart(boolean isFirst) {
        sharedPreference.edit().putBoolean(APP_FIRST_START,isFirst).commit();
    }

}
