package com.belbenor.jilianshe.http.entity;

/**
 * A tag on a news item or post: id, name and its colour value (a colour string such as "#ff6600").
 */
public class NewsCateEntity {

    private int id;
    private String name;
    private String colorvalue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorvalue() {
        return colorvalue;
    }

    public void setColorvalue(String colorvalue) {
        this.colorvalue = colorvalue;
    }
}
