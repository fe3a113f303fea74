package com.belbenor.jilianshe.http.entity;

/**
 * One row of "my comments" or "comments on me": author, time, text, and the type ("tiezi", "zixun"
 * or "game") and id of the item commented on.
 */
public class CommentOut {

    private UserInfo user;
    private String createtime;
    private String content;
    private String type;
    private int data_id;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }
}
