package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and conversions. Sizes "fitted to the screen" are scaled from a design that is
 * 375dp wide to the real screen width.
 */
@SuppressWarnings("deprecation")
public class ScreenUtils {

    /** Width of the design the fitted sizes are written against, in dp. */
    private static final float DESIGN_WIDTH_DP = 375f;

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * A design size in dp converted to pixels of this screen: dp × screen width px / 375.
     * For example 4 on a 1080 px wide screen gives 12 px.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return Math.round(dp * metrics(context).widthPixels / DESIGN_WIDTH_DP);
    }

    /**
     * A size given in px scaled the same way as the screen's width in dp compares to the 375dp
     * design: px × screen width dp / 375. On a 1080 px screen at density 3 (360dp) 10 gives 10.
     */
    public static int getFitScreenSizePx2Px(Context context, int px) {
        DisplayMetrics dm = metrics(context);
        float widthDp = dm.widthPixels / dm.density;
        return Math.round(px * widthDp / DESIGN_WIDTH_DP);
    }

    /** Plain dp to px with the screen density. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Immersive full screen: hides the navigation and status bars, they come back on a swipe. */
    public static void hideSystemUI(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
