package io.terminus.monitor.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import io.terminus.monitor.AnalyticsConfig;
import io.terminus.monitor.model.BaseModel;
import io.terminus.monitor.model.Enum.NetInfoEnum;
import io.terminus.monitor.model.Enum.UploadModel;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.monitor.util.DeviceUtil;
import io.terminus.monitor.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

/**
 * Singleton that stores every model through LitePalHelper first. A background thread then uploads
 * whatever has been moved into taskQueue as one batched POST, and deletes the records from storage
 * once the server has taken them.
 */
public class UploadManager {

    private static UploadManager manager;

    private TaskThread taskThread;

    private ArrayList<BaseModel> taskQueue;

    /** Ids of the stored records queued or being uploaded, so that none is queued twice. */
    private final Set<Long> queuedIds = new HashSet<Long>();

    private ConnectionChangeReceiver receiver;

    private NetInfoEnum netState;

    private final int LIMIT = 20;

    private SyncHttpClient netClient;

    private UploadManager() {
        taskQueue = new ArrayList<BaseModel>();
        taskThread = new TaskThread();
        taskThread.start();
    }

    /**
     * The instance is created lazily, and creating it starts the upload thread.
     */
    public static UploadManager getInstance() {
        if (manager == null) {
            manager = new UploadManager();
        }
        return manager;
    }

    private Context context;

    /**
     * Must run before addTask, because applyBaseParam reads context and the upload thread uses
     * netClient. Records already in storage are queued at once, so leftovers from earlier runs get
     * sent.
     */
    public void init(Context mcontext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectionChangeReceiver();
        mcontext.registerReceiver(receiver, intentFilter);
        netState = DeviceUtil.getNetWorkInfo(mcontext);
        netClient = new SyncHttpClient();
        netClient.addHeader("User-Agent", "Android");
        netClient.addHeader("Referer", "home_page");
        context = mcontext;
        synchronized (taskQueue) {
            queueStored();
            taskQueue.notifyAll();
        }
    }

    public void LoadLogFromDB(){
        synchronized (taskQueue) {
            queueStored();
            if(!taskQueue.isEmpty()){
                taskQueue.notifyAll();
            }
        }
    }

    /**
     * The model is always saved. When it gets queued depends on the upload mode. REAL_TIME queues
     * every stored record now. The Wi-Fi modes queue only on Wi-Fi and once at least LIMIT (20)
     * records are stored. Otherwise the records stay in storage.
     */
    public void addTask(BaseModel model) {
        LitePalHelper.getInstance().save(applyBaseParam(model));
        if (AnalyticsConfig.getUploadModel() == UploadModel.REAL_TIME) {
            synchronized (taskQueue) {
                queueStored();
                taskQueue.notifyAll();
            }
        } else if (AnalyticsConfig.getUploadModel() == UploadModel.WIFI_LIMIT || AnalyticsConfig.getUploadModel() == UploadModel.REAL_TIME_WIFI) {
            if (netState == NetInfoEnum.WIFI) {
                synchronized (taskQueue) {
                    if (LitePalHelper.getInstance().count() >= LIMIT) {
                        queueStored();
                        taskQueue.notifyAll();
                    }
                }
            }

        }
    }

    /**
     * This path ignores the upload mode, and device records are queued immediately.
     */
    public void addDeviceTask(BaseModel model){
        LitePalHelper.getInstance().save(applyBaseParam(model));
        synchronized (taskQueue) {
            queueStored();
            taskQueue.notifyAll();
        }
    }

    /**
     * Queues the stored records not yet queued or being uploaded; the caller holds the queue lock.
     */
    private void queueStored() {
        for (BaseModel model : LitePalHelper.getInstance().getAllData()) {
            if (queuedIds.add(model.getId())) {
                taskQueue.add(model);
            }
        }
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // netState is refreshed on every connectivity broadcast, and addTask reads it to
            // decide whether to upload.
            netState = DeviceUtil.getNetWorkInfo(context);
        }
    }


    public BaseModel applyBaseParam(BaseModel model) {
        // Fills the fields shared by every record. Build.MODEL serves as both br and md.
        model.setDate(ToolUtil.getNowTime());
        model.setNs(DeviceUtil.getNetWorkInfo(context).getStatus());
        model.setAv(DeviceUtil.getAppVersion(context));
        model.setUid(AnalyticsConfig.getUserId());
        model.setAk(AnalyticsConfig.getAppKey());
        DeviceIDUtil DeviceID = new DeviceIDUtil(context);
        model.setVid(DeviceID.getDeviceUUId().toString());
        model.setCid(DeviceID.getDeviceId());
        model.setDh(context.getPackageName());
        model.setBr(Build.MODEL);
        model.setOsv(Build.VERSION.RELEASE);
        model.setMd(Build.MODEL);
        String osName =  Build.MANUFACTURER+" android";
        model.setOsn(osName);
        model.setGps(DeviceUtil.locationInfo(context));
        model.setUa("Android");

        return model;
    }

    private class TaskThread extends Thread {

        @Override
        public void run() {
            while (true) {
                // The queue lock is held only while the batch is taken. SyncHttpClient blocks until
                // the POST finishes, which happens outside the lock, so addTask and init never wait
                // for the network.
                RequestParams params = new RequestParams();
                final ArrayList<BaseModel> batch = new ArrayList<BaseModel>();
                synchronized (taskQueue) {
                    if (taskQueue.isEmpty()) {
                        try {
                            // Woken by notifyAll from init, addTask, addDeviceTask or
                            // LoadLogFromDB. An interrupt is swallowed, and the loop checks the
                            // queue again.
                            taskQueue.wait();
                        } catch (Exception e) {

                        }
                    } else {

                        params.put("ak", AnalyticsConfig.getAppKey());
                        params.put("cid", AnalyticsConfig.getDeviceId());
                        params.put("ip", DeviceUtil.getNetIp());
                        params.put("uid", AnalyticsConfig.getUserId());

                        for (BaseModel model : taskQueue) {
                            // Each model is added as another repeated "data" parameter of the same
                            // request.
                            params.add("data", ToolUtil.toRequestParams(model).toString());
                        }
                        batch.addAll(taskQueue);
                        //清空数组
                        taskQueue.clear();
                    }
                }
                if (!batch.isEmpty()) {
                    netClient.post(AnalyticsConfig.getDomain(), params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Only records the server has taken leave storage; after a failure
                            // they stay stored and are queued again with the next ones.
                            for (BaseModel model : batch) {
                                LitePalHelper.getInstance().deleteData(model.getClass(), model.getId());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                    synchronized (taskQueue) {
                        for (BaseModel model : batch) {
                            queuedIds.remove(model.getId());
                        }
                    }
                }
            }
        }
    }
}
