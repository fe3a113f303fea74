package com.belbenor.jilianshe.http.entity;

/**
 * Where an uploaded file ended up. The chat upload answers with url only; the common upload
 * answers with the relative url and the full URL in fullurl.
 */
public class UploadEntity {

    private String url;
    private String fullurl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }
}
