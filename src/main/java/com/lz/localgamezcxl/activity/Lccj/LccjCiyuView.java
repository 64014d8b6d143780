/*
 * Word tile whose state is Normal or Selected. setGridStatus stores the state and sets the text
 * colour to match, dark for Normal and light grey for Selected. The activity reads the state to
 * ignore repeat taps and to detect that every tile is used, and it sets it back to Normal to free
 * a tile.
 */
package com.lz.localgamezcxl.activity.Lccj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class LccjCiyuView extends FitSizeTextView {

    private LccjCiyuViewStatus gridStatus;

    public LccjCiyuView(Context context) {
        this(context, null);
    }

    public LccjCiyuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LccjCiyuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextStrokeWidth(0.7f);
        setTextColor(Color.parseColor("#282828"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        // Every tile starts Normal, so a newly created tile can be tapped at once.
        setGridStatus(LccjCiyuViewStatus.Normal);
    }

    public LccjCiyuViewStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * The colour follows the state, so callers set only the state; a null state stores null and
     * keeps the current colour.
     */
    public void setGridStatus(LccjCiyuViewStatus gridStatus) {
        this.gridStatus = gridStatus;
        if(gridStatus == LccjCiyuViewStatus.Normal){
            setTextColor(Color.parseColor("#282828"));
        }
        else if(gridStatus == LccjCiyuViewStatus.Selected){
            setTextColor(Color.parseColor("#dddddd"));
        }
    }

    public enum LccjCiyuViewStatus{
        Normal,
        Selected,
    }
}
