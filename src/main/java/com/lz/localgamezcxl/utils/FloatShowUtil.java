package com.lz.localgamezcxl.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one overlay view at a time in a full-screen container (the pages' fl_float). The shown
 * views close themselves the same way HideFC does: parent GONE and emptied.
 */
public class FloatShowUtil {

    private FloatShowUtil() {
    }

    /**
     * Empties the container, moves the view into it filling it, and shows the container. A view
     * still attached to another parent (or to this one) is detached first.
     */
    public static void ShowFC(ViewGroup host, View view) {
        if (host == null) {
            return;
        }
        host.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        host.setVisibility(View.VISIBLE);
    }

    /** Empties and hides the container. */
    public static void HideFC(ViewGroup host) {
        if (host == null) {
            return;
        }
        host.removeAllViews();
        host.setVisibility(View.GONE);
    }
}
