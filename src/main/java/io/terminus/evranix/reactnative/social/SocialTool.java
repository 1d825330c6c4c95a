/*
 * Opens a share board that lists only the given platforms. When the user picks one, a second share
 * action sends the text, title, target URL and image from SocialParams to that platform.
 * getShareMedias builds the platform list from the channels in BusinessConfig. The result, error
 * or cancel of each share is only logged.
 */
package io.terminus.evranix.reactnative.social;

import android.app.Activity;
import android.util.Log;

import com.google.common.collect.Lists;
import com.evranix.business.BusinessConfig;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class SocialTool {

    public static void social(final Activity activity, final SocialParams params, final SHARE_MEDIA[] shareMedias) {
        // A null activity makes the call do nothing. Otherwise the board is built and opened on
        // the activity's UI thread, whatever thread calls social.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This first ShareAction only shows the board and takes the click; it shares
                    // nothing itself.
                    new ShareAction(activity)
                            .setDisplayList(shareMedias)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    // A new ShareAction is built for each click, so every chosen
                                    // platform gets its own callback and request.
                                    new ShareAction(activity)
                                            .setPlatform(share_media)
                                            .setCallback(new UMShareListener() {
                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    Log.w("umeng share success", String.valueOf(share_media));
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    Log.w("umeng share error", String.valueOf(share_media), throwable);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    Log.w("umeng share cancel", String.valueOf(share_media));
                                                }
                                            })
                                            .withText(params.content)
                                            .withTitle(params.title)
                                            .withTargetUrl(params.url)
                                            .withMedia(new UMImage(activity, params.image))
                                            .share();
                                }
                            })
                            .open();
                }
            });
    }

    public static SHARE_MEDIA[] getShareMedias() {
        List<SHARE_MEDIA> medias = Lists.newArrayList();
        for (SocialChannel socialChannel : BusinessConfig.getSocialChannels()) {
            // Channels are checked in configured order. A channel other than these five adds
            // nothing, so the array can be shorter than the config list, or empty.
            if (socialChannel == SocialChannel.Weibo) medias.add(SHARE_MEDIA.SINA);
            else if (socialChannel == SocialChannel.Weixin) medias.add(SHARE_MEDIA.WEIXIN);
            else if (socialChannel == SocialChannel.WeixinCycle) medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            else if (socialChannel == SocialChannel.QQ) medias.add(SHARE_MEDIA.QQ);
            else if (socialChannel == SocialChannel.QZONE) medias.add(SHARE_MEDIA.QZONE);
        }
        // Copies the list into the typed array that setDisplayList takes; an empty list gives a
        // zero-length array.
        return medias.toArray(new SHARE_MEDIA[medias.size()]);
    }
}
