package com.belbenor.jilianshe.http.entity;

/**
 * A single text page (agreement, help and so on): its title and its HTML content.
 */
public class SinglePageData {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
