package com.belbenor.jilianshe.http.entity;

/**
 * One banner slide: the image URL and an optional caption.
 */
public class HomeBannerEntity {

    private String image;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
