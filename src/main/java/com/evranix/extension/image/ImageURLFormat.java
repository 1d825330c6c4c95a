/*
 * Contract for rewriting an image URL: parse it first, then read getURL.
 */
package com.evranix.extension.image;

/**
 * 格式化图片接口类.
 * 
 * 
 */
public interface ImageURLFormat {
	void ImageURLParse(String url);

	String getURL();
}
