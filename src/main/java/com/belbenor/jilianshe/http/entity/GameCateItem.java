package com.belbenor.jilianshe.http.entity;

/**
 * One game genre (category) for the genre filters. GameCateDialogFragment puts a local
 * "全部分类" entry with id -1 in front of the server list.
 */
public class GameCateItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
