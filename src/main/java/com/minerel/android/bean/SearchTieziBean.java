/*
 * Holds one page of post search results together with total. The value of total counts all hits,
 * so it can be larger than the size of data. Each item carries a title, category, creation time
 * and image URLs, and all of them are read-only.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 帖子搜索结果，total 为命中总数
 */
public class SearchTieziBean {
    /**
     * Stays 0 when absent, which looks the same as a search with no hits.
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String article_name;
        private String cat_name;
        private String created_at;
        private List<String> list_img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<String> getList_img() {
            return list_img;
        }
    }
}
