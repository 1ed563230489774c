/*
 * Wraps a video list. Only the item class is Serializable, so a single item can travel as an
 * Intent extra while the outer wrapper cannot. Each item holds a title, author name, comment
 * count, creation time and video, thumbnail and web URLs.
 */
package com.minerel.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频列表；DataBean 经 Intent 传给视频详情页
 */
public class VideoListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String or an int, so default Java serialization needs no extra code. Adding
     * a field of a non-serializable type would break passing an item through an Intent.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String article_name;
        private int comment;
        private String created_at;
        private String video_url;
        private String thumb_url;
        private String web_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArticle_name() {
            return article_name;
        }

        public int getComment() {
            return comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getWeb_url() {
            return web_url;
        }
    }
}
