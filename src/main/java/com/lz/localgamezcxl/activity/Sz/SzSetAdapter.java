/*
 * Binds each set row: its number, name and character count, plus two buttons that open
 * SzInfoActivity or SzTingXieActivity. Each bind asks LockPointsManager for the set's unlock
 * status, then shows the matching lock icon and greys the buttons while the set is locked. Both
 * buttons go through clickBtn, which hands the unlock flow to LockPointsManager.unlockScene and
 * starts the target activity only from its success callback. Lock state is read again on every
 * bind, so notifyDataSetChanged is enough to refresh it.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Sz.Tingxie.SzTingXieActivity;
import com.lz.localgamezcxl.bean.LockPointBean;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.LockPointsManager;
import com.lz.localgamezcxl.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SzSetAdapter extends CommonAdapter<SzSetBean> {

    private Context context;
    private FrameLayout mFlFloat;

    public SzSetAdapter(Context context, int layoutId, List<SzSetBean> datas,FrameLayout flfloat) {
        super(context, layoutId, datas);
        this.context = context;
        this.mFlFloat = flfloat;
    }

    @Override
    protected void convert(ViewHolder holder, final SzSetBean szSetBean, final int position) {
        LinearLayout ll_con = holder.getView(R.id.ll_con);
        FitSizeTextView tv_xh = holder.getView(R.id.tv_xh);
        FitSizeTextView tv_title = holder.getView(R.id.tv_title);
        FitSizeTextView tv_des = holder.getView(R.id.tv_des);
        final FitSizeTextView tv_xuexi = holder.getView(R.id.tv_xuexi);
        final FitSizeTextView tv_tingxie = holder.getView(R.id.tv_tingxie);
        tv_xuexi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtn(szSetBean, new IOnSuccess() {
                    @Override
                    public void success() {
                        Intent intent = new Intent(context, SzInfoActivity.class);
                        // setxh is the 1-based adapter position as text, e.g. position 0 gives
                        // "1". It can differ from the getXh number shown in tv_xh.
                        intent.putExtra("setxh", "" + (position + 1));
                        intent.putExtra("setid", szSetBean.getSetid());
                        intent.putExtra("setname", szSetBean.getSetname());
                        context.startActivity(intent);
                    }
                });
            }
        });

        tv_tingxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtn(szSetBean, new IOnSuccess() {
                    @Override
                    public void success() {
                        Intent intent = new Intent(context, SzTingXieActivity.class);
                        intent.putExtra("setid", szSetBean.getSetid());
                        context.startActivity(intent);
                    }
                });
            }
        });

        tv_xh.setText((szSetBean.getXh()) + ".");

        tv_title.setText(szSetBean.getSetname());
        tv_des.setText("共 "+szSetBean.getSzcnt()+" 个字");

        // Cleared on every bind because views are recycled. A locked row sets a row listener
        // below, and without this reset an unlocked set reusing that view would keep it.
        ll_con.setOnClickListener(null);

        ImageView iv_suo_sp = holder.getView(R.id.iv_suo_sp);
        ImageView iv_suo_vip = holder.getView(R.id.iv_suo_vip);
        // For example, setid "12" gives "unlock_szzc_12". clickBtn builds the same key, so the
        // status check and the unlock use one record.
        String point_key = "unlock_szzc_"+szSetBean.getSetid();
        int locktype = szSetBean.getLocktype();
        // The branches below use the lock type in the returned bean, not szSetBean's own locktype.
        LockPointBean bean = LockPointsManager.getInstance(context).checkUnLockStatus(point_key,locktype);
        // Colours are reset to the active style first so that a recycled view greyed for a locked
        // set does not stay grey.
        tv_xuexi.setTextColor(Color.parseColor("#38b5ab"));
        tv_xuexi.setStroke(2, Color.parseColor("#73cbc4"));
        tv_tingxie.setTextColor(Color.parseColor("#38b5ab"));
        tv_tingxie.setStroke(2, Color.parseColor("#73cbc4"));

        // locktype: 0 = free, 1 = ad unlock, 2 = VIP unlock
        if(bean.getLocktype()==0){
            // For a lock type other than 0, 1 or 2 none of these branches run, so both icons keep
            // whatever visibility the recycled view last had.
            iv_suo_sp.setVisibility(View.GONE);
            iv_suo_vip.setVisibility(View.GONE);
        }else if(bean.getLocktype()==1){
            if(bean.isUnlock()){
                iv_suo_sp.setVisibility(View.GONE);
            }else{
                iv_suo_sp.setVisibility(View.VISIBLE);
                tv_xuexi.setTextColor(Color.parseColor("#d5d5d5"));
                tv_xuexi.setStroke(2, Color.parseColor("#d5d5d5"));
                tv_tingxie.setTextColor(Color.parseColor("#d5d5d5"));
                tv_tingxie.setStroke(2, Color.parseColor("#d5d5d5"));

                // On a locked row, tapping anywhere on the row acts as a tap on tv_xuexi, which
                // starts the same unlock flow.
                ll_con.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_xuexi.performClick();
                    }
                });
            }
            iv_suo_vip.setVisibility(View.GONE);
        }else if(bean.getLocktype()==2){
            if(bean.isUnlock()){
                iv_suo_vip.setVisibility(View.GONE);
            }else{
                iv_suo_vip.setVisibility(View.VISIBLE);
                tv_xuexi.setTextColor(Color.parseColor("#d5d5d5"));
                tv_xuexi.setStroke(2, Color.parseColor("#d5d5d5"));
                tv_tingxie.setTextColor(Color.parseColor("#d5d5d5"));
                tv_tingxie.setStroke(2, Color.parseColor("#d5d5d5"));

                ll_con.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_xuexi.performClick();
                    }
                });
            }
            iv_suo_sp.setVisibility(View.GONE);
        }
    }

    private void clickBtn(SzSetBean szSetBean, final IOnSuccess onSuccess) {

        int locktype = szSetBean.getLocktype();
        String point_key = "unlock_szzc_"+szSetBean.getSetid();
        // Navigation happens only if unlockScene calls back onSuccess. Its defaultTime value is
        // not used here, and a null onSuccess means nothing runs.
        LockPointsManager.getInstance(context).unlockScene(point_key,"tl_szzc", mFlFloat, locktype, new LockPointsManager.IUnlockSuccess() {
            @Override
            public void onSuccess(int defaultTime) {
                if(onSuccess!=null){
                    onSuccess.success();
                }
            }
        });
    }
}
