/*
 * Picks a URL formatter by host name. A lazily built singleton holds a map from host to formatter.
 * Hosts without an entry fall back to a shared pass-through formatter.
 */
package com.evranix.extension.image;

import com.google.common.base.Strings;
import com.evranix.extension.ExtensionConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 云平台选择器.
 * 
 * 
 */
public class ImageURLFormatSelect {

	private Map<String, ImageURLFormat> domainDict;
	private static ImageURLFormat defaultImageURLFormat;
	private static ImageURLFormatSelect mSelect;

	private ImageURLFormatSelect() {
		Init();
	}

	/**
	 * 获取ImageURLFormatSelect单例.
	 * 
	 * @return
	 */
	public static ImageURLFormatSelect getInstance() {
		if (mSelect == null) {
			mSelect = new ImageURLFormatSelect();
		}
		return mSelect;
	}

	/**
	 * 初始化.
	 */
	private void Init() {
		domainDict = new HashMap<>();
		defaultImageURLFormat = new ImageURLFormatParse();
		// The configured protocol, or a pass-through if none is set, serves the single host named
		// by getImageURLHosts. Both are read only when the singleton is built.
		ImageURLFormat imageSrcURL = ExtensionConfig.getImageProtocol() != null ? ExtensionConfig.getImageProtocol() : new ImageURLFormatParse();
		if (!Strings.isNullOrEmpty(ExtensionConfig.getImageURLHosts()))
			domainDict.put(ExtensionConfig.getImageURLHosts(), imageSrcURL);
	}

	/**
	 * A host already present keeps its formatter, so a second add for the same key is ignored.
	 */
	public void addDomain(String key, ImageURLFormat format) {
		if (!domainDict.containsKey(key)) {
			domainDict.put(key, format);
		}
	}

	/**
	 * 匹配图片格式.
	 * 
	 * @param url
	 *            图片地址
	 * @return
	 */
	public ImageURLFormat getImageURLFormat(URL url) {
		// Parsing happens on a formatter shared by every URL of its host, and the default is
		// shared by all unmatched hosts. Read getURL from the returned object before the next call
		// overwrites its state.
		String host = url.getHost();
		ImageURLFormat f = domainDict.get(host);
		if (f != null) {
			f.ImageURLParse(url.toString());
			return f;
		} else {
			defaultImageURLFormat.ImageURLParse(url.toString());
			return defaultImageURLFormat;
		}
	}

}
