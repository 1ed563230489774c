// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a header view that shows the refresh state.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's header gives its finish delay from onFinish.
 */
public interface RefreshHeader {
    /** One of the RefreshLayout.STATE_ values. */
    void onStateChanged(int state);

    /** How long the finished state stays before the header hides, in ms. */
    int getFinishDuration();
}
