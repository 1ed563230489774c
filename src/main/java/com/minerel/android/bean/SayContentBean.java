/*
 * Carries one chat message with sender id, sender name, text and time. The fields have only
 * getters, so they stay null or 0 unless something fills them by reflection.
 */
package com.minerel.android.bean;

/**
 * 聊天室 "say" 消息
 */
public class SayContentBean {
    private int user_id;
    private String from_client_name;
    private String content;
    private String time;

    public int getUser_id() {
        return user_id;
    }

    public String getFrom_client_name() {
        return from_client_name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
