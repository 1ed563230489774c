/*
 * Holds one category's cid and type_name as read-only strings with no setters.
 */
package com.minerel.android.bean;

/**
 * 关注页左侧分类
 */
public class FollowsLeftList {

    private String cid;
    private String type_name;

    public String getCid() {
        return cid;
    }

    public String getType_name() {
        return type_name;
    }
}
