/*
 * Keeps only the resultStatus entry of the payment result map; a null map, or one without that
 * key, leaves it null.
 */
package com.lanviza.view;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果，resultStatus 为 9000 时支付成功
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
