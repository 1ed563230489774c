/*
 * Holds a list of category entries, each of which can nest further lists of the same DataBean type
 * in two and three, so one class serves every level of the tree.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 比赛分类（三级联动），一级条目带默认的二级 two 和三级 three 列表
 */
public class ChooseMatchListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cid;
        private String type_name;
        /**
         * Both child lists reuse DataBean, so a child may carry its own two and three; code
         * walking the tree should expect null at any level.
         */
        private List<DataBean> two;
        private List<DataBean> three;

        public int getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getType_name() {
            return type_name;
        }

        public List<DataBean> getTwo() {
            return two;
        }

        public List<DataBean> getThree() {
            return three;
        }
    }
}
