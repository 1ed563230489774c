/*
 * Holds one table row in which every value, including rank and the counts, is a read-only String
 * with no setter.
 */
package com.minerel.android.bean;

/**
 * 积分榜一行
 */
public class JifenRankBean {

    /**
     * A String, so ordering rows by it compares text: "10" sorts before "9" unless the values are
     * parsed first.
     */
    private String rank;
    private String team_name;
    private String team_img;
    private String goal;
    private String fumble;
    private String integration;
    private String t_show;
    private String goal_difference;
    private String win;
    private String equal;
    /**
     * Like win and equal, this is text; no total of the three is kept or checked here.
     */
    private String fail;

    public String getRank() {
        return rank;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_img() {
        return team_img;
    }

    public String getGoal() {
        return goal;
    }

    public String getFumble() {
        return fumble;
    }

    public String getIntegration() {
        return integration;
    }

    public String getT_show() {
        return t_show;
    }

    public String getGoal_difference() {
        return goal_difference;
    }

    public String getWin() {
        return win;
    }

    public String getEqual() {
        return equal;
    }

    public String getFail() {
        return fail;
    }
}
