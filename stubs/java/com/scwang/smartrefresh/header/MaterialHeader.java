// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the Material-style spinner header, written from this app's calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** A circle with an arc: short while pulling, long when releasing will refresh, turning while refreshing. */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int state;
    private float angle;

    public MaterialHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        circle.setColor(Color.WHITE);
        arc.setColor(Color.parseColor("#1E6FE6"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getSuggestedMinimumHeight());
    }

    @Override
    public int getFinishDuration() {
        return 0;
    }

    /**
     * The state arrives here as one int, while the library hands a header the layout together with
     * the old and new RefreshState values.
     */
    @Override
    public void onStateChanged(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == RefreshLayout.STATE_NONE || state == RefreshLayout.STATE_DONE) {
            return;
        }
        float r = getHeight() / 3f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, circle);
        box.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        canvas.drawArc(box, angle, state == RefreshLayout.STATE_PULL ? 90 : 270, false, arc);
        if (state == RefreshLayout.STATE_LOADING) {
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
