/*
 * Holds one news item with its related lists as private fields, each behind a getter and setter
 * that only read or write that field. Raw values sit beside text or list forms, such as status
 * with status_text, images with image, and cate_id with cate, and no method links them. Counters
 * are plain ints that nothing keeps in line with the lists, so comment_num can say 10 while
 * comment_list holds 3 entries.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class NewsDetailEntity {

    private int id;
    private String title;
    private String cate_id;
    /**
     * createtime is an int and createtime_text is a separate string, so changing the int does not
     * refresh the text.
     */
    private int createtime;
    private int updatetime;
    private String status;
    /**
     * images is one string and image is a list, and neither is derived from the other.
     */
    private String images;
    /**
     * follow_num, heat_num, zan_num and comment_num are independent ints that start at 0.
     */
    private int follow_num;
    private String content;
    private int game_id;
    /**
     * topping and is_heat are strings, not booleans, and their *_text partners are set separately.
     */
    private String topping;
    private int heat_num;
    private String is_heat;
    private int zan_num;
    private int comment_num;
    private String source;
    private String status_text;
    private String createtime_text;
    private String topping_text;
    private String is_heat_text;
    private List<String> image;
    /**
     * The three flags default to false until set. Their getters take the isIs_ form that bean
     * naming gives a boolean field whose name already starts with is_.
     */
    private boolean is_collection;
    private boolean is_like;
    private boolean is_follow;

    /**
     * list and comment_list are separate collections that start as null, not empty. Their getters
     * hand back the stored list itself, so edits made through them change this object.
     */
    private List<HomeNewsEntity> list;
    private List<CommentItemEntity> comment_list;
    private List<PlatformCateEntity> cate;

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

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getTopping() {
        return topping;
    }

    public void setTopping(String topping) {
        this.topping = topping;
    }

    public int getHeat_num() {
        return heat_num;
    }

    public void setHeat_num(int heat_num) {
        this.heat_num = heat_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getIs_heat() {
        return is_heat;
    }

    public void setIs_heat(String is_heat) {
        this.is_heat = is_heat;
    }

    public String getGame_cate_id() {
        return game_cate_id;
    }

    public void setGame_cate_id(String game_cate_id) {
        this.game_cate_id = game_cate_id;
    }

    /**
     * game_cate_id is declared after its accessors. Java allows this because field order has no
     * effect on access, but the field is easy to miss when scanning the field block above.
     */
    private String game_cate_id;

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getCreatetime_text() {
        return createtime_text;
    }

    public void setCreatetime_text(String createtime_text) {
        this.createtime_text = createtime_text;
    }

    public List<PlatformCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<PlatformCateEntity> cate) {
        this.cate = cate;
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

    public List<HomeNewsEntity> getList() {
        return list;
    }

    public void setList(List<HomeNewsEntity> list) {
        this.list = list;
    }

    public List<CommentItemEntity> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentItemEntity> comment_list) {
        this.comment_list = comment_list;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
