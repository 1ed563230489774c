// Stand-in for com.ycbjie.ycupdatelib (YCUpdateApp): small working replacement written from this app's calls.
package com.ycbjie.ycupdatelib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/** Checks and asks runtime permissions through the activity given to init(). */
public final class PermissionUtils {
    private static Context context;
    private final String[] permissions;
    private SimpleCallback callback;

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static void init(Context c) {
        context = c;
    }

    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (isGranted(permissions)) {
            if (callback != null) callback.onGranted();
        } else if (Build.VERSION.SDK_INT >= 23 && context instanceof FragmentActivity) {
            RequestFragment f = new RequestFragment();
            f.owner = this;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(f, "permission_utils").commitNow();
            f.requestPermissions(permissions, 1);
        } else if (callback != null) {
            callback.onDenied();
        }
    }

    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Receives the answer of the permission dialog, then removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionUtils owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = isGranted(owner == null ? permissions : owner.permissions);
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner == null || owner.callback == null) return;
            if (granted) owner.callback.onGranted();
            else owner.callback.onDenied();
        }
    }
}
