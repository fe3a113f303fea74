/*
 * Holds one user's profile figures as plain mutable fields with a getter and setter each, and no
 * other logic. Most counts are kept twice, as an int and as a separately set String. Times are
 * kept only as text. Nothing here converts between the two forms or keeps them in step. Until a
 * setter runs, ints read 0, booleans false and Strings null.
 */
package com.belbenor.jilianshe.http.entity;

public class UserIndex {

    /**
     * A primitive int, so an id that was never set reads 0 rather than null; through this class an
     * absent id and a zero id look the same.
     */
    private int id;
    private String nickname;
    private String avatar;
    private int level;
    private int score;
    private int virtual_money;
    private int follow_num;
    /**
     * level and level_name are set separately; nothing here derives the name from the number.
     */
    private String level_name;
    private String bio;
    /**
     * From here on, counts come in pairs such as sift_num and sift_num_str, with follow_num
     * pairing with follow_num_str below. The two halves are independent fields, so setting one
     * never changes the other.
     */
    private int sift_num;
    private String sift_num_str;
    private int posts_num;
    private String posts_num_str;
    private String follow_num_str;
    private int collection_count;
    private String collection_count_str;
    private int follow_cate_num;
    private String follow_cate_num_str;
    private int like_num;
    private String like_num_str;
    /**
     * The three time values are stored only as text, with no numeric timestamp beside them, so
     * nothing in this class orders or compares them.
     */
    private String prevtime_text;
    private String logintime_text;
    private String jointime_text;
    /**
     * The PSN and Steam entries each pair a flag with a name, and the class does not tie them
     * together: a true flag can sit with a null name, and a false flag with a name.
     */
    private boolean psn_user;
    private String psn_user_name;
    private boolean steam_user;
    private String steam_user_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(int virtual_money) {
        this.virtual_money = virtual_money;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getSift_num() {
        return sift_num;
    }

    /**
     * Stores the value as given, with no range check, so negative counts are kept; sift_num_str is
     * left as it was.
     */
    public void setSift_num(int sift_num) {
        this.sift_num = sift_num;
    }

    public String getSift_num_str() {
        return sift_num_str;
    }

    public void setSift_num_str(String sift_num_str) {
        this.sift_num_str = sift_num_str;
    }

    public int getPosts_num() {
        return posts_num;
    }

    public void setPosts_num(int posts_num) {
        this.posts_num = posts_num;
    }

    public String getPosts_num_str() {
        return posts_num_str;
    }

    public void setPosts_num_str(String posts_num_str) {
        this.posts_num_str = posts_num_str;
    }

    public String getFollow_num_str() {
        return follow_num_str;
    }

    public void setFollow_num_str(String follow_num_str) {
        this.follow_num_str = follow_num_str;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public String getCollection_count_str() {
        return collection_count_str;
    }

    public void setCollection_count_str(String collection_count_str) {
        this.collection_count_str = collection_count_str;
    }

    public int getFollow_cate_num() {
        return follow_cate_num;
    }

    public void setFollow_cate_num(int follow_cate_num) {
        this.follow_cate_num = follow_cate_num;
    }

    public String getFollow_cate_num_str() {
        return follow_cate_num_str;
    }

    public void setFollow_cate_num_str(String follow_cate_num_str) {
        this.follow_cate_num_str = follow_cate_num_str;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getLike_num_str() {
        return like_num_str;
    }

    public void setLike_num_str(String like_num_str) {
        this.like_num_str = like_num_str;
    }

    public String getPrevtime_text() {
        return prevtime_text;
    }

    public void setPrevtime_text(String prevtime_text) {
        this.prevtime_text = prevtime_text;
    }

    public String getLogintime_text() {
        return logintime_text;
    }

    public void setLogintime_text(String logintime_text) {
        this.logintime_text = logintime_text;
    }

    public String getJointime_text() {
        return jointime_text;
    }

    public void setJointime_text(String jointime_text) {
        this.jointime_text = jointime_text;
    }

    /**
     * Boolean getters use the is prefix and keep the field name as written, so the bean property
     * read through this pair is psn_user.
     */
    public boolean isPsn_user() {
        return psn_user;
    }

    public void setPsn_user(boolean psn_user) {
        this.psn_user = psn_user;
    }

    public String getPsn_user_name() {
        return psn_user_name;
    }

    public void setPsn_user_name(String psn_user_name) {
        this.psn_user_name = psn_user_name;
    }

    public boolean isSteam_user() {
        return steam_user;
    }

    public void setSteam_user(boolean steam_user) {
        this.steam_user = steam_user;
    }

    public String getSteam_user_name() {
        return steam_user_name;
    }

    /**
     * Like every setter in this class, this stores the reference unchanged, null included.
     */
    public void setSteam_user_name(String steam_user_name) {
        this.steam_user_name = steam_user_name;
    }
}
