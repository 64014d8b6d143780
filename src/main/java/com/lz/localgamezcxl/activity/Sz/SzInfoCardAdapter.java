/*
 * Binds each SzBean to a card in the paging strip: its position out of total, the py and word
 * text, a hint line built with Html.fromHtml, and up to four WordGridsView entries split across
 * two rows. Because views are recycled, every bind resets the visibility of all rows and grids,
 * then shows again only what this bean provides. Whether the ciyu area or its reveal button is
 * visible comes from the bean's showedCiyus flag, which the button's listener sets. An opened card
 * therefore stays open after scrolling away and back.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.com.wordGrid.WordGridsView;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SzInfoCardAdapter extends CommonAdapter<SzBean> {
    /**
     * One AntiShake is shared by the buttons on all cards. A true check result ignores the tap.
     */
    public AntiShake mAntiShake;
    /**
     * Stays 0 until setTotal is called, which SzInfoActivity does before each refresh.
     */
    private int total;
    private Context context;
    public void setTotal(int total) {
        this.total = total;
    }
    public SzInfoCardAdapter(Context context, int layoutId, List<SzBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
        mAntiShake=new AntiShake();
    }

    @Override
    protected void convert(ViewHolder holder, final SzBean szBean, int position) {
        TextView tv_cur_xh = holder.getView(R.id.tv_cur_xh);//当前序号
        TextView tv_total_xh = holder.getView(R.id.tv_total_xh);//总数
        TextView tv_py = holder.getView(R.id.tv_py);//拼音
        TextView tv_word = holder.getView(R.id.tv_word);//字词
        TextView tv_tips = holder.getView(R.id.tv_tips);//提示
        final TextView btn_show_ciyu = holder.getView(R.id.btn_show_ciyu);//显示词语按钮

        final LinearLayout ll_ciyu = holder.getView(R.id.ll_ciyu);
        LinearLayout ll_ciyu_0 = holder.getView(R.id.ll_ciyu_0);
        LinearLayout ll_ciyu_1 = holder.getView(R.id.ll_ciyu_1);

        WordGridsView wgv_1 = holder.getView(R.id.wgv_1);
        WordGridsView wgv_2 = holder.getView(R.id.wgv_2);
        WordGridsView wgv_3 = holder.getView(R.id.wgv_3);
        WordGridsView wgv_4 = holder.getView(R.id.wgv_4);

        //显示词语按钮点击事件
        btn_show_ciyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind and captures this bind's szBean. A
                // recycled button therefore always sets the flag on the bean it currently shows.
                if (mAntiShake.check(view)) return;
                btn_show_ciyu.setVisibility(View.GONE);
                ll_ciyu.setVisibility(View.VISIBLE);
                szBean.setShowedCiyus(true);
            }
        });

        // position is zero-based, so position 0 with total 12 displays "1/12".
        tv_cur_xh.setText((position+1)+"");
        tv_total_xh.setText("/"+total);
        tv_py.setText(szBean.getPy());
        tv_word.setText(szBean.getWord());

        tv_tips.setText(Html.fromHtml("想想看“<font color=#38b5ab>"+szBean.getWord()+"</font>”有哪些组词呢？"));

        // These are reset before the checks below because a recycled holder may still show rows
        // and grids from the previous bean.
        ll_ciyu_0.setVisibility(View.GONE);
        ll_ciyu_1.setVisibility(View.GONE);

        wgv_1.setVisibility(View.GONE);
        wgv_2.setVisibility(View.GONE);
        wgv_3.setVisibility(View.GONE);
        wgv_4.setVisibility(View.GONE);


        // An entry shows only when both its py and ciyu text decode to non-empty strings. Entries
        // 1 and 2 share row ll_ciyu_0, and entries 3 and 4 share ll_ciyu_1. With only ciyu3 and
        // ciyu_py3 filled, row 0 stays hidden and row 1 shows wgv_3 alone.
        if(!TextUtils.isEmpty(szBean.getCiyu_py1())&&!TextUtils.isEmpty(szBean.getCiyu1())){
            wgv_1.setPinyin(szBean.getCiyu_py1());
            wgv_1.setCiyu(szBean.getCiyu1());
            wgv_1.setVisibility(View.VISIBLE);
            ll_ciyu_0.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(szBean.getCiyu_py2())&&!TextUtils.isEmpty(szBean.getCiyu2())){
            wgv_2.setPinyin(szBean.getCiyu_py2());
            wgv_2.setCiyu(szBean.getCiyu2());
            wgv_2.setVisibility(View.VISIBLE);
            ll_ciyu_0.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(szBean.getCiyu_py3())&&!TextUtils.isEmpty(szBean.getCiyu3())){
            wgv_3.setPinyin(szBean.getCiyu_py3());
            wgv_3.setCiyu(szBean.getCiyu3());
            wgv_3.setVisibility(View.VISIBLE);
            ll_ciyu_1.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(szBean.getCiyu_py4())&&!TextUtils.isEmpty(szBean.getCiyu4())){
            wgv_4.setPinyin(szBean.getCiyu_py4());
            wgv_4.setCiyu(szBean.getCiyu4());
            wgv_4.setVisibility(View.VISIBLE);
            ll_ciyu_1.setVisibility(View.VISIBLE);
        }

        //按是否已显示过词语切换按钮与词语区域
        if(szBean.isShowedCiyus()){
            btn_show_ciyu.setVisibility(View.GONE);
            ll_ciyu.setVisibility(View.VISIBLE);
        }else{
            // A bean that was never opened shows the button and hides the whole ciyu area, even
            // when no entry passed the checks above.
            btn_show_ciyu.setVisibility(View.VISIBLE);
            ll_ciyu.setVisibility(View.GONE);
        }
    }
}
