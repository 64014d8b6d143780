package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shared handling of a server reply whose status is not a success: shows its message.
 */
public class RequestFailStausUtil {
    private static final String TAG = "RequestFailStausUtil";

    /** Toasts the reply's URL-decoded {@code msg}, when it has one. Unparsable replies are ignored. */
    public static void handlerRequestErrorStatus(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String msg;
        try {
            msg = JsonUtil.getStringInJson(new JSONObject(result), "msg", "");
        } catch (JSONException e) {
            Log.w(TAG, "unparsable reply: " + result);
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            msg = URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Not valid URL encoding: the message is shown as it came.
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (context != null) {
            ToastUtils.showShortToast(context, msg);
        } else {
            ToastUtils.showShortToast(msg);
        }
    }
}
