/*
 * Holds one game entry as private fields, each with a getter and setter that only read or write
 * that field. Several fields have a counterpart, such as cate_ids with cate, price with yprice,
 * and tag_name with tag_name_color, and the class does nothing to keep them in step. Lists are
 * kept by reference, and unset references stay null.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class GameItem {

    /**
     * id starts at 0 and every other field starts at null, since all the rest are references.
     */
    private int id;
    private String name;
    /**
     * cate_ids is kept as raw text beside the cate list, and neither is built from the other.
     */
    private String cate_ids;
    private String recomm;
    private String free;
    private String historical_lowest;
    private String vipfree;
    private String new_status;
    /**
     * Each *_text string is stored on its own. Some have a raw partner here, such as free with
     * free_text, while single_text, status_text and release_time_text have none in this class.
     */
    private String single_text;
    private String recomm_text;
    private String status_text;
    private String release_time_text;
    private String free_text;
    private String historical_lowest_text;
    private String vipfree_text;
    private String tag_name;        //标签
    private String tag_name_color;  //标签颜色
    /**
     * yprice and price are both strings, so comparing prices needs the caller to parse them, and
     * the caller must also handle null when either was never set.
     */
    private String yprice;          //原价
    private String price;           //当前价格
    /**
     * score is a String here, unlike the int score in TaskCenter.
     */
    private String score;
    /**
     * cover_image is a single string separate from the image list, and setting one does not fill
     * the other.
     */
    private String cover_image;     //封面图片
    private List<PlatformCateEntity> cate;
    private List<String> image;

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

    public String getRecomm() {
        return recomm;
    }

    public void setRecomm(String recomm) {
        this.recomm = recomm;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getHistorical_lowest() {
        return historical_lowest;
    }

    public void setHistorical_lowest(String historical_lowest) {
        this.historical_lowest = historical_lowest;
    }

    public String getVipfree() {
        return vipfree;
    }

    public void setVipfree(String vipfree) {
        this.vipfree = vipfree;
    }

    public String getNew_status() {
        return new_status;
    }

    public void setNew_status(String new_status) {
        this.new_status = new_status;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<PlatformCateEntity> getCate() {
        return cate;
    }

    /**
     * Keeps the given list reference without copying it.
     */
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

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_name_color() {
        return tag_name_color;
    }

    public void setTag_name_color(String tag_name_color) {
        this.tag_name_color = tag_name_color;
    }

    public String getYprice() {
        return yprice;
    }

    public void setYprice(String yprice) {
        this.yprice = yprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
}
