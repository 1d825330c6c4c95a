/*
 * Turns AsyncHttpClient callbacks into a single abstract execute(success, result, error) call.
 * Both the success and the failure callbacks go through process. process parses the body as a JSON
 * Response envelope with Gson, converts a successful result to the class set by Async, and maps
 * missing bodies, unparsable JSON and server errors to ResponseError values. After each outcome it
 * records a success or failure analytics event, but only when a context was set. Two server error
 * codes also post a LoginEvent on the default EventBus, and session expiry additionally clears the
 * stored session id.
 */
package com.evranix.extension.network;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.evranix.extension.mobclick.NetworkFailureEvent;
import com.evranix.extension.mobclick.NetworkSuccessEvent;
import com.evranix.extension.network.event.LoginEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 异步响应
 */

public abstract class AsyncResponseHandler<T> extends AsyncHttpResponseHandler {

    /**
     * Passed to AsyncUtils.toBean together with the return class; it is set only through setType.
     */
    private Type type;
    private Context mContext;

    public void setReturnClass(Class returnClass) {
        this.returnClass = returnClass;
    }

    private Class returnClass;


    public void setType(Type type) {
        this.type = type;
    }


    public void setContext(Context context) {
        mContext = context;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        process(statusCode, headers, responseBody, null);
    }

    /**
     * A failure that still has a body takes the normal parsing path, so a non-2xx reply carrying a
     * JSON envelope reports the server's own error code.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        process(statusCode, headers, responseBody, error);
    }

    /**
     * 响应处理
     *
     * @param statusCode   状态码
     * @param headers      请求头
     * @param responseBody 相应体
     * @param error        错误信息
     */
    public void process(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String url = "";
        // The request URI is used only for the failure event, and falls back to an empty string.
        if (getRequestURI() != null) {
            url = getRequestURI().toString();
        }

        // A missing body is reported as "bad request", whatever the status code.
        if (responseBody == null) {
            NetworkFailureEvent FEvent = new NetworkFailureEvent(url, "request error");
            execute(false, null, new ResponseError("bad request", "网络异常，请检查网络"));
            MobclickEvent(FEvent.getEventId(), FEvent.getParams());
        } else {
            // Decoded with the platform default charset.
            String responseString = new String(responseBody);

            Response response = null;
            // Parse errors are only printed. A null response then takes the generic request-error
            // branch below.
            try {
                response = new Gson().fromJson(responseString, Response.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (response != null && response.isSuccess()) {
                Object res = null;

                // A successful reply with no result reports success with a null result.
                if (response.getResult() == null) {
                    execute(true, (T) res, null);
                    NetworkSuccessEvent event = new NetworkSuccessEvent();
                    MobclickEvent(event.getEventId(), event.getParams());
                } else {
                    // When String is the requested class, the result is serialized back to JSON
                    // text instead of being converted.
                    if (this.returnClass == String.class) {
                        execute(true, (T) new Gson().toJson(response.getResult()), null);
                        NetworkSuccessEvent event = new NetworkSuccessEvent();
                        MobclickEvent(event.getEventId(), event.getParams());
                    } else {
                        try {
                            // With no return class, the result becomes a HashMap. A conversion
                            // failure is only logged, and the callback still reports success, with
                            // a null result.
                            res = AsyncUtils.toBean(response.getResult(), this.returnClass == null ? HashMap.class : this.returnClass, this.type);
                        } catch (Exception e) {
                            Log.e("Async", "to bean error");
                        }
                        execute(true, (T) res, null);
                        NetworkSuccessEvent event = new NetworkSuccessEvent();
                        MobclickEvent(event.getEventId(), event.getParams());
                    }
                }
            } else {
                if (response == null) {
                    execute(false, null, new ResponseError("bad request", "请求异常"));
                    NetworkFailureEvent FEvent = new NetworkFailureEvent(url, "请求异常");
                    MobclickEvent(FEvent.getEventId(), FEvent.getParams());
                } else {
                    // login.time.out only notifies listeners. session.id.expired also stores an
                    // empty session id, so later needLogin requests fail in Async before anything
                    // is sent.
                    if (Objects.equal(response.getError(), "login.time.out")) {
                        EventBus.getDefault().post(new LoginEvent(response.getError(), response.getErrorMessage()));
                    }
                    if (Objects.equal(response.getError(), "session.id.expired")) {
                        EventBus.getDefault().post(new LoginEvent(response.getError(), response.getErrorMessage()));
                        AsyncPersistence.setSessionId(mContext, "");
                    }
                    execute(false, null, new ResponseError(response.getError(), response.getErrorMessage()));
                    NetworkFailureEvent FEvent = new NetworkFailureEvent(url, response.getErrorMessage());
                    MobclickEvent(FEvent.getEventId(), FEvent.getParams());
                }
            }
        }
    }

    private void MobclickEvent(String id, Map<String, String> params) {
        // Analytics are skipped when the request had no context, for example an Async built
        // without setContext or postFile.
        if (mContext != null) {
            MobclickAgent.onEvent(mContext, id, params);
        }
    }

    /**
     * Each path through process calls this exactly once, before the analytics event is sent. Async
     * also calls it when a request fails before sending.
     */
    public abstract void execute(Boolean success, T result, ResponseError error);

    /**
     * {@code ResponseError} 响应错误
     */
    public static class ResponseError {
        /**
         * errorCode holds a code such as "bad request" or the server's error field, and
         * errorMessage holds the matching text.
         */
        public ResponseError(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String errorCode;

        public String errorMessage;
    }
}
