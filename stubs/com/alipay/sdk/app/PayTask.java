package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not on Maven Central), a billing
 * stand-in: no payment is ever made, so payV2 answers resultStatus 6001 (cancelled), which the
 * callers read as not paid. Only a test may mark one order as paid, with markPaidByTest; that
 * order is then answered 9000 once.
 */
public class PayTask {

    private static final Set<String> PAID_BY_TEST = new HashSet<>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the next payV2 of this order answers paid.
     */
    public static synchronized void markPaidByTest(String orderInfo) {
        PAID_BY_TEST.add(orderInfo);
    }

    private static synchronized boolean takePaid(String orderInfo) {
        return PAID_BY_TEST.remove(orderInfo);
    }

    /**
     * showLoading and the activity are never used: unlike the Alipay SDK, no payment screen opens
     * and the call returns at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = orderInfo != null && takePaid(orderInfo);
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
