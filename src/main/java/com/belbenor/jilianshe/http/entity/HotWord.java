/*
 * Holds just the word; name stays null until setName is called.
 */
package com.belbenor.jilianshe.http.entity;

/**
 * One hot search word.
 */
public class HotWord {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
