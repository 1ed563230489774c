/*
 * Passes each scroll change of a ScrollView to one optional listener, giving only the new vertical
 * offset.
 */
package com.minerel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动距离的 ScrollView，onScroll 收到当前纵向滚动的像素值
 */
public class MyScrollScrollView extends ScrollView {

    /**
     * Only one listener: setting another replaces it, and null stops the callbacks.
     */
    private OnScrollListener onScrollListener;

    public MyScrollScrollView(Context context) {
        super(context);
    }

    public MyScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the scrollY after the change; the horizontal and old values are not passed on.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrolHeight);
    }
}
