/*
 * Asks the server for the latest offline package description and, when its version differs from
 * the one Router has loaded, passes the download URL to OfflineService. checkUpdate is the only
 * public entry point. The getInstance singleton is created lazily under a class lock and holds no
 * state.
 */
package com.evranix.extension.offlineh5;

import android.content.Context;
import android.content.Intent;

import com.evranix.extension.mobclick.OfflineCheckEvent;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.evranix.extension.offlineh5.model.OfflinePackageInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 离线包管理类
 * 
 */
public class OfflineManager {

	private static OfflineManager manager;
	
	public static OfflineManager getInstance() {
		synchronized (OfflineManager.class) {
			if (manager == null) {
				manager = new OfflineManager();
			}
		}
		return manager;
	}

	/**
	 * 检测离线包更新信息
	 * 
	 * @param mContext
	 */
	public void checkUpdate(Context mContext) {	
		getNewOfflinePackageInfo(mContext);
	}

	/**
	 * 请求离线包更新信息
	 * 
	 * @param mContext
	 */
	private void getNewOfflinePackageInfo(final Context mContext) {
		OfflineCheckEvent event = new OfflineCheckEvent();
		MobclickAgent.onEvent(mContext, event.getEventId());
		// Uses the config and method stored by OfflineConfig.setOfflineAsyncConfig, and the reply
		// is parsed into OfflinePackageInfo.
		Async.get(OfflineConfig.getOfflineAsyncConfig())
			 .needLogin(false)
			 .needTimeStamp(false)//不添加时间戳
			 .returnClassIs(OfflinePackageInfo.class)
			 .method(OfflineConfig.getMethod())
			 .execute(new AsyncResponseHandler() {

				@Override
				public void execute(Boolean status,Object obj,ResponseError error) {
					OfflinePackageInfo info = (OfflinePackageInfo)obj;
					
					// Only a null result stops here; status and error are not checked.
					if(info == null){
						return;
					}
					
					String downloadUrl = info.getDownloadUrl();
					// Any mismatch triggers a download, not only a newer version: local 3 and
					// server 2 still downloads. A value of -1 means no router.json is loaded.
					if (Router.getInstance().getVersion() == -1
							|| Router.getInstance().getVersion() != info
									.getVersion()) {
						startDownloadOfflinePage(mContext,downloadUrl);
					}
				}				 
			 });
	}
	
	/**
	 * 开始下载离线包
	 * @param mContext
	 * @param downloadUrl
	 */
	private void startDownloadOfflinePage(Context mContext,String downloadUrl){
		Intent intent = new Intent(mContext, OfflineService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        mContext.startService(intent);
	}
}
