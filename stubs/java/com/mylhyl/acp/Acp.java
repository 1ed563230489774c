// Stand-in for com.mylhyl.acp (Acp runtime permissions): small working replacement written from this app's calls.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions; those not yet held are asked for through a headless fragment of the
 * activity, whose result decides onGranted or onDenied(the refused ones).
 */
public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    /**
     * This makes a new instance per call; the library keeps one.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else if (Build.VERSION.SDK_INT >= 23 && context instanceof FragmentActivity) {
            // Asked through a fragment, so only a FragmentActivity context can ask; the library
            // uses its own activity and dialogs.
            RequestFragment f = new RequestFragment();
            f.listener = listener;
            f.asked = missing;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(f, "acp").commitNow();
            f.requestPermissions(missing.toArray(new String[0]), 1);
        } else {
            // nothing to ask through: the permissions stay refused
            listener.onDenied(missing);
        }
    }

    /** Receives the answer of the permission dialog, then removes itself. */
    public static class RequestFragment extends Fragment {
        AcpListener listener;
        List<String> asked = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // an interrupted request answers with empty arrays: whatever is still not held is refused
            List<String> denied = new ArrayList<>();
            for (String p : asked) {
                int i = java.util.Arrays.asList(permissions).indexOf(p);
                boolean granted = i >= 0 && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted && ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
            }
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            if (denied.isEmpty()) listener.onGranted();
            else listener.onDenied(denied);
        }
    }
}
