package com.lz.localgamezcxl.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamezcxl.utils.ScreenUtils;

/**
 * The part the FitSize views share: the GradientDrawable background each of them owns, and the
 * fitting of their XML padding and margins to the screen (ScreenUtils.getFitScreenSizePx2Px, as in
 * WordGridsView).
 *
 * Padding and margins are fitted once, the values that came from XML: padding when the view is
 * built, margins the first time layout params are set after that (the layout inflater sets the XML
 * ones). Later calls are left alone, so sizes set in code are not scaled and nothing is scaled twice
 * (a view re-added to a parent gets setLayoutParams again with the same, already fitted params).
 */
final class FitSizeHelper {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private boolean xmlMarginsPending;

    /**
     * Call at the end of the view's constructor. The GradientDrawable becomes the background unless
     * XML gave one that is not a plain colour (an image is kept until setBackgroundColor); a colour
     * background is taken over as the GradientDrawable's colour.
     */
    FitSizeHelper(View view, AttributeSet attrs) {
        this.view = view;
        Drawable current = view.getBackground();
        if (current == null || current instanceof ColorDrawable) {
            if (current != null) {
                background.setColor(((ColorDrawable) current).getColor());
            }
            view.setBackground(background);
        }
        if (attrs != null) {
            fitXmlPadding();
            xmlMarginsPending = true;
        }
    }

    private int fit(int px) {
        return ScreenUtils.getFitScreenSizePx2Px(view.getContext(), px);
    }

    private void fitXmlPadding() {
        int top = fit(view.getPaddingTop());
        int bottom = fit(view.getPaddingBottom());
        if (view.isPaddingRelative()) {
            view.setPaddingRelative(fit(view.getPaddingStart()), top, fit(view.getPaddingEnd()), bottom);
        } else {
            view.setPadding(fit(view.getPaddingLeft()), top, fit(view.getPaddingRight()), bottom);
        }
    }

    /** Call from setLayoutParams before handing the params on: fits the XML margins, once. */
    void fitXmlMargins(ViewGroup.LayoutParams params) {
        if (!xmlMarginsPending) {
            return;
        }
        xmlMarginsPending = false;
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
        boolean relative = p.isMarginRelative();
        int start = relative ? p.getMarginStart() : 0;
        int end = relative ? p.getMarginEnd() : 0;
        p.leftMargin = fit(p.leftMargin);
        p.topMargin = fit(p.topMargin);
        p.rightMargin = fit(p.rightMargin);
        p.bottomMargin = fit(p.bottomMargin);
        if (relative) {
            p.setMarginStart(fit(start));
            p.setMarginEnd(fit(end));
        }
    }

    /** Recolours the GradientDrawable and makes sure it is the view's background. */
    void setColor(int color) {
        background.setColor(color);
        if (view.getBackground() != background) {
            view.setBackground(background);
        }
    }

    void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
        view.invalidate();
    }

    void setStroke(int width, int color) {
        background.setStroke(width, color);
        view.invalidate();
    }

    void setStrokeDash(int width, int color, int dashWidth, int dashGap) {
        background.setStroke(width, color, dashWidth, dashGap);
        view.invalidate();
    }
}
