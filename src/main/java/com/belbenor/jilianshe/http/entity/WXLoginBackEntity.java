package com.belbenor.jilianshe.http.entity;

/**
 * The whole reply of the WeChat login (/v1/User/third). data has the same userinfo and
 * bind_mobile as a phone login, plus thirdinfo with the WeChat openid; bind_mobile 0 means no
 * phone is bound to that WeChat account yet.
 */
public class WXLoginBackEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The login payload of a phone login plus the WeChat account it came from.
     */
    public static class Data extends RegMobileCallBackEntity {

        private Thirdinfo thirdinfo;

        public Thirdinfo getThirdinfo() {
            return thirdinfo;
        }

        public void setThirdinfo(Thirdinfo thirdinfo) {
            this.thirdinfo = thirdinfo;
        }
    }

    /**
     * The WeChat account: its openid, which a new account registers with.
     */
    public static class Thirdinfo {

        private String openid;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }
}
