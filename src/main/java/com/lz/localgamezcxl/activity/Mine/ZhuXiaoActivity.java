/*
 * Shows the account-deletion screen: back closes it, and confirm posts action=zhuxiao to the
 * account endpoint. A flag blocks a second request until a reply or a failure arrives. Status 0
 * returns the result to the caller and closes the page. Any other status goes to
 * RequestFailStausUtil, while an empty reply or a network failure shows a toast and leaves the
 * page open for another try.
 */
package com.lz.localgamezcxl.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Account deletion. Confirming asks the server to delete the account; on status 0 the activity
 * returns RESULT_OK with zhuxiao_status=true (AccountActivity passes it on to FragmentMine, which
 * signs out).
 */
public class ZhuXiaoActivity extends BaseActivity {

    private static final String ACCOUNT_URL = "https://app.wordgame.example//webservice/account/UserInfo.ashx";

    /** Set while the request is in flight, so the confirm button cannot send it twice. */
    private boolean mBooleanIsZhuxiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        // Both buttons use the base class's mClickListener, which routes taps to onPageViewClick
        // below.
        findViewById(R.id.btn_confirm).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        // The debounce only drops rapid repeat taps; zhuxiao's own flag covers taps that come
        // later while a request is still pending.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            zhuxiao();
        }
    }

    private void zhuxiao() {
        if (mBooleanIsZhuxiao) {
            return;
        }
        // The flag is set before the request starts, so a tap during the request returns at the
        // check above.
        mBooleanIsZhuxiao = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "zhuxiao");
        HttpUtil.getInstance().postFormRequest(this, ACCOUNT_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first, so a reply that fails to parse still allows another try.
                mBooleanIsZhuxiao = false;
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShortToast(ZhuXiaoActivity.this, "注销失败，请稍后重试");
                    return;
                }
                // A reply without "status" reads as -1 and goes to the error handler instead of
                // counting as success. A reply that is not JSON makes the JSONObject constructor
                // throw out of this callback.
                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                if (status == 0) {
                    // setResult must come before finish, or the caller does not receive the extra.
                    setResult(RESULT_OK, new Intent().putExtra("zhuxiao_status", true));
                    finish();
                } else {
                    // The whole raw reply is passed on, so the handler can read the server's own
                    // status and message.
                    RequestFailStausUtil.handlerRequestErrorStatus(ZhuXiaoActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The flag is cleared on network failure as well, so the user can confirm again.
                mBooleanIsZhuxiao = false;
                ToastUtils.showShortToast(ZhuXiaoActivity.this, "网络异常，请检查当前网络");
            }
        });
    }
}
