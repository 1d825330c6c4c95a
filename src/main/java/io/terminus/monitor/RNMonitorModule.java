/*
 * Bridges React Native JavaScript calls into a monitoring SDK exposed to JS as "RNMonitor". The
 * constructor hands the app context to the RNMobClickAgent and PerFormanceTool singletons. init
 * then sets the app key and upload mode, starts an FPS frame callback on the UI thread, and
 * registers for host lifecycle events. The event methods turn JS maps into model objects and pass
 * them to RNMobClickAgent.onEvent. onHostDestroy stops the frame callback.
 */
package io.terminus.monitor;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;
import com.google.gson.Gson;

import io.terminus.monitor.model.Enum.UploadModel;
import io.terminus.monitor.model.ErrorModel;
import io.terminus.monitor.model.EventModel;
import io.terminus.monitor.model.RequestModel;
import io.terminus.monitor.module.PerFormanceTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class RNMonitorModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

  private final ReactApplicationContext reactContext;

  private static final String REAL_TIME = "REAL_TIME";
  private static final String WIFI_LIMIT = "WIFI_LIMIT";
  private static final String REAL_TIME_WIFI = "REAL_TIME_WIFI";

  private FpsDebugFrameCallback callback;
  private Timer timer;

  public RNMonitorModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;

    // Both singletons receive the context here, before any JS call can reach this module, because
    // every bridge method below forwards to one of them.
    RNMobClickAgent.getInstance().init(this.reactContext.getApplicationContext());
    PerFormanceTool.getInstance().init(reactContext);

  }

  @ReactMethod
  public void init(final String appkey, final int model) {
    RNMobClickAgent.getInstance().setAppKey(appkey);
    // The int comes from the values exported by getConstants; for example, JS passing the exported
    // WIFI_LIMIT value selects UploadModel.WIFI_LIMIT.
    UploadModel uModel = UploadModel.getModel(model);
    RNMobClickAgent.getInstance().setUploadModel(uModel);
    // The frame callback must be created and started on the UI thread
    UiThreadUtil.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // With this null check, repeated init calls start only one frame callback; after
        // onHostDestroy clears it, the next init starts a fresh one.
        if (callback == null) {
          callback = new FpsDebugFrameCallback(ChoreographerCompat.getInstance(), reactContext);
          callback.start();
        }
      }
    });

    // Registering for host lifecycle events lets onHostDestroy stop the FPS frame callback and
    // cancel the timer.
    if (timer == null) {

      this.reactContext.addLifecycleEventListener(this);
    }

  }

  @Override
  @ReactMethod
  public Map<String, Object> getConstants() {
    // The keys repeat the upload mode names, and the values are the int codes init turns back into
    // UploadModel values.
    final Map<String, Object> constants = new HashMap<String, Object>();
    constants.put("REAL_TIME", UploadModel.REAL_TIME.model);
    constants.put("WIFI_LIMIT", UploadModel.WIFI_LIMIT.model);
    constants.put("REAL_TIME_WIFI", UploadModel.REAL_TIME_WIFI.model);
    return constants;
  }

  @ReactMethod
  public void onSignIn(String userId) {
    RNMobClickAgent.getInstance().setSignin(userId);
  }

  @ReactMethod
  public void onCusEvent(ReadableMap map) {
    // The cast requires the bridge to supply a ReadableNativeMap. Converting to a HashMap,
    // serialising with Gson and parsing again maps JS keys onto EventModel fields by name, and
    // Gson skips keys that have no matching field.
    ReadableNativeMap readableNativeMap = (ReadableNativeMap) map;
    String event_str = new Gson().toJson(readableNativeMap.toHashMap());
    EventModel eventModel = (new Gson()).fromJson(event_str, EventModel.class);
    RNMobClickAgent.getInstance().onEvent(eventModel);
  }

  @ReactMethod
  public void sendRequest(ReadableMap map) {
    // This follows the same map-to-JSON-to-model route as onCusEvent, but into a RequestModel.
    ReadableNativeMap readableNativeMap = (ReadableNativeMap) map;
    String event_str = new Gson().toJson(readableNativeMap.toHashMap());
    RequestModel requestModel = (new Gson()).fromJson(event_str, RequestModel.class);
    RNMobClickAgent.getInstance().onEvent(requestModel);
  }

  @ReactMethod
  public void onError(ReadableMap map) {
    // This takes the same route as onCusEvent, producing an ErrorModel.
    ReadableNativeMap readableNativeMap = (ReadableNativeMap) map;
    String event_str = new Gson().toJson(readableNativeMap.toHashMap());
    ErrorModel errorModel = (new Gson()).fromJson(event_str, ErrorModel.class);
    RNMobClickAgent.getInstance().onEvent(errorModel);
  }

  @ReactMethod
  public void onPageStart(String pageName, String lastPage) {
    RNMobClickAgent.getInstance().onPageStart(pageName, lastPage);
  }

  @ReactMethod
  public void onPageEnd(String pageName) {
    RNMobClickAgent.getInstance().onPageEnd(pageName);
  }

  @ReactMethod
  public void pageLoadTime(String pageName, String pageTime) {
    // The load time arrives from JS as a string and is passed on unparsed.
    PerFormanceTool.getInstance().pageLoadTime(pageName, pageTime);
  }

  @Override public String getName() {
    // JS reaches this module under this name, as NativeModules.RNMonitor.
    return "RNMonitor";
  }

  /**
   * Resume and pause do nothing here; only destroy releases the frame callback.
   */
  @Override public void onHostResume() {

  }

  @Override public void onHostPause() {

  }

  /**
   * The FPS frame callback is stopped and the timer cancelled, and both cleared, so a later check
   * (a later init) sees them as absent.
   */
  @Override public void onHostDestroy() {
    if (callback != null) {
      callback.stop();
      callback = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
