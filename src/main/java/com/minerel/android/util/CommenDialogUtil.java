/*
 * Shows a two-button confirmation AlertDialog through a lazily created singleton; only the
 * positive button reports back, by calling the passed callback's onPosClick before dismissing,
 * while the negative button just dismisses.
 */
package com.minerel.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommenDialogUtil {
    private onClickback callback;
    private LoadingDialog loadingDialog;
    private static CommenDialogUtil dialogUtil;

    public static CommenDialogUtil getInstance() {
        // The outer null check skips locking once the instance exists; the inner check stops a
        // thread that waited on the lock from creating a second instance.
        if (dialogUtil == null) {
            synchronized (LoadingDialogUtil.class) {
                if (dialogUtil == null) {
                    dialogUtil = new CommenDialogUtil();
                }
            }
        }
        return dialogUtil;
    }

    public interface onClickback {
        void onPosClick();
    }

    private CommenDialogUtil(){

    }

    public void showDialog(Context context, String title, String content, String negativeText, String positiveText, final onClickback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setMessage(content);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This callback is the method parameter, which shadows the field, and it must be
                // non-null because it is invoked without a check.
                callback.onPosClick();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
