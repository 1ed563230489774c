/*
 * One row of a ranking table with a rank, player and team names, their images and two counts. All
 * seven fields are strings, so the rank and the counts must be parsed before any arithmetic or
 * numeric sorting.
 */
package com.minerel.android.bean;

/**
 * 射手榜/助攻榜的一行
 */
public class SheShouRankBean {
    private String rank;
    private String player_name;
    private String player_img;
    private String team_name;
    private String team_img;
    private String attack_num;
    private String attack_count;

    public String getRank() {
        return rank;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_img() {
        return player_img;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_img() {
        return team_img;
    }

    public String getAttack_num() {
        return attack_num;
    }

    public String getAttack_count() {
        return attack_count;
    }
}
