/*
 * Rewrites an image URL for the configured quality. If ExtensionConfig enables OSS parsing, a new
 * AliOssImageURLFormatParse does the work. Otherwise the inner AliImage splits the URL and
 * rebuilds it with its quality action replaced or appended. getURL returns the last result.
 */
package com.evranix.extension.image;

import com.evranix.extension.ExtensionConfig;

/**
 * 来自阿里阿里云图片格式转换.
 * 
 * 
 */
public class AliImageURLFormatParse implements ImageURLFormat {

	private String urlSrc;
	private String urlDst;
	private AliImage AImg;

	public AliImageURLFormatParse() {

	}

	@Override
	public void ImageURLParse(String url) {
		this.urlSrc = url;
		urlDst = url;
		if (ExtensionConfig.isUseOssImageURLParse()) {
			ImageURLFormat Aoss = new AliOssImageURLFormatParse();
			Aoss.ImageURLParse(url);
			urlDst = Aoss.getURL();
		} else {
			AImg = new AliImage(url);
			urlDst = AImg.resetUrl(ExtensionConfig.getImageQuality() + "");
		}
	}

	@Override
	public String getURL() {
		return urlDst;
	}

	public class AliImage {
		private String urlSrc;
		private String baseUrl;
		private String format;
		private String action[];

		public AliImage(String url) {
			parseUrl(url);
		}

		public void parseUrl(String url) {
			urlSrc = url;
			String data[] = url.toLowerCase().split("@");
			String endData = null;
			if (data.length == 2) {
				endData = data[1];
				baseUrl = data[0];
				data = endData.split("\\.");

				if (data.length == 2) {
					format = data[1];
					action = data[0].split("_");
				}
			}
		}

		public String resetUrl() {
			return resetUrl("100");
		}

		public String resetUrl(String q) {
			StringBuilder builder = new StringBuilder();
			builder.append(baseUrl + "@");
			boolean q_flag = false;
			if (action != null && format != null) {
				for (int i = 0; i < action.length; i++) {
					if (i != 0) {
						builder.append("_");
					}
					if (action[i].endsWith("q")) {
						action[i] = q + "q";
						q_flag = true;
					}
					builder.append(action[i]);
				}
				if (!q_flag) {
					builder.append("_" + q + "q");
				}
				if (ExtensionConfig.getUseWebpImage()) {
					builder.append(".webp");
				} else {
					builder.append("." + format);
				}
				return builder.toString();
			} else {
				return urlSrc;
			}
		}

	}
}
