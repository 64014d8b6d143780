/*
 * Floating picker that shows SzBean words in a five-column grid, capped at 70% of screen height,
 * and reports the tapped word back to its owner. A tap marks that bean as the only selected one in
 * the shared list and calls the IOnSelectChanged callback. It then closes the picker by simulating
 * a click on the close button. Closing hides and empties the parent container, so this view is
 * meant to sit inside a ViewGroup. Both the close icon and the root layout go through the same
 * handler, which is guarded by mAntiShake.
 */
package com.lz.localgamezcxl.activity.Sz.SelectWordFloat;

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
import com.lz.localgamezcxl.activity.Sz.SzBean;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamezcxl.view.MaxHeightRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class SelectWordView extends FrameLayout {
    /**
     * This is the same list instance that is handed to the adapter, and selection flags are
     * written straight onto these beans, so the caller's beans carry the new state.
     */
    private List<SzBean> mItemBeans;
    private ImageView ivClose;
    public AntiShake mAntiShake;
    private IOnSelectChanged onSelectChanged;

    public void setOnSelectChanged(IOnSelectChanged onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }

    public SelectWordView(Context context, List<SzBean> beans) {
        this(context, null, 0, beans);
    }

    public SelectWordView(Context context, AttributeSet attrs, int defStyleAttr, List<SzBean> beans) {
        super(context, attrs, defStyleAttr);
        View contentLayout = View.inflate(context, R.layout.view_select_word_float, null);
        this.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mItemBeans = beans;

        mAntiShake = new AntiShake();

        ivClose = contentLayout.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        View fl_root =contentLayout.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(mClickListener);

        // Looked up through this view rather than contentLayout, which works because contentLayout
        // was added as a child just above.
        MaxHeightRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        SelectWordFloatAdapter selectWordFloatAdapter = new SelectWordFloatAdapter(context, R.layout.item_select_word_float, beans);
        recyclerView.setAdapter(selectWordFloatAdapter);
        // Caps the grid height; for example, on a screen 2000 px tall the list stops growing at
        // 1400 px.
        recyclerView.setmMaxHeight((int) (ScreenUtils.getScreenHeight(context) * 0.7));
        selectWordFloatAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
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

    public void setTitle(String title) {
        TextView tv_title = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same show-or-hide rule as setTitle: a null or empty text hides the label
     * entirely instead of showing it blank.
     */
    public void setXh(String xh) {
        TextView tv_xh = findViewById(R.id.tv_xh);
        if (!TextUtils.isEmpty(xh)) {
            tv_xh.setText(xh);
            tv_xh.setVisibility(View.VISIBLE);
        } else {
            tv_xh.setVisibility(View.GONE);
        }
    }

    //点击词语 返回该词语 更改item选中状态 关闭浮层
    private void clickItemV(int position) {
        SzBean clickBean = mItemBeans.get(position);
        // Clearing every flag before setting the tapped one keeps at most one bean selected across
        // the list.
        for (SzBean itemBean : mItemBeans) {
            itemBean.setSelected(false);
        }
        clickBean.setSelected(true);
        if (onSelectChanged != null) {
            onSelectChanged.selectedItem(position, clickBean);
        }

        // Closes through the close button's handler so the teardown code lives in one place.
        ivClose.performClick();
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;

        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            // Removing every child of the parent detaches this view too, and the parent is also
            // set to GONE.
            ViewGroup parentView = (ViewGroup) this.getParent();
            if (null != parentView) {
                parentView.setVisibility(View.GONE);
                parentView.removeAllViews();
            }

        } else if (viewId == R.id.fl_root) {
            // A tap on the root layout closes the picker the same way the close icon does.
            ivClose.performClick();
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public interface IOnSelectChanged {
        void selectedItem(int position, SzBean selectedBean);
    }
}
