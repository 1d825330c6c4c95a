/*
 * Parses a URL carrying "?imageView2" into a mode, width, height, format and quality, then
 * rebuilds it. ImageURLParse resets the fields to defaults, with quality taken from the
 * configuration, and reads the "/"-separated key/value path. Webp mode forces the format. getURL
 * returns the input unchanged when no base was found.
 */
package com.evranix.extension.image;

import com.google.common.base.Strings;
import com.evranix.extension.ExtensionConfig;

/**
 * 腾讯云图片格式.
 * 
 * 
 */
public class QCloudURLFormatParse implements ImageURLFormat {

	private static final String QCloudKeyWord = "?imageView2";
	private static final String RegQCloudKeyWord = "\\?imageView2";

	private static final String QCloudKeyWordFormat = "format";
	private static final String QCloudKeyWordQuality = "q";
	private static final String QCloudKeyWordWidth = "w";
	private static final String QCloudKeyWordHeight = "h";

	private int quality = 100;
	private int width = 0;
	private int height = 0;
	private int mode = 0;
	private String format = null;

	private String baseUrl = null;
	private String imageUrl = null;

	public QCloudURLFormatParse() {

	}

	@Override
	public void ImageURLParse(String url) {
		defaultParam();
		imageUrl = url;
		if (url.indexOf(QCloudKeyWord) != -1) {
			String[] array = url.split(RegQCloudKeyWord);
			String paramUrl = null;
			// If the keyword appears twice, or nothing follows it, the split does not give two
			// parts, and the original URL is returned.
			if (array.length == 2) {
				baseUrl = array[0];
				paramUrl = array[1];

				// /1/w/320/h/240/format/webp
				if (paramUrl.indexOf("/") == 0) {
					paramUrl = paramUrl.substring(1);
				}
				String[] param = paramUrl.split("/");
				int index = 0;
				try {
					while (index < param.length) {
						if (Strings.isNullOrEmpty(param[index])) {
							index++;
							continue;
						}
						// Only a non-empty first item is read as the mode. A non-numeric one
						// throws and ends parsing with the defaults kept.
						if (index == 0) {
							mode = Integer.parseInt(param[index]);
							index++;
							continue;
						}
						String p = param[index];

						// Keys are skipped, and each value is assigned by the key just before it.
						// For example, "w","320" sets width to 320, and "q","85!" gives quality 85
						// once the "!" is removed.
						if (p.equals(QCloudKeyWordFormat) || p.equals(QCloudKeyWordHeight) || p.equals(QCloudKeyWordWidth) || p.equals(QCloudKeyWordQuality)) {
							index++;
						} else {
							if (param[index - 1].equals(QCloudKeyWordFormat)) {
								format = p; // 图像格式
							} else if (param[index - 1].equals(QCloudKeyWordHeight)) {
								height = Integer.parseInt(p); // 图像高
							} else if (param[index - 1].equals(QCloudKeyWordWidth)) {
								width = Integer.parseInt(p); // 图像宽
							} else if (param[index - 1].equals(QCloudKeyWordQuality)) {
								this.quality = Integer.parseInt(p.replace("!", "")); // 图像质量
							}
							index++;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Webp mode overrides any parsed format, even when parsing stopped early.
				if (ExtensionConfig.getUseWebpImage()) {
					format = "webp";
				}
			}
		}
	}

	// 恢复默认参数
	private void defaultParam() {
		quality = ExtensionConfig.getImageQuality();
		width = 0;
		height = 0;
		mode = 0;
		format = null;

		baseUrl = null;
		imageUrl = null;
	}

	@Override
	public String getURL() {
		if (Strings.isNullOrEmpty(baseUrl)) {
			return imageUrl;
		} else {
			StringBuffer sb = new StringBuffer(baseUrl);
			sb.append(QCloudKeyWord);

			if (mode > 0) {
				sb.append("/").append(mode);
			}
			if (width > 0) {
				sb.append("/w/").append(width);
			}
			if (height > 0) {
				sb.append("/h/").append(height);
			}
			if (!Strings.isNullOrEmpty(format)) {
				sb.append("/format/").append(format);
			}
			// Quality starts from the configured value, not the field's initial 100. So "/q/"
			// appears even when the source had none, as long as the value is positive.
			if (quality > 0) {
				sb.append("/q/").append(quality);
			}
			return sb.toString();
		}
	}
}
