/*
 * Holds the parsed circle list: the hot circles, plus categories that each name a group of
 * circles. Every circle entry has the same id, cat_name and cat_url shape. Only CatsBean has
 * setters, so only category entries can be built or changed in code.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 圈子列表：热门圈子和各分类下的圈子
 */
public class AiBaCircleBean {

    private List<HotBean> hot;
    private List<CatsBean> cats;

    public List<HotBean> getHot() {
        return hot;
    }

    public List<CatsBean> getCats() {
        return cats;
    }

    public static class HotBean {
        private String id;
        private String cat_name;
        private String cat_url;

        public String getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getCat_url() {
            return cat_url;
        }
    }

    /**
     * A category's circles are HotBean items, the same type as the top-level hot list.
     */
    public static class CatsBean {
        private String cat_name;
        private List<HotBean> content;

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public List<HotBean> getContent() {
            return content;
        }

        public void setContent(List<HotBean> content) {
            this.content = content;
        }
    }
}
