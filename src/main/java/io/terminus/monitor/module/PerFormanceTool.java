package io.terminus.monitor.module;

import android.content.Context;

import io.terminus.monitor.RNMobClickAgent;
import io.terminus.monitor.model.EventModel;

/**
 * Page performance: each page's load time, reported by JS, becomes a "pageLoad" record.
 */
public class PerFormanceTool {

    private static PerFormanceTool tool;

    public static PerFormanceTool getInstance() {
        if (tool == null) {
            tool = new PerFormanceTool();
        }
        return tool;
    }

    /**
     * Opens the record store the load times go to (the one RNMobClickAgent's init opens).
     */
    public void init(Context context) {
        LitePalHelper.getInstance().init(context);
    }

    /**
     * pageTime is the load time as JS measured it; it is kept as given.
     */
    public void pageLoadTime(String pageName, String pageTime) {
        EventModel model = new EventModel();
        model.setType(EventModel.TYPE_PAGE_LOAD);
        model.setPage(pageName);
        model.setValue(pageTime);
        RNMobClickAgent.getInstance().onEvent(model);
    }
}
