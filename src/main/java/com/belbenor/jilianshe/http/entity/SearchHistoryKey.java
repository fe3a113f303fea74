package com.belbenor.jilianshe.http.entity;

/**
 * One word from the account's search history.
 */
public class SearchHistoryKey {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
