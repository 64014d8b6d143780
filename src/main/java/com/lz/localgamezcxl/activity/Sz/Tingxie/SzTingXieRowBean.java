/*
 * Holds one row of data: an int row type defaulting to 0, a title defaulting to an empty string,
 * and a list of CiYuBean entries.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import com.lz.localgamezcxl.bean.CiYuBean;

import java.util.ArrayList;
import java.util.List;

public class SzTingXieRowBean {
    public int getRowtype() {
        return rowtype;
    }

    public void setRowtype(int rowtype) {
        this.rowtype = rowtype;
    }

    private int rowtype = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title = "";


    public List<CiYuBean> getListCiyu() {
        return listCiyu;
    }

    public void setListCiyu(List<CiYuBean> listCiyu) {
        this.listCiyu = listCiyu;
    }

    /**
     * Starts as an empty list, but setListCiyu stores whatever it is given, including null.
     */
    private List<CiYuBean> listCiyu = new ArrayList<>();
}
