/*
 * Read-only vote counts, a total and the sftp string for one match.
 */
package com.minerel.android.bean;

/**
 * 猜胜负：各方支持人数与当前用户的选择（sftp）
 */
public class MatchGuessBean {
    private int team1_sup;
    private int team2_sup;
    private int ping_sup;
    /**
     * Stored, not summed, so it can differ from team1_sup + team2_sup + ping_sup.
     */
    private int total;
    private String sftp;

    public int getTeam1_sup() {
        return team1_sup;
    }

    public int getTeam2_sup() {
        return team2_sup;
    }

    public int getPing_sup() {
        return ping_sup;
    }

    public int getTotal() {
        return total;
    }

    public String getSftp() {
        return sftp;
    }
}
