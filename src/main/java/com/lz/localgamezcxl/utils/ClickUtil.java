/*
 * Turns a ClickBean into an outgoing intent. click reads the bean's method string and either
 * builds a view intent for its url or fetches WeChat's launch intent; both paths end in start,
 * which turns a missing handler into a short toast instead of an exception. Any other method is
 * only logged, so nothing visible happens for it.
 */
package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamezcxl.bean.ClickBean;

/**
 * Performs the action a ClickBean names: "Browser" opens its url, "OpenWxfk" starts WeChat.
 */
public class ClickUtil {

    private static final String TAG = "ClickUtil";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private ClickUtil() {
    }

    public static void click(Context context, ClickBean bean) {
        if (context == null || bean == null) {
            return;
        }
        String method = bean.getMethod();
        // Method names are matched exactly and case-sensitively, so a value such as "browser"
        // falls through to the log branch.
        if ("Browser".equals(method)) {
            openBrowser(context, bean.getUrl());
        } else if ("OpenWxfk".equals(method)) {
            openWechat(context);
        } else {
            Log.w(TAG, "unknown click method: " + method);
        }
    }

    private static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(context, "链接地址无效");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent, "没有可以打开链接的应用");
    }

    private static void openWechat(Context context) {
        // getLaunchIntentForPackage gives null when WeChat is not installed or has no launchable
        // entry, so that case toasts before start is reached.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtils.showShortToast(context, "未安装微信");
            return;
        }
        start(context, intent, "未安装微信");
    }

    private static void start(Context context, Intent intent, String failText) {
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context, failText);
        }
    }
}
