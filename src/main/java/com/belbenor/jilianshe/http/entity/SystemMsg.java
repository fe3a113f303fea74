package com.belbenor.jilianshe.http.entity;

/**
 * One system notification. The creation time arrives as crteatetime, spelled as the server
 * spells it.
 */
public class SystemMsg {

    private String crteatetime;
    private String title;
    private String content;

    public String getCrteatetime() {
        return crteatetime;
    }

    public void setCrteatetime(String crteatetime) {
        this.crteatetime = crteatetime;
    }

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
