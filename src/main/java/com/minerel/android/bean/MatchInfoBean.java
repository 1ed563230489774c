/*
 * Wraps a list of match rows that can also act as section headers. A row with timeHead set to true
 * carries its label in timeHeadText, so one list can mix header rows with match rows. Only the
 * header fields and addSucces have setters; the match data is read-only. Code walking the list
 * should check isTimeHead() first, because a header row built through the setters leaves the match
 * fields null or 0.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 赛事列表；timeHead 为 true 的项是界面自己插入的日期头
 */
public class MatchInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * team1 and team2 are kept apart from team1_name and team2_name; the class gives no rule
         * relating them.
         */
        private String team1;
        private String team2;
        private String team1_name;
        private String team2_name;
        private String team1_img;
        private String team2_img;
        private String contest_type_name;
        /**
         * An int value with no conversion here; a header row leaves it 0.
         */
        private int begin_time;
        private String contest_state;
        private String score1;
        private String videotape_url;
        private boolean timeHead;
        private String timeHeadText;
        /**
         * Defaults to false and changes only through setAddSucces; the class ties it to no other
         * field.
         */
        private boolean addSucces;

        public int getId() {
            return id;
        }

        public String getTeam1() {
            return team1;
        }

        public String getTeam2() {
            return team2;
        }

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

        public String getContest_state() {
            return contest_state;
        }

        public String getScore1() {
            return score1;
        }

        public String getVideotape_url() {
            return videotape_url;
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

        public boolean isAddSucces() {
            return addSucces;
        }

        public void setAddSucces(boolean addSucces) {
            this.addSucces = addSucces;
        }
    }
}
