/*
 * Pairs a user info object with a bind_mobile int, both behind plain getters and setters.
 */
package com.belbenor.jilianshe.http.entity;

public class RegMobileCallBackEntity {

    private RegMobileCallBackUserInfoEntity userinfo;
    /**
     * bind_mobile defaults to 0 and userinfo to null when the setters are not called.
     */
    private int bind_mobile;

    public RegMobileCallBackUserInfoEntity getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(RegMobileCallBackUserInfoEntity userinfo) {
        this.userinfo = userinfo;
    }

    public int getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(int bind_mobile) {
        this.bind_mobile = bind_mobile;
    }


}
