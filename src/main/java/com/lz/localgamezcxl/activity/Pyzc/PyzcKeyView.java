/*
 * A single keyboard key showing one character, drawn in one of two states that differ only in
 * background colour.
 */
package com.lz.localgamezcxl.activity.Pyzc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class PyzcKeyView extends FitSizeTextView {

    public static enum PyzcKeyViewStatus{
        Normal,
        Selected,
    }
    private String word;

    public String getWord() {
        return word;
    }

    /**
     * Setting a word also resets the key to Normal, so a reused pooled key loses any earlier
     * selection.
     */
    public void setWord(String _word) {

        word = _word;

        setText(word);

        setGridStatus(PyzcKeyViewStatus.Normal);
    }

    private PyzcKeyViewStatus gridStatus;

    public PyzcKeyViewStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * Each call restyles the key completely for the given state and then reapplies the corner
     * radius, so the look always matches the last status set.
     */
    public void setGridStatus(PyzcKeyViewStatus _gridStatus) {
        gridStatus = _gridStatus;

        if (gridStatus == PyzcKeyViewStatus.Normal){
            int textColor = Color.parseColor("#fefefe");

            int bgColor = Color.parseColor("#2a2a2a");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

            setTextColor(textColor);

            setBackgroundColor(bgColor);
        }

        if (gridStatus == PyzcKeyViewStatus.Selected){
            int textColor = Color.parseColor("#fefefe");

            int bgColor = Color.parseColor("#e8e8e8");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

            setTextColor(textColor);

            setBackgroundColor(bgColor);
        }

        setCornerRadius(6);
    }

    public PyzcKeyView(Context context) {
        this(context, null);
    }

    public PyzcKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Text stroke width and centring are set once here; setGridStatus leaves them unchanged.
     */
    public PyzcKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextStrokeWidth(0.7f);

        setGravity(Gravity.CENTER);
    }
}
