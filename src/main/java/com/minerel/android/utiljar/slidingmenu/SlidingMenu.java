/*
 * Stacks two children: the menu at index 0 and the content drawn above it. The menu opens by
 * animating the content's translationX; the menu itself never moves. mShowing is the target state
 * and flips as soon as a slide starts. The menu becomes VISIBLE before an open and INVISIBLE only
 * after a close ends. Touch handling and drawChild both read the content's current position, so
 * the dimming and the shadow follow the slide frame by frame.
 */
package com.minerel.android.utiljar.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，内容在上层；打开时内容滑开露出菜单（RIGHT 模式菜单在右侧，内容向左滑）。
 * 菜单宽度 = 本布局宽度 - behindOffset。菜单打开时点露出的内容区域关闭菜单；
 * TOUCHMODE_MARGIN 时从菜单一侧的边缘（48dp 内）横向划动打开菜单。
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Any mode other than RIGHT takes the left-hand branch everywhere below, including the default
     * 0.
     */
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    private static final int DURATION = 250;

    private View mContent;
    private View mMenu;
    private int mMode;
    /**
     * -1 disables edge swiping; opening by drag happens only when this equals TOUCHMODE_MARGIN.
     */
    private int mTouchMode = -1;
    /**
     * Pixel width of the content strip left showing when the menu is open; the menu width is
     * getWidth() minus this.
     */
    private int mBehindOffset;
    private float mFadeDegree;
    private float mOffsetFadeDegree;
    private Drawable mShadow;
    private boolean mShowing;
    private final Paint mFadePaint = new Paint();
    /**
     * 48dp in pixels: the band along the menu's edge where an opening drag may start, e.g. 96px at
     * xhdpi.
     */
    private final int mMargin;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mEdgeDown;
    /**
     * Set on a down over the exposed content while open, so this view takes the gesture and the
     * tap closes the menu instead of reaching the content.
     */
    private boolean mCloseOnUp;

    public SlidingMenu(Context context) {
        super(context);
        mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        menu.setVisibility(mShowing ? VISIBLE : INVISIBLE);
        // Index 0 keeps the menu below the content whichever of setMenu and setContent runs first.
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after addView, because it casts the FrameLayout params that addView installed.
        updateMenuParams();
    }

    public void setMode(int mode) {
        mMode = mode;
        updateMenuParams();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setShadowDrawable(int resId) {
        mShadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        updateMenuParams();
    }

    /** 菜单关闭时的变暗程度（0~1），随打开逐渐变亮 */
    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /** 菜单打开时内容区域的变暗程度（0~1） */
    public void setOffsetFadeDegree(float offsetFadeDegree) {
        mOffsetFadeDegree = offsetFadeDegree;
    }

    public void toggle() {
        if (mShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        mShowing = true;
        if (mMenu != null) {
            mMenu.setVisibility(VISIBLE);
        }
        // Example: width 360 and offset 60 give 300, so RIGHT slides the content to -300 and a
        // left menu to +300, leaving 60px of content visible.
        int width = getWidth() - mBehindOffset;
        slideTo(mMode == RIGHT ? -width : width, null);
    }

    private void showContent() {
        mShowing = false;
        // The menu is hidden only when the slide back to 0 finishes, so it stays visible under the
        // moving content.
        slideTo(0, new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void slideTo(float x, Runnable endAction) {
        // Returning here also skips endAction, so the menu keeps its current visibility.
        if (mContent == null) {
            return;
        }
        ViewPropertyAnimator animator = mContent.animate().translationX(x).setDuration(DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Redraws every frame so drawChild recomputes the fade and the shadow from
                        // the new translationX.
                        invalidate();
                    }
                });
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
        animator.start();
    }

    private void updateMenuParams() {
        if (mMenu == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
        // RIGHT pushes the menu mBehindOffset in from the left so it fills the right side;
        // otherwise it stops mBehindOffset short of the right edge. This gives width minus offset.
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
        mMenu.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only while a close-on-tap is pending, or on the move that opens from the
        // edge, taking the rest of the gesture from the children.
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Returning true while either flag is set keeps later events of the gesture coming here.
        return mCloseOnUp || mEdgeDown;
    }

    private boolean handleTouch(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                // 菜单打开时，点在露出的内容上只用来关闭菜单
                mCloseOnUp = mShowing && mContent != null && x >= mContent.getX() && x < mContent.getX() + mContent.getWidth();
                // Example at xhdpi on a 720px view: RIGHT needs x > 624, a left menu needs x < 96.
                mEdgeDown = !mShowing && mTouchMode == TOUCHMODE_MARGIN
                        && (mMode == RIGHT ? x > getWidth() - mMargin : x < mMargin);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance counts only toward the opening direction (leftward for RIGHT) and must
                // pass the touch slop; clearing the flag makes one gesture open at most once.
                if (mEdgeDown && (mMode == RIGHT ? mDownX - x : x - mDownX) > mTouchSlop) {
                    mEdgeDown = false;
                    showMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCloseOnUp) {
                    mCloseOnUp = false;
                    showContent();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCloseOnUp = false;
                mEdgeDown = false;
                break;
        }
        return mCloseOnUp;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int menuWidth = getWidth() - mBehindOffset;
        // Open fraction from 0 to 1, e.g. an offset of 150 on a 300px menu gives 0.5; a menu width
        // of 0 or less counts as closed, which avoids dividing by zero.
        float open = mContent == null || menuWidth <= 0 ? 0 : Math.min(1, Math.abs(mContent.getTranslationX()) / menuWidth);
        if (child == mMenu) {
            // The menu's dim clears as it opens: mFadeDegree 0.6 at open 0.5 gives 0.3.
            fade(canvas, child.getLeft(), child.getRight(), mFadeDegree * (1 - open));
        } else if (child == mContent && open > 0) {
            int left = (int) child.getX();
            int right = left + child.getWidth();
            fade(canvas, left, right, mOffsetFadeDegree * open);
            if (mShadow != null) {
                int w = mShadow.getIntrinsicWidth();
                // The shadow sits on the content edge facing the menu, at the drawable's intrinsic
                // width and full height.
                if (mMode == RIGHT) {
                    mShadow.setBounds(right, 0, right + w, getHeight());
                } else {
                    mShadow.setBounds(left - w, 0, left, getHeight());
                }
                mShadow.draw(canvas);
            }
        }
        return result;
    }

    private void fade(Canvas canvas, int left, int right, float degree) {
        if (degree > 0) {
            // A degree of 0.3 gives black at alpha 76; a degree of 0 or below draws nothing.
            mFadePaint.setColor(Color.argb((int) (255 * degree), 0, 0, 0));
            canvas.drawRect(left, 0, right, getHeight(), mFadePaint);
        }
    }
}
