/*
 * Holds one team entry: read-only text fields plus a checked flag, the only mutable field, which
 * defaults to false.
 */
package com.minerel.android.bean;

/**
 * 关注页右侧球队，checked 为本地选中状态
 */
public class FollowsRightList {

    private String cid;
    private String cn_name;
    private String img;
    /**
     * Changes only through setChecked; nothing else in the class touches it.
     */
    private boolean checked;

    public String getCid() {
        return cid;
    }

    public String getCn_name() {
        return cn_name;
    }

    public String getImg() {
        return img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
