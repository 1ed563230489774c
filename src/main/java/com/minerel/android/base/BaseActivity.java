/*
 * Shared setup for the app's screens. It registers the activity with AppManager, records the root
 * content view and sets the status-bar colour. It also offers one lazily created loading dialog
 * and a toast helper. onDestroy closes the dialog, releases ImmersionBar and removes the activity
 * from AppManager.
 */
package com.minerel.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.minerel.android.R;
import com.minerel.android.util.LoadingDialog;
import com.minerel.android.util.ToastUtil;

import butterknife.ButterKnife;

/**
 * 页面基类：onCreate里设置布局、绑定ButterKnife，然后依次 initImmersionBar、initData、initView、setListener
 * （initData先于initView，子类在initData里建好initView要用的数据；setListener最后，控件和适配器都已建好）
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected View rootView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before any subclass hook runs, so initData and the later hooks can use
        // it.
        context = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // The first child of the content frame is the layout inflated from getLayoutId.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Binding must come after setContentView, so the views exist, and before the hooks, so
        // their annotated fields are already filled.
        ButterKnife.bind(this);
        initImmersionBar();
        initData();
        initView();
        setListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    protected void initData() {
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_title_bg_color).init();
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * @param cancelable 返回键能否关闭；已在显示时不再叠加
     */
    public void showLoading(boolean cancelable) {
        // No dialog is shown while the activity is finishing, so a closing window never gets a new
        // loading dialog.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void ShowToast(String msg) {
        ToastUtil.ShowToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        ImmersionBar.with(this).destroy();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
