/*
 * Bundles a category news object, two int counters and two lists, each with a plain getter and
 * setter. The field declarations are split around the accessors, which Java allows because
 * declaration order does not affect access.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class HomCateNewsWrapEntity {

    private HomeCateNewsEntity cate_news;
    /**
     * follow_cate and follow_cate_num are separate ints that default to 0, and setting one never
     * changes the other.
     */
    private int follow_cate;
    private int follow_cate_num;

    public int getFollow_cate_num() {
        return follow_cate_num;
    }

    public void setFollow_cate_num(int follow_cate_num) {
        this.follow_cate_num = follow_cate_num;
    }

    /**
     * banner and top_news stay null, not empty, until their setters run.
     */
    private List<HomeBannerEntity> banner;
    private List<HomeNewsEntity> top_news;

    public List<HomeBannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<HomeBannerEntity> banner) {
        this.banner = banner;
    }

    public List<HomeNewsEntity> getTop_news() {
        return top_news;
    }

    public void setTop_news(List<HomeNewsEntity> top_news) {
        this.top_news = top_news;
    }

    public HomeCateNewsEntity getCate_news() {
        return cate_news;
    }

    public void setCate_news(HomeCateNewsEntity cate_news) {
        this.cate_news = cate_news;
    }

    public int getFollow_cate() {
        return follow_cate;
    }

    public void setFollow_cate(int follow_cate) {
        this.follow_cate = follow_cate;
    }


}
