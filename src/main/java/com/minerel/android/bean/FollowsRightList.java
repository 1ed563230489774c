package com.minerel.android.bean;

/**
 * 关注页右侧球队，checked 为本地选中状态
 */
public class FollowsRightList {

    private String cid;
    private boolean checked;

    public String getCid() {
        return cid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
