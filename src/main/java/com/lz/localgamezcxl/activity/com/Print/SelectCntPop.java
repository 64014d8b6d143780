/*
 * Popup that offers counts of 10, 20, 30 and 50 beneath an anchor view and reports the choice
 * through PopWindowOnClickListener. The constructor sets up the window, a dismiss listener and the
 * inflated layout, and showPop displays it. Every dismissal, whether from a tap outside or from a
 * choice, sends 0 to the listener and resets the host window's alpha to 1. A chosen count
 * therefore reaches the listener right after that 0, so callers should treat 0 as "closed" and not
 * as a selection.
 */
package com.lz.localgamezcxl.activity.com.Print;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.utils.ScreenUtils;

public class SelectCntPop extends PopupWindow {

    private Context mContext;
    private View anchor;
    private View outerView;

    public interface PopWindowOnClickListener {
        void onClick(int count);
    }

    private PopWindowOnClickListener mOnClickListener;

    public SelectCntPop(Context context, View anchor, PopWindowOnClickListener clickListener) {
        this.mContext = context;
        this.anchor = anchor;
        this.mOnClickListener = clickListener;

        // 设置弹出窗口的宽高
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it, which
        // runs the dismiss listener below.
        setFocusable(true);
        // 设置点击弹窗外隐藏弹窗
        setOutsideTouchable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(0);
                }
                // Casts mContext to Activity, so the context passed in must be an Activity or this
                // throws when the popup closes.
                changeWindowAlpha(1f, mContext);
            }
        });

        // 设置弹出窗口的布局
        outerView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_cnt, null);
        // initViews looks up children of outerView, so the layout must be inflated before this
        // call.
        initViews();

        setContentView(outerView);

    }

    private void initViews() {
        TextView tv10 = outerView.findViewById(R.id.tv_10);
        TextView tv20 = outerView.findViewById(R.id.tv_20);
        TextView tv30 = outerView.findViewById(R.id.tv_30);
        TextView tv50 = outerView.findViewById(R.id.tv_50);

        tv10.setOnClickListener(v -> {
            // dismiss() runs first and fires onClick(0) through the dismiss listener, and
            // onClick(10) follows it.
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(10);
            }
        });

        tv20.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(20);
            }
        });

        tv30.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(30);
            }
        });

        tv50.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(50);
            }
        });
    }

    /**
     * Shows the popup below the anchor, with a vertical offset that
     * ScreenUtils.getFitScreenSizeDp2Px derives from 4.
     */
    public void showPop() {
        // 显示弹窗
        showAsDropDown(anchor, 0, ScreenUtils.getFitScreenSizeDp2Px(mContext, 4));
    }

    private void changeWindowAlpha(float alpha,Context context) {
        Activity activity = ((Activity)context);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }
}
