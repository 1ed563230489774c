/*
 * Groups two separate result sections, articles and posts, each wrapped in its own object that
 * holds a data list. Either wrapper, or the list inside it, may be null when absent, so readers
 * must check both levels, e.g. getArticle_list() and then getData(). The two item classes differ:
 * article items carry a category and a thumbnail URL, and post items carry an author name instead.
 * No class here has setters.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 全局搜索结果：资讯（article_list）与帖子（forum_list）
 */
public class SearchResultBean {
    private ArticleListBean article_list;
    private ForumListBean forum_list;

    public ArticleListBean getArticle_list() {
        return article_list;
    }

    public ForumListBean getForum_list() {
        return forum_list;
    }

    /**
     * The article list sits one level down inside this wrapper, so it is reached as
     * getArticle_list().getData().
     */
    public static class ArticleListBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String article_name;
            private String cat_name;
            private String created_at;
            private String thumb_url;

            public int getId() {
                return id;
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

            public String getThumb_url() {
                return thumb_url;
            }
        }
    }

    public static class ForumListBean {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        /**
         * Post item with the same title, category and string creation time as the article item,
         * plus an author name and no thumbnail.
         */
        public static class DataBeanX {
            private int id;
            private String name;
            private String article_name;
            private String cat_name;
            private String created_at;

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
        }
    }
}
