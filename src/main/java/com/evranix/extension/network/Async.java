/*
 * Builds and sends signed HTTP requests to the gateway URL held in AsyncConfig. A static factory
 * picks the HTTP verb, and chained setters fill in the server method name, the parameter object,
 * the result class and the flags. execute turns all of this into RequestParams and hands them to
 * AsyncHttpClient together with an AsyncResponseHandler. Every request carries the server method
 * under pampasCall, the app key, optionally a session id and a server-aligned timestamp, and an
 * MD5 sign over all of them. Failures while building the request are reported through the same
 * handler rather than thrown to the caller.
 */
package com.evranix.extension.network;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.evranix.extension.network.event.LoginEvent;
import com.evranix.extension.network.exception.AsyncException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import io.terminus.evranix.EvranixConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Async {
    /**
     * execute compares these int values to choose which AsyncHttpClient call to make, one call per
     * verb.
     */
    private enum AsyncHttpMethod {
        Get(0), Post(1), Put(2), Delete(3);

        private int value;

        AsyncHttpMethod(int v) {
            value = v;
        }
    }

    private AsyncConfig asyncConfig;

    private AsyncHttpClient asyncHttpClient;

    /**
     * The server method name, sent to the gateway as pampasCall.
     */
    private String method;
    private String methodVersion;

    private Class returnClass;

    private AsyncHttpMethod httpMethod;

    private Object parameterDO;

    private File postFile;

    private Context context;

    /**
     * When true, getRequestParams requires a stored session id and aborts the request if there is
     * none.
     */
    private Boolean needLogin = false;

    /**
     * On by default. The server.time request turns it off; otherwise building that request would
     * call back into the timestamp lookup that is waiting for it.
     */
    private Boolean needTimeStamp = true;

    private Async(AsyncHttpMethod httpMethod, AsyncConfig config) {
        this.asyncConfig = config;
        this.httpMethod = httpMethod;
    }

    /**
     * 创建 Get 异步请求
     *
     * @return Async
     */
    public static Async get(AsyncConfig config) {
        return new Async(AsyncHttpMethod.Get, config);
    }

    /**
     * 创建 Post 异步请求
     *
     * @return Async
     */
    public static Async post(AsyncConfig config) {
        return new Async(AsyncHttpMethod.Post, config);
    }

    /**
     * 创建上传文件请求
     */
    public static Async postFile(Context context, File file, AsyncConfig config) {
        // The context is kept because execute passes it to the handler, and getRequestParams uses
        // it to read the session id.
        Async async = new Async(AsyncHttpMethod.Post, config);
        async.postFile = file;
        async.context = context;
        return async;
    }

    /**
     * 创建 Delete 异步请求
     *
     * @return Async
     */
    public static Async delete(AsyncConfig config) {
        return new Async(AsyncHttpMethod.Delete, config);
    }

    /**
     * 创建 Put 异步请求
     *
     * @return Async
     */
    public static Async put(AsyncConfig config) {
        return new Async(AsyncHttpMethod.Put, config);
    }

    /**
     * 设置服务端 Method
     *
     * @param method 请求方法
     * @return Async
     */
    public Async method(String method) {
        this.method = method;
        return this;
    }

    public Async method(String method, String methodVersion) {
        this.method = method;
        this.methodVersion = methodVersion;
        return this;
    }

    /**
     * 设置服务端 Method 参数
     *
     * @param parameterDO 参数
     * @return Async
     */
    public Async paramaterIs(Object parameterDO) {
        this.parameterDO = parameterDO;
        return this;
    }

    /**
     * 设置服务端响应数据的类型
     *
     * @param returnClass 返回结果对象类型
     * @return 异步请求对象
     */
    public Async returnClassIs(Class returnClass) {
        this.returnClass = returnClass;
        return this;
    }

    /**
     * 设置是否需要登录
     *
     * @param needLogin 设置是否需要Login
     * @return 异步请求对象
     */
    public Async needLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public Async setContext(Context mContext) {
        this.context = mContext;
        return this;
    }

    /**
     * 设置接口是否需要时间戳
     */
    public Async needTimeStamp(boolean needTimeStamp) {
        this.needTimeStamp = needTimeStamp;
        return this;
    }

    /**
     * 执行异步请求
     */
    public void execute(AsyncResponseHandler responseHandler) {
        // The client is created on the first execute and reused if the same Async is executed
        // again.
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
        }

        // userAgent
        asyncHttpClient.setUserAgent(EvranixConfig.getUserAgent());

        // The handler needs the result class to convert the response, and the context to send
        // analytics events and to clear the session.
        if (responseHandler != null) {
            responseHandler.setReturnClass(this.returnClass);
            responseHandler.setContext(this.context);
        }

        try {
            if (httpMethod.value == AsyncHttpMethod.Get.value) {
                asyncHttpClient.get(asyncConfig.getGatewayURL(), getRequestParams(), responseHandler);
            } else if (httpMethod.value == AsyncHttpMethod.Post.value) {
                RequestParams requestParams = getRequestParams();
                // The file is added as a multipart part named "file" on top of the signed
                // parameters. It is not covered by the sign, which getRequestParams has already
                // computed.
                if (postFile != null) {
                    try {
                        requestParams.put("file", postFile);
                    } catch (IOException e) {
                        Log.e("async error", e.getMessage());
                        // Rethrown so that the outer catch reports it to the handler.
                        throw e;
                    }
                }
                asyncHttpClient.post(asyncConfig.getGatewayURL(), requestParams, responseHandler);
            } else if (httpMethod.value == AsyncHttpMethod.Delete.value) {
                asyncHttpClient.delete(asyncConfig.getGatewayURL(), getRequestParams(), responseHandler);
            } else if (httpMethod.value == AsyncHttpMethod.Put.value) {
                asyncHttpClient.put(asyncConfig.getGatewayURL(), getRequestParams(), responseHandler);
            }
        } catch (Exception ex) {
            // Any failure before sending ends here, including the not-logged-in AsyncException.
            // The handler receives success false, with the exception message as the error code.
            if (responseHandler != null)
                responseHandler.execute(false, null, new AsyncResponseHandler.ResponseError(ex.getMessage(), "异常"));
        }
    }

    /**
     * 获得请求参数
     *
     * @return RequestParams
     */
    private RequestParams getRequestParams() throws AsyncException {
        // If the parameter object cannot be converted, the error is logged and an empty map is
        // used, so the request still goes out with only the system parameters.
        Map<String, String> paramMap = null;
        try {
            paramMap = AsyncUtils.toMap(parameterDO);
        } catch (InvocationTargetException e) {
            Log.e("Async", "param to map error");
        } catch (IllegalAccessException e) {
            Log.e("Async", "param to map error");
        }
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        // Without a session id, a LoginEvent is posted on the default EventBus and the request is
        // aborted by an exception, which execute turns into a failure callback.
        if (needLogin) {
            String sId = AsyncPersistence.getSessionId(context);
            if (Strings.isNullOrEmpty(sId)) {
                EventBus.getDefault().post(new LoginEvent("user.not.login", "请先登录"));
                throw new AsyncException("user.not.login");
            } else {
                paramMap.put("sid", sId);
            }
        }

        // System parameters are written after the user parameters, so a user field with the same
        // name is overwritten.
        paramMap.put("pampasCall", method);

        paramMap.put("appKey", asyncConfig.getAppKey());

        if (needTimeStamp) {
            // The value comes from the server-aligned clock in AsyncPersistence.
            paramMap.put("timestamp", AsyncPersistence.getTimestamp(asyncConfig));
        }

        // Signing must come last: any parameter put after this line would be missing from the
        // sign.
        paramMap.put("sign", toSign(asyncConfig.getAppSecret(), paramMap));

        return new RequestParams(paramMap);
    }

    /**
     * Builds the sign. Keys are sorted in natural String order and joined as key=value with "&".
     * The secret is then appended directly with no separator, and the text is hashed by
     * AsyncUtils.md5. For example, {pampasCall=m, appKey=k} with secret s hashes
     * "appKey=k&pampasCall=ms".
     */
    private String toSign(String secret, Map<String, String> map) {
        Set<String> keySet = map.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        StringBuilder toSignStr = new StringBuilder();
        for (String key : keyList) {
            Object obj = map.get(key);
            if (toSignStr.length() > 0) {
                toSignStr.append("&");
            }
            // A null value, such as an unset method, makes toString throw, and execute reports
            // that through the handler.
            toSignStr.append(key).append("=").append(obj.toString());
        }

        toSignStr.append(secret);

        return AsyncUtils.md5(toSignStr.toString());
    }
}
