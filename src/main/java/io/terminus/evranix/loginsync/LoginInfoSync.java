/*
 * Watches the sequence of finished page URLs, and when the user leaves a login page it copies
 * webview cookies to the system side and asks the server for a fresh auto-login token keyed by
 * device ID. A successful response is stored under the key result in a private preference file,
 * and a failed request is reported as an analytics event. Only the most recent URL is kept, so
 * each call compares the new page with the one just before it.
 */
package io.terminus.evranix.loginsync;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.mobclick.GetTokenEvent;
import io.terminus.evranix.util.CookieUtil;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import org.apache.http.Header;

public class LoginInfoSync {
    private static final String PREFERENCE_FILE_NAME = "io.terminus.evranix.login.AutoLoginManager";
    private final static String URL_LOGIN_SUFFIX = "/login";

    /**
     * Holds at most one entry, because each call pops the previous URL before pushing the new one.
     */
    private Stack<String> urlStack;

    private Application application;

    public LoginInfoSync(Application application) {
        this.application = application;
        this.urlStack = new Stack<>();
    }

    public void interceptLoginURI(final Context context, String url) {
        this._interceptLoginURI(context, url);
    }

    private void _interceptLoginURI(final Context context, String url) {
        String preUrlStr = null;
        if (!urlStack.isEmpty()) {
            preUrlStr = urlStack.pop();
        }
        urlStack.push(url);
        // On the first page, or when the previous entry was empty, cookies are synced and no token
        // is requested.
        if (Strings.isNullOrEmpty(preUrlStr)) {
            CookieUtil.cookieSyncFromWebView(context);
            return;
        }
        try {
            URL preUrl = new URL(preUrlStr);
            URL currentUrl = new URL(url);
            //如果上一个页面在登录页， 把cookie同步给系统内核
            if(preUrl.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX)){
                CookieUtil.cookieSyncFromWebView(context);
            }
            // A token is fetched only when the path really changes, so /login followed by /home
            // triggers it but a reload of /login does not.
            if (preUrl.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX)
                    && !currentUrl.getPath().equalsIgnoreCase(preUrl.getPath())) {
               requestNewToken(context);
            }

        } catch (MalformedURLException e) {
            // If either URL fails to parse, both the sync and the token request are skipped, yet
            // the new URL has already been pushed.
            Log.e("auto login", "parse url error, url=" + url);
        }
    }

    public void requestNewToken(final Context context) {
        _requestNewToken(context);
    }
    private void _requestNewToken(final Context context){
        String url = EvranixConfig.getAutoLoginTokenURI();

        RequestParams requestParams = new RequestParams("deviceID", new DeviceIDUtil(application).getDeviceId());
        EvranixHttpClient.get(context,
                url,
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // called when response HTTP status is "200 OK"
                        Log.w("auto login", "success");
                        // An empty body leaves any previously stored result unchanged.
                        String response = new String(responseBody);
                        if(!Strings.isNullOrEmpty(response)){
                            SharedPreferences sharedPreferences = application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString("result", response).apply();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // With no body, this fixed text is reported, so the event's e parameter is
                        // not null.
                        String rsp = "request error";
                        if(responseBody != null ){
                            rsp = new String(responseBody);
                        }
                        GetTokenEvent event = new GetTokenEvent(rsp);
                        MobclickAgent.onEvent(application, event.getEventId(), event.getParams());
                        Log.e("auto login t error=", Throwables.getStackTraceAsString(error));
                    }
                });
    }

    private static String getPreferenceFileName() {
        return PREFERENCE_FILE_NAME;
    }
}
