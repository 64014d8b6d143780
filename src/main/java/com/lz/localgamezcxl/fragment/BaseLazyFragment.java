/*
 * Base fragment for IndexActivity pages that inflates a subclass layout once, creates Gson and
 * AntiShake helpers, and defers data loading to onPageVisible. Loading waits until the fragment is
 * both visible and past onActivityCreated. A visibility hint that arrives early is dropped by
 * lazyLoad, and onStart replays a true hint so the load is not lost. onDestroyView clears
 * isPrepared so nothing loads without a view. It also gives subclasses dp scaling and
 * rounded-background helpers.
 */
package com.lz.localgamezcxl.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {

    public Gson mGson;

    public AntiShake mAntiShake;

    private boolean isPrepared;

    public IndexActivity mActivity;

    /**
     * Cached inflated layout, kept across onDestroyView so later onCreateView calls return the
     * same view instead of inflating again; initView still runs on it each time.
     */
    View rootView;

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 用户切换到该页面时
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(onLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    protected abstract void onPageVisible();

    private void resetState() {
        isPrepared = false;
    }

    public int scaleSize(float value) {
        // Relies on mActivity, so it only gives a meaningful size after onAttach.
        return ScreenUtils.getFitScreenSizeDp2Px(mActivity, value);
    }


    /**
     * Sets a solid rounded background, and a null view is ignored. The color goes through
     * Color.parseColor, which accepts a string such as "#FF0000" and throws
     * IllegalArgumentException for strings it cannot parse.
     */
    public void setDrawable(View view, String color, float radiusPx) {
        if (view == null)
            return;
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor(color));
        gd.setCornerRadius(radiusPx);
        view.setBackground(gd);
    }

    /**
     * Works like setDrawable and adds a border strokeWidth pixels wide in strokeColor, which is
     * parsed the same way.
     */
    public void setDrawableWithStroke(View view, String color, float radiusPx, String strokeColor, int strokeWidth) {
        if (view == null)
            return;
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor(color));
        gd.setCornerRadius(radiusPx);
        gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
        view.setBackground(gd);
    }


}
