package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One collected news entry: the cover image and tags, and the news itself in news.
 */
public class CollectionNews {

    private String image;
    private List<PlatformCateEntity> cate;
    private CollectionNewsData news;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<PlatformCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<PlatformCateEntity> cate) {
        this.cate = cate;
    }

    public CollectionNewsData getNews() {
        return news;
    }

    public void setNews(CollectionNewsData news) {
        this.news = news;
    }
}
