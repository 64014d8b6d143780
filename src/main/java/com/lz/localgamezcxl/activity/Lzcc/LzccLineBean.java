/*
 * Holds one link between a left and a right character view, together with a status that the lines
 * view reads to pick the line colour, and two point fields for the ends.
 */
package com.lz.localgamezcxl.activity.Lzcc;

import android.graphics.Point;

/**
 * 连字成词连线模型
 */

public class LzccLineBean {
    // 线状态
    public enum LzccLineStatus {
        /**
         * A new line starts as UnDraw, becomes Normal after its first draw, and grading then sets
         * it to Normal or Wrong.
         */
        UnDraw,    // 未绘制
        Normal,    // 正常
        Wrong,     // 连接错误
    }

    /**
     * 左侧坐标
     */
    private Point leftPoint;
    /**
     * 右侧坐标
     */
    private Point rightPoint;

    /**
     * 线状态
     */
    private LzccLineStatus lineStatus = LzccLineStatus.UnDraw;

    /**
     * 要连接的左侧字
     */
    private LzccWordView leftWordView;
    /**
     * 要连接的右侧字
     */
    private LzccWordView rightWordView;

    /**
     * The stored views are compared by reference in LzccLinesView.getLineByWordView.
     */
    public LzccWordView getLeftWordView() {
        return leftWordView;
    }

    public void setLeftWordView(LzccWordView leftWordView) {
        this.leftWordView = leftWordView;
    }

    public LzccWordView getRightWordView() {
        return rightWordView;
    }

    public void setRightWordView(LzccWordView rightWordView) {
        this.rightWordView = rightWordView;
    }

    public Point getLeftPoint() {
        return leftPoint;
    }

    public void setLeftPoint(Point leftPoint) {
        this.leftPoint = leftPoint;
    }

    public Point getRightPoint() {
        return rightPoint;
    }

    public void setRightPoint(Point rightPoint) {
        this.rightPoint = rightPoint;
    }

    public LzccLineStatus getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(LzccLineStatus lineStatus) {
        this.lineStatus = lineStatus;
    }
}
