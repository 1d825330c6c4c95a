package com.evranix.views.socialize;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享的Activity，用于接收微信返回的状态信息
 */
public class WXEntryActivity extends WXCallbackActivity {

}
