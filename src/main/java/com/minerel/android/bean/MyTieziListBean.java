/*
 * Wraps a list of post rows. Each row has a string id, title and category, an int comment count
 * and created_at, and a list of image addresses.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 我的帖子列表
 */
public class MyTieziListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String article_name;
        private String cat_name;
        private int comment;
        private int created_at;
        /**
         * May be null or empty; nothing here limits its size, so a row can carry any number of
         * images.
         */
        private List<String> list_img;

        public String getId() {
            return id;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getCat_name() {
            return cat_name;
        }

        public int getComment() {
            return comment;
        }

        public int getCreated_at() {
            return created_at;
        }

        public List<String> getList_img() {
            return list_img;
        }
    }
}
