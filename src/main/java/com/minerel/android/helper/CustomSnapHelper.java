/*
 * Picks the snap position from the item currently nearest the snap point and steps one item in the
 * fling direction on the axis the layout scrolls.
 */
package com.minerel.android.helper;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片列表的吸附：卡片停在中间，一次快速滑动最多翻一张
 */
public class CustomSnapHelper extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        if (velocity > 0) {
            position++;
        } else if (velocity < 0) {
            position--;
        }
        // Clamped to 0..itemCount-1: with 5 items, a forward fling from position 4 gives 5, so 4
        // is returned.
        return Math.max(0, Math.min(position, layoutManager.getItemCount() - 1));
    }
}
