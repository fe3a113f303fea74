package com.belbenor.jilianshe.http.entity;

/**
 * One liked post: its author in user and user_id, and the post itself in userpost.
 */
public class MyLikePost {

    private UserInfo user;
    private int user_id;
    private HomeCommunityPaperEntity userpost;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public HomeCommunityPaperEntity getUserpost() {
        return userpost;
    }

    public void setUserpost(HomeCommunityPaperEntity userpost) {
        this.userpost = userpost;
    }
}
