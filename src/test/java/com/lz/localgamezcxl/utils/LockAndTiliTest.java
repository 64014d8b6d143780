/*
 * Robolectric tests of LockPointsManager's lock types and stored unlocks, and of TiliManager's
 * daily free-use counts and the no-uses panel. Each test first sets a new random user id, because
 * unlocks and counts are kept per user. Some checks set the VIP flag through SharedPreferencesUtil
 * to cover the VIP rules.
 */
package com.lz.localgamezcxl.utils;

import static com.lz.localgamezcxl.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LockAndTiliTest {
    private Context ctx;
    private SharedPreferencesUtil sp;

    @Before
    public void freshUser() {
        ctx = RuntimeEnvironment.getApplication();
        sp = SharedPreferencesUtil.getInstance(ctx);
        sp.setUserid("t-" + UUID.randomUUID());
    }

    @Test
    public void lockTypesAndTheStoredUnlock() {
        LockPointsManager lp = LockPointsManager.getInstance(ctx);
        String[] points = {"pyzc", "lzcc", "lccj"};
        for (int type = 0; type < 3; type++) {
            // pyzc, lzcc and lccj have lock types 0, 1 and 2, and only type 0 starts out unlocked.
            assertEquals(type, lp.checkUnLockStatus(points[type]).getLocktype());
            assertEquals(type == 0, lp.checkUnLockStatus(points[type]).isUnlock());
        }

        // A set key with the lock type its caller passes: the ad unlocks it for good, for this user.
        FrameLayout host = new FrameLayout(ctx);
        // An array, so the lambda can write the lock type it is handed.
        int[] got = {-1};
        lp.unlockScene("unlock_szzc_7", "tl_szzc", host, 1, t -> got[0] = t);
        // A locked key does not call back straight away; it shows the ad and VIP choice in host.
        assertEquals(-1, got[0]);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_ad_vip).getVisibility());
        tap(host.findViewById(R.id.tv_unlock_ad));
        // Watching the ad calls back with the type passed in, hides host and stores the unlock for
        // this key only, as key 8 shows.
        assertEquals(1, got[0]);
        assertEquals(View.GONE, host.getVisibility());
        assertTrue(lp.checkUnLockStatus("unlock_szzc_7", 1).isUnlock());
        assertFalse(lp.checkUnLockStatus("unlock_szzc_8", 1).isUnlock());
        got[0] = -1;
        lp.unlockScene("unlock_szzc_7", "tl_szzc", host, 1, t -> got[0] = t);
        // Once the key is stored as unlocked, the callback runs at once.
        assertEquals(1, got[0]);
        sp.setUserid("t-" + UUID.randomUUID());
        // Under a new user id the unlock is gone, because it is kept per user.
        assertFalse(lp.checkUnLockStatus("unlock_szzc_7", 1).isUnlock());

        // Type 2 is open while VIP.
        sp.setIsVip(true);
        // The overload without a type takes lccj's type 2, which VIP opens at once.
        lp.unlockScene("lccj", "tl_lccj", host, t -> got[0] = t);
        assertEquals(2, got[0]);
    }

    @Test
    public void freeUsesPerScenePerDay() {
        TiliManager tili = TiliManager.getInstance(ctx);
        // tl_pyzc allows five uses a day; other scenes keep their own counts.
        for (int i = 0; i < 5; i++) {
            assertTrue(tili.hasTili("tl_pyzc"));
            tili.cutTili("tl_pyzc");
        }
        assertFalse(tili.hasTili("tl_pyzc"));
        assertTrue(tili.hasTili("tl_lzcc"));
        for (int i = 0; i < 3; i++) {
            // ts_ scenes allow three uses and tl_free_print allows one; clearTili resets a scene's
            // count.
            tili.cutTili("ts_pyzc");
        }
        assertFalse(tili.hasTili("ts_pyzc"));
        tili.cutTili("tl_free_print");
        assertFalse(tili.hasTili("tl_free_print"));
        tili.clearTili("tl_pyzc");
        assertTrue(tili.hasTili("tl_pyzc"));

        // VIP: never short, and its uses are not counted.
        sp.setIsVip(true);
        assertTrue(tili.hasTili("tl_free_print"));
        for (int i = 0; i < 3; i++) {
            tili.cutTili("ts_lzcc");
        }
        sp.setIsVip(false);
        // Three uses taken while VIP are not counted, so ts_lzcc is still available after VIP
        // ends.
        assertTrue(tili.hasTili("ts_lzcc"));

        // Counts are kept under the day's date: yesterday's do not carry over.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long now = System.currentTimeMillis();
        // Counts are stored under kTiliUsed_<scene>_<yyyyMMdd>; yesterday's 5 is ignored and
        // today's 5 uses up the day's allowance.
        AccountManager.getInstance(ctx).putInt("kTiliUsed_tl_lccj_" + day.format(new Date(now - 86400000L)), 5);
        assertTrue(tili.hasTili("tl_lccj"));
        AccountManager.getInstance(ctx).putInt("kTiliUsed_tl_lccj_" + day.format(new Date(now)), 5);
        assertFalse(tili.hasTili("tl_lccj"));
    }

    @Test
    public void adsRefillUntilTheDailyCapThenOnlyVip() {
        FrameLayout host = new FrameLayout(ctx);
        // Uses all five of the day's tl_lccj uses, so the panel opens in its no-uses state.
        for (int i = 0; i < 5; i++) {
            TiliManager.getInstance(ctx).cutTili("tl_lccj");
        }
        // Panels 0 to 2 offer the ad, and each fl_ksp tap spends one; panel 3 offers only VIP, so
        // three ads a day is the cap.
        for (int ads = 0; ads <= 3; ads++) {
            NoTiliFloatView v = new NoTiliFloatView(ctx);
            v.setTiliScene("tl_lccj", "今日免费练习次数", "免费练习次数", false);
            FloatShowUtil.ShowFC(host, v);
            assertEquals(ads < 3 ? View.VISIBLE : View.GONE, v.findViewById(R.id.ll_ad_vip).getVisibility());
            assertEquals(ads < 3 ? View.GONE : View.VISIBLE, v.findViewById(R.id.ll_vip).getVisibility());
            if (ads < 3) {
                tap(v.findViewById(R.id.fl_ksp));
            }
        }
        // The watched ads have given tl_lccj uses back.
        assertTrue(TiliManager.getInstance(ctx).hasTili("tl_lccj"));
        // tl_pyzc has had no ads watched for this user, so its panel type is still AD_VIP.
        assertEquals(TiliManager.TiliFloatType.AD_VIP, TiliManager.getInstance(ctx).checkFloatType("tl_pyzc"));
    }
}
