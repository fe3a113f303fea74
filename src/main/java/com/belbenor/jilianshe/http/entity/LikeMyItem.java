package com.belbenor.jilianshe.http.entity;

/**
 * One like on the current account's posts: the user who liked, the post in userpost, and the time
 * text.
 */
public class LikeMyItem {

    private UserInfo user;
    private HomeCommunityPaperEntity userpost;
    private String posts_createtime;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public HomeCommunityPaperEntity getUserpost() {
        return userpost;
    }

    public void setUserpost(HomeCommunityPaperEntity userpost) {
        this.userpost = userpost;
    }

    public String getPosts_createtime() {
        return posts_createtime;
    }

    public void setPosts_createtime(String posts_createtime) {
        this.posts_createtime = posts_createtime;
    }
}
