/*
 * Immutable event bundling six strings about the video to switch to. Only four have getters, so
 * commentCount and viewCount are stored but cannot be read through this class.
 */
package com.minerel.android.events;

/**
 * 视频详情页切换视频：地址、封面、评论用的 id、标题、评论数、播放数
 */
public class UpdateVideosEvent {

    private String videoUrl;
    private String shortPic;
    private String id;
    private String videoName;
    private String commentCount;
    private String viewCount;

    /**
     * All six parameters are strings, so the argument order matters: swapping two still compiles
     * but mixes up the values.
     */
    public UpdateVideosEvent(String videoUrl, String shortPic, String id, String videoName, String commentCount, String viewCount) {
        this.videoUrl = videoUrl;
        this.shortPic = shortPic;
        this.id = id;
        this.videoName = videoName;
        this.commentCount = commentCount;
        this.viewCount = viewCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getShortPic() {
        return shortPic;
    }

    public String getId() {
        return id;
    }

    public String getVideoName() {
        return videoName;
    }
}
