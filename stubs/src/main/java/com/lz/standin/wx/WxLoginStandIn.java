// Stand-in for WeChat sign-in (the WeChat open SDK's authorisation and the server's account lookup).
// It answers, on the main looper, with a user id for this device: a random UUID-based id created on
// the first call and kept in SharedPreferences "wx_standin", so every later call gives the same id.
package com.lz.standin.wx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class WxLoginStandIn {

    public interface Callback {
        void onLogin(String userid);
    }

    private static final String PREFS = "wx_standin";
    private static final String KEY_USERID = "userid";

    private WxLoginStandIn() {
    }

    public static void login(Context ctx, final Callback cb) {
        Context app = ctx.getApplicationContext();
        final String userid = deviceUserId(app != null ? app : ctx);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onLogin(userid);
                }
            }
        });
    }

    private static synchronized String deviceUserId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_USERID, "");
        if (id == null || id.isEmpty()) {
            id = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString(KEY_USERID, id).commit();
        }
        return id;
    }
}
