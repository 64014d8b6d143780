/*
 * Lays out candidate characters as square keys in two rows and reports key taps to a delegate.
 * setListWords pools the old keys, then places one key per word using only margins, taking keys
 * from the pool before making new ones. A tapped key turns Selected and stays that way until other
 * code sets it back to Normal.
 */
package com.lz.localgamezcxl.activity.Pyzc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PyzcKeyBoardView extends FitSizeFrameLayout {

    public void setDelegate(PyzcKeyBoardViewDelegate delegate) {
        this.delegate = delegate;
    }

    private PyzcKeyBoardViewDelegate delegate;

    private List<PyzcKeyView> listGridPool = new ArrayList<>();
    private List<PyzcKeyView> listGrid = new ArrayList<>();

    private List<String> listWords;

    /**
     * The first row takes ceil(n/2) keys and the second the rest: with 5 words, i 0 to 2 go in row
     * 0 and i 3 and 4 in row 1 at columns 0 and 1.
     */
    public void setListWords(List<String> _listWords){

        listWords = _listWords;

        for (PyzcKeyView view : listGrid) {
            removeView(view);
            listGridPool.add(view);
        }

        listGrid.clear();

        int size = ScreenUtils.dp2px(getContext(), 39);

        for (int i = 0; i < _listWords.size(); i++) {
            PyzcKeyView gridViewFromPool = getGridViewFromPool();

            int row = 0;

            int col = i;

            if (i >= Math.ceil(_listWords.size()/2.0)){
                row = 1;

                col = i - (int)Math.ceil(_listWords.size()/2.0);
            }

            LayoutParams params = new LayoutParams(size, size);

            // Each step down or right is one key size plus 5dp, e.g. column 2 sits 2 × (39dp +
            // 5dp) = 88dp from the left edge.
            params.topMargin = row * (size + ScreenUtils.dp2px(getContext(), 5));

            params.leftMargin = col * (size + ScreenUtils.dp2px(getContext(), 5));

            addView(gridViewFromPool, params);

            gridViewFromPool.setWord(_listWords.get(i));
        }
    }

    /**
     * Reuses the first pooled key or makes one with a click listener; either way the key is
     * appended to listGrid.
     */
    private PyzcKeyView getGridViewFromPool(){

        PyzcKeyView view;

        if (listGridPool.size() > 0){

            view = listGridPool.get(0);

            listGrid.add(view);
            listGridPool.remove(0);

            return view;
        }


        view = new PyzcKeyView(getContext());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickKeyView((PyzcKeyView) v);
            }
        });

        listGrid.add(view);

        return view;
    }

    /**
     * Only Normal keys react, so a used key cannot be tapped again until it is reset to Normal.
     */
    private void clickKeyView(PyzcKeyView keyView){
        if (keyView.getGridStatus() == PyzcKeyView.PyzcKeyViewStatus.Normal){
            keyView.setGridStatus(PyzcKeyView.PyzcKeyViewStatus.Selected);

            if (delegate != null){
                delegate.clickGridV(keyView);
            }
        }
    }

    public PyzcKeyBoardView(Context context) {
        this(context, null);
    }

    public PyzcKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PyzcKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface PyzcKeyBoardViewDelegate{
        void clickGridV(PyzcKeyView keyView);
    }
}
