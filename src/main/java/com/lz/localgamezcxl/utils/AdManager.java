package com.lz.localgamezcxl.utils;

import android.content.Context;

import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * The app's entry to rewarded ads: hands each request to the ad SDK's {@link AdPlayUtil}.
 */
public class AdManager {
    private static volatile AdManager sInstance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /** Plays a rewarded ad for {@code scene}; {@code status} hears when it shows, succeeds or fails. */
    public void playJlAd(Context context, String scene, AdPlayUtil.AdPlayStatus status) {
        AdPlayUtil.getInstance().playRewardAd(context, scene, status);
    }
}
