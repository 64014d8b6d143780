package com.lz.localgamezcxl.activity.Sz;

/**
 * One character set of a group, as querySzSetList returns it (read with Gson, so the field names
 * are the JSON keys).
 */
public class SzSetBean {

    private String setid;
    private String setname;
    /** The server's ordinal of the set, shown as "xh." in the list. */
    private String xh;
    /** Number of characters in the set. */
    private String szcnt;
    /** 0 = free, 1 = unlocked by a rewarded ad, 2 = VIP only. */
    private int locktype;

    public String getSetid() {
        return setid;
    }

    public String getSetname() {
        return setname;
    }

    public String getXh() {
        return xh;
    }

    public String getSzcnt() {
        return szcnt;
    }

    public int getLocktype() {
        return locktype;
    }
}
