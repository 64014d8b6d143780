/*
 * Holds one entry of the list that SzInfoActivity loads through Gson, plus two UI flags. The text
 * fields keep their values exactly as set, and each text getter decodes on every call with
 * URLDecoder, returning an empty string when the stored value is null or empty. The selected flag
 * marks the highlighted tile in the word strip. showedCiyus remembers whether a card's ciyu area
 * was opened, so that choice survives view recycling.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.text.TextUtils;

import java.net.URLDecoder;

public class SzBean {
    private String wid;
    private String word;
    private String py;
    private String ciyu1;
    private String ciyu2;
    private String ciyu3;
    private String ciyu4;
    private String ciyu_py1;
    private String ciyu_py2;
    private String ciyu_py3;
    private String ciyu_py4;
    private String zaoju;
    /**
     * SzInfoActivity.SelectWord clears this on every entry before setting it on one, and
     * SzInfoWordAdapter reads it to pick the highlighted style.
     */
    private boolean selected;
    private boolean showedCiyus;//是否已经显示词语

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getWord() {
        // Decoding follows URLDecoder rules, so "a%20b" and "a+b" both come back as "a b". A
        // malformed escape such as a lone "%" makes the call throw IllegalArgumentException. Every
        // text getter below follows the same pattern.
        return TextUtils.isEmpty(word)?"":URLDecoder.decode(word);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPy() {
        return TextUtils.isEmpty(py)?"":URLDecoder.decode(py);
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getCiyu1() {
        return TextUtils.isEmpty(ciyu1)?"":URLDecoder.decode(ciyu1);
    }

    public void setCiyu1(String ciyu1) {
        this.ciyu1 = ciyu1;
    }

    public String getCiyu2() {
        return TextUtils.isEmpty(ciyu2)?"":URLDecoder.decode(ciyu2);
    }

    public void setCiyu2(String ciyu2) {
        this.ciyu2 = ciyu2;
    }

    public String getCiyu3() {
        return TextUtils.isEmpty(ciyu3)?"":URLDecoder.decode(ciyu3);
    }

    public void setCiyu3(String ciyu3) {
        this.ciyu3 = ciyu3;
    }

    public String getCiyu4() {
        return TextUtils.isEmpty(ciyu4)?"":URLDecoder.decode(ciyu4);
    }

    public void setCiyu4(String ciyu4) {
        this.ciyu4 = ciyu4;
    }

    public String getCiyu_py1() {
        return TextUtils.isEmpty(ciyu_py1)?"":URLDecoder.decode(ciyu_py1);
    }

    public void setCiyu_py1(String ciyu_py1) {
        this.ciyu_py1 = ciyu_py1;
    }

    public String getCiyu_py2() {
        return TextUtils.isEmpty(ciyu_py2)?"":URLDecoder.decode(ciyu_py2);
    }

    public void setCiyu_py2(String ciyu_py2) {
        this.ciyu_py2 = ciyu_py2;
    }

    public String getCiyu_py3() {
        return TextUtils.isEmpty(ciyu_py3)?"":URLDecoder.decode(ciyu_py3);
    }

    public void setCiyu_py3(String ciyu_py3) {
        this.ciyu_py3 = ciyu_py3;
    }

    public String getCiyu_py4() {
        return TextUtils.isEmpty(ciyu_py4)?"":URLDecoder.decode(ciyu_py4);
    }

    public void setCiyu_py4(String ciyu_py4) {
        this.ciyu_py4 = ciyu_py4;
    }

    public String getZaoju() {
        return TextUtils.isEmpty(zaoju)?"":URLDecoder.decode(zaoju);
    }

    public void setZaoju(String zaoju) {
        this.zaoju = zaoju;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowedCiyus() {
        return showedCiyus;
    }

    public void setShowedCiyus(boolean showedCiyus) {
        this.showedCiyus = showedCiyus;
    }
}
