package com.belbenor.jilianshe.http.entity;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One chat emoji: its server url, the path of the same picture in the app's assets
 * ("emoji/emoji-_<file name>"), a name, and the drawable once one has been loaded.
 */
public class Emoji {

    private String url;
    private String localUrl;
    private String name;
    /**
     * Filled at run time only; fastjson neither writes nor reads it.
     */
    @JSONField(serialize = false, deserialize = false)
    private Drawable mDrawable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }
}
