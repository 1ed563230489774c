/*
 * Event object. isToggle is stored but has no getter, so receivers can only react to the event's
 * type.
 */
package com.minerel.android.events;

/**
 * 切换首页右侧侧滑菜单的开关，MainActivity 收到后 toggle
 */
public class UpdateSlidingMenuStatusEvent {

    private boolean isToggle;

    public UpdateSlidingMenuStatusEvent(boolean isToggle) {
        this.isToggle = isToggle;
    }
}
