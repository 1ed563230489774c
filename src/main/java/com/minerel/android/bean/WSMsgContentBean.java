/*
 * One row of the chat list, filled field by field through setters, from history entries or from
 * say messages. user_id and time can be set but have no getters here, so only the sender name and
 * the text can be read back.
 */
package com.minerel.android.bean;

/**
 * 聊天列表中的一条消息（由历史记录或 "say" 消息构建）
 */
public class WSMsgContentBean {
    private int user_id;
    private String from_client_name;
    private String content;
    private String time;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFrom_client_name() {
        return from_client_name;
    }

    public void setFrom_client_name(String from_client_name) {
        this.from_client_name = from_client_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
