/*
 * Base fragment that inflates a subclass layout, builds shared Gson and AntiShake helpers, and
 * calls onPageVisible only once the page is user-visible and the host activity has been created.
 * setUserVisibleHint may fire before onActivityCreated, and lazyLoad then returns because
 * isPrepared is false. onStart replays the hint so the load still happens. When attached to
 * IndexActivity, loading also requires that activity to report FragmentJiLei as its selected page.
 */
package com.lz.localgamezcxl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;

public abstract class BaseFragmentJiLeiInner extends Fragment {

    public Gson mGson;

    public AntiShake mAntiShake;

    private boolean isPrepared;

    public IndexActivity mActivity;

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 用户切换到该页面时
        if (isVisibleToUser) {
            // With no host activity the page check is skipped, and only isPrepared gates the load.
            if (mActivity == null) {
                lazyLoad();
            } else {
                // 当前显示的是FragmentJiLei时才加载
                if (mActivity.isSelectedPage(FragmentJiLei.class)) {
                    lazyLoad();
                }
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(onLayoutRes(), container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IndexActivity; any other activity makes this cast throw
        // ClassCastException.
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
        // Replays a true visibility hint on each start, so onPageVisible runs again every time the
        // visible fragment restarts.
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
}
