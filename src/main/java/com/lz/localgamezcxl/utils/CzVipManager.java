package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.interfac.IOnPaySuccess;

/**
 * Opens the VIP page (CzVipActivity) for result from the current activity and calls back once
 * when it reports a successful payment. BaseActivity.onActivityResult forwards every result here.
 */
public class CzVipManager {

    /** Request code of CzVipActivity; PrintActivity.onActivityResult checks the same value. */
    public static final int REQUEST_CODE_CZ_VIP = 1;

    private static CzVipManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The callback of the VIP page now open, or null. */
    private IOnPaySuccess mPendingPaySuccess;

    private CzVipManager() {
    }

    public static synchronized CzVipManager getInstance() {
        if (instance == null) {
            instance = new CzVipManager();
        }
        return instance;
    }

    /**
     * Starts CzVipActivity for result from AppManager's current activity. A later call replaces
     * a callback still pending. Without a current activity nothing happens.
     */
    public void openCzVipPage(IOnPaySuccess cb) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        mPendingPaySuccess = cb;
        activity.startActivityForResult(new Intent(activity, CzVipActivity.class), REQUEST_CODE_CZ_VIP);
    }

    /**
     * A result for REQUEST_CODE_CZ_VIP ends the pending request: RESULT_OK with paysuccess=true
     * calls the callback once, any other outcome drops it. Results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CZ_VIP) {
            return;
        }
        final IOnPaySuccess cb = mPendingPaySuccess;
        mPendingPaySuccess = null;
        if (cb == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("paysuccess", false)) {
            // Posted, so the receiving activity's own onActivityResult (which runs after
            // BaseActivity's, e.g. PrintActivity hiding its VIP badges) is done before the
            // callback repeats the click that needed VIP.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }
}
