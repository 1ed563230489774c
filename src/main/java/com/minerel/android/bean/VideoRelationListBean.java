/*
 * One related-video entry with a string id and hits, an int comment count, a creation time and
 * video and thumbnail URLs. Unlike the main video item it is not Serializable, so it cannot be put
 * in an Intent extra as it is.
 */
package com.minerel.android.bean;

/**
 * 相关视频列表的一项
 */
public class VideoRelationListBean {
    private String id;
    private String article_name;
    private String hits;
    private int comment;
    private String created_at;
    private String video_url;
    private String thumb_url;

    public String getId() {
        return id;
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

    public String getCreated_at() {
        return created_at;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
