/*
 * Maps page and asset URLs to files inside the unpacked offline package, driven by router.json
 * parsed into RouterInfo. The singleton loads that file when first created and again on
 * UpdateRouter. router, UpdateRouter and getVersion all lock the instance, so a lookup never sees
 * a half-reloaded model. A URL resolves only when a model is loaded, the offline flag is on, the
 * host matches, a rule matches and the result is an existing file; otherwise the lookup returns
 * null.
 */
package com.evranix.extension.offlineh5;

import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.evranix.extension.offlineh5.model.RouterInfo;

import io.terminus.evranix.util.FileUtil;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

public class Router {

	private static Router mRouter;

	private final String fileName = "/router.json";

	private RouterInfo model;

	public static Router getInstance() {
		synchronized (Router.class) {
			if (mRouter == null) {
				mRouter = new Router();
			}
		}
		return mRouter;
	}

	private Router() {
        this.LoadRouterData();
	}

	/**
	 * Need call the method when offline finish
	 */
	public synchronized void UpdateRouter() {
		// Cleared first, so a missing or unparsable new router.json leaves no model rather than
		// the old one.
		this.model = null;
        this.LoadRouterData();
	}

	/**
	 * Load router data
	 */
	private void LoadRouterData(){
		String filePath = OfflineConfig.getOfflinePath() + fileName;
		String data = FileUtil.readFileFromSdcard(filePath);
		// An empty or unreadable file leaves model untouched; a Gson failure is printed and also
		// leaves it untouched.
		if(!Strings.isNullOrEmpty(data)){
			try{
				this.model = new Gson().fromJson(data,RouterInfo.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Convert url to real file path
	 * 
	 * @param url
	 * @return
	 */
	public String router(String url,RouterEnum type) {
		synchronized(this){
			if(this.model == null){
				return null;
			}
			if(!OfflineConfig.getOffline()){
				return null;
			}
			String fileName = null;
			try{
				URL Url = new URL(url);
				if(!checkHost(Url.getHost())){
					return null;
				}
				// A malformed URL lands in the catch below and yields null.
				fileName = getResourceLoaclPath(Url,type);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return fileName;
		}
	}
	
	/**
	 * Check the host
	 * @param host
	 * @return
	 */
	private boolean checkHost(String host){
		// True when the host equals the model host or any cdnHost entry; a null cdnHost list
		// allows only the main host.
		boolean result = true;
		if(!host.equals(this.model.getHost())){
			result = false;
			if(this.model.getCdnHost() != null){
				for(String cdn : this.model.getCdnHost()){
					if(cdn.equals(host)){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get version
	 * @return
	 */
	public synchronized int getVersion(){
		return this.model == null ? -1 : this.model.getVersion();
	}

	private String getResourceLoaclPath(URL url, RouterEnum type) {
		long start_time = System.currentTimeMillis();

		String _path = url.getPath();
		String filePath = null;
		if(this.model == null || this.model.getRules() == null){
			return filePath;
		}
		// The package directory has no trailing slash, so the rule result is appended directly:
		// /css/a.css gives <offline>/css/a.css.
		filePath = getResourceAbstractPath();
		if(type == RouterEnum.PAGE){
			filePath += findPage(_path);
		}else if(type == RouterEnum.ASSETS){
			filePath += findAssets(_path);
		}
		File file = new File(filePath);
		// When no rule matched, the suffix is empty and the path is the directory itself, which
		// isFile turns into null.
		if (!file.isFile()) {
			filePath = null;
		}else {
			Log.d("router time[" + _path + "]",
					(System.currentTimeMillis() - start_time) + "ms");
		}
		return filePath;
	}

	private String findPage(String url){
		String result = "";
		if(this.model.getRules() == null){
			return result;
		}
        for(RouterInfo.MatchItem item:this.model.getRules()){
            // matches needs the whole URL path to fit the regex, and the first matching rule wins.
            if(url.matches(item.getRegex())){
                if(item.getFile() != null){
                    result = item.getFile();
                }else{
                    // Without a fixed file, the last path segment is kept: /shop/item.html with
                    // path /pages/ gives /pages/item.html.
                    String[] strs = url.split("/");
                    if(strs != null && strs.length != 0){
                        result = item.getPath() + strs[strs.length - 1];
                    }
                }

                break;
            }
        }
        return result;
    }

	private String findAssets(String url){
		String result = "";
		if(this.model.getAssets() == null){
			return result;
		}
        for(RouterInfo.MatchItem item:this.model.getAssets()){
            if(url.matches(item.getRegex())){
				String[] strs = url.split("/");
				String fileName = null;
				if(strs != null && strs.length != 0){
					fileName = strs[strs.length - 1];
					result = item.getPath() + fileName;
				}
				break;
            }
        }
		return result;
	}

	private String getResourceAbstractPath() {
		return OfflineConfig.getOfflinePath();
	}
}
