/*
 * Holds one entry of price-related values as private string fields, each read and written through
 * its own getter and setter with no checks. Every field is text, including price and the *_price
 * values, so any numeric or time comparison is left to callers, who must also allow for null.
 * zk_status and link are declared below their accessors, which Java permits.
 */
package com.belbenor.jilianshe.http.entity;

public class Pricejson {

    private String platform;
    private String price;
    private String zhekou;
    /**
     * The six *time fields are strings, so ordering two of them depends on their text format
     * rather than on any comparison done here.
     */
    private String szktime;
    private String ezktime;
    private String huimian;
    private String shmtime;
    private String ehmtime;
    private String xianmian;
    private String sxmtime;
    private String exmtime;
    /**
     * zhekou_price, xianmian_price and huimian_price are stored beside zhekou, xianmian and
     * huimian, and setting one field of such a pair never updates the other.
     */
    private String zhekou_price;
    private String xianmian_price;
    private String huimian_price;

    public String getZk_status() {
        return zk_status;
    }

    public void setZk_status(String zk_status) {
        this.zk_status = zk_status;
    }

    /**
     * zk_status is stored as plain text and is not tied to any other field.
     */
    private String zk_status;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * link holds whatever string was set, and it is null until setLink runs.
     */
    private String link;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getZhekou() {
        return zhekou;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public String getSzktime() {
        return szktime;
    }

    public void setSzktime(String szktime) {
        this.szktime = szktime;
    }

    public String getEzktime() {
        return ezktime;
    }

    public void setEzktime(String ezktime) {
        this.ezktime = ezktime;
    }

    public String getHuimian() {
        return huimian;
    }

    public void setHuimian(String huimian) {
        this.huimian = huimian;
    }

    public String getShmtime() {
        return shmtime;
    }

    public void setShmtime(String shmtime) {
        this.shmtime = shmtime;
    }

    public String getEhmtime() {
        return ehmtime;
    }

    public void setEhmtime(String ehmtime) {
        this.ehmtime = ehmtime;
    }

    public String getXianmian() {
        return xianmian;
    }

    public void setXianmian(String xianmian) {
        this.xianmian = xianmian;
    }

    public String getSxmtime() {
        return sxmtime;
    }

    public void setSxmtime(String sxmtime) {
        this.sxmtime = sxmtime;
    }

    public String getExmtime() {
        return exmtime;
    }

    public void setExmtime(String exmtime) {
        this.exmtime = exmtime;
    }

    public String getZhekou_price() {
        return zhekou_price;
    }

    public void setZhekou_price(String zhekou_price) {
        this.zhekou_price = zhekou_price;
    }

    public String getXianmian_price() {
        return xianmian_price;
    }

    public void setXianmian_price(String xianmian_price) {
        this.xianmian_price = xianmian_price;
    }

    public String getHuimian_price() {
        return huimian_price;
    }

    public void setHuimian_price(String huimian_price) {
        this.huimian_price = huimian_price;
    }
}
