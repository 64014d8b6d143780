package com.lz.localgamezcxl.bean;

import com.lz.localgamezcxl.activity.com.selectFloat.SelectItemBean;

/**
 * A group of characters or words, as queryCiyuClass returns it (read with Gson, so the field
 * names are the JSON keys).
 */
public class CiYuGroupBean {

    private String groupid;
    private String groupname;
    /** For word groups: jyc, fyc, xrc or lc. */
    private String mtype;
    private String title;
    private String des;

    /** Set by the screen that lists the groups; transient so Gson neither reads nor writes it. */
    private transient SelectItemBean selectItemBean;

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getMtype() {
        return mtype;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public SelectItemBean getSelectItemBean() {
        return selectItemBean;
    }

    public void setSelectItemBean(SelectItemBean selectItemBean) {
        this.selectItemBean = selectItemBean;
    }
}
