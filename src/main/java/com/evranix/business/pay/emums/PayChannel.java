/*
 * Maps each payment channel constant to a code string and a readable description; from() turns a
 * code back into its constant by scanning all values and throws on an unknown code.
 */
package com.evranix.business.pay.emums;

public enum PayChannel {
    ALIPAY_APP("alipay-app","支付宝app支付"),
    WECHATPAY_APP("wechatpay-app","微信app支付"),
    MOCKPAY_APP("mockpay-app","模拟app支付")
    ;

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    PayChannel(String code,String description){
        this.code=code;
        this.description=description;
    }

    /**
     * The match is exact and case-sensitive; a null channel never equals any code, so it also ends
     * in the exception.
     */
    public static PayChannel from(String channel){
        for(PayChannel pc:PayChannel.values()){
            if(pc.code.equals(channel)){
                return pc;
            }
        }
        throw new IllegalArgumentException("Illegal pay channel:["+channel+"]");
    }
}
