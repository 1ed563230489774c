/*
 * Serializable album row that can also represent an extra grid cell. add marks such a cell, and
 * the setters on name, count and thumbnail let callers build one without an id, which has no
 * setter.
 */
package com.minerel.android.bean;

import java.io.Serializable;

/**
 * 主播相册；add 为 true 的项是界面自己加的“新建/添加”格子
 */
public class MomentAlbumListBean implements Serializable {
    private String id;
    private String article_name;
    /**
     * A count kept as a String, so arithmetic on it needs parsing first.
     */
    private String num;
    private String thumb_url;
    private boolean add;

    public String getId() {
        return id;
    }

    public String getArticle_name() {
        return article_name;
    }

    public void setArticle_name(String article_name) {
        this.article_name = article_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
