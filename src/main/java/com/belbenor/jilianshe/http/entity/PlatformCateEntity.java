package com.belbenor.jilianshe.http.entity;

/**
 * A platform category: id, name and tag colour as in NewsCateEntity. select is a local flag for
 * pickers and is not sent by the server. The screens also build entries with negative ids for their
 * fixed tabs.
 */
public class PlatformCateEntity extends NewsCateEntity {

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
