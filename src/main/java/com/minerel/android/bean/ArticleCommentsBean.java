/*
 * Holds one page of comments together with the total count. Each top-level comment carries its
 * author, time, text, a reply count and a reply_list of replies. Both nested types implement
 * Serializable, so a comment and its replies can travel as one Intent or Bundle extra.
 */
package com.minerel.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章/视频的评论列表，每条一级评论带其回复 reply_list
 */
public class ArticleCommentsBean {

    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String article_id;
        private String user_id;
        private String name;
        private String avatar;
        private String created_at;
        private String comment_content;
        /**
         * comment_num is kept as the data gives it; nothing here computes it from the size of
         * reply_list.
         */
        private int comment_num;
        private List<ReplyListBean> reply_list;

        public String getId() {
            return id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getComment_content() {
            return comment_content;
        }

        public int getComment_num() {
            return comment_num;
        }

        public List<ReplyListBean> getReply_list() {
            return reply_list;
        }

        /**
         * This class must stay Serializable for DataBean to serialize, because DataBean holds a
         * list of these objects.
         */
        public static class ReplyListBean implements Serializable {
            private String id;
            private String article_id;
            private String reply_id;
            private String user_id;
            private String name;
            private String comment_content;

            public String getId() {
                return id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public String getReply_id() {
                return reply_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getComment_content() {
                return comment_content;
            }
        }
    }
}
