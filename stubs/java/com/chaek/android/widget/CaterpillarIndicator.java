// Stand-in for CaterpillarIndicator (com.chaek.android.widget): small working replacement written from this app's calls.
package com.chaek.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Equal-width tab titles bound to a ViewPager. A tap selects the page; the selected title takes
 * the selected colour and a line under it stretches to the next title and then catches up, as a
 * caterpillar walks, while the pager scrolls.
 */
public class CaterpillarIndicator extends LinearLayout {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int textColorNormal = Color.parseColor("#999999");
    private int textColorSelected = Color.parseColor("#333333");
    private ViewPager viewPager;
    private int position;
    private float offset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            follow(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            follow(position, 0);
        }
    };

    public static class TitleInfo {
        final String name;

        public TitleInfo(String name) {
            this.name = name;
        }
    }

    public CaterpillarIndicator(Context context) {
        this(context, null);
    }

    public CaterpillarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = 3 * getResources().getDisplayMetrics().density;
        linePaint.setColor(textColorSelected);
    }

    /** Shows the titles, binds them to the pager (again, if called again) and starts on startPosition. */
    public void init(int startPosition, List<TitleInfo> titles, ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i).name);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(15);
            title.setSingleLine();
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        pager.setCurrentItem(startPosition);
        follow(pager.getCurrentItem(), 0);
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        linePaint.setColor(color);
        follow(position, offset);
    }

    private void follow(int position, float positionOffset) {
        this.position = position;
        offset = positionOffset;
        int selected = positionOffset > 0.5f ? position + 1 : position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? textColorSelected : textColorNormal);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (position >= getChildCount()) {
            return;
        }
        TextView from = (TextView) getChildAt(position);
        TextView to = (TextView) getChildAt(Math.min(position + 1, getChildCount() - 1));
        // the front end moves in the first half of the scroll, the back end in the second
        float head = Math.min(1, offset * 2), tail = Math.max(0, offset * 2 - 1);
        float left = start(from) + (start(to) - start(from)) * tail;
        float right = end(from) + (end(to) - end(from)) * head;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }

    private static float start(TextView t) {
        return t.getLeft() + Math.max(0, t.getWidth() - t.getPaint().measureText(t.getText().toString())) / 2;
    }

    private static float end(TextView t) {
        return t.getRight() - Math.max(0, t.getWidth() - t.getPaint().measureText(t.getText().toString())) / 2;
    }
}
