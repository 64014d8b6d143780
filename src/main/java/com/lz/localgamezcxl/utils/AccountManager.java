package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;

/**
 * Per-user key/value store: one SharedPreferences file per user id ("zcxl_account_" + user id,
 * "zcxl_account_guest" while nobody is signed in). The current user id is read on every
 * {@link #getInstance(Context)}, so signing in or out switches the store.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String PREFS_PREFIX = "zcxl_account_";
    private static final String GUEST = "guest";

    private static AccountManager sInstance;

    private final Context mContext;
    private final String mOwner;
    private final SharedPreferences mPrefs;

    private AccountManager(Context appContext, String owner) {
        mContext = appContext;
        mOwner = owner;
        mPrefs = appContext.getSharedPreferences(PREFS_PREFIX + owner, Context.MODE_PRIVATE);
    }

    public static synchronized AccountManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        String owner = ownerOf(SharedPreferencesUtil.getInstance(app).getUserid());
        if (sInstance == null || sInstance.mContext != app || !sInstance.mOwner.equals(owner)) {
            sInstance = new AccountManager(app, owner);
        }
        return sInstance;
    }

    /** File-name-safe owner name for a user id; "guest" when there is none. */
    private static String ownerOf(String userid) {
        if (TextUtils.isEmpty(userid)) {
            return GUEST;
        }
        StringBuilder sb = new StringBuilder(userid.length());
        for (int i = 0; i < userid.length(); i++) {
            char c = userid.charAt(i);
            boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.';
            sb.append(safe ? c : '_');
        }
        return sb.toString();
    }

    /** The stored int, or {@code def} when the key is missing (or holds another type). */
    public int getInt(String key, int def) {
        try {
            return mPrefs.getInt(key, def);
        } catch (ClassCastException e) {
            Log.w(TAG, "not an int: " + key);
            return def;
        }
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /** The stored string, or {@code def} when the key is missing (or holds another type). */
    public String getString(String key, String def) {
        try {
            return mPrefs.getString(key, def);
        } catch (ClassCastException e) {
            Log.w(TAG, "not a string: " + key);
            return def;
        }
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** True while the VIP flag is set. */
    public boolean canUseVip() {
        return SharedPreferencesUtil.getInstance(mContext).getIsVip();
    }
}
