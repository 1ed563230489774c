// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the classic text footer, written from this app's calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Shows the load-more state as text. */
public class ClassicsFooter extends TextView implements RefreshFooter {
    private int finishDuration = 500;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setTextSize(14);
        setTextColor(Color.parseColor("#666666"));
        setText("上拉加载更多");
    }

    public ClassicsFooter setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    /**
     * The library reads this delay from the footer's onFinish(layout, success) return value, not
     * from a getter.
     */
    @Override
    public int getFinishDuration() {
        return finishDuration;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case RefreshLayout.STATE_PULL:
                setText("上拉加载更多");
                break;
            case RefreshLayout.STATE_RELEASE:
                setText("释放立即加载");
                break;
            case RefreshLayout.STATE_LOADING:
                setText("正在加载...");
                break;
            case RefreshLayout.STATE_DONE:
                setText("加载完成");
                break;
        }
    }
}
