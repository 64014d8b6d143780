/*
 * Renders rows whose rowtype is 0 as a title line, putting the row's title into tv_title of
 * item_tx_title. It is one of the delegates a multi-type RecyclerView adapter selects through
 * isForViewType.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SzTingXieTitleItemAdapter implements ItemViewDelegate<SzTingXieRowBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_tx_title;
    }

    @Override
    public boolean isForViewType(SzTingXieRowBean item, int position) {
        return  item.getRowtype()==0;
    }

    @Override
    public void convert(ViewHolder holder, SzTingXieRowBean rowBean, int position) {
        TextView tv_title=holder.getView(R.id.tv_title);
        tv_title.setText(rowBean.getTitle());
    }
}
