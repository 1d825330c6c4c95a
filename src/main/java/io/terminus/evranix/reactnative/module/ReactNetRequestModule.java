/*
 * Lets JavaScript send GET, POST, DELETE and PUT requests through the app's Async client and
 * receive the outcome as a promise. Each bridge method builds its request from the shared app
 * async config, the login and timestamp flags, the method name and the parameters that getParams
 * turns into strings. It asks for a String result and settles the promise from the response
 * handler. Success resolves with the raw response text; failure rejects with the handler's error
 * code and message, or with request.error when no error object is given. getResult turns any
 * object into Gson JSON text.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.gson.Gson;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.evranix.extension.network.AsyncUtils;

import java.util.Map;

public class ReactNetRequestModule extends ReactContextBaseJavaModule {

    /**
     * Name the JavaScript side uses to reach this module, returned by getName.
     */
    public static final String REACT_CLASS = "NetRequest";

    public ReactNetRequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * The four bridge methods differ only in the Async verb they start from and in the order of
     * builder calls; the handler logic is repeated in each.
     */
    @ReactMethod
    public void get(String method, boolean needLogin, boolean needTimeStamp, ReadableMap params, final Promise promise) {
        Async.get(ExtensionConfig.getAppAsyncConfig())
                .needTimeStamp(needTimeStamp).needLogin(needLogin)
                .returnClassIs(String.class)
                .paramaterIs(getParams(params))
                .method(method).execute(new AsyncResponseHandler<String>() {
            @Override public void execute(Boolean success, String res,
                ResponseError error) {
                // Success resolves with the unparsed String body; the return keeps the reject
                // branches from running on the same promise.
                if (success) {
                    promise.resolve(res);
                    return;
                }
                // A failure may arrive without an error object; then the fixed code request.error
                // and a generic message are used, so the promise is still rejected.
                if (error != null) {
                    promise.reject(error.errorCode, error.errorMessage);
                } else {
                    promise.reject("request.error","请求失败");
                }

            }
        });

    }

    /**
     * Same flow as get, starting from Async.post.
     */
    @ReactMethod
    public void post(String method, boolean needLogin,boolean needTimeStamp, ReadableMap params, final Promise promise) {

        Async.post(ExtensionConfig.getAppAsyncConfig()).needLogin(needLogin)
               .needTimeStamp(needTimeStamp)
               .method(method).returnClassIs(String.class)
                .paramaterIs(getParams(params)).execute(new AsyncResponseHandler<String>() {
            @Override public void execute(Boolean success, String res,
                ResponseError error) {
                if (success) {
                    promise.resolve(res);
                    return;
                }
                if (error != null) {
                    promise.reject(error.errorCode, error.errorMessage);
                } else {
                    promise.reject("request.error","请求失败");
                }
            }
        });
    }

    /**
     * Same flow as get, starting from Async.delete.
     */
    @ReactMethod
    public void delete(String method, boolean needLogin,boolean needTimeStamp, ReadableMap params, final Promise promise) {
        Async.delete(ExtensionConfig.getAppAsyncConfig())
                .needLogin(needLogin)
                .needTimeStamp(needTimeStamp)
                        .method(method).paramaterIs(getParams(params))
                .returnClassIs(String.class).execute(new AsyncResponseHandler<String>() {
            @Override public void execute(Boolean success, String res, ResponseError error) {
                if (success) {
                    promise.resolve(res);
                    return;
                }

                if (error != null) {
                    promise.reject(error.errorCode, error.errorMessage);
                } else {
                    promise.reject("request.error","请求失败");
                }
            }
        });



    }


    /**
     * Same flow as get, starting from Async.put.
     */
    @ReactMethod
    public void put(String method, boolean needLogin,boolean needTimeStamp, ReadableMap params, final Promise promise) {


        Async.put(ExtensionConfig.getAppAsyncConfig())
               .needLogin(needLogin)
               .needTimeStamp(needTimeStamp)
                        .method(method)
               .paramaterIs(getParams(params)).returnClassIs(String.class).execute(new AsyncResponseHandler<String>() {
            @Override public void execute(Boolean success, String res,
                ResponseError error) {
                if (success) {
                    promise.resolve(res);
                    return;
                }

                if (error != null) {
                    promise.reject(error.errorCode, error.errorMessage);
                } else {
                    promise.reject("request.error","请求失败");
                }

            }
        });
    }


    /**
     * Converts the bridge map to strings with AsyncUtils.toMap (a whole JS number as an integer,
     * a nested object as its JSON text). Returns null when params is null or when the conversion
     * throws, so callers pass null parameters on to the request in both cases.
     */
    public static Map<String,String> getParams(ReadableMap params) {

        // The cast requires a ReadableNativeMap or null; null passes through it and is caught by
        // the check below.
        ReadableNativeMap nativeMap = (ReadableNativeMap) params;

        Map<String, String> map = null;
        // toHashMap is called once for the check and again for the conversion; a null result
        // leaves map null.
        if(null != nativeMap && null!=nativeMap.toHashMap()){
            try {
                map = AsyncUtils.toMap(nativeMap.toHashMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Serializes obj with a new Gson instance; returns null if serialization throws, after
     * printing the stack trace.
     */
    private String getResult(Object obj) {

        Gson g = null;
        String json = null;
        try {
            g = new Gson();
            json = g.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
