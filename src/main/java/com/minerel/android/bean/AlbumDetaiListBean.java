/*
 * Groups album images under a date heading. timeHead labels one group, and detailBeanList holds
 * its images, each with an id, an upload path and an int created_at. Both group fields have
 * setters, so groups can be put together in code.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 相册详情：同一天上传的图片归为一组，timeHead 为该组日期
 */
public class AlbumDetaiListBean {

    private String timeHead;
    private List<AlbumDetailBean> detailBeanList;

    public String getTimeHead() {
        return timeHead;
    }

    public void setTimeHead(String timeHead) {
        this.timeHead = timeHead;
    }

    public List<AlbumDetailBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<AlbumDetailBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    public static class AlbumDetailBean {
        private int id;
        private String upload_path;
        private int created_at;

        public int getId() {
            return id;
        }

        public String getUpload_path() {
            return upload_path;
        }

        public int getCreated_at() {
            return created_at;
        }
    }
}
