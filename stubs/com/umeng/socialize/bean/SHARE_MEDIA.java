// Stand-in for the Umeng share SDK's platforms (share service not served here): those the app
// offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
