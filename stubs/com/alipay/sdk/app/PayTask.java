// Stand-in for the Alipay SDK's PayTask (billing; Alipay is not installed here). pay answers
// unpaid: result status 6001, the order left unpaid, in the SDK's result-string form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Alipay is not installed, the order was not paid};result={}";
    }
}
