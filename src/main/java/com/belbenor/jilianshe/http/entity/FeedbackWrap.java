package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * The account's feedback entries plus the current and last page numbers.
 */
public class FeedbackWrap {

    private List<Feedbackitem> data;
    private int current_page;
    private int last_page;

    public List<Feedbackitem> getData() {
        return data;
    }

    public void setData(List<Feedbackitem> data) {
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
