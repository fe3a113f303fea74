/*
 * Data holder for one comment as the server sends it, nesting its replies as further
 * CommentItemEntity objects in child_comment, so a thread can go deeper than one level. Getter and
 * setter names follow the snake_case keys, and the boolean getters are named isIs_ so the bean
 * property names equal the is_ keys.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One comment with its author and replies. pid is the parent comment id (0 for a top-level
 * comment). quote_content is the text of the quoted reply and score the rating given with a game
 * comment. child is a local flag that marks a reply once the tree is flattened into one list.
 */
public class CommentItemEntity {

    private int id;
    /**
     * When the reply omits pid it stays at the int default 0, the same value a top-level comment
     * carries.
     */
    private int pid;
    private int user_id;
    private UserInfo user;
    private String content;
    private String image;
    private String createtime_text;
    private String quote_content;
    /**
     * Kept as the string the server sends, not as a number.
     */
    private String score;
    /**
     * Vote counts for like and cai, paired with the is_like and is_cai flags below for the current
     * account; both counts are 0 when missing.
     */
    private int like_num;
    private int cai_num;
    private boolean is_like;
    private boolean is_cai;
    private boolean child;
    /**
     * Null when the reply carries no child_comment key, so code walking the tree must check before
     * iterating.
     */
    private List<CommentItemEntity> child_comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatetime_text() {
        return createtime_text;
    }

    public void setCreatetime_text(String createtime_text) {
        this.createtime_text = createtime_text;
    }

    public String getQuote_content() {
        return quote_content;
    }

    public void setQuote_content(String quote_content) {
        this.quote_content = quote_content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getCai_num() {
        return cai_num;
    }

    public void setCai_num(int cai_num) {
        this.cai_num = cai_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_cai() {
        return is_cai;
    }

    public void setIs_cai(boolean is_cai) {
        this.is_cai = is_cai;
    }

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public List<CommentItemEntity> getChild_comment() {
        return child_comment;
    }

    public void setChild_comment(List<CommentItemEntity> child_comment) {
        this.child_comment = child_comment;
    }
}
