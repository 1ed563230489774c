/*
 * Wraps a list of live room rows; ListBean exposes each field through a getter only, so an entry
 * cannot be changed through its methods once filled.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 直播列表
 */
public class LiveMainBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Numeric here, while LiveDetailBean keeps user_id as a String.
         */
        private int id;
        private String live_name;
        private String thumb_url;
        private String user_name;
        private int num;

        public int getId() {
            return id;
        }

        public String getLive_name() {
            return live_name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getNum() {
            return num;
        }
    }
}
