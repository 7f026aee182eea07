/*
 * Keeps only the resultStatus entry of a raw payment result map. The status is null when that key
 * is absent.
 */
package com.talvitro.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付宝 payV2 返回的结果
 */
public class PayResult implements Serializable {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
