/*
 * Carries one news record as eight private fields, each read and written only through its own
 * getter and setter, with no checks and no derived values.
 */
package com.belbenor.jilianshe.http.entity;

public class CollectionNewsData {
    private int id;
    private String title;
    private String cate_id;
    private int comment_num;
    /**
     * comment_num_str is stored apart from comment_num, and setting one never changes the other,
     * so a record can hold 5 in comment_num and any other text here.
     */
    private String comment_num_str;
    /**
     * The three *_text strings are independent of every other field, and nothing in the class
     * computes them.
     */
    private String status_text;
    private String topping_text;
    private String is_heat_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getComment_num_str() {
        return comment_num_str;
    }

    public void setComment_num_str(String comment_num_str) {
        this.comment_num_str = comment_num_str;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getTopping_text() {
        return topping_text;
    }

    public void setTopping_text(String topping_text) {
        this.topping_text = topping_text;
    }

    public String getIs_heat_text() {
        return is_heat_text;
    }

    public void setIs_heat_text(String is_heat_text) {
        this.is_heat_text = is_heat_text;
    }
}
