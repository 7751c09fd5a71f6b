/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask). Billing is not rebuilt: every
 * payment answers unpaid (resultStatus 6001, cancelled by the user), unless a test's own call to
 * setPaidForTest(true) makes the next payments answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    /**
     * The activity is not kept, and showPayLoading is never used; Alipay's SDK opens its pay
     * screens from this activity.
     */
    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    /**
     * Must not run on the main thread, as with the real SDK.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("payV2 must not be called on the main thread");
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
