/*
 * Puts an activity's layouts into one lazily created SlidingMenu and installs that menu as the
 * window's real content view. setContentView and setBehindContentView both reach the menu through
 * getSlidingMenu, so they can run in either order. The menu is attached to the window only once.
 */
package com.minerel.android.utiljar.slidingmenu;

import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的布局放在上层（内容），setBehindContentView 的布局放在下层（菜单）
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the menu as parent, but without attaching, gives the view suitable layout
        // params. Calling getSlidingMenu here also creates mSlidingMenu before it is used directly
        // below.
        View content = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        if (content.getBackground() == null) {
            // 内容盖在菜单上面，没有背景时用窗口背景，免得透出菜单
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        mSlidingMenu.setContent(content);
        // A later setContentView only swaps the content child, because the menu is already the
        // window's content.
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }
}
