/*
 * Declares only private fields, with no constructor, getters or setters, so no code here can set
 * or read any value. Ints stay 0, booleans false and references null unless something writes them
 * by reflection.
 */
package com.belbenor.jilianshe.http.entity;

import java.util.List;

public class AttentionPageV2 {

    private int id;
    private int user_id;
    private int admin_id;
    private String title;
    private String content;
    private String status;
    private String game_cate_id;
    private String cate_id;
    private boolean is_collection;
    private boolean is_follow;
    private boolean is_like;
    private String check_remark;
    private String check_status;
    private String sift;
    private int check_time;
    private int updatetime;
    private int createtime;
    private boolean createtime_text;
    private int comment_num;
    private int like_num;
    private int game_id;
    private int follow_num;
    private int collection_num;
    private List<PlatformCateEntity> cate;
    private List<String> image;
}
