/*
 * Holds the history list carried by a record message. Each entry has a sender id and name, the
 * text and the time. Unlike most beans here, entries have setters, so code can build or change
 * them after parsing. chat_rs stays null when absent, so it must be checked before iterating.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 聊天室 "record" 消息：历史聊天记录
 */
public class WSHistoryBean {
    private List<ChatRsBean> chat_rs;

    public List<ChatRsBean> getChat_rs() {
        return chat_rs;
    }

    public static class ChatRsBean {
        private int user_id;
        private String from_client_name;
        private String content;
        private String time;

        public int getUser_id() {
            return user_id;
        }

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
