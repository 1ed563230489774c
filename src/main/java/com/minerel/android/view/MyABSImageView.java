/*
 * Makes an image view square by measuring it normally and then setting the height to the measured
 * width.
 */
package com.minerel.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 九宫格图片用的正方形 ImageView：高度等于宽度
 */
public class MyABSImageView extends AppCompatImageView {

    public MyABSImageView(Context context) {
        super(context);
    }

    public MyABSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored here, so even a fixed parent height is overridden by the
        // width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
