/*
 * Holds one navigation category's cid and type_name as read-only strings.
 */
package com.minerel.android.bean;

/**
 * 赛事导航分类
 */
public class MatchNavBean {
    private String cid;
    private String type_name;

    public String getCid() {
        return cid;
    }

    public String getType_name() {
        return type_name;
    }
}
