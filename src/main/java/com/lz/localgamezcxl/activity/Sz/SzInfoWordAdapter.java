/*
 * Binds each SzBean to a tile in the word strip, showing its decoded word and switching
 * background, text colour and stroke on the bean's selected flag. SzInfoActivity rebinds every
 * tile with notifyDataSetChanged when the selection moves.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SzInfoWordAdapter extends CommonAdapter<SzBean> {

    private Context context;
    public SzInfoWordAdapter(Context context, int layoutId, List<SzBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
    }

    @Override
    protected void convert(ViewHolder holder, SzBean szBean, int i) {
        ImageView iv_bg = holder.getView(R.id.iv_bg);
        FitSizeTextView tv_word = holder.getView(R.id.tv_word);
        tv_word.setText(szBean.getWord());

        // Both branches set all three properties, so a recycled tile never keeps the previous
        // bean's highlight.
        if(szBean.isSelected()){
            iv_bg.setImageResource(R.mipmap.bg_grid_selected);
            tv_word.setTextColor(Color.parseColor("#282828"));
            tv_word.setTextStrokeWidth(0.8f);
        }else{
            iv_bg.setImageResource(R.mipmap.bg_grid_normal);
            tv_word.setTextColor(Color.parseColor("#a4a4a4"));
            tv_word.setTextStrokeWidth(0f);
        }
    }
}
