/*
 * Five social-channel constants, with no data or behavior attached.
 */
package com.evranix.views.socialize;

public enum SocialChannel {
    Weixin, WeixinCycle, Weibo, QQ, QZONE;
}
