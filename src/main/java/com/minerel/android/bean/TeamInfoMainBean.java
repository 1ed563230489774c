/*
 * Team home page data: name, image, fan count, follow flag and forum id, all read-only. The flag
 * is an int, so it stays 0, meaning not followed, when it is absent.
 */
package com.minerel.android.bean;

/**
 * 球队主页信息；is_follow 0 未关注 1 已关注，fourm_id 为球队圈子 id
 */
public class TeamInfoMainBean {
    private String cn_name;
    private String img;
    private int fans_num;
    private int is_follow;
    private String fourm_id;

    public String getCn_name() {
        return cn_name;
    }

    public String getImg() {
        return img;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getFourm_id() {
        return fourm_id;
    }
}
