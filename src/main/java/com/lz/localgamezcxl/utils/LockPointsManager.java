package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.lz.localgamezcxl.activity.Index.UnlockFloatView;
import com.lz.localgamezcxl.bean.LockPointBean;
import com.lz.localgamezcxl.interfac.IOnSuccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Lock points: 0 = free, 1 = unlocked for good by watching a rewarded ad (stored per user),
 * 2 = open while the user is VIP. The three modes have a fixed lock type; set keys
 * ("unlock_szzc_" + setid) take the lock type their caller passes.
 */
public class LockPointsManager {
    private static final String TAG = "LockPointsManager";

    private static final int LOCK_FREE = 0;
    private static final int LOCK_AD = 1;
    private static final int LOCK_VIP = 2;

    private static final String KEY_UNLOCK = "kUnlock_";

    private static final Map<String, Integer> LOCK_POINTS = new HashMap<String, Integer>();

    static {
        LOCK_POINTS.put("pyzc", LOCK_FREE);
        LOCK_POINTS.put("lzcc", LOCK_AD);
        LOCK_POINTS.put("lccj", LOCK_VIP);
    }

    /** Called once the point is (or already was) unlocked, with its lock type. */
    public interface IUnlockSuccess {
        void onSuccess(int locktype);
    }

    private final Context mContext;

    private LockPointsManager(Context context) {
        mContext = context;
    }

    public static LockPointsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new LockPointsManager(app == null ? context : app);
    }

    /** Lock status of a lock point of the table (unknown points are free). */
    public LockPointBean checkUnLockStatus(String scene) {
        return checkUnLockStatus(scene, lockTypeOf(scene));
    }

    /** Lock status of {@code key} under the given lock type. */
    public LockPointBean checkUnLockStatus(String key, int locktype) {
        return new LockPointBean(locktype, isUnlocked(key, locktype));
    }

    /** Unlocks a lock point of the table; see {@link #unlockScene(String, String, FrameLayout, int, IUnlockSuccess)}. */
    public void unlockScene(String unlockScene, String tiliScene, FrameLayout floatHost, IUnlockSuccess cb) {
        unlockScene(unlockScene, tiliScene, floatHost, lockTypeOf(unlockScene), cb);
    }

    /**
     * Already unlocked: {@code cb.onSuccess(locktype)} at once. Otherwise shows the unlock panel
     * (ad or VIP for type 1, VIP for type 2) in {@code floatHost}; when it reports success, a type 1
     * unlock is stored and {@code cb} is called. {@code tiliScene} is not needed to unlock.
     */
    public void unlockScene(final String key, String tiliScene, FrameLayout floatHost, final int locktype,
                            final IUnlockSuccess cb) {
        if (isUnlocked(key, locktype)) {
            if (cb != null) {
                cb.onSuccess(locktype);
            }
            return;
        }
        if (floatHost == null) {
            Log.w(TAG, "no float host to show the unlock panel for " + key + " (tili scene " + tiliScene + ")");
            return;
        }
        UnlockFloatView.UnlockFloatType type = locktype == LOCK_VIP
                ? UnlockFloatView.UnlockFloatType.VIP : UnlockFloatView.UnlockFloatType.AD_VIP;
        UnlockFloatView view = new UnlockFloatView(floatHost.getContext(), type);
        view.setUnlockScene(key);
        view.setUnlockSuccess(new IOnSuccess() {
            @Override
            public void success() {
                if (locktype == LOCK_AD) {
                    AccountManager.getInstance(mContext).putString(KEY_UNLOCK + key, "1");
                }
                // For type 2 the unlock is the VIP flag the payment has set.
                if (cb != null) {
                    cb.onSuccess(locktype);
                }
            }
        });
        FloatShowUtil.ShowFC(floatHost, view);
    }

    private boolean isUnlocked(String key, int locktype) {
        if (locktype == LOCK_AD) {
            return "1".equals(AccountManager.getInstance(mContext).getString(KEY_UNLOCK + key, ""));
        }
        if (locktype == LOCK_VIP) {
            return AccountManager.getInstance(mContext).canUseVip();
        }
        // Type 0, and any type this app does not know, is free.
        return true;
    }

    private static int lockTypeOf(String scene) {
        Integer type = scene == null ? null : LOCK_POINTS.get(scene);
        if (type == null) {
            Log.w(TAG, "unknown lock point " + scene + ", treated as free");
            return LOCK_FREE;
        }
        return type;
    }
}
