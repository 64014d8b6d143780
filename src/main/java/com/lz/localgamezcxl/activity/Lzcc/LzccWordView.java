/*
 * A single word cell whose look is driven by a status enum: the constructor applies fixed text
 * styling and then Normal, and setGridStatus maps each status to a stroke and background color.
 * The Tips status starts a self-reposting blink chain through blinkTips. Every later setGridStatus
 * call cancels the pending step first, so a status change ends any blink in progress.
 */
package com.lz.localgamezcxl.activity.Lzcc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lz.localgamezcxl.view.FitSizeTextView;

public class LzccWordView extends FitSizeTextView {
    public enum LzccWordViewStatus{
        Normal,//正常状态
        Selected,//选中
        Linked,//已有关联词答对
        Tips,//提示状态
        Right,//答对状态
        Wrong//答错状态
    }

    /**
     * Read by LzccWordsView to find selected, tip and answered cells; only setGridStatus writes
     * it.
     */
    private LzccWordViewStatus gridStatus;// 文字框的状态

    public LzccWordViewStatus getGridStatus() {
        return gridStatus;
    }

    // 提示状态的闪烁任务
    Runnable runnableBlinkTips = null;

    public LzccWordView(Context context) {
        this(context, null);
    }

    public LzccWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzccWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTextStrokeWidth(0.7f);
        setTextColor(Color.parseColor("#282828"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);

        setBackgroundColor(Color.WHITE);
        setCornerRadius(14);

        setGridStatus(LzccWordViewStatus.Normal);
    }

    public void setGridStatus(LzccWordViewStatus gridStatus) {
        this.gridStatus = gridStatus;

        // Cancelling here keeps an earlier Tips blink from repainting the stroke after the new
        // status has been drawn.
        if(runnableBlinkTips != null) removeCallbacks(runnableBlinkTips);
        if (gridStatus == LzccWordViewStatus.Normal) {
            setStroke(2, Color.parseColor("#363636"));
            setBackgroundColor(Color.WHITE);
        } else if (gridStatus == LzccWordViewStatus.Linked) {
            setStroke(2, Color.parseColor("#363636"));
            setBackgroundColor(Color.parseColor("#e8eef5"));
        } else if (gridStatus == LzccWordViewStatus.Selected) {
            setStroke(2, Color.parseColor("#38b5ab"));
            setBackgroundColor(Color.parseColor("#ecf8f7"));
        } else if (gridStatus == LzccWordViewStatus.Wrong) {
            setStroke(2, Color.parseColor("#ff7800"));
            setBackgroundColor(Color.parseColor("#ffd9cb"));
        } else if (gridStatus == LzccWordViewStatus.Right) {
            setStroke(2, Color.parseColor("#363636"));
            setBackgroundColor(Color.parseColor("#ecf8f7"));
        } else if (gridStatus == LzccWordViewStatus.Tips) {
            setBackgroundColor(Color.parseColor("#d0f5f2"));
            // Tips sets no solid stroke here; blinkTips supplies the dashed one.
            blinkTips(4);
        }
    }

    // 边框闪烁，每500毫秒切换一次
    private void blinkTips(final int times)
    {
        if(times == 0){ // 停止
            runnableBlinkTips = null;
            setStrokeDash(2, Color.parseColor("#38b5ab"), 2, 4);
            return;
        }

        // Even counts show the dashed stroke and odd ones hide it: starting from 4 the sequence is
        // shown, hidden, shown, hidden, then shown for good at 0, about two seconds in all.
        if (times%2 == 0){
            setStrokeDash(2, Color.parseColor("#38b5ab"), 2, 4);
        } else {
            setStrokeDash(2, Color.TRANSPARENT, 2, 4);
        }

        runnableBlinkTips = new Runnable() {
            @Override
            public void run() {
                blinkTips(times-1);
            }
        };
        postDelayed(runnableBlinkTips, 500);
    }

}
