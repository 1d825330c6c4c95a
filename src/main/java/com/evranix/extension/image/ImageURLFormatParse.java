/*
 * Pass-through formatter. getURL returns the last URL given to ImageURLParse unchanged, or null
 * before any parse.
 */
package com.evranix.extension.image;

/**
 * 非阿里云/七牛图片格式集合管理类.
 * 
 * 
 */
public class ImageURLFormatParse implements ImageURLFormat {

	private String url;

	public ImageURLFormatParse() {

	}

	@Override
	public void ImageURLParse(String url) {
		this.url = url;
	}

	@Override
	public String getURL() {
		return url;
	}

}
