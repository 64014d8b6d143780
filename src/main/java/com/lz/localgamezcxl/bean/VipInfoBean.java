package com.lz.localgamezcxl.bean;

/**
 * The getUserVipInfo reply (read with Gson, so the field names are the JSON keys). isvip "1" means
 * VIP.
 */
public class VipInfoBean {

    private int status;
    private String isvip;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }
}
