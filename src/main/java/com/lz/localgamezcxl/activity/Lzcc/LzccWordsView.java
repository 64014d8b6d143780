/*
 * A vertical column of word cells built from a list of strings, with one cell selectable at a
 * time. setListWords returns the current cells to a reuse pool and refills the column from it, so
 * listGrid holds exactly the cells now shown. Clicks go through clickWordView, which brackets the
 * selection change with the delegate's before and after callbacks. The reset, select and lookup
 * methods all scan listGrid by status.
 */
package com.lz.localgamezcxl.activity.Lzcc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgamezcxl.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

// 一个文字列表
public class LzccWordsView extends LinearLayout {
    /**
     * Cells detached by setListWords wait here, and they keep the click listener they were given
     * when first created.
     */
    private List<LzccWordView> listGridPool = new ArrayList<>();// 文字框复用池
    private List<LzccWordView> listGrid = new ArrayList<>();

    private LzccWordsViewDelegate delegate;

    /**
     * For example, three words give 3 × 28dp of cells plus 2 × 16dp of gaps, 116dp in total.
     */
    private int gridHeight = ScreenUtils.dp2px(getContext(), 28);// 列表均分时，每个格子的高度
    private int gridSpace = ScreenUtils.dp2px(getContext(), 16);// 均分时，每个格子间的间隔

    private List<String> listWords;// 词语列表

    public interface LzccWordsViewDelegate
    {
        // 点击了某个格子
        void clickGridBefore(LzccWordsView wordsView, LzccWordView wordView);
        void clickGridAfter(LzccWordsView wordsView, LzccWordView wordView);
    }

    public void setDelegate(LzccWordsViewDelegate delegate) {
        this.delegate = delegate;
    }

    public LzccWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LzccWordsView(Context context) {
        this(context, null);
    }

    public LzccWordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 设置列表
    public void setListWords(List<String> listWords) {
        this.listWords = listWords;

        // Every shown cell goes back to the pool before the rebuild, so repeated calls reuse views
        // instead of creating new ones.
        for (LzccWordView wordView : listGrid) {
            removeView(wordView);
            listGridPool.add(wordView);
        }
        listGrid.clear();

        // listWords must be non-null; an empty list leaves the column empty.
        for (int i = 0; i < listWords.size(); i++) {
            String word = listWords.get(i);

            LzccWordView wordView = getGridViewFromPool();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, gridHeight);
            // Only cells after the first get a top gap, so no gap sits above the column.
            layoutParams.topMargin = (i > 0) ? gridSpace : 0;
            addView(wordView, layoutParams);

            wordView.setText(word);

            // The reset is needed because a pooled cell may still carry Selected, Right or another
            // status from its previous word.
            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Normal);// 初始化状态
        }
    }

    // 从复用池中获取一个
    private LzccWordView getGridViewFromPool()
    {
        LzccWordView wordView = null;

        // Takes the oldest pooled cell first; a new cell with the click listener is built only
        // when the pool is empty, and either way the cell is recorded in listGrid here.
        if (listGridPool.size() > 0) {
            wordView = listGridPool.get(0);
            listGrid.add(wordView);
            listGridPool.remove(0);
        } else {
            wordView = new LzccWordView(getContext());
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickWordView((LzccWordView) v);
                }
            });
            listGrid.add(wordView);
        }

        return wordView;
    }

    // 点击了文字框
    private void clickWordView(LzccWordView wordView)
    {
        // Cells already answered right ignore clicks, so neither delegate callback runs for them.
        if(wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Right) return;

        if (delegate != null) {
            // This runs before the old selection is cleared, so the delegate can still read it
            // through getSelectedWordView.
            delegate.clickGridBefore(this, wordView);
        }

        LzccWordView selectWordView = getSelectedWordView();
        if (selectWordView != null) {
            if (selectWordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Selected) {
                selectWordView.setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
            }
        }

        // Any other status, including Tips, Linked or Wrong, is replaced by Selected; clicking the
        // cell that is already selected clears it to Normal and then reselects it.
        wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Selected);

        if (delegate != null) {
            delegate.clickGridAfter(this, wordView);
        }
    }

    // 重置所有文字框的状态
    public void resetAllGrid()
    {
        for (LzccWordView wordView : listGrid) {
            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
        }
    }

    // 重置所有提示框
    public void resetTipsGrid()
    {
        for (LzccWordView wordView : listGrid) {
            if(wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Tips){
                wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
            }
        }
    }

    // 选中其中一个未连接的词语
    public void selectFirstUnLinkGrid()
    {
        for (LzccWordView wordView : listGrid) {
            if(wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Normal
                    || wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Tips){
                // performClick runs the cell's listener, so this goes through clickWordView and
                // fires both delegate callbacks; Linked, Right, Wrong and Selected cells are
                // skipped.
                wordView.performClick();
                break;
            }
        }
    }

    // 返回选中了的用于连字组词的文字框
    public LzccWordView getSelectedWordView()
    {
        LzccWordView view = null;

        // Returns the first match in column order, or null when no cell is Selected.
        for (LzccWordView wordView : listGrid) {
            if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Selected) {
                view = wordView;
                break;
            }
        }
        return view;
    }

    // 返回提示框
    public LzccWordView getTipsWordView()
    {
        LzccWordView view = null;

        for (LzccWordView wordView : listGrid) {
            if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Tips) {
                view = wordView;
                break;
            }
        }

        return view;
    }

    public List<LzccWordView> getListGrid() {
        // Returns the live list rather than a copy, so its contents change when setListWords runs
        // again.
        return listGrid;
    }
}
