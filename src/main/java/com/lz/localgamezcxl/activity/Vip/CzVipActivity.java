package com.lz.localgamezcxl.activity.Vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.standin.pay.PayStandIn;

/**
 * The VIP offer. The pay button asks the payment service; only a completed payment stores the VIP
 * flag and returns RESULT_OK with paysuccess=true (read by CzVipManager and PrintActivity).
 */
public class CzVipActivity extends BaseActivity {

    /** Set while a payment is in flight, so the pay button cannot start a second one. */
    private boolean mBooleanIsPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_vip);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_pay).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_pay) {
            pay();
        }
    }

    private void pay() {
        if (mBooleanIsPaying) {
            return;
        }
        mBooleanIsPaying = true;
        PayStandIn.pay(this, paid -> {
            mBooleanIsPaying = false;
            if (!paid) {
                if (!isFinishing()) {
                    ToastUtils.showShortToast(CzVipActivity.this, "支付未完成");
                }
                return;
            }
            // A completed payment is stored even if the page was closed meanwhile.
            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
            setResult(RESULT_OK, new Intent().putExtra("paysuccess", true));
            finish();
        });
    }
}
