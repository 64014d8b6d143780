/*
 * Binds each option bean to one grid cell: the cell shows the bean's text, and the bean's selected
 * flag chooses between two looks. A selected cell gets a 2-wide highlight stroke, darker stroked
 * text and a background image. An unselected cell gets a 1-wide grey stroke, lighter unstroked
 * text and no background. The adapter keeps no selection state of its own, so a cell shows the
 * flag as it was at its last bind.
 */
package com.lz.localgamezcxl.activity.com.selectFloat;

import android.content.Context;
import android.graphics.Color;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.view.FitSizeFrameLayout;
import com.lz.localgamezcxl.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectFloatAdapter extends CommonAdapter<SelectItemBean> {

    private Context context;
    public SelectFloatAdapter(Context context, int layoutId, List<SelectItemBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, SelectItemBean itemBean, int position) {
        FitSizeFrameLayout fl_container = holder.getView(R.id.fl_container);
        FitSizeTextView tv_text = holder.getView(R.id.tv_text);

        if(tv_text!=null){
            tv_text.setText(itemBean.getText());
            // Both branches set the stroke, text colour, text stroke and background, so a recycled
            // cell never keeps the look of the item it showed before.
            if(itemBean.isSelected()){
                fl_container.setStroke(2,Color.parseColor("#38b5ab"));
                tv_text.setTextColor(Color.parseColor("#282828"));
                tv_text.setTextStrokeWidth(0.7f);
                tv_text.setBackgroundResource(R.mipmap.bg_select_item);
            }else{
                fl_container.setStroke(1,Color.parseColor("#b9b9b9"));
                tv_text.setTextColor(Color.parseColor("#545454"));
                tv_text.setTextStrokeWidth(0f);
                tv_text.setBackground(null);
            }
        }

    }
}
