// Stand-in for the Umeng share SDK's shared image (share service not served here): no sharing app
// takes the image, so nothing of it is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
