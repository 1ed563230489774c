/*
 * Immutable event holding one user name string, set once in the constructor and read through
 * getUserName().
 */
package com.minerel.android.events;

/**
 * 用户名修改成功后发出，携带新的用户名
 */
public class UpdateUserNameEvent {

    private String userName;

    public UpdateUserNameEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
