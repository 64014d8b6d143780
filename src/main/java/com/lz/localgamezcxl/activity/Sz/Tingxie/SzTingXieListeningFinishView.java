/*
 * End-of-dictation page shown in the activity's float container. It shows the title, character and
 * word rows again, using the same three row delegates as the preview list. setmListRowData copies
 * the rows into this view's own list. Both buttons go through a handler guarded by mAntiShake:
 * back finishes the hosting activity, and again invokes the onTryAgain callback set by the owner.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.interfac.IOnComplete;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SzTingXieListeningFinishView extends FrameLayout {

    /**
     * Kept so the back button can finish the whole screen, not just remove this overlay.
     */
    private Activity mActivity;
    //防抖
    public AntiShake mAntiShake;

    private RecyclerView recyclerView;

    /**
     * Private list owned by this view and bound to the adapter; it changes only through
     * setmListRowData.
     */
    private List<SzTingXieRowBean> mListRowData;
    private MultiItemTypeAdapter<SzTingXieRowBean> multiItemTypeAdapter;

    private IOnComplete onTryAgain;

    public void setOnTryAgain(IOnComplete onTryAgain) {
        this.onTryAgain = onTryAgain;
    }

    public SzTingXieListeningFinishView(Activity context) {
        this(context, null, 0);
    }

    public SzTingXieListeningFinishView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        // Inflated detached, then added with MATCH_PARENT params so the content fills this view.
        View contentLayout = View.inflate(context, R.layout.view_tx_finish, null);
        this.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_again).setOnClickListener(mClickListener);

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mListRowData = new ArrayList<>();
        multiItemTypeAdapter = new MultiItemTypeAdapter<SzTingXieRowBean>(getContext(), mListRowData);
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieTitleItemAdapter());
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieWordsItemAdapter());
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieCiyusItemAdapter());
        recyclerView.setAdapter(multiItemTypeAdapter);

    }

    /**
     * Clears and refills the existing list rather than swapping references, because the adapter
     * holds this list instance; the caller's list itself is not kept.
     */
    public void setmListRowData(List<SzTingXieRowBean> newList) {
        mListRowData.clear();
        mListRowData.addAll(newList);
        multiItemTypeAdapter.notifyDataSetChanged();
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;

        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
          mActivity.finish();
        } else if (viewId == R.id.btn_again) {
            // Without a callback set, the again button does nothing.
            if (onTryAgain != null) {
                onTryAgain.complete();
            }
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
