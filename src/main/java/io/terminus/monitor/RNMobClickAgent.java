package io.terminus.monitor;

import android.content.Context;

import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.monitor.model.BaseModel;
import io.terminus.monitor.model.EventModel;
import io.terminus.monitor.model.Enum.UploadModel;
import io.terminus.monitor.module.LitePalHelper;
import io.terminus.monitor.module.UploadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics agent: settings go to AnalyticsConfig, records (events, requests, errors, page
 * visits) to UploadManager, which stores them and uploads them by the upload mode.
 */
public class RNMobClickAgent {

    private static RNMobClickAgent agent;

    /** Page name -> {start time in ms, last page} of the pages started and not yet ended. */
    private final Map<String, Object[]> startedPages = new HashMap<>();

    public static RNMobClickAgent getInstance() {
        if (agent == null) {
            agent = new RNMobClickAgent();
        }
        return agent;
    }

    /**
     * Opens the record store and starts the uploads, with this install's device id.
     */
    public void init(Context context) {
        AnalyticsConfig.setDeviceId(new DeviceIDUtil(context).getDeviceId());
        LitePalHelper.getInstance().init(context);
        UploadManager.getInstance().init(context);
    }

    public void setAppKey(String appKey) {
        AnalyticsConfig.setAppKey(appKey);
    }

    public void setUploadModel(UploadModel uploadModel) {
        AnalyticsConfig.setUploadModel(uploadModel);
    }

    public void setSignin(String userId) {
        AnalyticsConfig.setUserId(userId);
    }

    public void onEvent(BaseModel model) {
        UploadManager.getInstance().addTask(model);
    }

    public synchronized void onPageStart(String pageName, String lastPage) {
        startedPages.put(pageName, new Object[]{System.currentTimeMillis(), lastPage});
    }

    /**
     * Records the visit of a started page with the time spent on it; a page never started is
     * not recorded.
     */
    public synchronized void onPageEnd(String pageName) {
        Object[] start = startedPages.remove(pageName);
        if (start == null) {
            return;
        }
        EventModel model = new EventModel();
        model.setType(EventModel.TYPE_PAGE);
        model.setPage(pageName);
        model.setLastPage((String) start[1]);
        model.setDuration(System.currentTimeMillis() - (Long) start[0]);
        onEvent(model);
    }
}
