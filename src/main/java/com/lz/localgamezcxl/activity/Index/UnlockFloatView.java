/*
 * A pop-up that unlocks a locked scene by a rewarded ad or a VIP purchase, or by VIP alone, as
 * fixed by the UnlockFloatType given at construction. The caller sets the scene with
 * setUnlockScene and a callback with setUnlockSuccess. After a finished ad or payment, the float
 * closes through its own close button and then calls success.
 */
package com.lz.localgamezcxl.activity.Index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.interfac.IOnPaySuccess;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.AdManager;
import com.lz.localgamezcxl.utils.CzVipManager;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class UnlockFloatView extends FrameLayout {
    /**
     * Read only in the constructor, to choose the visible panel.
     */
    private UnlockFloatType unlockFloatType;
    private String unlockScene;
    private IOnSuccess unlockSuccess;

    /**
     * Must be set before the ad button is used; the ad scene is "unlock_" plus this value, and
     * Java string concatenation turns a null into "unlock_null".
     */
    public void setUnlockScene(String unlockScene) {
        this.unlockScene = unlockScene;
    }

    public void setUnlockSuccess(IOnSuccess unlockSuccess) {
        this.unlockSuccess = unlockSuccess;
    }

    /**
     * AD_VIP shows the ad-plus-VIP panel and VIP the VIP-only one; a null type falls into the
     * AD_VIP branch.
     */
    public static enum UnlockFloatType {
        AD_VIP,
        VIP
    }

    public UnlockFloatView(Context context, UnlockFloatType unlockFloatType) {
        this(context, null, 0, unlockFloatType);
    }

    public UnlockFloatView(Context context, AttributeSet attrs, int defStyleAttr, UnlockFloatType unlockFloatType) {
        super(context, attrs, defStyleAttr);
        this.unlockFloatType = unlockFloatType;
        View view_root = View.inflate(context, R.layout.view_unlock_float, null);
        addView(view_root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();

        FrameLayout ll_ad_vip = view_root.findViewById(R.id.ll_ad_vip);
        FrameLayout ll_vip = view_root.findViewById(R.id.ll_vip);
        if (unlockFloatType == UnlockFloatType.VIP) {
            ll_ad_vip.setVisibility(GONE);
            ll_vip.setVisibility(VISIBLE);
        } else {
            ll_ad_vip.setVisibility(VISIBLE);
            ll_vip.setVisibility(GONE);
        }

        // Kept as a field so both success handlers can close the float by clicking it.
        ivClose = view_root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);

        view_root.findViewById(R.id.tv_unlock_ad).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.btn_unlock_vip).setOnClickListener(mClickListener);

        view_root.findViewById(R.id.iv_close2).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.tv_unlock_vip2).setOnClickListener(mClickListener);
    }

    private ImageView ivClose;
    /**
     * Clicks arrive through CustClickListener's onViewClick hook rather than a plain onClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    //点击事件
    private void onPageViewClick(View v) {
        // A true result from mAntiShake.check ignores the click.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.iv_close2) {
            //关闭弹窗
            ViewGroup view_root = (ViewGroup) getParent();
            if (view_root != null) {
                view_root.setVisibility(GONE);
                view_root.removeAllViews();
            }
        } else if (id == R.id.tv_unlock_ad) {
            //看广告后解锁
            AdManager.getInstance().playJlAd(getContext(), "unlock_" + unlockScene, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean kpqJlSuccessBean) {
                    // performClick routes the close through the same listener as the close button
                    // before success is reported, so a float the callback adds to this container
                    // is not removed afterwards.
                    ivClose.performClick();
                    if (unlockSuccess != null) {
                        unlockSuccess.success();
                    }
                }

                @Override
                public void playFailed(AdErrorBean errorBean) {
                }

                @Override
                public void playShow(AdShowBean kpqShowBean) {
                }
            });
        } else if (id == R.id.btn_unlock_vip || id == R.id.tv_unlock_vip2) {
            //开通VIP
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    // Same close-then-report order as the ad path.
                    ivClose.performClick();
                    if (unlockSuccess != null) {
                        unlockSuccess.success();
                    }
                }
            });
        }
    }

    //快速点击服务
    public AntiShake mAntiShake;
}
