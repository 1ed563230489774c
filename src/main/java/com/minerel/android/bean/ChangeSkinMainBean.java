/*
 * Describes one selectable skin as a mutable record. It implements Serializable, so a whole
 * instance can be stored or passed on, and every field has a getter and a setter with no
 * validation.
 */
package com.minerel.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 皮肤：缩略图、标题、收费类型、皮肤序号（1默认 2新年 3球星 4夜间）及预览图
 */
public class ChangeSkinMainBean implements Serializable {

    /**
     * An int, not a path string, despite its name; the code here only stores it and returns it.
     */
    private int imgPath;
    private String title;
    private String freeType;
    private int skinPos;
    /**
     * Kept as the reference passed to setThumbs, not copied, so later changes the caller makes to
     * that list show through getThumbs.
     */
    private List<Integer> thumbs;

    public int getImgPath() {
        return imgPath;
    }

    public void setImgPath(int imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public int getSkinPos() {
        return skinPos;
    }

    public void setSkinPos(int skinPos) {
        this.skinPos = skinPos;
    }

    public List<Integer> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<Integer> thumbs) {
        this.thumbs = thumbs;
    }
}
