package com.lz.localgamezcxl.bean;

/**
 * A word (or a "left-right" pair, or a phrase with one full-width bracketed part) with its pinyin
 * and its read-aloud dictation text. Read and written with Gson, so the field names are the JSON
 * keys.
 */
public class CiYuBean {

    private String ciyu;
    /** One space-separated syllable per character. */
    private String pinyin;
    /** The text read aloud for dictation, e.g. "山，高山的山". */
    private String tingxie;

    public CiYuBean() {
    }

    public String getCiyu() {
        return ciyu;
    }

    public void setCiyu(String ciyu) {
        this.ciyu = ciyu;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTingxie() {
        return tingxie;
    }

    public void setTingxie(String tingxie) {
        this.tingxie = tingxie;
    }
}
