/*
 * Holds one data list of follow rows and, unlike ListWrap, no current or last page numbers.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One page of a follow list.
 */
public class UserFollowWrapEntity {

    private List<UserFollowEntity> data;

    public List<UserFollowEntity> getData() {
        return data;
    }

    public void setData(List<UserFollowEntity> data) {
        this.data = data;
    }
}
