// Stand-in for the Umeng share SDK's WeChat callback screen (share service not served here): a
// plain Activity, since no WeChat app ever calls back.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
