/*
 * Holds a WeChat authorization outcome: success flag and returned code.
 */
package com.evranix.business.login.event;

public class WechatLoginEvent {

   public String code;
   public Boolean success;

    public WechatLoginEvent(Boolean result, String tempCode){
        code = tempCode;
        success = result;
    }

}
