package com.lz.localgamezcxl.bean;

/**
 * The getUserInfo reply (read with Gson, so the field names are the JSON keys). headurl and
 * nickname arrive URL-encoded.
 */
public class UserInfoBean {

    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
