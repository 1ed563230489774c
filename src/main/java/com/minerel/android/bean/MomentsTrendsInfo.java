/*
 * Wraps a list of posts, each with an int time, text, video and thumbnail addresses, and a nested
 * list of PictureBean entries that hold an id and an upload_path. All fields are read-only.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 主播动态列表
 */
public class MomentsTrendsInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int time;
        private String article_content;
        private String video_url;
        private String thumb_url;
        /**
         * May be null if never filled; nothing here requires it to be non-empty or checks it
         * against video_url.
         */
        private List<PictureBean> picture;

        public int getTime() {
            return time;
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

        public List<PictureBean> getPicture() {
            return picture;
        }

        public static class PictureBean {
            private int id;
            private String upload_path;

            public int getId() {
                return id;
            }

            public String getUpload_path() {
                return upload_path;
            }
        }
    }
}
