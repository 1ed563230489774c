/*
 * Holds four text values for one banner item, each with a plain getter and setter and no checks,
 * so any of them stays null until set.
 */
package com.minerel.android.bean;

/**
 * 首页轮播图，由文章列表前几条组装而成
 */
public class BannerBean {

    private String id;
    /**
     * Stored exactly as given; nothing here checks that it is an address or that it is non-empty.
     */
    private String img_url;
    private String cat_name;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
