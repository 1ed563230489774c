/*
 * Holds one page of article rows plus a separate total count, with getters only and no setters.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 首页某分类下的文章列表
 */
public class HomeArctileListBean {

    /**
     * Kept apart from data; nothing here ties it to data.size(), so the two can differ.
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
        private String id;
        private String cat_name;
        private String article_name;
        private String thumb_url;
        private int hits;
        private int comment;
        /**
         * Stored as an int; converting it for display is left to callers.
         */
        private int created_at;

        public String getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public int getHits() {
            return hits;
        }

        public int getComment() {
            return comment;
        }

        public int getCreated_at() {
            return created_at;
        }
    }
}
