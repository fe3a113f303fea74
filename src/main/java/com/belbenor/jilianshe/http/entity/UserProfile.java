/*
 * Plain holder of the profile fields, set and read through its accessors with no checks.
 */
package com.belbenor.jilianshe.http.entity;

/**
 * The current account's own profile: avatar, nickname, bio, and is_invisible ("Y" or "N").
 */
public class UserProfile {

    private String avatar;
    private String nickname;
    private String bio;
    /**
     * Kept as text, not a boolean, so any string other than "Y" or "N" passes through unchanged;
     * it is null until set.
     */
    private String is_invisible;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getIs_invisible() {
        return is_invisible;
    }

    public void setIs_invisible(String is_invisible) {
        this.is_invisible = is_invisible;
    }
}
