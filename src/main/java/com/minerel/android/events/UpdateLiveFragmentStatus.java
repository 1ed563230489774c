/*
 * Immutable event holding the chosen type, set once in the constructor and read through
 * isFootBar().
 */
package com.minerel.android.events;

/**
 * 侧滑菜单选择直播类型：true 足球，false 游戏
 */
public class UpdateLiveFragmentStatus {

    private boolean isFootBar;

    public UpdateLiveFragmentStatus(boolean isFootBar) {
        this.isFootBar = isFootBar;
    }

    public boolean isFootBar() {
        return isFootBar;
    }
}
