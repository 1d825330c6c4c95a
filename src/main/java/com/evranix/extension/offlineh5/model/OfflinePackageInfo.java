/*
 * Offline package update info exposed only through getters; version stays 0 unless the field is
 * filled in.
 */
package com.evranix.extension.offlineh5.model;

/**
 * 离线包更新信息：版本号与下载地址
 */
public class OfflinePackageInfo {
    private int version;
    private String downloadUrl;

    public int getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
