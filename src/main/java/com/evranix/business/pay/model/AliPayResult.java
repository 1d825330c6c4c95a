/*
 * Splits the Alipay SDK's result string into resultStatus, memo and result; other keys are
 * skipped, and a null string or a missing key leaves its value null.
 */
package com.evranix.business.pay.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝SDK返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class AliPayResult {
    /**
     * A value runs lazily up to the first '}' followed by ';key={' or the end, so braces inside it
     * survive: in 'memo={};result={a}b}' memo is empty and result is 'a}b'.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            } else if (m.group(1).equals("memo")) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
