/*
 * Plain data holder for one collected-post entry of the server reply. Getter and setter names
 * follow the snake_case keys, with isIs_ for the is_ flags, so the bean property names equal the
 * keys.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One collected post: author (user, user_id), pictures and tags, the post itself in userposts, and
 * the current account's follow, like and collect flags.
 */
public class CollectionPost {

    private int id;
    private int user_id;
    private UserInfo user;
    /**
     * Picture URLs of the entry; null rather than empty when the reply has no image key.
     */
    private List<String> image;
    private List<CateEntity> cate;
    /**
     * The nested full post; its own author, counts and flags are separate objects from the ones on
     * this entry.
     */
    private HomeCommunityPaperEntity userposts;
    /**
     * These flags are false whenever the reply leaves them out.
     */
    private boolean is_follow;
    private boolean is_like;
    private boolean is_collection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<CateEntity> getCate() {
        return cate;
    }

    public void setCate(List<CateEntity> cate) {
        this.cate = cate;
    }

    public HomeCommunityPaperEntity getUserposts() {
        return userposts;
    }

    public void setUserposts(HomeCommunityPaperEntity userposts) {
        this.userposts = userposts;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }
}
