/*
 * Maps each AppBarLayout offset to EXPANDED at 0, to COLLAPSED once its size reaches the total
 * scroll range, and to IDLE in between. It calls onStateChanged only when the new state differs
 * from the last one.
 */
package com.minerel.android.view;

import android.support.design.widget.AppBarLayout;

/**
 * 把 AppBarLayout 的偏移量换成 展开 / 折叠 / 中间 三种状态，状态变化时才回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset that falls between the two ends gives no callback.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
