package com.lz.localgamezcxl.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drops rapid repeated clicks: {@link #check(View)} is true (drop it) when the same view was last
 * accepted less than 500 ms before.
 */
public class AntiShake {
    private static final long INTERVAL_MS = 500;

    private WeakReference<View> mLastView;
    private long mLastTime;

    public boolean check(View v) {
        long now = SystemClock.uptimeMillis();
        View last = mLastView == null ? null : mLastView.get();
        if (v != null && v == last && now - mLastTime < INTERVAL_MS) {
            return true;
        }
        mLastView = new WeakReference<View>(v);
        mLastTime = now;
        return false;
    }
}
