/*
 * Groups videos under one heading string. timeHead labels the group and detailBeanList holds its
 * MomentsVideoBean entries; both are set through setters, while the entries themselves are
 * read-only.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 主播视频按天分组：timeHead 为日期，detailBeanList 为当天的视频（由 MomentsVideosFragment 构建）
 */
public class MomentsVideoListBean {
    /**
     * A String label here, not the boolean flag that timeHead is in MatchInfoBean.
     */
    private String timeHead;
    /**
     * Stored as the reference passed in, not copied, so adding to the caller's list after
     * setDetailBeanList also changes this group.
     */
    private List<MomentsVideoBean> detailBeanList;

    public String getTimeHead() {
        return timeHead;
    }

    public void setTimeHead(String timeHead) {
        this.timeHead = timeHead;
    }

    public List<MomentsVideoBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<MomentsVideoBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    public static class MomentsVideoBean {
        private int created_at;
        private String article_content;
        private String video_url;
        private String thumb_url;

        public int getCreated_at() {
            return created_at;
        }

        public String getArticle_content() {
            return article_content;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }
}
