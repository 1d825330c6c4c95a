package io.terminus.evranix.bridge;

import android.content.Intent;

/**
 * A native function a page calls by name through the bridge. The id doubles as the request id of
 * the activity it starts, so the result comes back to resultExecute.
 */
public abstract class AbstractBridgeHandler {

    private int id;
    private String name;
    private CallBackFunction callBackFunction;

    public abstract void directExecute(String data, BridgeContextHandler contextHandler, CallBackFunction callBackFunction);

    public abstract void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction);

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /**
     * Answers the page's call.
     */
    public interface CallBackFunction {
        void onCallBack(CallBackResponse response);
    }

    /**
     * A result, or an error code and message; serialised whole by Gson for the new response struct.
     */
    public static class CallBackResponse<T> {
        private boolean success;
        private T result;
        private String errorCode;
        private String errorMessage;

        public CallBackResponse(T result) {
            this.success = true;
            this.result = result;
        }

        public CallBackResponse(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public T getResult() {
            return result;
        }
    }
}
