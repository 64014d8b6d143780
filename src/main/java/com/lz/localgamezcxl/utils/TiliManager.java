package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Daily free uses ("tili") per scene, kept in the current user's {@link AccountManager} under keys
 * that carry today's date, so the counts restart on a new day. VIP users are never limited.
 */
public class TiliManager {

    /** Which panel to offer when no free use is left: ad or VIP, or VIP only. */
    public enum TiliFloatType {
        AD_VIP,
        VIP
    }

    /** Rewarded ads a scene may grant a day; after that only VIP is offered. */
    private static final int MAX_AD_TIMES_PER_DAY = 3;
    private static final int FREE_PRACTICE = 5;
    private static final int FREE_HINT = 3;
    /** Free uses of a scene that is neither in the table nor has a known prefix. */
    private static final int FREE_OTHER = 1;

    private static final String KEY_USED = "kTiliUsed_";
    private static final String KEY_AD = "kTiliAd_";

    private static final Map<String, Integer> FREE_TIMES = new HashMap<String, Integer>();

    static {
        FREE_TIMES.put("tl_pyzc", FREE_PRACTICE);
        FREE_TIMES.put("tl_lzcc", FREE_PRACTICE);
        FREE_TIMES.put("tl_lccj", FREE_PRACTICE);
        FREE_TIMES.put("tl_jyc", FREE_PRACTICE);
        FREE_TIMES.put("tl_fyc", FREE_PRACTICE);
        FREE_TIMES.put("tl_xrc", FREE_PRACTICE);
        FREE_TIMES.put("tl_lc", FREE_PRACTICE);
        FREE_TIMES.put("tl_szzc", FREE_PRACTICE);
        FREE_TIMES.put("tl_free_print", 1);
        FREE_TIMES.put("ts_pyzc", FREE_HINT);
        FREE_TIMES.put("ts_lzcc", FREE_HINT);
        FREE_TIMES.put("ts_lccj", FREE_HINT);
        FREE_TIMES.put("ts_jyc", FREE_HINT);
        FREE_TIMES.put("ts_fyc", FREE_HINT);
    }

    private final Context mContext;

    private TiliManager(Context context) {
        mContext = context;
    }

    public static TiliManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new TiliManager(app == null ? context : app);
    }

    /** True when the user is VIP or has a free use of {@code scene} left today. */
    public boolean hasTili(String scene) {
        AccountManager account = AccountManager.getInstance(mContext);
        if (account.canUseVip()) {
            return true;
        }
        return account.getInt(usedKey(scene), 0) < freeTimes(scene);
    }

    /** Counts one use of {@code scene} today (VIP uses are not counted). */
    public void cutTili(String scene) {
        AccountManager account = AccountManager.getInstance(mContext);
        if (account.canUseVip()) {
            return;
        }
        String key = usedKey(scene);
        account.putInt(key, account.getInt(key, 0) + 1);
    }

    /** Gives {@code scene} today's full allowance again (after a rewarded ad or a payment). */
    public void clearTili(String scene) {
        AccountManager.getInstance(mContext).putInt(usedKey(scene), 0);
    }

    /** Counts one rewarded ad watched for {@code scene} today. */
    public void addAdTimes(String scene) {
        AccountManager account = AccountManager.getInstance(mContext);
        String key = adKey(scene);
        account.putInt(key, account.getInt(key, 0) + 1);
    }

    /** AD_VIP while today's ads for {@code scene} are under the daily cap, else VIP. */
    public TiliFloatType checkFloatType(String scene) {
        int adTimes = AccountManager.getInstance(mContext).getInt(adKey(scene), 0);
        return adTimes < MAX_AD_TIMES_PER_DAY ? TiliFloatType.AD_VIP : TiliFloatType.VIP;
    }

    private static int freeTimes(String scene) {
        if (scene == null) {
            return FREE_OTHER;
        }
        Integer free = FREE_TIMES.get(scene);
        if (free != null) {
            return free;
        }
        if (scene.startsWith("tl_")) {
            return FREE_PRACTICE;
        }
        if (scene.startsWith("ts_")) {
            return FREE_HINT;
        }
        return FREE_OTHER;
    }

    private static String usedKey(String scene) {
        return KEY_USED + sceneName(scene) + "_" + today();
    }

    private static String adKey(String scene) {
        return KEY_AD + sceneName(scene) + "_" + today();
    }

    private static String sceneName(String scene) {
        return TextUtils.isEmpty(scene) ? "" : scene;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
