/*
 * Binds each SzBean to one grid cell of the select-word list. The word grid view in the item
 * layout gets the bean's pinyin and its word. The null check skips binding when the inflated item
 * layout has no view with that id.
 */
package com.lz.localgamezcxl.activity.Sz.SelectWordFloat;

import android.content.Context;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Sz.SzBean;
import com.lz.localgamezcxl.activity.com.wordGrid.WordGridsView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectWordFloatAdapter extends CommonAdapter<SzBean> {
    public SelectWordFloatAdapter(Context context, int layoutId, List<SzBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SzBean szBean, int position) {
        WordGridsView wordGridsView = holder.getView(R.id.wordGridView);
        if (wordGridsView != null) {
            wordGridsView.setPinyin(szBean.getPy());
            wordGridsView.setCiyu(szBean.getWord());
        }
    }
}
