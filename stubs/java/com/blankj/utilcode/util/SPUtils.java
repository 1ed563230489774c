// Stand-in for com.blankj.utilcode (AndroidUtilCode): small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences by name; getInstance() is the file "spUtils". */
public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name, int mode) {
        sp = Utils.getApp().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name, int mode) {
        // This stub makes a new wrapper on each call, unlike AndroidUtilCode, which keeps one
        // instance per name; both read the same SharedPreferences file.
        return new SPUtils(name, mode);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
