/*
 * Shows a share board for the social channels configured in BusinessConfig and shares the
 * page-supplied title, text, image and link to the platform the user picks. directExecute parses
 * the JSON argument and builds the board from getShareMedias. On a click, it starts a second
 * ShareAction for that platform. That per-platform listener reports success, error or cancel to
 * the script, and it is the only place the callback is called.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.evranix.business.BusinessConfig;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareBridgeHandler extends AbstractBridgeHandler {
		private static final String HANDLER_NAME = "socialShare";
		private static final int HANDLER_REQUEST_ID_SHARE = 14;
		private static final String DEFAULT_CHARSET = "utf-8";

		public SocialShareBridgeHandler() {
				super();
				setId(HANDLER_REQUEST_ID_SHARE);
				setName(HANDLER_NAME);
		}

		/**
		 * Translates each configured SocialChannel to its SHARE_MEDIA in config order. Channels
		 * with no case here are skipped, so the array is empty when none match.
		 */
		private SHARE_MEDIA[] getShareMedias() {
				List<SHARE_MEDIA> medias = Lists.newArrayList();
				for (SocialChannel socialChannel : BusinessConfig.getSocialChannels()) {
						if (socialChannel == SocialChannel.Weibo) {
								medias.add(SHARE_MEDIA.SINA);
						} else if (socialChannel == SocialChannel.Weixin) {
								medias.add(SHARE_MEDIA.WEIXIN);
						} else if (socialChannel == SocialChannel.WeixinCycle) {
								medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
						} else if (socialChannel == SocialChannel.QQ) {
								medias.add(SHARE_MEDIA.QQ);
						} else if (socialChannel == SocialChannel.QZONE) {
								medias.add(SHARE_MEDIA.QZONE);
						}
				}
				return medias.toArray(new SHARE_MEDIA[medias.size()]);
		}

		/**
		 * Never returns null: for a null or empty argument, or after a failure, any field not yet
		 * set stays null.
		 */
		private Params parseParam(String params) {
				Params rsp = new Params();

				try {
						if (!Strings.isNullOrEmpty(params)) {
								JSONObject jsonObject = new JSONObject(params);

								// optString gives an empty string for a missing key, so a missing
								// title or content decodes to an empty string; URLDecoder also
								// turns '+' into a space.
								rsp.title = URLDecoder.decode(jsonObject.optString("title"), DEFAULT_CHARSET);
								rsp.content = URLDecoder.decode(jsonObject.optString("content"), DEFAULT_CHARSET);
								// The image address is percent-encoded except for the listed
								// characters, which keeps separators such as ':', '/', '?', '&',
								// '=' and existing '%' escapes intact; the url is passed through
								// as given.
								rsp.image = Uri.encode(jsonObject.optString("image"), "-![.:/,%?&=]");
								rsp.url = jsonObject.optString("url");
						}
				} catch (JSONException ignored) {
						// Both failures are only logged, with the raw argument as the message.
						Log.e("parse param error", params);
				} catch (UnsupportedEncodingException e) {
						Log.e("parse unsupport encode", params);
				}

				return rsp;
		}

		@Override
		public void directExecute(String param, final BridgeContextHandler contextHandler, final CallBackFunction callBackFunction) {
				final Params params = parseParam(param);

				ShareAction share = new ShareAction(contextHandler.getActivity()).setDisplayList(getShareMedias())
						.setShareboardclickCallback(new ShareBoardlistener() {
								@Override
								public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
										new ShareAction(contextHandler.getActivity()).setPlatform(share_media)//传入平台
												.setCallback(new UMShareListener() {
														@Override
														public void onResult(SHARE_MEDIA share_media) {
																callBackFunction.onCallBack(new CallBackResponse<String>(""));

																Log.w("umeng share success", String.valueOf(share_media));
														}

														@Override
														public void onError(SHARE_MEDIA share_media, Throwable throwable) {
																// The throwable's message fills both fields of the
																// error response.
																callBackFunction.onCallBack(new CallBackResponse<String>(throwable.getMessage(), throwable.getMessage()));

																Log.w("umeng share error", String.valueOf(share_media), throwable);
														}

														@Override
														public void onCancel(SHARE_MEDIA share_media) {
																// A cancel reports "cancel" in both fields, so the
																// script can tell it apart from an error.
																callBackFunction.onCallBack(new CallBackResponse<String>("cancel", "cancel"));
																Log.w("umeng share cancel", String.valueOf(share_media));
														}
												}).withText(params.content).withTitle(params.title)
												.withTargetUrl(params.url)
												.withMedia(new UMImage(contextHandler.getActivity(), params.image))
												.share();
								}
						});

				share.open();
		}

		@Override
		public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

		}

		public static class Params {
				public String title;
				public String content;
				public String image;
				public String url;
		}
}
