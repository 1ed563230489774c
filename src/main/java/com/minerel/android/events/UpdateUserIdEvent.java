/*
 * Immutable event holding one user id string, set once in the constructor and read through
 * getUserId().
 */
package com.minerel.android.events;

/**
 * 登录用户变化（登录、退出）后发出，userId 为新的用户 id，退出时为空串
 */
public class UpdateUserIdEvent {

    private String userId;

    public UpdateUserIdEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
