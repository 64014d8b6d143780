/*
 * Shows short toasts from any thread: calls made off the main thread are posted to a Handler on
 * the main looper. The overload without a context borrows the activity that AppManager reports as
 * current.
 */
package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, always shown on the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context lets a toast posted for later run without holding on to the
        // caller's context; the given context is used when it has no application context.
        Context app = context.getApplicationContext();
        final Context ctx = app == null ? context : app;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Toasts through the current activity's application context; does nothing without one. */
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        showShortToast(activity.getApplicationContext(), msg);
    }
}
