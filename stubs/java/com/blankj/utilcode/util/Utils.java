// Stand-in for com.blankj.utilcode (AndroidUtilCode): small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import android.app.Application;

/** The app never calls Utils.init, so the running Application is asked of the framework. */
final class Utils {
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
