/*
 * Process-wide holder of at most one LoadingDialog. getInstance lazily creates the single
 * instance, showLoading replaces any current dialog with a new one for the given context, and
 * closeLoading dismisses and forgets it.
 */
package com.minerel.android.util;

import android.app.Activity;
import android.content.Context;

/**
 * 全局共用一个加载框：再次showLoading时先关掉上一个，closeLoading可重复调用
 */
public class LoadingDialogUtil {
    private LoadingDialog loadingDialog;
    private static LoadingDialogUtil loadingDialogUtil;

    public static LoadingDialogUtil getInstance() {
        if (loadingDialogUtil == null) {
            synchronized (LoadingDialogUtil.class) {
                if (loadingDialogUtil == null) {
                    loadingDialogUtil = new LoadingDialogUtil();
                }
            }
        }
        return loadingDialogUtil;
    }

    private LoadingDialogUtil() {

    }

    public void showLoading(Context context) {
        showLoading(context, false);
    }

    /**
     * @param cancelable 返回键能否关闭
     */
    public void showLoading(Context context, boolean cancelable) {
        closeLoading();
        // A finishing activity gets no dialog; closeLoading above has already cleared the old one
        // either way.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call starts fresh.
        loadingDialog = null;
    }
}
