package com.belbenor.jilianshe.http.entity;

/**
 * A followed item: a platform category ("pcate") or a game ("game"), with its id, name, image and
 * follower count text.
 */
public class AttentionItem {

    private int id;
    private String name;
    private String image;
    private String follow_num_str;
    private String type;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFollow_num_str() {
        return follow_num_str;
    }

    public void setFollow_num_str(String follow_num_str) {
        this.follow_num_str = follow_num_str;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
