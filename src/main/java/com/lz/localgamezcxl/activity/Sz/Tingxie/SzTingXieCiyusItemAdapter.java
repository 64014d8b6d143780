/*
 * Binds a word row (rowtype 2) of the dictation lists, filling the row's two word grids with up to
 * two CiYuBean entries.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.view.View;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.com.wordGrid.WordGridsView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SzTingXieCiyusItemAdapter implements ItemViewDelegate<SzTingXieRowBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_tx_ciyus;
    }

    @Override
    public boolean isForViewType(SzTingXieRowBean item, int position) {
        return item.getRowtype()==2;
    }

    @Override
    public void convert(ViewHolder holder, SzTingXieRowBean szTingXieRowBean, int position) {
        WordGridsView wgv_0 = holder.getView(R.id.wgv_0);
        WordGridsView wgv_1 = holder.getView(R.id.wgv_1);

        // Both grids are reset to INVISIBLE first because holders are recycled. INVISIBLE rather
        // than GONE keeps the empty cell's space. For example, a row with one word shows wgv_0 and
        // leaves a blank slot where wgv_1 sits.
        wgv_0.setVisibility(View.INVISIBLE);
        wgv_1.setVisibility(View.INVISIBLE);

        List<CiYuBean> ciYuBeans = szTingXieRowBean.getListCiyu();
        if (ciYuBeans.size()>0){
            wgv_0.setCiYuBean(ciYuBeans.get(0));
            wgv_0.setVisibility(View.VISIBLE);
        }
        if (ciYuBeans.size()>1){
            wgv_1.setCiYuBean(ciYuBeans.get(1));
            wgv_1.setVisibility(View.VISIBLE);
        }
    }
}
