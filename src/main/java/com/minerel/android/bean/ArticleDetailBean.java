/*
 * Holds one article's details as parsed: ids, title, author, time, body, web link, description and
 * thumbnail url. All of them are read-only through getters. hits is held as a String and comment
 * as an int, so any code that does arithmetic on hits must parse it first.
 */
package com.minerel.android.bean;

/**
 * 文章详情
 */
public class ArticleDetailBean {

    private String id;
    private String user_id;
    private String article_name;
    private String author;
    private String created_at;
    private String article_content;
    private String hits;
    private int comment;
    private String web_url;
    private String description;
    private String thumb_url;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getArticle_name() {
        return article_name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getArticle_content() {
        return article_content;
    }

    public String getHits() {
        return hits;
    }

    public int getComment() {
        return comment;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
