/*
 * Keeps one process-wide key/value map of remote configuration. initRemoteConfig creates the
 * singleton and stores the network settings. It then loads the map from a JSON file in app-private
 * storage and starts an async request. A successful Map result from that request replaces the map
 * and is written back to the same file. getInstance throws until initRemoteConfig has run, and
 * getRemoteConfigByKey falls back to the key itself when no value is found.
 */
package com.evranix.extension.configCenter;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncConfig;
import com.evranix.extension.network.AsyncResponseHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * @discretion ：配置中心，从服务器下载配置信息到本地，通过key获取配置信息.
 * 
 * 
 */

public class LPRemoteConfigCenter {
	// 本地缓存文件名.
	private static final String remoteConfigJsonFileName = "remote_config.json";
	// 保存配置信息的Map.
	private Map<String, String> configData;
	// 网络配置信息.
	private AsyncConfig netConfig;
	// 网络连接方法.
	private String method;
	// ConfigCenter单例.
	private static LPRemoteConfigCenter center;

	// 错误信息.
	private static final String ERROR_NOT_INIT = "ConfigCenter must be init with AsyncConfig before using";

	/**
	 * Private, so the only instance is the one created in initRemoteConfig.
	 */
	private LPRemoteConfigCenter() {
	}

	/**
	 * 初始化连接服务器信息，最好放在项目的applitacation中.
	 * 
	 * @param mContext
	 *            应用 Application
	 * @param config
	 *            联网配置
	 * @param method
	 *            方法
	 */
	public static void initRemoteConfig(Context mContext, AsyncConfig config, String method) {
		// Calling initRemoteConfig again keeps the same instance but replaces its network settings
		// and reloads from both file and server.
		if (center == null) {
			synchronized (LPRemoteConfigCenter.class) {
				if (center == null) {
					center = new LPRemoteConfigCenter();
				}
			}
		}
		// The file is read before the request starts, so lookups already see the last saved values
		// while the server call is pending.
		center.netConfig = config;
		center.method = method;
		// 从本地获取.
		center.getRemoteConfigFromLocal(mContext);
		// 从服务端更新.
		center.getRemoteConfig(mContext);
	}

	/**
	 * 获取LPRemoteConfigCenter实体.
	 * 
	 * @return
	 */
	public static LPRemoteConfigCenter getInstance() {
		if (center == null) {
			throw new NullPointerException(ERROR_NOT_INIT);
		}
		return center;
	}

	/**
	 * 根据key获取配置数据.
	 * 
	 * @param key
	 * @return
	 */
	public String getRemoteConfigByKey(String key) {
		// An empty or not yet loaded map and a missing key are treated alike. For example, a
		// lookup of "title" with no entry returns "title" itself.
		if (configData != null && configData.size() != 0) {
			if (configData.containsKey(key)) {
				return configData.get(key);
			}
		}
		return key;
	}

	/**
	 * 从本地获取配置信息.
	 * 
	 * @param mContext
	 */
	private void getRemoteConfigFromLocal(Context mContext) {
		String data = this.readConfigInfoFile(mContext);
		if (!Strings.isNullOrEmpty(data)) {
			try {
				// A parse failure is only logged, and configData keeps its previous value, which
				// is null if nothing was loaded yet.
				configData = new Gson().fromJson(data, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从服务器更新配置信息.
	 * 
	 * @param mContext
	 */
	public void updateRemoteConfig(Context mContext) {
		this.getRemoteConfig(mContext);
	}

	/**
	 * 将服务器返回的Map 保存成本地文件.
	 * 
	 * @param mContext
	 * @param result
	 *            服务器返回的Map
	 */
	private void saveConfigInfo(Context mContext, Map<String, String> result) {
		try {
			String data = new Gson().toJson(result);
			// MODE_PRIVATE overwrites the previous file. A failure here is only logged, and
			// because configData was already assigned by the caller, memory stays updated even if
			// saving fails.
			FileOutputStream fos = mContext.openFileOutput(remoteConfigJsonFileName, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地文件读取配置数据.
	 * 
	 * @param mContext
	 * @return
	 */
	private String readConfigInfoFile(Context mContext) {
		String str = null;
		try {
			FileInputStream fis = mContext.openFileInput(remoteConfigJsonFileName);
			// If the file does not exist yet, openFileInput throws, the exception is logged and
			// null is returned, which getRemoteConfigFromLocal skips.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			str = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 从服务器获取配置数据.
	 * 
	 * @param mContext
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getRemoteConfig(final Context mContext) {
		Async.get(netConfig).setContext(mContext).method(method).returnClassIs(Map.class).execute(new AsyncResponseHandler<Map<String, String>>() {
			@Override
			public void execute(Boolean isOk, Map<String, String> result, AsyncResponseHandler.ResponseError errorCode) {
				// Only a successful response with a non-null map replaces the data. Any other
				// response leaves the previous map, from the file or an earlier response, in
				// place.
				if (isOk && result != null) {
					configData = result;
					saveConfigInfo(mContext, result);
				}
			}
		});
	}
}
