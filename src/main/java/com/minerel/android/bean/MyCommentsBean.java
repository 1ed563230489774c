/*
 * Wraps a list of comment rows. Each row has an int id and read-only strings for the article name,
 * comment text, created_at and thumbnail.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 我的评论列表
 */
public class MyCommentsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String article_name;
        private String comment_content;
        /**
         * Kept as a String here, so the caller decides how to parse or show it.
         */
        private String created_at;
        private String thumb_url;

        public int getId() {
            return id;
        }

        public String getArticle_name() {
            return article_name;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }
}
