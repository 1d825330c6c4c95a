package io.terminus.monitor.model.Enum;

/**
 * When stored records are uploaded: REAL_TIME at every record; WIFI_LIMIT and REAL_TIME_WIFI only
 * on Wi-Fi, once enough records are stored (see UploadManager.addTask). model is the code JS
 * passes to RNMonitor.init.
 */
public enum UploadModel {

    REAL_TIME(0), WIFI_LIMIT(1), REAL_TIME_WIFI(2);

    public final int model;

    UploadModel(int model) {
        this.model = model;
    }

    /**
     * The mode of that code; an unknown code uploads in real time.
     */
    public static UploadModel getModel(int model) {
        for (UploadModel uploadModel : values()) {
            if (uploadModel.model == model) {
                return uploadModel;
            }
        }
        return REAL_TIME;
    }
}
