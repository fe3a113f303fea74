/*
 * Holds the data for one game as private fields, each exposed through a getter and setter that
 * only read or write that field. Several values come in pairs stored side by side, such as status
 * and status_text, images and image, or cate_ids and cate, and nothing in the class keeps a pair
 * consistent. Lists are held by reference, so whoever sets one shares it with every later caller
 * of the matching getter.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class GameDetailWrap {

    /**
     * Every int field starts at 0 and every reference at null until its setter runs, so an unset
     * id cannot be told apart from an id of 0.
     */
    private int id;
    private String name;
    /**
     * cate_ids is a raw string while cate holds entity objects, and setting one leaves the other
     * untouched.
     */
    private String cate_ids;
    private String game_cate_ids;
    /**
     * images is one string and image is a list of strings, kept apart; the class never splits one
     * into the other or joins them.
     */
    private String images;
    /**
     * single, recomm, status, free, historical_lowest and vipfree each have a *_text partner
     * further down that is set on its own, not derived from the raw value.
     */
    private String single;
    private String recomm;
    private String content;
    private int createtime;
    private int updatetime;
    private String status;
    /**
     * release_time is an int, while release_ym, release_ymd and release_time_text are separate
     * strings that do not update when release_time changes.
     */
    private int release_time;
    private String free;
    /**
     * price, score and discount are strings, so callers doing arithmetic must parse them and
     * handle null or non-numeric text; for example, Double.parseDouble(null) throws
     * NullPointerException.
     */
    private String price;
    private String historical_lowest;
    private String buy_url;
    private String vipfree;
    private String score;
    private int follow_num;
    private int comment_num;
    private String new_status;
    private String discount;
    private String release_ym;
    private String release_ymd;
    private String single_text;
    private String recomm_text;
    private String status_text;
    private String release_time_text;
    private String free_text;
    private String historical_lowest_text;
    private String vipfree_text;
    /**
     * pricejson is a list separate from the single price string above, and it is null rather than
     * empty if never set.
     */
    private List<Pricejson> pricejson;
    private List<PlatformCateEntity> cate;
    private List<String> image;
    private boolean is_follow;  //我是否关注该游戏

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCate_ids() {
        return cate_ids;
    }

    public void setCate_ids(String cate_ids) {
        this.cate_ids = cate_ids;
    }

    public String getGame_cate_ids() {
        return game_cate_ids;
    }

    public void setGame_cate_ids(String game_cate_ids) {
        this.game_cate_ids = game_cate_ids;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getRecomm() {
        return recomm;
    }

    public void setRecomm(String recomm) {
        this.recomm = recomm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getRelease_time() {
        return release_time;
    }

    public void setRelease_time(int release_time) {
        this.release_time = release_time;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHistorical_lowest() {
        return historical_lowest;
    }

    public void setHistorical_lowest(String historical_lowest) {
        this.historical_lowest = historical_lowest;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public String getVipfree() {
        return vipfree;
    }

    public void setVipfree(String vipfree) {
        this.vipfree = vipfree;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object's
     * state.
     */
    public List<Pricejson> getPricejson() {
        return pricejson;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show up here.
     */
    public void setPricejson(List<Pricejson> pricejson) {
        this.pricejson = pricejson;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getNew_status() {
        return new_status;
    }

    public void setNew_status(String new_status) {
        this.new_status = new_status;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRelease_ym() {
        return release_ym;
    }

    public void setRelease_ym(String release_ym) {
        this.release_ym = release_ym;
    }

    public String getRelease_ymd() {
        return release_ymd;
    }

    public void setRelease_ymd(String release_ymd) {
        this.release_ymd = release_ymd;
    }

    public List<PlatformCateEntity> getCate() {
        return cate;
    }

    public void setCate(List<PlatformCateEntity> cate) {
        this.cate = cate;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getSingle_text() {
        return single_text;
    }

    public void setSingle_text(String single_text) {
        this.single_text = single_text;
    }

    public String getRecomm_text() {
        return recomm_text;
    }

    public void setRecomm_text(String recomm_text) {
        this.recomm_text = recomm_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getRelease_time_text() {
        return release_time_text;
    }

    public void setRelease_time_text(String release_time_text) {
        this.release_time_text = release_time_text;
    }

    public String getFree_text() {
        return free_text;
    }

    public void setFree_text(String free_text) {
        this.free_text = free_text;
    }

    public String getHistorical_lowest_text() {
        return historical_lowest_text;
    }

    public void setHistorical_lowest_text(String historical_lowest_text) {
        this.historical_lowest_text = historical_lowest_text;
    }

    public String getVipfree_text() {
        return vipfree_text;
    }

    public void setVipfree_text(String vipfree_text) {
        this.vipfree_text = vipfree_text;
    }

    /**
     * The getter takes the isIs_ form because the field is named is_follow and bean naming puts
     * "is" before a boolean property. Renaming it changes the property name that bean-style tools
     * see. The flag reads false until set.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
