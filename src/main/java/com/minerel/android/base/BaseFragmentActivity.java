/*
 * Shared setup for FragmentActivity screens. It registers with AppManager on create and removes
 * itself on destroy. It binds views with ButterKnife once the layout is set, and offers helpers
 * for toasts and for hiding the keyboard. Unlike BaseActivity it has no context field, no loading
 * dialog and no status-bar step.
 */
package com.minerel.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.minerel.android.util.ToastUtil;

import butterknife.ButterKnife;

/**
 * 带support Fragment页面的基类：设置布局、绑定ButterKnife，然后 initView、setListener
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        setListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    public void ShowToast(String msg) {
        ToastUtil.ShowToast(this, msg);
    }

    /**
     * 收起软键盘
     */
    public void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the hide request still
        // targets this window.
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
