/*
 * Wraps a list of reply rows. The outer class is not Serializable but DataBean is, so a single row
 * can be passed as a Serializable extra in an Intent or Bundle while the wrapper cannot.
 */
package com.minerel.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条评论下的回复列表
 */
public class CommentReplyListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String, including created_at and the ids, so a caller that sorts or
     * compares them as numbers must parse them first.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String article_id;
        private String reply_id;
        private String name;
        private String user_id;
        private String avatar;
        private String created_at;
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

        public String getName() {
            return name;
        }

        public String getUser_id() {
            return user_id;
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
    }
}
