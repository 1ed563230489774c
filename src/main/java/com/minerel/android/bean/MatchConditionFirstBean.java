/*
 * Holds a status number, a list of text entries, and a list of statistics rows, each pairing a
 * desc label with home and away int values.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 比赛实况：文字直播与技术统计
 */
public class MatchConditionFirstBean {
    private int statusid;
    private List<TliveBean> tlive;
    private List<StatBean> stat;

    public int getStatusid() {
        return statusid;
    }

    public List<TliveBean> getTlive() {
        return tlive;
    }

    public List<StatBean> getStat() {
        return stat;
    }

    public static class TliveBean {
        /**
         * Each entry is a single string; no structure inside it is parsed here.
         */
        private String data;

        public String getData() {
            return data;
        }
    }

    public static class StatBean {
        private String desc;
        /**
         * home and away are separate ints, so a share such as home/(home+away) (3 and 1 gives 75%)
         * must guard against both being 0.
         */
        private int home;
        private int away;

        public String getDesc() {
            return desc;
        }

        public int getHome() {
            return home;
        }

        public int getAway() {
            return away;
        }
    }
}
