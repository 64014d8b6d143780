/*
 * Shows one word as a row of square answer grids, one per character, each labelled with its pinyin
 * syllable, and tracks which grid is selected, filled, right or wrong. setCiYuBean rebuilds the
 * row, taking grid views from a reuse pool before creating new ones, and every new grid's click
 * goes to clickWordView. Clicking or clearing a grid sends its linked key back to Normal and
 * reports the grid through the delegate so the caller can fill it next. checkResult grades filled
 * grids, and getCiyuStatus sums the row up from the grid statuses.
 */
package com.lz.localgamezcxl.activity.Pyzc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgamezcxl.activity.Pyzc.PyzcWordView.PyzcWordViewStatus;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.view.FitSizeLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PyzcCiyuView extends FitSizeLinearLayout {

    public void setDelegate(PyzcCiyuViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives grid clicks and programmatic selections; it may be null, so every call site checks
     * it first.
     */
    private PyzcCiyuViewDelegate delegate;

    /**
     * Scans grids in layout order and stops at the first Normal/Selected or Wrong grid, so the
     * first one met decides: [Wrong, Normal] gives Wrong but [Normal, Wrong] gives UnFillAll.
     * Filled and Right grids are passed over, and an empty row gives Right.
     */
    public PyzcCiyuViewStatus getCiyuStatus(){
        PyzcCiyuViewStatus status = PyzcCiyuViewStatus.Right;
        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Selected || view.getGridStatus() == PyzcWordViewStatus.Normal){
                status = PyzcCiyuViewStatus.UnFillAll;
                break;
            }
            if (view.getGridStatus() == PyzcWordViewStatus.Wrong){
                status = PyzcCiyuViewStatus.Wrong;
                break;
            }
        }
        return status;
    }

    public static enum PyzcCiyuViewStatus {
        UnFillAll,
        Right,
        Wrong
    }

    /**
     * Grids detached by setCiYuBean wait here for reuse; listGrid holds the ones in the row now,
     * in display order.
     */
    private List<PyzcWordView> listGridPool = new ArrayList<>();
    private List<PyzcWordView> listGrid = new ArrayList<>();

    private CiYuBean ciyuBean;

    public CiYuBean getCiYuBean() {
        return ciyuBean;
    }

    public void setCiYuBean(CiYuBean value) {

        ciyuBean = value;

        // Current grids are detached and pooled before rebuilding, so views and their click
        // listeners are reused rather than recreated.
        for (PyzcWordView view : listGrid) {
            removeView(view);
            listGridPool.add(view);
        }

        listGrid.clear();

        // Syllables are split on single spaces and paired with characters by index, e.g. "ni hao"
        // with a two-character word gives two grids.
        String[] arrayPinyin = ciyuBean.getPinyin().split(" ");

        char[] arrayCiYu = ciyuBean.getCiyu().toCharArray();

        // On a count mismatch the row stays empty, because the old grids were already removed
        // above.
        if (arrayPinyin.length != arrayCiYu.length){
            return;
        }


        int size = ScreenUtils.dp2px(getContext(), 60);

        for (int i = 0; i < arrayPinyin.length; i++) {
            PyzcWordView gridViewFromPool = getGridViewFromPool();

            LinearLayout.LayoutParams params = new LayoutParams(size, size);

            params.leftMargin = ScreenUtils.dp2px(getContext(), 3);
            params.rightMargin = params.leftMargin;

            addView(gridViewFromPool, params);

            // setPinyinAndRightWord resets the grid to Normal and shows its syllable, replacing
            // any status left from earlier use.
            gridViewFromPool.setPinyinAndRightWord(arrayPinyin[i], arrayCiYu[i] + "");
        }

    }

    /**
     * Takes the first pooled view, or creates one with its click listener; either way it is
     * appended to listGrid, so the caller must add views to the layout in the same order.
     */
    private PyzcWordView getGridViewFromPool(){

        PyzcWordView view;

        if (listGridPool.size() > 0){

            view = listGridPool.get(0);

            listGrid.add(view);
            listGridPool.remove(0);

            return view;
        }


        view = new PyzcWordView(getContext());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWordView((PyzcWordView) v);
            }
        });

        listGrid.add(view);

        return view;
    }

    public PyzcCiyuView(Context context) {
        this(context, null);
    }

    public PyzcCiyuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PyzcCiyuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The three checks run in turn on the current status; each branch leaves the grid Selected,
     * which no later check matches, so at most one branch runs and Selected or Right grids ignore
     * clicks.
     */
    private void clickWordView(PyzcWordView wordView){

        if (wordView.getGridStatus() == PyzcWordViewStatus.Normal){

            // Keeps a single selection: any previously selected grid goes back to Normal.
            for (PyzcWordView view : listGrid) {
                if (view.getGridStatus() == PyzcWordViewStatus.Selected){
                    view.setGridStatus(PyzcWordViewStatus.Normal);
                }
            }

            wordView.setGridStatus(PyzcWordViewStatus.Selected);

            if (delegate != null){
                delegate.clickGrid(this, wordView);
            }
        }

        if (wordView.getGridStatus() == PyzcWordViewStatus.Wrong){

            // Clicking a wrong grid first sets every grid, this one included, to Filled, then
            // reselects this one.
            for (PyzcWordView view : listGrid) {
                view.setGridStatus(PyzcWordViewStatus.Filled);
            }

            wordView.setGridStatus(PyzcWordViewStatus.Selected);
            // The key placed here returns to Normal and is unlinked; setKeyView(null) keeps the
            // Selected status set just above.
            wordView.getKeyView().setGridStatus(PyzcKeyView.PyzcKeyViewStatus.Normal);
            wordView.setKeyView(null);

            if (delegate != null){
                delegate.clickGrid(this, wordView);
            }
        }

        if (wordView.getGridStatus() == PyzcWordViewStatus.Filled){

            wordView.setGridStatus(PyzcWordViewStatus.Selected);

            wordView.getKeyView().setGridStatus(PyzcKeyView.PyzcKeyViewStatus.Normal);

            wordView.setKeyView(null);

            if (delegate != null){
                delegate.clickGrid(this, wordView);
            }
        }
    }

    public interface PyzcCiyuViewDelegate{
        void clickGrid(PyzcCiyuView ciyuView, PyzcWordView wordView);
    }

    public boolean hasNormalGrid(){
        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Normal){
                return true;
            }
        }

        return false;
    }

    public void selectFirstNormalGrid(){
        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Normal){
                view.setGridStatus(PyzcWordViewStatus.Selected);

                if (delegate != null){
                    delegate.clickGrid(this, view);
                }

                break;
            }
        }
    }

    public PyzcWordView getSelectedGrid(){
        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Selected){
                return view;
            }
        }

        return null;
    }

    public void resetAllWrongGrid(){
        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Wrong){
                view.setGridStatus(PyzcWordViewStatus.Selected);
                view.getKeyView().setGridStatus(PyzcKeyView.PyzcKeyViewStatus.Normal);
                view.setKeyView(null);

                if (delegate != null){
                    delegate.clickGrid(this, view);
                }
            }
        }
    }

    /**
     * Only Filled grids are graded, into Right or Wrong; grids already Wrong also make the result
     * false, while Normal, Selected and Right grids leave it true, e.g. one correct filled grid
     * plus one Normal grid returns true.
     */
    public boolean checkResult(){
        boolean all_right = true;

        for (PyzcWordView view : listGrid) {
            if (view.getGridStatus() == PyzcWordViewStatus.Filled){
                if (view.isRight()){
                    view.setGridStatus(PyzcWordViewStatus.Right);
                }
                else{
                    view.setGridStatus(PyzcWordViewStatus.Wrong);

                    all_right = false;
                }
            }

            if (view.getGridStatus() == PyzcWordViewStatus.Wrong){
                all_right = false;
            }
        }

        return all_right;
    }
}
