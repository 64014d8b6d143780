package com.lz.localgamezcxl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.AppManager;
import com.lz.localgamezcxl.utils.CzVipManager;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;

/**
 * Base of the app's activities. It keeps the activity in AppManager's registry from onCreate to
 * onDestroy, hands every click set with mClickListener to onPageViewClick, and passes activity
 * results on to CzVipManager (the VIP page is started for result from whichever activity is
 * current).
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Gson mGson = new Gson();

    /** Debounce for onPageViewClick: subclasses drop a click when check(v) is true. */
    protected AntiShake mAntiShake = new AntiShake();

    protected CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Click hook for views given mClickListener. Subclasses override it; the base class has no
     * clickable views of its own.
     */
    protected void onPageViewClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CzVipManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
