/*
 * Data holder for one cell of the emoji grid; EmojiWidget reads id to spot the delete key and
 * character to decide whether a cell can be clicked.
 */
package com.minerel.android.util.emojiutils;

/**
 * 一个表情：图片资源 id、转换符（如 [em_1]）、图片文件名；空位的 id 为 0、转换符为空
 */
public class EmojiEntry {

    private int id;
    private String character;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}
