package com.lz.localgamezcxl.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgamezcxl.R;

/**
 * App-wide settings kept in the SharedPreferences "zcxl_settings": the signed-in flag, the user id
 * and the VIP flag; plus the company line and share address, which come from string resources.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "zcxl_settings";
    private static final String KEY_IS_WX_LOGIN = "isWxLogin";
    private static final String KEY_USERID = "userid";
    private static final String KEY_IS_VIP = "isVip";

    private static SharedPreferencesUtil sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(Context appContext) {
        mContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // A new application context (a new process, or a new test) gets a fresh instance.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SharedPreferencesUtil(app);
        }
        return sInstance;
    }

    public boolean getIsWxLogin() {
        return mPrefs.getBoolean(KEY_IS_WX_LOGIN, false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mPrefs.edit().putBoolean(KEY_IS_WX_LOGIN, isWxLogin).apply();
    }

    /** The stored user id, "" when none. */
    public String getUserid() {
        String userid = mPrefs.getString(KEY_USERID, "");
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        mPrefs.edit().putString(KEY_USERID, userid == null ? "" : userid).apply();
    }

    public boolean getIsVip() {
        return mPrefs.getBoolean(KEY_IS_VIP, false);
    }

    public void setIsVip(boolean isVip) {
        mPrefs.edit().putBoolean(KEY_IS_VIP, isVip).apply();
    }

    /** The company line of the about page (string resource app_company). */
    public String getAppCompany() {
        return mContext.getString(R.string.app_company);
    }

    /** The address the drill sheet's QR code carries (string resource share_url). */
    public String getShareUrl() {
        return mContext.getString(R.string.share_url);
    }
}
