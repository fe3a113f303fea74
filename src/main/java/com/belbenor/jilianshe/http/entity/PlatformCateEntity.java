package com.belbenor.jilianshe.http.entity;

/**
 * A platform category: id, name and tag colour. select is a local flag for pickers and is not sent
 * by the server. The screens also build entries with negative ids for their fixed tabs.
 */
public class PlatformCateEntity {

    private int id;
    private String name;
    private String colorvalue;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
