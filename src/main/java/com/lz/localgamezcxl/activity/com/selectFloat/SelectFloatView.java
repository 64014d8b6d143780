/*
 * Shows a closable overlay with an optional title and description above a two-column list of
 * options, whose height is capped at 70% of the screen. Tapping an option makes it the only
 * selected bean in the shared list, reports it to the listener, and then closes the overlay by
 * simulating a tap on the close button. The close button and the root view share one click handler
 * that first drops repeated taps. Closing hides and empties the parent container, not just this
 * view.
 */
package com.lz.localgamezcxl.activity.com.selectFloat;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamezcxl.view.MaxHeightRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 选项浮层
 */
public class SelectFloatView extends FrameLayout {

    private ImageView ivClose;

    /**
     * One listener serves both the close button and the root view, so both go through
     * onPageViewClick and its repeat-tap check.
     */
    private CustClickListener mClickListener= new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * This is the same list instance the adapter displays, so the flags changed in clickItemV are
     * the ones the adapter reads when it next binds.
     */
    private List<SelectItemBean> mItemBeans;
    private IOnSelectChanged onSelectChanged;

    public void setOnSelectChanged(IOnSelectChanged onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }

    /**
     * 防止快速重复点击
     */
    public AntiShake mAntiShake;

    public SelectFloatView(Context context,List<SelectItemBean> itemBeans) {
        this(context, null,0,itemBeans);
    }

    /**
     * itemBeans is required: it is handed to the adapter and later indexed by adapter position in
     * clickItemV, so the two must stay the same list.
     */
    public SelectFloatView(Context context, AttributeSet attrs,int defStyleAttr,List<SelectItemBean> itemBeans) {
        super(context, attrs,defStyleAttr);
        View view = View.inflate(context, R.layout.view_select_float, null);
        //设置根布局的参数
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view,rootParams);

        mItemBeans = itemBeans;


        mAntiShake = new AntiShake();
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        View fl_root = view.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(mClickListener);

        //初始化recycleView
        MaxHeightRecyclerView recyclerview = findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        recyclerview.setLayoutManager(gridLayoutManager);
        SelectFloatAdapter commonAdapter = new SelectFloatAdapter(context, R.layout.item_select_float,itemBeans);
        recyclerview.setAdapter(commonAdapter);

        // The list height is capped at 70% of the screen height, truncated to an int; a 1920 px
        // screen gives a cap of 1344 px.
        recyclerview.setmMaxHeight((int) (ScreenUtils.getScreenHeight(context)*0.7));

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clickItemV(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * A null or empty title hides the view with GONE, so it takes no space. setDes below follows
     * the same rule for the description.
     */
    public void setTitle(String title){
        TextView tv_title = findViewById(R.id.tv_title);
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setVisibility(View.GONE);
        }
    }

    public void setDes(String des){
        TextView tv_des = findViewById(R.id.tv_des);
        if(!TextUtils.isEmpty(des)){
            tv_des.setText(des);
            tv_des.setVisibility(View.VISIBLE);
        }else{
            tv_des.setVisibility(View.GONE);
        }
    }

    //选中某个内容
    private void clickItemV(int position) {
        // The bean is fetched before the loop clears every flag; after the loop only this bean is
        // set again, so at most one option is selected.
        SelectItemBean itemBean = mItemBeans.get(position);
        for (SelectItemBean bean: mItemBeans) {
            bean.setSelected(false);
        }
        itemBean.setSelected(true);
        if(onSelectChanged!=null){
            onSelectChanged.selectedItem(itemBean);
        }

        // The overlay closes through the close button's own click path, so selecting reuses the
        // same teardown as a manual close.
        ivClose.performClick();
    }

    /**
     * 处理自带点击事件
     */
    private void onPageViewClick(View view) {
        // When AntiShake reports a repeat tap on this view, the click is ignored completely.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();

        //按钮点击
        if(id==R.id.iv_close){
            // The whole parent is hidden and cleared, which assumes the overlay sits in a
            // container of its own; removeAllViews also detaches this view.
            ViewGroup parent = (ViewGroup) getParent();
            if(parent!=null ){
                parent.setVisibility(GONE);
                parent.removeAllViews();
            }
        }else if(id == R.id.fl_root){
            // A tap on the root area closes the overlay by delegating to the close button.
            ivClose.performClick();
        }
    }


    public interface IOnSelectChanged {
        void selectedItem(SelectItemBean selectedItem);
    }
}
