package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * The comments of one news item, post or game.
 */
public class CommentItemWrapEntity {

    private List<CommentItemEntity> data;

    public List<CommentItemEntity> getData() {
        return data;
    }

    public void setData(List<CommentItemEntity> data) {
        this.data = data;
    }
}
