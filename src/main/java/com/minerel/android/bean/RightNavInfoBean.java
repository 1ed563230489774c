/*
 * Holds three independent lists: plain strings in score, FollowTeamBean entries with cid, name and
 * image, and VideoListBean entries with id and cat_name. The image of a followed team is the only
 * value that can be changed after filling, through setImg.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 右侧栏：数据榜、关注的球队、视频分类
 */
public class RightNavInfoBean {
    private List<String> score;
    private List<FollowTeamBean> follow_team;
    private List<VideoListBean> video_list;

    public List<String> getScore() {
        return score;
    }

    public List<FollowTeamBean> getFollow_team() {
        return follow_team;
    }

    public List<VideoListBean> getVideo_list() {
        return video_list;
    }

    public static class FollowTeamBean {
        private String cid;
        private String cn_name;
        private String img;

        public String getCid() {
            return cid;
        }

        public String getCn_name() {
            return cn_name;
        }

        public String getImg() {
            return img;
        }

        /**
         * Replaces the stored image value in place; no check is made on the new string.
         */
        public void setImg(String img) {
            this.img = img;
        }
    }

    public static class VideoListBean {
        private String id;
        private String cat_name;

        public String getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
