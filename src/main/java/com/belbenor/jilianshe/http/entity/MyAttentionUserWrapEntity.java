/*
 * Holds the followed users in a single data list, with no page numbers, unlike the ListWrap pages.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * The users the current account follows.
 */
public class MyAttentionUserWrapEntity {

    private List<MyAttentionUserEntity> data;

    public List<MyAttentionUserEntity> getData() {
        return data;
    }

    public void setData(List<MyAttentionUserEntity> data) {
        this.data = data;
    }
}
