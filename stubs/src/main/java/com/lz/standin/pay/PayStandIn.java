// Stand-in for the payment service (the VIP purchase the app would hand to a WeChat/Alipay payment SDK).
// No payment can be made here: the default service always answers "unpaid", on the main looper.
// Only test code assigns another Service (for example one that answers "paid").
package com.lz.standin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayStandIn {

    public interface Service {
        void pay(Activity activity, Callback cb);
    }

    public interface Callback {
        void onResult(boolean paid);
    }

    /** Answers unpaid, posted on the main looper (never inside the pay call). */
    public static Service service = new Service() {
        @Override
        public void pay(Activity activity, final Callback cb) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onResult(false);
                    }
                }
            });
        }
    };

    private PayStandIn() {
    }

    public static void pay(Activity activity, Callback cb) {
        service.pay(activity, cb);
    }
}
