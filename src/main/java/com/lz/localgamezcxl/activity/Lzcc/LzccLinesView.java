/*
 * Draws the links between the two character boards and grades them. The activity adds and removes
 * LzccLineBean entries as the player clicks, and passes in the level's word list by reference.
 * isLinkAll compares the line count with that list's size. checkWrongCnt joins each line's two
 * characters, looks for the result in the list, and marks both ends Right or Wrong. Each line
 * spans the full width of this view, from the vertical centre of its left character to that of its
 * right one, in orange when wrong.
 */
package com.lz.localgamezcxl.activity.Lzcc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连字成词画线板
 */

public class LzccLinesView extends View {
    // 连线列表
    private List<LzccLineBean> listLines = new ArrayList<>();
    // 当前等级的成词列表
    // 可以用于判断每道题的最终结果
    private List<CiYuBean> mListCiYuBeans = new ArrayList<>();

    /**
     * The paint field's initializer runs before this constructor body, so the paint can be set up
     * here with a 2dp stroke.
     */
    public LzccLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(Color.parseColor("#414142"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dp2px(context, 2));
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the paint is set up once on
     * every path.
     */
    public LzccLinesView(Context context) {
        this(context, null);
    }

    public LzccLinesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addLine(LzccLineBean lineBean) {
        listLines.add(lineBean);
        invalidate();
    }

    public void removeLine(LzccLineBean lineBean) {
        listLines.remove(lineBean);
        invalidate();
    }

    public void clearLine() {
        listLines.clear();
        invalidate();
    }

    /**
     * Matches either end by reference and returns the first line found, or null when the view is
     * in no line.
     */
    public LzccLineBean getLineByWordView(LzccWordView wordView) {
        for (LzccLineBean bean : listLines) {
            if (bean.getLeftWordView() == wordView ||
                    bean.getRightWordView() == wordView) {
                return bean;
            }
        }

        return null;
    }

    /**
     * Keeps the caller's list itself, so later changes to it, such as the activity clearing and
     * refilling it, are seen here.
     */
    public void setmListCiYuBeans(List<CiYuBean> mListCiYuBeans) {
        this.mListCiYuBeans = mListCiYuBeans;
    }

    /**
     * 是不是全部连线了
     * 根据全部成词的数量与当前已连线的数量是否一致
     */
    public boolean isLinkAll() {
        // Compares counts only; for example, 5 words and 5 lines gives true.
        return listLines.size() == mListCiYuBeans.size();
    }

    /**
     * 得到所有的连成的串检测是否有错
     *
     * @return 如果没有错误，返回0. 否则返回错误个数. (没有全部连接时返回已连线的数量)
     */
    public int checkWrongCnt() {
        // With fewer lines than words, it returns the line count without grading anything; 3 lines
        // out of 5 words returns 3.
        if (listLines.size() != mListCiYuBeans.size()) {
            return listLines.size();
        }

        // 比对string到成语格式

        int wrongCnt = 0;
        for (LzccLineBean lineBlock : listLines) {
            // Joins left then right text, so A on the left and B on the right gives AB.
            String checkCiYu = lineBlock.getLeftWordView().getText().toString()
                    + lineBlock.getRightWordView().getText().toString();

            // 检查是否与成语列表的成语相同
            boolean isSame = false;
            for (CiYuBean bean : mListCiYuBeans) {
                // 将所有经过"-"分隔的词去掉 -，和组合的词进行对比
                String ciyu = bean.getCiyu().replace("-", "");

                if (ciyu.equals(checkCiYu)) {
                    isSame = true;
                    break;
                }
            }

            if (isSame) {
                // 匹配成功
                lineBlock.setLineStatus(LzccLineBean.LzccLineStatus.Normal);
                lineBlock.getLeftWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Right);
                lineBlock.getRightWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Right);
            } else {
                // 匹配失败
                lineBlock.setLineStatus(LzccLineBean.LzccLineStatus.Wrong);
                lineBlock.getLeftWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Wrong);
                lineBlock.getRightWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Wrong);

                wrongCnt++;
            }
        }

        // Redraws so that wrong lines turn orange at once.
        invalidate();
        return wrongCnt;
    }

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < listLines.size(); i++) {
            LzccLineBean lineBlock = listLines.get(i);

            if (lineBlock.getLineStatus() == LzccLineBean.LzccLineStatus.Wrong) {
                paint.setColor(Color.parseColor("#ff7800"));
            } else {
                paint.setColor(Color.parseColor("#414142"));
            }

            // x runs from 0 to this view's width; each y is the vertical centre of a character
            // view, taken from its getTop plus half its height using integer division.
            canvas.drawLine(
                    0,
                    lineBlock.getLeftWordView().getTop() + lineBlock.getLeftWordView().getHeight() / 2,
                    getWidth(),
                    lineBlock.getRightWordView().getTop() + lineBlock.getRightWordView().getHeight() / 2,
                    paint);

            // Only an undrawn line changes here, becoming Normal; a Wrong line keeps its status
            // and colour.
            if (lineBlock.getLineStatus() == LzccLineBean.LzccLineStatus.UnDraw) {
                lineBlock.setLineStatus(LzccLineBean.LzccLineStatus.Normal);
            }
        }
    }
}
