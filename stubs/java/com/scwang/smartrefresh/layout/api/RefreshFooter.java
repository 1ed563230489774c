// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a footer view that shows the load-more state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
    /** One of the RefreshLayout.STATE_ values. */
    void onStateChanged(int state);

    /** How long the finished state stays before the footer hides, in ms. */
    int getFinishDuration();
}
