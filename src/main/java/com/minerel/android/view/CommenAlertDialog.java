/*
 * A lazily created singleton with no state of its own. Each call builds and shows a new two-button
 * AlertDialog.
 */
package com.minerel.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：只有一条提示，"确定" 回调 onPosClick，"取消" 只关闭
 */
public class CommenAlertDialog {

    private static CommenAlertDialog mInstance;

    /**
     * The synchronized recheck keeps two threads that both see null from each building an
     * instance.
     */
    public static CommenAlertDialog getInstance() {
        if (mInstance == null) {
            synchronized (CommenAlertDialog.class) {
                if (mInstance == null) {
                    mInstance = new CommenAlertDialog();
                }
            }
        }
        return mInstance;
    }

    public interface onClickback {
        void onPosClick();
    }

    private CommenAlertDialog() {
    }

    /**
     * The dialog shows at once, so the context must be able to host a window. callback is called
     * only on the positive button and must not be null when that button is pressed.
     */
    public void showAlertDialog(Context context, String content, final onClickback callback) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs.
                        dialog.dismiss();
                        callback.onPosClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
