// Stand-in for the app maker's ad SDK (package com.lz.lzadutis), which is not available. A plain
// stand-in written from this app's callers (AdManager, UnlockFloatView, NoTiliFloatView): it shows
// no ad and reports every rewarded ad as shown and watched.
package com.lz.lzadutis.utils.AdUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

/**
 * Plays rewarded ads.
 */
public class AdPlayUtil {

    private static final AdPlayUtil INSTANCE = new AdPlayUtil();

    private AdPlayUtil() {
    }

    public static AdPlayUtil getInstance() {
        return INSTANCE;
    }

    /**
     * "Plays" the rewarded ad for scene: posts status.playShow and then status.playSuccess to the
     * main thread, each with the scene. Nothing is shown on ctx by this stand-in.
     */
    public void playRewardAd(Context ctx, final String scene, final AdPlayStatus status) {
        if (status == null) {
            return;
        }
        // A new Handler per call, so it is always bound to the current main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                status.playShow(new AdShowBean(scene));
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                status.playSuccess(new AdSuccessBean(scene));
            }
        });
    }

    /** What happened to a rewarded ad. */
    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }
}
