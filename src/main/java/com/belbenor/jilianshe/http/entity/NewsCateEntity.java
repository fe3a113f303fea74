package com.belbenor.jilianshe.http.entity;

/**
 * A tag on a news item or post: a CateEntity (name and colour value, a colour string such as
 * "#ff6600") with its id.
 */
public class NewsCateEntity extends CateEntity {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
