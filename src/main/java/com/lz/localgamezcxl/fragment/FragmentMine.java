/*
 * Builds the 我的 page on BaseLazyFragment: initView wires the three rows and fills the account
 * label, and onPageVisible refills it each time the page is shown. Sign-in state lives in
 * SharedPreferencesUtil, and a user is signed in only when the WeChat flag is set and the user id
 * is non-empty. Signing in stores the id returned by WeChat login and sets the flag. An
 * account-deletion result from AccountActivity clears the id, the WeChat flag and the VIP flag.
 * Both paths then refresh the label.
 */
package com.lz.localgamezcxl.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Mine.AboutUsActivity;
import com.lz.localgamezcxl.activity.Mine.AccountActivity;
import com.lz.localgamezcxl.activity.Mine.FanKuiActivity;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.standin.wx.WxLoginStandIn;

/**
 * The 我的 page: rows 账号, 意见反馈 and 关于我们. Signed out, the account row signs in through
 * WeChat; signed in, it opens AccountActivity, whose zhuxiao_status result signs out.
 */
public class FragmentMine extends BaseLazyFragment {

    /** Request code of AccountActivity; onActivityResult checks for it. */
    private static final int REQUEST_ACCOUNT = 2;

    /**
     * Null until initView runs; refreshAccount returns early while it is unset.
     */
    private TextView tv_account;

    /** Set while a sign-in is in flight, so repeated taps do not start a second one. */
    private boolean mBooleanIsLogging;

    /**
     * The fragment keeps its own listener, which routes taps on its rows to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.fl_account).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_fankui).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_about).setOnClickListener(mClickListener);
        tv_account = view.findViewById(R.id.tv_account);
        refreshAccount();
    }

    @Override
    protected void onPageVisible() {
        // The label is re-read on every showing, so a sign-in change made on another screen
        // appears when the page comes back.
        refreshAccount();
    }

    private boolean isSignedIn(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // Both checks are needed: a stored id without the flag, or the flag with an empty id,
        // counts as signed out.
        return sp.getIsWxLogin() && !TextUtils.isEmpty(sp.getUserid());
    }

    private void refreshAccount() {
        // getContext is null once the fragment is detached, which can happen before a sign-in
        // callback arrives.
        Context context = getContext();
        if (tv_account == null || context == null) {
            return;
        }
        if (isSignedIn(context)) {
            tv_account.setText("ID: " + SharedPreferencesUtil.getInstance(context).getUserid());
        } else {
            tv_account.setText("未登录，点击登录");
        }
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fl_account) {
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // with REQUEST_ACCOUNT.
            if (isSignedIn(context)) {
                startActivityForResult(new Intent(context, AccountActivity.class), REQUEST_ACCOUNT);
            } else {
                login(context);
            }
        } else if (id == R.id.fl_fankui) {
            startActivity(new Intent(context, FanKuiActivity.class));
        } else if (id == R.id.fl_about) {
            startActivity(new Intent(context, AboutUsActivity.class));
        }
    }

    private void login(Context context) {
        if (mBooleanIsLogging) {
            return;
        }
        mBooleanIsLogging = true;
        // The callback uses the application context, which stays valid after the activity is gone;
        // refreshAccount then skips its work if the fragment has no context.
        final Context appContext = context.getApplicationContext();
        WxLoginStandIn.login(appContext, userid -> {
            // Cleared before the result is checked, so a failed sign-in can be tried again.
            mBooleanIsLogging = false;
            // A null or empty user id from the login counts as a failed sign-in.
            if (TextUtils.isEmpty(userid)) {
                ToastUtils.showShortToast(appContext, "登录失败，请重试");
                return;
            }
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(appContext);
            sp.setUserid(userid);
            // isSignedIn needs both the id and this flag, so each is written before the label
            // refresh.
            sp.setIsWxLogin(true);
            refreshAccount();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and results without data are ignored.
        if (requestCode != REQUEST_ACCOUNT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // AccountActivity passes on ZhuXiaoActivity's result: the account was deleted.
        if (data.getBooleanExtra("zhuxiao_status", false) && getContext() != null) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getContext());
            sp.setUserid("");
            sp.setIsWxLogin(false);
            // VIP is cleared along with the sign-in, so the device returns to a signed-out,
            // non-VIP state.
            sp.setIsVip(false);
            refreshAccount();
        }
    }
}
