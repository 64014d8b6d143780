/*
 * An answer grid that holds its pinyin syllable, its correct character and the key placed in it,
 * and restyles itself for each of five states. Normal and Selected show the syllable, Filled and
 * Wrong show the placed key's word, and Right shows the correct character. The owning row sets
 * statuses and links keys, and isRight compares the placed key with the correct character.
 */
package com.lz.localgamezcxl.activity.Pyzc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class PyzcWordView extends FitSizeTextView {

    public static enum PyzcWordViewStatus{
        Normal,
        Selected,
        Filled,
        Right,
        Wrong
    }
    private String pinyin;
    private String word;

    /**
     * Key currently placed in this grid, or null when it is empty.
     */
    private PyzcKeyView keyView;

    public PyzcKeyView getKeyView() {
        return keyView;
    }

    /**
     * Linking a key moves the grid to Filled; passing null only unlinks it and leaves the status
     * to the caller.
     */
    public void setKeyView(PyzcKeyView _keyView) {
        keyView = _keyView;

        if (keyView != null){
            setGridStatus(PyzcWordViewStatus.Filled);
        }
    }

    private PyzcWordViewStatus gridStatus;

    public PyzcWordViewStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * Each branch sets text size, colours, border and text together, so a state change fully
     * replaces the previous look; the corner radius is reapplied whatever the state.
     */
    public void setGridStatus(PyzcWordViewStatus _gridStatus) {
        gridStatus = _gridStatus;

        if (gridStatus == PyzcWordViewStatus.Normal){
            int textColor = Color.parseColor("#282828");

            int bgColor = Color.parseColor("#ffffff");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            setTextColor(textColor);

            setBackgroundColor(bgColor);

            setStrokeDash(2, Color.parseColor("#777777"), 2, 2);

            setTextStrokeWidth(1);

            setText(pinyin);
        }

        if (gridStatus == PyzcWordViewStatus.Selected){
            int textColor = Color.parseColor("#282828");

            int bgColor = Color.parseColor("#ecf8f7");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            setTextColor(textColor);

            setBackgroundColor(bgColor);

            setStroke(3, Color.parseColor("#38b5ab"));

            setTextStrokeWidth(1);

            setText(pinyin);
        }

        // Filled and Wrong read keyView, so these states need a linked key.
        if (gridStatus == PyzcWordViewStatus.Filled){
            int textColor = Color.parseColor("#282828");

            int bgColor = Color.parseColor("#ecf8f7");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

            setTextColor(textColor);

            setBackgroundColor(bgColor);

            setStrokeDash(2, Color.parseColor("#777777"), 2, 2);

            setTextStrokeWidth(0.7f);

            setText(keyView.getWord());
        }

        if (gridStatus == PyzcWordViewStatus.Right){
            int textColor = Color.parseColor("#ffffff");

            int bgColor = Color.parseColor("#38b5ab");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

            setTextColor(textColor);

            setBackgroundColor(bgColor);

            setStroke(0, Color.TRANSPARENT);

            setTextStrokeWidth(0.7f);

            setText(word);
        }

        if (gridStatus == PyzcWordViewStatus.Wrong){
            int textColor = Color.parseColor("#ff7800");

            int bgColor = Color.parseColor("#fff6f2");

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

            setTextColor(textColor);

            setBackgroundColor(bgColor);

            setStroke(2, Color.parseColor("#ff986f"));

            setTextStrokeWidth(0.7f);

            setText(keyView.getWord());
        }

        setCornerRadius(12);
    }

    /**
     * Needs a linked key, and compares its word with the correct character by exact string
     * equality.
     */
    public boolean isRight(){
        return keyView.getWord().equals(word);
    }

    public PyzcWordView(Context context) {
        this(context, null);
    }

    public PyzcWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PyzcWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);
    }

    /**
     * Used for every new or reused grid; it stores both values and then shows the syllable through
     * the Normal state.
     */
    public void setPinyinAndRightWord(String _pinyin, String _word){
        pinyin = _pinyin;
        word = _word;

        setGridStatus(PyzcWordViewStatus.Normal);
    }
}
