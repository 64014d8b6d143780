/*
 * Binds rows of up to three words into a three-slot row layout for a RecyclerView list. The row's
 * col decides how many slots take up space, and slots with no word are made invisible so that the
 * columns stay aligned. Brackets and dashes in each word are wrapped in a font color and turned
 * into styled text.
 */
package com.lz.localgamezcxl.fragment;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.bean.CiYuRowBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FragmentJiLeiInnerAdapter extends CommonAdapter<CiYuRowBean> {

    public FragmentJiLeiInnerAdapter(Context context, int layoutId, List<CiYuRowBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CiYuRowBean itemData, final int position) {
        TextView tv_ciyu_0 = viewHolder.getView(R.id.tv_ciyu_0);
        TextView tv_ciyu_1 = viewHolder.getView(R.id.tv_ciyu_1);
        TextView tv_ciyu_2 = viewHolder.getView(R.id.tv_ciyu_2);

        // col 1 or 2 removes the slots after it from the layout; any other col shows all three.
        if(itemData.getCol() == 1){
            tv_ciyu_0.setVisibility(View.VISIBLE);
            tv_ciyu_1.setVisibility(View.GONE);
            tv_ciyu_2.setVisibility(View.GONE);
        }else if(itemData.getCol() == 2){
            tv_ciyu_0.setVisibility(View.VISIBLE);
            tv_ciyu_1.setVisibility(View.VISIBLE);
            tv_ciyu_2.setVisibility(View.GONE);
        }else{
            tv_ciyu_0.setVisibility(View.VISIBLE);
            tv_ciyu_1.setVisibility(View.VISIBLE);
            tv_ciyu_2.setVisibility(View.VISIBLE);
        }
        List<CiYuBean> listCiyu = itemData.getListCiyu();
        if(listCiyu.size() > 0) {
            CharSequence charSequence = convertHtml(listCiyu.get(0).getCiyu());
            tv_ciyu_0.setText(charSequence);
            tv_ciyu_0.setVisibility(View.VISIBLE);
        }else{
            tv_ciyu_0.setVisibility(View.INVISIBLE);
        }

        // Within col, a slot with no word is INVISIBLE rather than GONE, so it keeps its width;
        // for example, col 3 with two words hides only the third slot.
        if(listCiyu.size() > 1) {
            CharSequence charSequence = convertHtml(listCiyu.get(1).getCiyu());
            tv_ciyu_1.setText(charSequence);
            tv_ciyu_1.setVisibility(View.VISIBLE);
        }else if(itemData.getCol() >= 2){
            tv_ciyu_1.setVisibility(View.INVISIBLE);
        }
        if(listCiyu.size() > 2) {
            CharSequence charSequence = convertHtml(listCiyu.get(2).getCiyu());
            tv_ciyu_2.setText(charSequence);
            tv_ciyu_2.setVisibility(View.VISIBLE);
        }else if(itemData.getCol() >= 3){
            tv_ciyu_2.setVisibility(View.INVISIBLE);
        }
    }

    // Colors brackets and dashes in the word text.
    private Spanned convertHtml(String ciyuText){
        // Each of the six marks is wrapped in a font tag before parsing, so "(a)" becomes the
        // tagged "(" then "a" then the tagged ")" in the chosen color; the inserted tags contain
        // none of these marks, so later replacements do not touch them.
        String[] chars = {"(",")","（","）","-","——"};
        for(String str : chars) {
            ciyuText = ciyuText.replace(str,
                "<font color=#38b5ab>" + str + "</font>");
        }

        Spanned spanned = Html.fromHtml(ciyuText);

        return spanned;
    }

}
