/*
 * A pop-up shown when a stamina scene has run out, offering either a rewarded ad plus a VIP
 * purchase, or the VIP purchase alone. setTiliScene must be called after construction to store the
 * scene and choose which of the two panels is visible, and the ad button later plays under that
 * scene. Every close or success path hides and empties the parent container, then reports to the
 * INoTiliFloatComplete callback. There, success means the caller may retry, as
 * IndexFlView.enterMode does.
 */
package com.lz.localgamezcxl.activity.Index;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.interfac.IOnPaySuccess;
import com.lz.localgamezcxl.utils.AdManager;
import com.lz.localgamezcxl.utils.CzVipManager;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class NoTiliFloatView extends FrameLayout {
    private FrameLayout ll_ad_vip;
    private FrameLayout ll_vip;
    private TextView tv_title_1;
    private TextView tv_des_1;
    private TextView tv_title_2;
    private TextView tv_des_2;

    private String tiliScene;
    /**
     * Optional; every use checks for null, so without it the float only closes itself.
     */
    private INoTiliFloatComplete complete;

    public INoTiliFloatComplete getComplete() {
        return complete;
    }

    public void setComplete(INoTiliFloatComplete complete) {
        this.complete = complete;
    }

    /**
     * success follows a finished ad or a completed VIP payment, close follows a dismiss tap; an ad
     * playback failure reports neither.
     */
    public interface INoTiliFloatComplete {
        void success();

        void close();
    }

    public NoTiliFloatView(Context context) {
        this(context, null, 0);
    }

    public NoTiliFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view_root = View.inflate(context, R.layout.view_no_tili_float, null);
        addView(view_root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();
        ll_ad_vip = view_root.findViewById(R.id.ll_ad_vip);
        ll_vip = view_root.findViewById(R.id.ll_vip);
        tv_title_1 = view_root.findViewById(R.id.tv_title_1);
        tv_des_1 = view_root.findViewById(R.id.tv_des_1);
        tv_title_2 = view_root.findViewById(R.id.tv_title_2);
        tv_des_2 = view_root.findViewById(R.id.tv_des_2);

        // fl_root is a dismiss target as well, so a tap on it closes the float exactly like the
        // two close buttons.
        view_root.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.iv_close).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.fl_ksp).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.fl_getvip).setOnClickListener(mClickListener);

        view_root.findViewById(R.id.iv_close_2).setOnClickListener(mClickListener);
        view_root.findViewById(R.id.fl_getvip2).setOnClickListener(mClickListener);
    }

    /**
     * Titles pass through Html.fromHtml, so they may carry markup. With isCheckFloatType true the
     * VIP-only panel is forced without asking TiliManager; otherwise only a VIP result from
     * checkFloatType shows the VIP panel, and every other type shows the ad-plus-VIP panel.
     */
    public void setTiliScene(String tiliScene, String adVipTitle, String vipTitle, boolean isCheckFloatType) {
        this.tiliScene = tiliScene;
        tv_title_1.setText(Html.fromHtml(adVipTitle));
        tv_title_2.setText(Html.fromHtml(vipTitle));
        if (isCheckFloatType) {
            ll_ad_vip.setVisibility(GONE);
            ll_vip.setVisibility(VISIBLE);
            return;
        }
        TiliManager.TiliFloatType floatType = TiliManager.getInstance(getContext()).checkFloatType(tiliScene);
        if (floatType == TiliManager.TiliFloatType.VIP) {
            ll_ad_vip.setVisibility(GONE);
            ll_vip.setVisibility(VISIBLE);
        } else {
            ll_ad_vip.setVisibility(VISIBLE);
            ll_vip.setVisibility(GONE);
        }
    }

    //关闭
    private void Close() {
        // Hides and empties the parent rather than removing only this view, so anything else in
        // that container is removed too.
        ViewGroup view_root = (ViewGroup) getParent();
        if (view_root != null) {
            view_root.setVisibility(GONE);
            view_root.removeAllViews();
        }
    }

    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // A true result from mAntiShake.check drops the click entirely.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fl_root || id == R.id.iv_close || id == R.id.iv_close_2) {
            Close();
            if (complete != null) {
                complete.close();
            }
        }
        //看广告获取体力
        else if (id == R.id.fl_ksp) {
            AdManager.getInstance().playJlAd(getContext(), tiliScene, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean kpqJlSuccessBean) {
                    // The scene's stamina record is cleared and the ad count added before the
                    // callback, so a retry in the caller reads the updated TiliManager state.
                    TiliManager.getInstance(getContext()).clearTili(tiliScene);
                    TiliManager.getInstance(getContext()).addAdTimes(tiliScene);
                    // Closing before calling success matters: if the callback puts a new float
                    // into the same container, removeAllViews has already run and cannot remove
                    // it.
                    Close();
                    if (complete != null) {
                        complete.success();
                    }
                }

                @Override
                public void playFailed(AdErrorBean errorBean) {
                }

                @Override
                public void playShow(AdShowBean kpqShowBean) {
                }
            });
        }
        //充值会员
        else if (id == R.id.fl_getvip || id == R.id.fl_getvip2) {
            // Only onSuccess is handled here; on it the float closes first and then reports
            // success, in the same order as the ad path.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    Close();
                    if (complete != null) {
                        complete.success();
                    }
                }
            });
        }
    }

    //快速点击服务
    public AntiShake mAntiShake;
}
