package com.belbenor.jilianshe.http.entity;

/**
 * A tag on a collected post: name and colour value.
 */
public class CateEntity {

    private String name;
    private String colorvalue;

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
