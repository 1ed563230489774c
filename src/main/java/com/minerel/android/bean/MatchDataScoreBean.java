/*
 * Holds four int values for one time segment, each set through its own setter; numCount is the one
 * exposed by a getter.
 */
package com.minerel.android.bean;

/**
 * 进球分布的一个时间段（由 MatchDataFragment 解析后构建）
 */
public class MatchDataScoreBean {
    private int numCount;
    /**
     * Stored as given; nothing here computes it from numCount or checks a range of 0 to 100.
     */
    private int percent;
    private int startTime;
    private int endTime;

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
