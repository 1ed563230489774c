/*
 * Holds one category's id and cat_name as read-only strings, both null until filled.
 */
package com.minerel.android.bean;

/**
 * 首页顶部的文章分类（/app/Home/get_index_info 返回的数组的一项）
 */
public class HomeNavBean {
    private String id;
    private String cat_name;

    public String getId() {
        return id;
    }

    public String getCat_name() {
        return cat_name;
    }
}
