/*
 * Holds a name, desc and avatar string for one followed entry, all read-only and null until
 * filled.
 */
package com.minerel.android.bean;

/**
 * 我关注的圈子
 */
public class MyFollowsListBean {
    private String name;
    private String desc;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getAvatar() {
        return avatar;
    }
}
