// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): small working replacement written from this app's calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * One content view with a header above it and a footer below it. A vertical drag that the content
 * can't scroll moves all three: down past the header's height starts a refresh, up at the end
 * starts a load-more; finishRefresh / finishLoadMore slide them back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content, header, footer;
    private boolean enableRefresh = true, enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downX, downY, gestureY;
    private int drag;   // 1 pulling the header, -1 pulling the footer, 0 none
    private int busy;   // the same, while refreshing / loading / finishing
    private int active; // the same, for the edge whose state is shown
    private int state = STATE_NONE;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = child;
            } else if (child instanceof RefreshFooter) {
                footer = child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    @Override
    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = (View) refreshHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = (View) refreshFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * This setter and setEnableLoadMore return nothing here, while the library's versions return
     * the layout so calls can be chained.
     */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * finishRefresh and finishLoadMore return nothing here, while the library's versions return
     * the layout.
     */
    @Override
    public void finishRefresh() {
        finish(1);
    }

    @Override
    public void finishLoadMore() {
        finish(-1);
    }

    private void finish(int which) {
        if (busy != which || state != STATE_LOADING) {
            return;
        }
        setState(STATE_DONE);
        int delay = which > 0 ? ((RefreshHeader) header).getFinishDuration() : ((RefreshFooter) footer).getFinishDuration();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, delay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int w = 0, h = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        w = resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int edge = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (View v : new View[]{header, footer}) {
            if (v != null) {
                v.measure(edge, unspecified);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = top;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            bottom = content.getBottom();
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !canScroll(content, downX - content.getLeft(), downY - content.getTop() - offset, -1);
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !canScroll(content, downX - content.getLeft(), downY - content.getTop() - offset, 1);
    }

    /**
     * Whether v, or a view inside it under the touch point (x, y in v's own coordinates), can still
     * scroll that way; an AppBarLayout counts as scrollable while it can still open (dir < 0) or fold.
     */
    private static boolean canScroll(View v, float x, float y, int dir) {
        if (v.canScrollVertically(dir)) {
            return true;
        }
        if (v instanceof AppBarLayout) {
            return dir < 0 ? v.getTop() < 0 : v.getTop() > -((AppBarLayout) v).getTotalScrollRange();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                boolean under = cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight();
                if (c.getVisibility() == VISIBLE && (under || c instanceof AppBarLayout) && canScroll(c, cx, cy, dir)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts pulling once a vertical move past the slop finds the content at its top or end. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (busy != 0 || content == null || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return false;
        }
        drag = dy > 0 ? (canRefresh() ? 1 : 0) : (canLoadMore() ? -1 : 0);
        if (drag != 0) {
            active = drag;
            state = STATE_NONE;
            downY = ev.getY();
            if (animator != null) {
                animator.cancel();
            }
        }
        return drag != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return drag != 0 || startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0 && !startDrag(ev)) {
                    return true;
                }
                View edge = drag > 0 ? header : footer;
                float max = edge.getMeasuredHeight() * 2.5f;
                float moved = (ev.getY() - downY) / 2;
                moveTo(drag > 0 ? Math.max(0, Math.min(max, moved)) : Math.min(0, Math.max(-max, moved)));
                setState(Math.abs(offset) >= edge.getMeasuredHeight() ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag > 0 && state == STATE_RELEASE) {
                    start(1);
                } else if (drag < 0 && offset < 0) {
                    start(-1);
                } else if (drag != 0) {
                    animateTo(0);
                }
                drag = 0;
                return true;
        }
        return true;
    }

    /** A drag up that leaves the content at its end starts a load-more, even when the content did the scrolling. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && busy == 0 && content != null
                && gestureY - ev.getY() > touchSlop && canLoadMore()) {
            start(-1);
        }
        return handled;
    }

    private void start(int which) {
        busy = which;
        active = which;
        setState(STATE_LOADING);
        animateTo(which > 0 ? header.getMeasuredHeight() : -footer.getMeasuredHeight());
        if (which > 0) {
            refreshListener.onRefresh(this);
        } else {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (active > 0) {
            ((RefreshHeader) header).onStateChanged(newState);
        } else if (active < 0) {
            ((RefreshFooter) footer).onStateChanged(newState);
        }
    }

    private void moveTo(float y) {
        offset = y;
        for (View v : new View[]{content, header, footer}) {
            if (v != null) {
                v.setTranslationY(y);
            }
        }
    }

    /** Slides to y; reaching 0 ends the refresh or load-more. */
    private void animateTo(final float y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, y).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && y == 0) {
                    setState(STATE_NONE);
                    busy = 0;
                }
            }
        });
        animator.start();
    }
}
