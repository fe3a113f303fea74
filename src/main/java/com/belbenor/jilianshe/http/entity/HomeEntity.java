/*
 * Groups three lists behind plain getters and setters. news and heat_news share the HomeNewsEntity
 * element type but are stored apart, and each stays null until set.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class HomeEntity {
    private List<HomeBannerEntity> banner;
    private List<HomeNewsEntity> news;
    private List<HomeNewsEntity> heat_news;

    public List<HomeBannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<HomeBannerEntity> banner) {
        this.banner = banner;
    }

    public List<HomeNewsEntity> getNews() {
        return news;
    }

    public void setNews(List<HomeNewsEntity> news) {
        this.news = news;
    }

    public List<HomeNewsEntity> getHeat_news() {
        return heat_news;
    }

    public void setHeat_news(List<HomeNewsEntity> heat_news) {
        this.heat_news = heat_news;
    }
}
