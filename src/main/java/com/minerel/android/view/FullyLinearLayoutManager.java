/*
 * Measures the RecyclerView itself. It takes items one by one from the recycler, measures each,
 * and sums their sizes along the orientation while keeping the largest size across it, plus
 * padding. An EXACTLY spec overrides the sum. measuredCount ties onMeasure to onLayoutCompleted:
 * if the layout ends with a different item count than was measured, another layout is posted.
 */
package com.minerel.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 嵌套在 ScrollView / 刷新布局里的列表用：尺寸不是 EXACTLY 时量出全部条目，按内容撑开，列表不必自己滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private int measuredCount;

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls the onMeasure override below.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        // setHasFixedSize(true) 时 RecyclerView 量尺寸前不更新 state 的条目数：只量两边都有的条目，布局后再量一次
        measuredCount = Math.min(state.getItemCount(), getItemCount());
        for (int i = 0; i < measuredCount; i++) {
            // Each item is bound just to be measured and then recycled, so every measure pass
            // binds every counted item.
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(view);
            // Example, vertical: items of 300×100 and 280×150 give 300 wide and 250 high before
            // padding.
            if (getOrientation() == HORIZONTAL) {
                width += w;
                height = Math.max(height, h);
            } else {
                width = Math.max(width, w);
                height += h;
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A count that differs from what was measured means the size is stale; the new request is
        // posted to the next animation frame, outside the current layout pass.
        if (measuredCount != state.getItemCount()) {
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
