/*
 * Parses a URL carrying "?x-oss-process=image" into resize, format and quality settings, then
 * rebuilds it with the configured quality and webp choice applied. ImageURLParse resets the fields
 * and then walks the "/"-separated segments. getURL assembles the result from the kept segments
 * and returns the input unchanged when no base was found.
 */
package com.evranix.extension.image;

import com.google.common.base.Strings;
import com.evranix.extension.ExtensionConfig;

/**
 * 阿里云console格式转换.
 * 
 * 
 */
public class AliOssImageURLFormatParse implements ImageURLFormat {

	private static final String AliOssURLKeyWord = "?x-oss-process=image";
	private static final String RegAliOssURLKeyWord = "\\?x-oss-process=image";

	private static final String AliOssURLKeyWordResize = "resize";
	private static final String AliOssURLKeyWordCircle = "circle";
	private static final String AliOssURLKeyWordRotate = "rotate";
	private static final String AliOssURLKeyWordAutoOrient = "auto-orient";
	private static final String AliOssURLKeyWordFormat = "format";

	private String resizeMode;
	private String color;
	private String format;
	private int width;
	private int height;
	private int quality;
	private int limit;
	private String resizeInfo; // 格式为 resize,m_lfit,w_400,h_600/
	private String qualityInfo; // 格式为 quality,q_90/
	private String formatInfo; // 格式为 format,jpg/

	private String imageUrl;
	private String baseUrl;

	private int Q;

	public AliOssImageURLFormatParse() {

	}

	@Override
	public void ImageURLParse(String url) {
		// Clears size, limit, mode, color, format and the kept segments before each parse, because
		// one instance serves every URL of its host. Quality restarts at the configured value.
		defaultParam();
		imageUrl = url;
		// A URL without the keyword, or whose split does not give exactly two parts, leaves
		// baseUrl null. For example, the keyword appearing twice, or nothing following it, because
		// split drops trailing empty strings.
		if (url.indexOf(AliOssURLKeyWord) != -1) {
			String[] array = url.split(RegAliOssURLKeyWord);
			String paramUrl = null;
			if (array.length == 2) {
				baseUrl = array[0];
				paramUrl = array[1];
				// If a number fails to parse, the loop stops. Values read before it and baseUrl
				// stay set, so getURL still rebuilds from them.
				try {
					// "/resize,m_fill,h_120,w_120/auto-orient,1/quality,Q_50/format,jpg"
					String[] param = paramUrl.split("/");
					// Because the parameters begin with "/", the first item is empty and matches
					// nothing. Segments such as auto-orient are read but not kept.
					for (String p : param) {
						if (p.startsWith("resize,")) {
							Resize(p);
						} else if (p.startsWith("format,")) {
							Format(p);
						} else if (p.startsWith("quality,")) {
							Quality(p);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void defaultParam() {
		baseUrl = null;
		imageUrl = null;
		height = 0;
		width = 0;
		quality = ExtensionConfig.getImageQuality();
		limit = -1;
		resizeMode = null;
		color = null;
		format = null;
		resizeInfo = null;
		formatInfo = null;
		qualityInfo = null;
	}

	private void Resize(String param) {
		String p = param.replace("resize,", "");
		String[] tmp = p.split(",");
		for (String s : tmp) {
			if (s.startsWith("m_")) { // lfit or mfit or fill or pad or fixed
				this.resizeMode = s;
			} else if (s.startsWith("w_")) { // 0-4096
				this.width = Integer.parseInt(s.substring(2));
			} else if (s.startsWith("h_")) { // 0-4096
				this.height = Integer.parseInt(s.substring(2));
			} else if (s.startsWith("limit_")) {
				this.limit = Integer.parseInt(s.substring(6)); // 0-1
			} else if (s.startsWith("color_")) {
				this.color = s.substring(6); // 各个颜色
			}
		}

		// 格式为 resize,m_lfit,w_400,h_600/
		StringBuffer sb = new StringBuffer();
		sb.append("/resize,");
		if (!Strings.isNullOrEmpty(resizeMode))
			sb.append(this.resizeMode).append(",");
		if (this.width > 0)
			sb.append("w_").append(this.width).append(",");
		if (this.height > 0)
			sb.append("h_").append(this.height).append(",");
		if (this.limit != -1)
			sb.append("limit_").append(this.limit).append(",");
		if (!Strings.isNullOrEmpty(color))
			sb.append("color_").append(color);
		// For "resize,m_lfit,w_400,h_600" this builds "/resize,m_lfit,w_400,h_600,". With no
		// usable values, the bare "/resize," is dropped and resizeInfo stays null.
		if (!sb.toString().equals("/resize,")) {
			resizeInfo = sb.toString();
		}
	}

	// 格式为 format,jpg/
	private void Format(String param) {
		String j = param.replace("format,", "");
		// In webp mode the format given in the URL is ignored.
		if (ExtensionConfig.getUseWebpImage()) {
			this.formatInfo = "/format,webp";
		} else {
			this.formatInfo = "/format," + j;
		}
	}

	// 格式为 quality,q_90/
	private void Quality(String param) {
		String q = param.replace("quality,", "");
		// The check is case-sensitive. For "quality,Q_50", qualityInfo is still set, but it
		// carries the configured quality.
		if (q.startsWith("q_")) {
			this.quality = Integer.parseInt(q.substring(2)); // 图像质量
		}
		this.qualityInfo = "/quality,q_" + this.quality;
	}

	@Override
	public String getURL() {
		if (Strings.isNullOrEmpty(baseUrl)) {
			return imageUrl;
		} else {
			// Segments are written in the fixed order resize, format, quality, whatever their
			// input order. "/format,webp" is added in webp mode even when the URL had no format
			// segment.
			StringBuffer sb = new StringBuffer(baseUrl).append(AliOssURLKeyWord);
			if (!Strings.isNullOrEmpty(resizeInfo)) {
				sb.append(resizeInfo);// resize
			}
			if (!Strings.isNullOrEmpty(formatInfo)) {
				sb.append(formatInfo); // format
			} else if (ExtensionConfig.getUseWebpImage()) {
				sb.append("/format,webp"); // format
			}
			if (!Strings.isNullOrEmpty(qualityInfo)) {
				sb.append(qualityInfo); // quality
			}
			return sb.toString();
		}
	}

}
