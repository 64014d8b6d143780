/*
 * An About screen that shows the installed version name and a company and registration line, and
 * routes taps to back, version check, feedback and registry-site actions. The version check posts
 * a form request and compares the server's version name with the one read in initView. It shows an
 * update dialog on a mismatch and a toast otherwise. A boolean flag keeps a second check from
 * starting while one is in flight.
 */
package com.lz.localgamezcxl.activity.Mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.bean.ClickBean;
import com.lz.localgamezcxl.bean.VersionCheckBean;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.ClickUtil;
import com.lz.localgamezcxl.utils.DialogUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.localgamezcxl.utils.ApkFile;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class AboutUsActivity extends BaseActivity {
    private String mStringVersionName;
    /**
     * Set while a version check request is pending; both callbacks clear it first.
     */
    private boolean mBooleanIsVersionCheck;
    private static final String BeiAnString = "浙ICP备20005722号-37A";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        TextView mTextVersionName = findViewById(R.id.tv_app_version);
        try {
            PackageManager pm = getPackageManager();
            // If this lookup fails, the version label stays unset and mStringVersionName stays
            // null, so any non-empty server version later counts as different.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mStringVersionName = packageInfo.versionName;
            mTextVersionName.setText("V" + mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout FLVersionCheck = findViewById(R.id.fl_check_version);
        FLVersionCheck.setOnClickListener(mClickListener);

        FrameLayout FLKefu = findViewById(R.id.fl_kefu);
        FLKefu.setOnClickListener(mClickListener);

        TextView tvBeian = findViewById(R.id.tv_beian);
        // The company name comes from cached preferences, while the registration number is the
        // fixed constant above.
        String companyName = SharedPreferencesUtil.getInstance(this).getAppCompany();
        tvBeian.setText(companyName + "（版权所有）\nAPP备案号：" + BeiAnString);
        tvBeian.setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Taps for which mAntiShake.check returns true are dropped here.
        if (mAntiShake.check(v)) {
            return;
        }

        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        }

        if (vId == R.id.fl_check_version) {
            versionCheckWxcs();
            return;
        }

        if (vId == R.id.fl_kefu) {
            // Feedback needs the messaging client named by this package id; without it a toast is
            // shown and ClickUtil is never called.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            ClickBean feedbackClick = new ClickBean();
            feedbackClick.setMethod("OpenWxfk");
            ClickUtil.click(this, feedbackClick);
            return;
        }

        if (vId == R.id.tv_beian) {
            ClickBean beianClick = new ClickBean();
            beianClick.setMethod("Browser");
            // The registration line opens the registry site through ClickUtil's Browser method.
            beianClick.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this, beianClick);
        }
    }

    public void versionCheckWxcs() {
        if (mBooleanIsVersionCheck) {
            return;
        }
        // Set before the request so that repeated taps during the network call return early above.
        mBooleanIsVersionCheck = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        // 版本检测
        String url = "https://app.wordgame.example//webservice/base/VersionCheck.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first so that the early returns below, for an empty body or a null bean,
                // still allow a new check.
                mBooleanIsVersionCheck = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VersionCheckBean mVersionCheckInfo = mGson.fromJson(result, VersionCheckBean.class);
                if (mVersionCheckInfo == null) {
                    return;
                }
                if (mVersionCheckInfo.getStatus() == 0) {
                    String newestVersion = mVersionCheckInfo.getVersionname();
                    mVersionCheckInfo.getForceupdate();
                    String newestVersionNote = mVersionCheckInfo.getNote();
                    String url = mVersionCheckInfo.getUrl();
                    String dloadType = mVersionCheckInfo.getDloadtype();
                    // Any difference counts, not only a newer version: installed 1.2 against
                    // server 1.1 still shows the dialog, and so does an empty server version.
                    if (TextUtils.isEmpty(newestVersion) || !newestVersion.equals(mStringVersionName)) {
                        DialogUtil.getInstance().showUpdataVersionDialog(AboutUsActivity.this, "1", newestVersion,
                                newestVersionNote, url, dloadType);
                    } else {
                        ToastUtils.showShortToast(AboutUsActivity.this, "当前已是最新版本");
                    }
                } else {
                    // A non-zero status is passed on together with the raw body for shared error
                    // handling.
                    RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsVersionCheck = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }

        });
    }

}
