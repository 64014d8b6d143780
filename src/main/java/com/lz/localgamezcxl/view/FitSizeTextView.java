package com.lz.localgamezcxl.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamezcxl.utils.ScreenUtils;

/**
 * A TextView fitted to the screen: its XML padding, margins and text size are scaled with
 * ScreenUtils.getFitScreenSizePx2Px. It owns a GradientDrawable background, so colour, corners and
 * border can be set in code (getBackground() is that GradientDrawable after setBackgroundColor), and
 * its glyphs can be thickened with setTextStrokeWidth.
 */
public class FitSizeTextView extends TextView {

    private FitSizeHelper fitSize;

    public FitSizeTextView(Context context) {
        super(context);
        init(null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FitSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        fitSize = new FitSizeHelper(this, attrs);
        if (attrs != null) {
            int px = Math.round(getTextSize());
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizePx2Px(getContext(), px));
        }
    }

    /** Recolours the owned GradientDrawable (keeping its corners and border) and shows it. */
    @Override
    public void setBackgroundColor(int color) {
        if (fitSize == null) {
            // Only reachable from the framework's own constructor, before init has run.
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

    /** Thickens the glyphs by stroking them with this width (px); 0 or less draws them plain. */
    public void setTextStrokeWidth(float width) {
        TextPaint paint = getPaint();
        if (width > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(width);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (fitSize != null) {
            fitSize.fitXmlMargins(params);
        }
        super.setLayoutParams(params);
    }
}
