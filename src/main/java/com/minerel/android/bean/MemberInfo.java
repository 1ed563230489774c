/*
 * Holds read-only verification data: two int codes, name and ID card text, two image references,
 * and the desc and msg strings.
 */
package com.minerel.android.bean;

/**
 * 会员/主播认证信息
 */
public class MemberInfo {
    private int auth_type;
    /**
     * auth_type and auth_state are bare ints; the class defines no constants for their values, so
     * callers compare against raw numbers.
     */
    private int auth_state;
    private String truename;
    private String idcard;
    private String idcard_front;
    private String idcard_back;
    private String desc;
    private String msg;

    public int getAuth_type() {
        return auth_type;
    }

    public int getAuth_state() {
        return auth_state;
    }

    public String getTruename() {
        return truename;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcard_front() {
        return idcard_front;
    }

    public String getIdcard_back() {
        return idcard_back;
    }

    public String getDesc() {
        return desc;
    }

    public String getMsg() {
        return msg;
    }
}
