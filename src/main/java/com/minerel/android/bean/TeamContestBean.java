/*
 * Holds a team's fixture list, where each item is either a parsed match or a month header that the
 * UI marks with the two setters. Header rows reuse the match class, so one list can be shown in
 * order with headers mixed in. Only the header fields have setters, and the match fields can only
 * be read.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 球队赛程；timeHead 为 true 的项是界面自己插入的月份头
 */
public class TeamContestBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String team1_name;
        private String team2_name;
        private String team1_img;
        private String team2_img;
        private String contest_type_name;
        /**
         * Begin time as an int; this code does not state its unit.
         */
        private int begin_time;
        /**
         * Defaults to false, so every parsed match is a normal row until setTimeHead(true) marks
         * an item as a header.
         */
        private boolean timeHead;
        /**
         * Label for header items; it stays null on normal match rows.
         */
        private String timeHeadText;

        public String getTeam1_name() {
            return team1_name;
        }

        public String getTeam2_name() {
            return team2_name;
        }

        public String getTeam1_img() {
            return team1_img;
        }

        public String getTeam2_img() {
            return team2_img;
        }

        public String getContest_type_name() {
            return contest_type_name;
        }

        public int getBegin_time() {
            return begin_time;
        }

        public boolean isTimeHead() {
            return timeHead;
        }

        public void setTimeHead(boolean timeHead) {
            this.timeHead = timeHead;
        }

        public String getTimeHeadText() {
            return timeHeadText;
        }

        public void setTimeHeadText(String timeHeadText) {
            this.timeHeadText = timeHeadText;
        }
    }
}
