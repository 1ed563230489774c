/*
 * Two flags gate lazyLoad: isInit becomes true once the view exists, and isLoad once loading has
 * run. Both are reset in onDestroyView. Both visibility callbacks go through lazyLoadIfReady, so
 * whichever of them arrives first once the view exists and the fragment is visible triggers the
 * single load.
 */
package com.minerel.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：创建视图时调用init()，页面第一次对用户可见时（setUserVisibleHint或可见状态下的onResume）调用一次lazyLoad()。
 * 视图销毁后重建时会重新init()并再懒加载一次。
 */
public abstract class LazyloadFragment extends Fragment {
    protected View rootView;
    private boolean isInit = false;//视图是否已创建
    private boolean isLoad = false;//是否已懒加载

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses supply the layout id. The view is inflated against container without being
        // attached, because the fragment manager adds it.
        rootView = inflater.inflate(setContentView(), container, false);
        // Set before init, so a visibility callback during init already sees the view as created.
        isInit = true;
        init();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before onCreateView; isInit is still false then, so the load waits for
        // onResume or a later hint.
        lazyLoadIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfReady();
    }

    private void lazyLoadIfReady() {
        if (isInit && !isLoad && getUserVisibleHint()) {
            // Marked loaded before lazyLoad runs, so a visibility callback made from inside
            // lazyLoad cannot start a second load.
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        // Reset so that a recreated view runs lazyLoad again on its first visible moment.
        isLoad = false;
    }

    /**
     * @return 布局id
     */
    protected abstract int setContentView();

    /**
     * 视图创建后初始化控件
     */
    protected abstract void init();

    /**
     * 第一次可见时加载数据
     */
    protected abstract void lazyLoad();
}
