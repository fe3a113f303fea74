package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * A list of community posts. The paged lists also carry the current and last page numbers.
 */
public class HomeCommunityPaperWrapEntity {

    private List<HomeCommunityPaperEntity> data;
    private int current_page;
    private int last_page;

    public List<HomeCommunityPaperEntity> getData() {
        return data;
    }

    public void setData(List<HomeCommunityPaperEntity> data) {
        this.data = data;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }
}
