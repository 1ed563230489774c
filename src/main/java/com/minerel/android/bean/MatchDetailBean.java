/*
 * Holds a ContestsBean with both sides' names, images, a start value and a play address, plus one
 * lineup list for each side. team1_lineup matches team1_name and team2_lineup matches team2_name
 * only by naming; no object links them. Every field is read-only.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 比赛阵容：两队首发名单与比赛双方信息
 */
public class MatchDetailBean {
    private ContestsBean contests;
    /**
     * Both lineups share TeamLineupBean; either list may be null or have a different length from
     * the other.
     */
    private List<TeamLineupBean> team1_lineup;
    private List<TeamLineupBean> team2_lineup;

    public ContestsBean getContests() {
        return contests;
    }

    public List<TeamLineupBean> getTeam1_lineup() {
        return team1_lineup;
    }

    public List<TeamLineupBean> getTeam2_lineup() {
        return team2_lineup;
    }

    public static class ContestsBean {
        private String team1_name;
        private String team2_name;
        private String team1_img;
        private String team2_img;
        /**
         * An int, unlike the String fields beside it; conversion for display is left to callers.
         */
        private int begin_time;
        private String play_url;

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

        public int getBegin_time() {
            return begin_time;
        }

        public String getPlay_url() {
            return play_url;
        }
    }

    public static class TeamLineupBean {
        private String name;
        private String position;
        /**
         * Kept as a String, so a value such as "07" keeps its leading zero, unlike the int
         * shirt_number in MatchTeamZhenRongBean.
         */
        private String number;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getNumber() {
            return number;
        }
    }
}
