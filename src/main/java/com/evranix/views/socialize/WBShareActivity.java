package com.evranix.views.socialize;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享的Activity，用于接收微博返回的状态信息
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
