// Stand-in for com.ycbjie.ycupdatelib (YCUpdateApp): small working replacement written from this app's calls.
package com.ycbjie.ycupdatelib;

import android.os.Environment;

import java.io.File;

public final class UpdateUtils {
    /** Folder of the downloaded apk, under external storage. */
    public static String APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

    static File downloadDir() {
        return new File(Environment.getExternalStorageDirectory(), APP_UPDATE_DOWN_APK_PATH);
    }

    /** Deletes earlier downloads. */
    public static void clearDownload() {
        File[] files = downloadDir().listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }
}
