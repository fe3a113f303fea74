package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * The cate_news part of a category page: one page of news and the number of the last page.
 */
public class HomeCateNewsEntity {

    private List<HomeNewsEntity> data;
    private int last_page;

    public List<HomeNewsEntity> getData() {
        return data;
    }

    public void setData(List<HomeNewsEntity> data) {
        this.data = data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }
}
