/*
 * Mutable holder for one row of a match list. It has a getter and setter for every field and no
 * constructor arguments, so callers build it one field at a time. All names, times and scores are
 * Strings, so any value, including empty text, can be stored without parsing.
 */
package com.minerel.android.bean;

/**
 * 历史交锋/近期战绩的一行（由 MatchDataFragment 解析后构建）
 */
public class MatchDataHistoryBean {
    private String matchName;
    /**
     * Kept as text; this class does no date parsing or formatting.
     */
    private String matchTime;
    private String matchTeam1Name;
    private String matchTeam2Name;
    /**
     * Full-time and half-time scores are stored separately for each team, four strings in all;
     * nothing checks that they are numbers or that they agree.
     */
    private String matchTeam1AllScore;
    private String matchTeam2AllScore;
    private String matchTeam1HalfScore;
    private String matchTeam2HalfScore;
    /**
     * Independent of the other fields: a row whose strings are all null still reports false until
     * setHasEmpty(true) is called.
     */
    private boolean hasEmpty;

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getMatchTeam1Name() {
        return matchTeam1Name;
    }

    public void setMatchTeam1Name(String matchTeam1Name) {
        this.matchTeam1Name = matchTeam1Name;
    }

    public String getMatchTeam2Name() {
        return matchTeam2Name;
    }

    public void setMatchTeam2Name(String matchTeam2Name) {
        this.matchTeam2Name = matchTeam2Name;
    }

    public String getMatchTeam1AllScore() {
        return matchTeam1AllScore;
    }

    public void setMatchTeam1AllScore(String matchTeam1AllScore) {
        this.matchTeam1AllScore = matchTeam1AllScore;
    }

    public String getMatchTeam2AllScore() {
        return matchTeam2AllScore;
    }

    public void setMatchTeam2AllScore(String matchTeam2AllScore) {
        this.matchTeam2AllScore = matchTeam2AllScore;
    }

    public String getMatchTeam1HalfScore() {
        return matchTeam1HalfScore;
    }

    public void setMatchTeam1HalfScore(String matchTeam1HalfScore) {
        this.matchTeam1HalfScore = matchTeam1HalfScore;
    }

    public String getMatchTeam2HalfScore() {
        return matchTeam2HalfScore;
    }

    public void setMatchTeam2HalfScore(String matchTeam2HalfScore) {
        this.matchTeam2HalfScore = matchTeam2HalfScore;
    }

    public boolean isHasEmpty() {
        return hasEmpty;
    }

    public void setHasEmpty(boolean hasEmpty) {
        this.hasEmpty = hasEmpty;
    }
}
