/*
 * Maps cloud names to numbered constants. getCloudFormat returns the constant whose format string
 * equals the argument exactly, case-sensitive, and null for a null, empty or unknown name.
 */
package com.evranix.extension.image;

import com.google.common.base.Strings;

/**
 * 云平台格式.
 * 
 * 
 */
public enum CloudPlatFormat {
	ALIYUN(0, "aliyun"), QCLOUD(1, "qcloud");

	public int code;
	public String format;

	private CloudPlatFormat(int value, String f) {
		code = value;
		format = f;
	}

	/**
	 * 获取云平台格式.
	 * 
	 * @param cloud
	 *            云服务名称
	 * @return 云格式
	 */
	public static CloudPlatFormat getCloudFormat(String cloud) {
		if (!Strings.isNullOrEmpty(cloud)) {
			for (CloudPlatFormat cl : CloudPlatFormat.values()) {
				if (cl.format.equals(cloud)) {
					return cl;
				}
			}
			return null;
		}
		return null;
	}
}
