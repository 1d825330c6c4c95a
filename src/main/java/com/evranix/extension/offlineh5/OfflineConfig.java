/*
 * Holds the process-wide settings for offline H5 packages in static fields: the on/off flag that
 * Router checks, the AsyncConfig and method name used to ask for package updates, and the on-disk
 * locations. The path getters build every directory under external storage, keyed by the app
 * package name and the host of EvranixConfig.getDomain(). Each call creates any missing level.
 */
package com.evranix.extension.offlineh5;

import android.os.Environment;

import com.evranix.extension.network.AsyncConfig;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.ApplicationUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 离线包配置
 * 
 */
public class OfflineConfig {
	
	private static String OfflineUrl = "http://offline.example/api/offline/appOffline?appKey=xxxxx";
	private static String method = "appOffline";

	public static String getOfflineUrl() {
		return OfflineUrl;                      //offline API URL
	}	
	
	/**
	 * Stays null until setOfflineAsyncConfig runs; OfflineManager passes it to Async.get as it is.
	 */
	public static AsyncConfig offlineAsyncConfig = null;
	/**
	 * While false, Router.router returns null for every URL, so no request is served from the
	 * package.
	 */
	public static Boolean offline = false;
	
	public static void setOffline(Boolean offline){
		OfflineConfig.offline = offline;
	}
	public static Boolean getOffline(){
		return offline;
	}
	
	/**
	 * 设置离线包AsyncConfig
	 */
	public static void setOfflineAsyncConfig(String gatewayUrl, String appKey, String appSecret, String method){
		OfflineConfig.offlineAsyncConfig = new AsyncConfig();
		OfflineConfig.offlineAsyncConfig.register(appKey, appSecret);
		OfflineConfig.offlineAsyncConfig.setGatewayURL(gatewayUrl);
		// Replaces the default method name, which getMethod then hands to OfflineManager.
		OfflineConfig.method = method;
	}
	
	/**
	 * 获取方法名
	 */
	public static String getMethod(){
		return method;
	}
	
	/**
	 * 获取AsyncConfig
	 */
	public static AsyncConfig getOfflineAsyncConfig(){
		return offlineAsyncConfig;
	}
	
	/**
	 * 离线包下载解压后的存储目录
	 */
	public static String getOfflinePath(){
		// There is no trailing slash: for a domain host a.b.c this is
		// <external>/<package>/a_b_c/offline.
		String path = getRootDir() + "offline"; 
		checkFileExist(path);
		return path;
	}	
	
	/**
	 * 离线包下载路径
	 */
	public static String getOfflinePackagePath(){
        String path = getRootDir() + "package";
        checkFileExist(path);
        return path;
	}
	
	/**
	 * 离线包存储目录
	 */
	private static String getRootDir(){
		//根据laplata的domain生成子目录
		String host = null;
		try {
			URL Url = new URL(EvranixConfig.getDomain());
			host = Url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		host = host.replaceAll("\\.", "_");//去掉"."，创建目录
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ApplicationUtil.getPackageName() + "/" ;
		// The root is created before the host directory because mkdir makes only one level and
		// fails when the parent is missing.
		checkFileExist(root);
		String path = root + host + "/";
		checkFileExist(path);
		return path;
	}
	
	private static void checkFileExist(String path){
		File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
	}
}
