/*
 * Holds details for one live room. All fields are read-only except is_follow, whose setter lets
 * callers update that value in place without building a new object.
 */
package com.minerel.android.bean;

/**
 * 直播间详情
 */
public class LiveDetailBean {

    private String user_id;
    private String user_name;
    private String avatar;
    private String live_name;
    private String play_url;
    private String thumb_url;
    private String description;
    /**
     * num and hot are plain ints with no bounds checks.
     */
    private int num;
    private int hot;
    /**
     * An int rather than a boolean; the class gives no meaning to particular values, so callers
     * compare against the values the source uses.
     */
    private int is_follow;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLive_name() {
        return live_name;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getDescription() {
        return description;
    }

    public int getNum() {
        return num;
    }

    public int getHot() {
        return hot;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
