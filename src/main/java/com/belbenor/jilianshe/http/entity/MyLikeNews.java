package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One liked news entry: the cover image and tags, and the news itself in news.
 */
public class MyLikeNews {

    private String image;
    private List<NewsCateEntity> cate;
    private CollectionNewsData news;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<NewsCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<NewsCateEntity> cate) {
        this.cate = cate;
    }

    public CollectionNewsData getNews() {
        return news;
    }

    public void setNews(CollectionNewsData news) {
        this.news = news;
    }
}
