/*
 * Groups four sections of one page: a header in ListinfoBean, a list of StickListBean items, one
 * CheckForumManageBean, and a ListBean that wraps the post rows. No class here has setters or
 * constructors with arguments, so each field keeps its default of null or 0 unless it is filled by
 * code that writes fields directly, such as reflection. Callers reach the rows through
 * getList().getData(), and either step can return null.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 圈子主页：圈子信息、置顶帖、管理员和帖子列表
 */
public class CircleTieziMainBean {

    private ListinfoBean listinfo;
    private List<StickListBean> stick_list;
    private CheckForumManageBean check_forum_manage;
    /**
     * Holds a ListBean object, not a list; the rows sit one level down in its data field.
     */
    private ListBean list;

    public ListinfoBean getListinfo() {
        return listinfo;
    }

    public List<StickListBean> getStick_list() {
        return stick_list;
    }

    public CheckForumManageBean getCheck_forum_manage() {
        return check_forum_manage;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListinfoBean {
        private String cat_name;
        private String cat_url;
        private int cat_fans_num;
        private int cat_fourm_num;
        /**
         * An int rather than a boolean; this class gives no meaning to particular values.
         */
        private int cat_follow;

        public String getCat_name() {
            return cat_name;
        }

        public String getCat_url() {
            return cat_url;
        }

        public int getCat_fans_num() {
            return cat_fans_num;
        }

        public int getCat_fourm_num() {
            return cat_fourm_num;
        }

        public int getCat_follow() {
            return cat_follow;
        }
    }

    public static class StickListBean {
        private String id;
        private String article_name;

        public String getId() {
            return id;
        }

        public String getArticle_name() {
            return article_name;
        }
    }

    public static class CheckForumManageBean {
        private String user_id;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class ListBean {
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
             * An int here, unlike the String created_at in CommentReplyListBean, so formatting it
             * is left to callers.
             */
            private int created_at;
            /**
             * Image addresses as plain strings; the list may be null, and nothing limits how many
             * a row holds.
             */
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
}
