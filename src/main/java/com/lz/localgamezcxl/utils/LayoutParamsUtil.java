package com.lz.localgamezcxl.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Replaces a view's layout params with a size and margins. The margins array is
 * {left, top, right, bottom}; null means no margins. The view's parent must be of the matching
 * layout type (LinearLayout for setLinearLayoutParams, FrameLayout for setFrameLayoutParams).
 */
public class LayoutParamsUtil {

    private LayoutParamsUtil() {
    }

    public static void setLinearLayoutParams(View view, int width, int height, int[] margins) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (old instanceof LinearLayout.LayoutParams) {
            params.gravity = ((LinearLayout.LayoutParams) old).gravity;
        }
        applyMargins(params, margins);
        view.setLayoutParams(params);
    }

    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (old instanceof FrameLayout.LayoutParams) {
            params.gravity = ((FrameLayout.LayoutParams) old).gravity;
        }
        applyMargins(params, margins);
        view.setLayoutParams(params);
    }

    private static void applyMargins(ViewGroup.MarginLayoutParams params, int[] margins) {
        if (margins == null) {
            return;
        }
        params.setMargins(margins.length > 0 ? margins[0] : 0,
                margins.length > 1 ? margins[1] : 0,
                margins.length > 2 ? margins[2] : 0,
                margins.length > 3 ? margins[3] : 0);
    }
}
