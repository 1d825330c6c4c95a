/*
 * Downloads an offline package zip, unpacks it into the offline directory and reloads Router. Each
 * start reads the downloadUrl extra and fetches it with AsyncHttpClient into the package
 * directory. On success it unzips on a new thread beside the current package and then swaps the
 * two. Both the failure path and the end of unzipping stop the service.
 */
package com.evranix.extension.offlineh5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evranix.extension.mobclick.OfflineDownloadEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.util.ZipUtil;

import java.io.File;

import org.apache.http.Header;

/**
 * 离线包下载类
 * 
 */
public class OfflineService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// restarted by the system after its process was killed: no download to resume
		if (intent == null) {
			stopSelf(startId);
			// Returning not-sticky keeps the system from restarting the service again with a null
			// intent.
			return START_NOT_STICKY;
		}
		String downloadUrl = intent.getStringExtra("downloadUrl");
		DownOfflinePackage(downloadUrl);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载离线包
	 * 
	 * @param downloadUrl
	 */
	private void DownOfflinePackage(String downloadUrl) {
		final OfflineDownloadEvent DLEvent = new OfflineDownloadEvent();
		final AsyncHttpClient client = new AsyncHttpClient();
		client.get(downloadUrl, new FileAsyncHttpResponseHandler(new File(
				OfflineConfig.getOfflinePackagePath()), false, false) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				stopSelf();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {				
				// 解压zip文件
				unZipH5OfflinePackage(file.getAbsolutePath());
				// The analytics event is sent right after the unzip thread starts, so it neither
				// waits for nor reflects the unzip result.
				MobclickAgent.onEvent(getApplicationContext(), DLEvent.getEventId(), DLEvent.getParams());
			}
		});

	}

	/**
	 * 解压H5离线包
	 * 
	 * @param zipPath
	 */
	private void unZipH5OfflinePackage(final String zipPath) {
		new Thread() {
			@Override
			public void run() {
				try {
					// unzipped beside the old package, which is swapped out only once that succeeded
					String newPath = OfflineConfig.getOfflinePath() + "_new";
					// Clears anything left in the _new directory by an earlier run, so stale files
					// are not mixed into the new package.
					removeOldOfflineFile(newPath);
					ZipUtil.upZipFile(zipPath, newPath + "/");
					removeOldOfflineFile(OfflineConfig.getOfflinePath());
					new File(newPath).renameTo(new File(OfflineConfig.getOfflinePath()));
					// Reloading only after the swap makes Router read the new router.json and
					// report the new version.
					Router.getInstance().UpdateRouter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
	}

	/**
	 * Deletes recursively, children first, because File.delete fails on a non-empty directory; a
	 * missing path is a quiet no-op.
	 */
	private void removeOldOfflineFile(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			String[] children = f.list();
			if (children != null && children.length != 0) {
				for (String str : children) {
					removeOldOfflineFile(f.getPath() + "/" + str);
				}
				f.delete();
			} else {
				f.delete();
			}
		} else {
			f.delete();
		}
	}

}
