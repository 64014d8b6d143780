package com.lz.localgamezcxl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A View fitted to the screen: its XML padding and margins are scaled with
 * ScreenUtils.getFitScreenSizePx2Px. It owns a GradientDrawable background, so colour, corners and
 * border can be set in code (getBackground() is that GradientDrawable after setBackgroundColor).
 */
public class FitSizeView extends View {

    private FitSizeHelper fitSize;

    public FitSizeView(Context context) {
        super(context);
        fitSize = new FitSizeHelper(this, null);
    }

    public FitSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitSize = new FitSizeHelper(this, attrs);
    }

    public FitSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fitSize = new FitSizeHelper(this, attrs);
    }

    /** Recolours the owned GradientDrawable (keeping its corners and border) and shows it. */
    @Override
    public void setBackgroundColor(int color) {
        if (fitSize == null) {
            // Only reachable from the framework's own constructor, before ours has run.
            super.setBackgroundColor(color);
            return;
        }
        fitSize.setColor(color);
    }

    public void setCornerRadius(float radius) {
        fitSize.setCornerRadius(radius);
    }

    /** A solid border; width 0 removes it. */
    public void setStroke(int width, int color) {
        fitSize.setStroke(width, color);
    }

    /** A dashed border of dashes dashWidth long with gaps dashGap long. */
    public void setStrokeDash(int width, int color, int dashWidth, int dashGap) {
        fitSize.setStrokeDash(width, color, dashWidth, dashGap);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (fitSize != null) {
            fitSize.fitXmlMargins(params);
        }
        super.setLayoutParams(params);
    }
}
