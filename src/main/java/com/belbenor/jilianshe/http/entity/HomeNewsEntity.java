/*
 * Plain data holder: each field is filled through its setter and read back through its getter,
 * with no checks or conversions in between.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One news item in a list: id, title, cover image, comment count (as a number and as display text)
 * and its tags.
 */
public class HomeNewsEntity {

    private int id;
    private String title;
    private String image;
    /**
     * Stays 0 when never set; nothing here keeps it in step with comment_num_str, so the two can
     * disagree.
     */
    private int comment_num;
    private String comment_num_str;
    /**
     * Null until setCate is called; getCate returns the stored list itself, so changes to it show
     * up here.
     */
    private List<NewsCateEntity> cate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getComment_num_str() {
        return comment_num_str;
    }

    public void setComment_num_str(String comment_num_str) {
        this.comment_num_str = comment_num_str;
    }

    public List<NewsCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<NewsCateEntity> cate) {
        this.cate = cate;
    }
}
