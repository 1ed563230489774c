/*
 * Wraps a single list of search terms, returned as stored.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotSearchBean {

    private List<String> hot_search;

    public List<String> getHot_search() {
        return hot_search;
    }
}
