/*
 * Data holder for one community post in the shape the server sends, reused wherever a post
 * appears, for example nested in CollectionPost as userposts. A given reply may fill only some
 * fields; the rest keep Java defaults: 0 for ints, false for flags, null for strings and lists.
 * Getter and setter names follow the snake_case keys, with isIs_ for the is_ flags so the bean
 * property name equals the key.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * A community post. user is the author; user_id is the author id the screens compare and follow.
 * data_id is the post id in browse-history lists. image and images are both lists of picture URLs.
 * The counts come as numbers and as display text, and the is_ flags are the current account's
 * state.
 */
public class HomeCommunityPaperEntity {

    /**
     * In browse-history rows the post id comes in data_id, so code must read the field that
     * matches the list the object came from.
     */
    private int id;
    private int data_id;
    private int user_id;
    /**
     * user_id names the same author as a bare number and stays usable when the nested user object
     * is null.
     */
    private UserInfo user;
    private String title;
    private String content;
    private String createtime_text;
    private List<String> image;
    private List<String> images;
    /**
     * Tags of the post as NewsCateEntity objects, unlike CollectionPost, whose cate uses
     * CateEntity.
     */
    private List<NewsCateEntity> cate;
    /**
     * Raw counts. Nothing here links them to the _str fields, so a screen that changes a number
     * after a like or collect must also update the matching text.
     */
    private int collection_num;
    private int like_num;
    private int comment_num;
    /**
     * Display text for the counts as the server formats it; nothing here derives it from the
     * numbers.
     */
    private String collection_num_str;
    private String like_num_str;
    private String comment_num_str;
    /**
     * State of the current account towards this author and post; each is false when the reply
     * omits it.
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

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime_text() {
        return createtime_text;
    }

    public void setCreatetime_text(String createtime_text) {
        this.createtime_text = createtime_text;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<NewsCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<NewsCateEntity> cate) {
        this.cate = cate;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getCollection_num_str() {
        return collection_num_str;
    }

    public void setCollection_num_str(String collection_num_str) {
        this.collection_num_str = collection_num_str;
    }

    public String getLike_num_str() {
        return like_num_str;
    }

    public void setLike_num_str(String like_num_str) {
        this.like_num_str = like_num_str;
    }

    public String getComment_num_str() {
        return comment_num_str;
    }

    public void setComment_num_str(String comment_num_str) {
        this.comment_num_str = comment_num_str;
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
