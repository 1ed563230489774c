// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the layout as the listeners receive it, written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * States are plain ints here; the library passes RefreshState values, old and new.
 */
public interface RefreshLayout {
    /** States shown by a header or footer. */
    int STATE_NONE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_LOADING = 3, STATE_DONE = 4;

    void setRefreshHeader(RefreshHeader header);

    void setRefreshFooter(RefreshFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishRefresh();

    void finishLoadMore();
}
