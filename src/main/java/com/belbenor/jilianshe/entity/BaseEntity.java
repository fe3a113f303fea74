package com.belbenor.jilianshe.entity;

import android.graphics.drawable.Drawable;

/**
 * A row of the local demo lists and the game shortcut tiles (not a server reply): the row type the
 * adapters switch on, a name, a picture URL, a drawable, and a background shape for the name.
 * Each adapter gives viewType its own meaning, see their VIEW_TYPE constants.
 */
public class BaseEntity {

    private int viewType;
    private String name;
    private String url;
    private Drawable drawable;
    /**
     * Background of the row's name; no constructor sets it, so it stays null and the name shows
     * without one.
     */
    private Drawable shape;

    public BaseEntity(int viewType, String name, String url) {
        this.viewType = viewType;
        this.name = name;
        this.url = url;
    }

    /**
     * A row of view type 0 with only a name and a picture URL.
     */
    public BaseEntity(String name, String url) {
        this(0, name, url);
    }

    /**
     * A tile with a name and a local drawable.
     */
    public BaseEntity(String name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Drawable getShape() {
        return shape;
    }
}
