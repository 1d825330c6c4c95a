package io.terminus.monitor;

import io.terminus.monitor.model.Enum.UploadModel;

/**
 * The analytics settings every record and upload reads: app key, signed-in user, device id,
 * upload mode and domain (the URL the batches are posted to).
 */
public class AnalyticsConfig {

    private static String appKey;
    private static String userId;
    private static String deviceId;
    private static UploadModel uploadModel = UploadModel.REAL_TIME;
    private static String domain;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        AnalyticsConfig.appKey = appKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        AnalyticsConfig.userId = userId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        AnalyticsConfig.deviceId = deviceId;
    }

    public static UploadModel getUploadModel() {
        return uploadModel;
    }

    public static void setUploadModel(UploadModel uploadModel) {
        AnalyticsConfig.uploadModel = uploadModel;
    }

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain) {
        AnalyticsConfig.domain = domain;
    }
}
