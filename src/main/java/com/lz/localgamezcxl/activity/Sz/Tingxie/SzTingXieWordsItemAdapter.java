/*
 * Renders rows whose rowtype is 1 as up to five word-grid cells from item_tx_words. The cells are
 * filled in order from the row's CiYuBean list. It is one of the delegates a multi-type
 * RecyclerView adapter selects through isForViewType.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.view.View;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.com.wordGrid.WordGridsView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SzTingXieWordsItemAdapter implements ItemViewDelegate<SzTingXieRowBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_tx_words;
    }

    @Override
    public boolean isForViewType(SzTingXieRowBean item, int position) {
        return  item.getRowtype()==1;
    }

    @Override
    public void convert(ViewHolder holder, SzTingXieRowBean rowBean, int position) {
        WordGridsView wgv_0=holder.getView(R.id.wgv_0);
        WordGridsView wgv_1=holder.getView(R.id.wgv_1);
        WordGridsView wgv_2=holder.getView(R.id.wgv_2);
        WordGridsView wgv_3=holder.getView(R.id.wgv_3);
        WordGridsView wgv_4=holder.getView(R.id.wgv_4);
        // All five cells are hidden first because view holders are reused and may still show a
        // previous row's words; INVISIBLE rather than GONE keeps each cell's layout space.
        wgv_0.setVisibility(View.INVISIBLE);
        wgv_1.setVisibility(View.INVISIBLE);
        wgv_2.setVisibility(View.INVISIBLE);
        wgv_3.setVisibility(View.INVISIBLE);
        wgv_4.setVisibility(View.INVISIBLE);
        List<CiYuBean> listCiyu = rowBean.getListCiyu();
        // Cell i is filled and shown only when the list has more than i entries. A list of 3 shows
        // wgv_0 to wgv_2 and leaves wgv_3 and wgv_4 hidden. An empty list shows none, and entries
        // past the fifth are not displayed.
        if (listCiyu.size()>0){
            wgv_0.setCiYuBean(listCiyu.get(0));
            wgv_0.setVisibility(View.VISIBLE);
        }
        if (listCiyu.size()>1){
            wgv_1.setCiYuBean(listCiyu.get(1));
            wgv_1.setVisibility(View.VISIBLE);
        }
        if (listCiyu.size()>2){
            wgv_2.setCiYuBean(listCiyu.get(2));
            wgv_2.setVisibility(View.VISIBLE);
        }
        if (listCiyu.size()>3){
            wgv_3.setCiYuBean(listCiyu.get(3));
            wgv_3.setVisibility(View.VISIBLE);
        }
        if (listCiyu.size()>4){
            wgv_4.setCiYuBean(listCiyu.get(4));
            wgv_4.setVisibility(View.VISIBLE);
        }
    }
}
