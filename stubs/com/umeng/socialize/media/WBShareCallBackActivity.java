// Stand-in for the Umeng share SDK's Weibo callback screen (share service not served here): a
// plain Activity, since no Weibo app ever calls back.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
