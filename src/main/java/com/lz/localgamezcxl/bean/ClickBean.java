package com.lz.localgamezcxl.bean;

/**
 * What a tap should do, for ClickUtil.click: a method ("Browser" opens url, "OpenWxfk" starts
 * WeChat) and its url.
 */
public class ClickBean {

    private String method;
    private String url;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
