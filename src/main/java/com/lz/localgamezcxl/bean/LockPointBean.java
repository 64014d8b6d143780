package com.lz.localgamezcxl.bean;

/**
 * The state of one lock point: its lock type (0 = free, 1 = ad unlock, 2 = VIP unlock) and whether
 * it is open now.
 */
public class LockPointBean {

    private final int locktype;
    private final boolean unlock;

    public LockPointBean(int locktype, boolean unlock) {
        this.locktype = locktype;
        this.unlock = unlock;
    }

    public int getLocktype() {
        return locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }
}
