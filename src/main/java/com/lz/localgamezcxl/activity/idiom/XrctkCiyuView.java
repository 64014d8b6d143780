/*
 * Answer cell in a word puzzle that holds an expected word and shows whichever XrctkKeyView is
 * placed in it. Placing a key with setKeyView copies its text and marks the cell Right or Wrong by
 * comparing that text with the expected word, and placing null clears the cell back to Empty.
 * setGridStatus maps each status to a stroke and background. Selected is only ever set from
 * outside this class.
 */
package com.lz.localgamezcxl.activity.idiom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class XrctkCiyuView extends FitSizeTextView {

    public enum PyzcCiyuViewStatus {
        Empty,Selected,Right,Wrong
    }

    private XrctkKeyView keyView;
    private PyzcCiyuViewStatus gridStatus;
    private String rightCiyu;

    public XrctkCiyuView(Context context) {
        this(context,null);
    }

    public XrctkCiyuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public XrctkCiyuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextStrokeWidth(0.7f);
        setTextColor(Color.parseColor("#282828"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setBackgroundColor(Color.WHITE);
        setCornerRadius(12);
        // Applied last, so a new cell starts with the Empty styling.
        setGridStatus(PyzcCiyuViewStatus.Empty);
    }

    /**
     * Setting a new expected word also clears any shown text and resets the status, although the
     * stored keyView reference is left as it was.
     */
    public void setRightCiyu(String rightCiyu){
        this.rightCiyu = rightCiyu;
        setText("");
        setGridStatus(PyzcCiyuViewStatus.Empty);
    }

    public XrctkKeyView getKeyView() {
        return keyView;
    }

    public void setKeyView(XrctkKeyView keyView) {
        this.keyView = keyView;

        if(keyView == null){
            setText("");
            setGridStatus(PyzcCiyuViewStatus.Empty);
        }
        else{
            setText(keyView.getCiyu());

            // The comparison is exact: a key text of "春天" against an expected "春天" gives Right.
            // Any other text, or a null rightCiyu, gives Wrong.
            if(keyView.getCiyu().equals(rightCiyu)){
                setGridStatus(PyzcCiyuViewStatus.Right);
            }
            else{
                setGridStatus(PyzcCiyuViewStatus.Wrong);
            }
        }
    }

    public PyzcCiyuViewStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * Only sets the stroke and background, so the text colour stays as the constructor left it. A
     * null status changes the stored value but leaves the look unchanged.
     */
    public void setGridStatus(PyzcCiyuViewStatus gridStatus) {
        this.gridStatus = gridStatus;
        if(gridStatus == PyzcCiyuViewStatus.Empty){
            setStrokeDash(2, Color.parseColor("#777777"),4,2);
            setBackgroundColor(Color.WHITE);
        }
        else if(gridStatus == PyzcCiyuViewStatus.Selected){
            setStroke(3,Color.parseColor("#38b5ab"));
            setBackgroundColor(Color.parseColor("#ecf8f7"));
        }
        else if(gridStatus == PyzcCiyuViewStatus.Wrong){
            setStroke(2,Color.parseColor("#ff986f"));
            setBackgroundColor(Color.WHITE);
        }
        else if(gridStatus == PyzcCiyuViewStatus.Right){
            setStroke(2,Color.parseColor("#363636"));
            setBackgroundColor(Color.WHITE);
        }
    }
}
