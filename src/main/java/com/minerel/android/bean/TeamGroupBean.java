/*
 * One squad member with name, position, country and statistics, all kept as strings. An item whose
 * head flag is true serves instead as a group header, with its label in headText.
 */
package com.minerel.android.bean;

/**
 * 球队阵容中的一名队员；head 为 true 的项是界面自己插入的位置分组头
 */
public class TeamGroupBean {
    private String name;
    private String position;
    private String country;
    private String first;
    private String in_ball;
    private String help_ball;
    /**
     * False by default, so only items that setHead(true) marks are treated as headers.
     */
    private boolean head;
    private String headText;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getCountry() {
        return country;
    }

    public String getFirst() {
        return first;
    }

    public String getIn_ball() {
        return in_ball;
    }

    public String getHelp_ball() {
        return help_ball;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public String getHeadText() {
        return headText;
    }

    public void setHeadText(String headText) {
        this.headText = headText;
    }
}
