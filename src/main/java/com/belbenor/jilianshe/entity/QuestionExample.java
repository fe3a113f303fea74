package com.belbenor.jilianshe.entity;

/**
 * A sample question shown on the quiz result; only its id is kept, for the share link.
 */
public class QuestionExample {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
