package com.lz.localgamezcxl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the word list: the words it holds and the number of word columns it occupies.
 */
public class CiYuRowBean {

    private int col;
    private final List<CiYuBean> listCiyu = new ArrayList<>();

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    /** The row's words; never null (empty on a new row). */
    public List<CiYuBean> getListCiyu() {
        return listCiyu;
    }

    public void addCiYu(CiYuBean ciYuBean) {
        listCiyu.add(ciYuBean);
    }
}
