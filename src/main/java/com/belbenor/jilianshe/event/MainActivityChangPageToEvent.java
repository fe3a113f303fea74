package com.belbenor.jilianshe.event;

/**
 * Asks the main screen to switch its bottom tabs to the one at index page. The pages' message bells
 * ask for 3.
 */
public class MainActivityChangPageToEvent {
    private int page;

    public MainActivityChangPageToEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
