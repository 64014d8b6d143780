/*
 * Selectable key tile in the word puzzle that carries one word, which is placed into XrctkCiyuView
 * cells. setCiyu shows the word and resets the key to Normal. setGridStatus switches the text
 * between full and faded colour.
 */
package com.lz.localgamezcxl.activity.idiom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class XrctkKeyView extends FitSizeTextView {

    public enum XrctkKeyViewStatus {
        Normal,Selected
    }

    private String ciyu;
    /**
     * This stays null until setCiyu or setGridStatus is called, because the constructor never sets
     * it.
     */
    private XrctkKeyViewStatus gridStatus;

    public XrctkKeyView(Context context) {
        this(context,null);
    }

    public XrctkKeyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public XrctkKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextStrokeWidth(0.7f);
        setTextColor(Color.parseColor("#282828"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setBackgroundColor(Color.parseColor("#f3f6f7"));
        setCornerRadius(30);
    }

    public String getCiyu() {
        return ciyu;
    }

    public void setCiyu(String ciyu) {
        this.ciyu = ciyu;
        setText(ciyu);
        setGridStatus(XrctkKeyViewStatus.Normal);
    }

    public XrctkKeyViewStatus getGridStatus() {
        return gridStatus;
    }

    public void setGridStatus(XrctkKeyViewStatus gridStatus) {
        this.gridStatus = gridStatus;
        if(gridStatus == XrctkKeyViewStatus.Normal){
            setTextColor(Color.parseColor("#282828"));
        }
        else if(gridStatus == XrctkKeyViewStatus.Selected){
            // The colour has the same RGB as Normal with an alpha of 0x1A (about 10% opacity), so
            // a Selected key's word is nearly invisible while the tile's background stays.
            setTextColor(Color.parseColor("#1A282828"));
        }
    }
}
