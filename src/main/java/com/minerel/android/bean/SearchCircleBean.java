/*
 * Wraps a list of post results. Each item has an author name, avatar, title, two int counters, an
 * int creation time and image URLs. Nothing here sets a value, so any absent field stays null or
 * 0, and callers must check both data and list_img for null before iterating.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 圈内搜索结果（帖子）
 */
public class SearchCircleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        private String article_name;
        private int comment;
        private int zan;
        /**
         * Held as an int, while the other result beans here keep created_at as a string; the code
         * gives no unit for it.
         */
        private int created_at;
        private List<String> list_img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getArticle_name() {
            return article_name;
        }

        public int getComment() {
            return comment;
        }

        public int getZan() {
            return zan;
        }

        public int getCreated_at() {
            return created_at;
        }

        public List<String> getList_img() {
            return list_img;
        }
    }
}
