/*
 * Wraps a team's post list. Each item has an author, avatar, title, hits, comment count, creation
 * time and image URLs. The list and list_img may be null when absent, so both need a check before
 * iterating, and nothing here can change them.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 球队动态（帖子）列表
 */
public class TeamTrendsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        private String article_name;
        /**
         * Kept as a string while comment is an int, so the two counts need different handling
         * before display or comparison.
         */
        private String hits;
        private int comment;
        /**
         * Stored as an int; this code does not state its unit.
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

        public String getHits() {
            return hits;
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
