/*
 * Holds the parsed home data: a list of recommended circles and a hot section. The hot section's
 * data list holds posts with an avatar, circle name, time, author and title. The fields recommned
 * and hot must match the JSON keys exactly, or a field-name-based parser will leave them empty.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 爱吧首页：推荐圈子和热门讨论
 */
public class AiBaHomeInfo {

    private List<RecommnedBean> recommned;
    private HotBean hot;

    public List<RecommnedBean> getRecommned() {
        return recommned;
    }

    public HotBean getHot() {
        return hot;
    }

    public static class RecommnedBean {
        private int id;
        private String cat_name;
        private String cat_url;
        /**
         * follow is the only field here with a setter, so it can change after parsing.
         */
        private int follow;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getCat_url() {
            return cat_url;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }
    }

    public static class HotBean {
        /**
         * Posts sit one level down, in hot.data, not directly under hot.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String avatar;
            private String cat_name;
            private String created_at;
            private String author;
            private String article_name;

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getAuthor() {
                return author;
            }

            public String getArticle_name() {
                return article_name;
            }
        }
    }
}
