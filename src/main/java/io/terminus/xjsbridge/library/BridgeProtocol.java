package io.terminus.xjsbridge.library;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The native end of the page bridge, shared by the platform and the X5 web view.
 * <p>
 * Page to native: the page script (asset {@value #SCRIPT_ASSET}, injected when a page finishes)
 * navigates a hidden frame to {@value #MESSAGE_URL} followed by the URI-encoded JSON array of its
 * queued messages, which the web view client hands to {@link #receive(String)}.
 * Native to page: the script {@code WebViewJavascriptBridge._receive(message)} is evaluated.
 * <p>
 * A message is a call {"handler": name, "data": string, "callbackId": id (when an answer is
 * wanted)} or an answer {"responseId": the call's callbackId, "response": string}. A call without
 * a handler name goes to the page's default handler (set by its init); native has none.
 */
public class BridgeProtocol {

    public static final String MESSAGE_URL = "xjsbridge://message/";
    public static final String SCRIPT_ASSET = "xjsbridge.js";

    /** How scripts reach the page of one web view. */
    public interface Page {
        void evaluate(String script);
    }

    private final View view;
    private final Page page;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long lastCallbackId;

    public BridgeProtocol(View view, Page page) {
        this.view = view;
        this.page = page;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JsonObject message = new JsonObject();
        message.addProperty("handler", handlerName);
        message.addProperty("data", data);
        if (callBack != null) {
            String callbackId = "native_" + (++lastCallbackId);
            responseCallbacks.put(callbackId, callBack);
            message.addProperty("callbackId", callbackId);
        }
        dispatch(message);
    }

    /**
     * @return whether the URL is a bridge message (and was taken here)
     */
    public boolean receive(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL)) {
            return false;
        }
        JsonElement messages = JsonParser.parseString(Uri.decode(url.substring(MESSAGE_URL.length())));
        JsonArray list = messages.isJsonArray() ? messages.getAsJsonArray() : new JsonArray();
        for (JsonElement element : list) {
            handle(element.getAsJsonObject());
        }
        return true;
    }

    private void handle(JsonObject message) {
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "response"));
            }
            return;
        }
        String handlerName = text(message, "handler");
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w("xjsbridge", "no handler named " + handlerName);
            return;
        }
        final String callbackId = text(message, "callbackId");
        handler.handler(text(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("responseId", callbackId);
                    answer.addProperty("response", data);
                    dispatch(answer);
                }
            }
        });
    }

    private static String text(JsonObject message, String key) {
        JsonElement value = message.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void dispatch(JsonObject message) {
        evaluate("WebViewJavascriptBridge._receive(" + new Gson().toJson(message) + ");");
    }

    /**
     * Gives the page the bridge script (from the assets), once per page load.
     */
    public void injectScript(Context context) {
        try (InputStream in = context.getAssets().open(SCRIPT_ASSET)) {
            evaluate(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            Log.e("xjsbridge", "bridge script missing", e);
        }
    }

    /** Handlers may answer from any thread; the page is reached on the main thread. */
    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            page.evaluate(script);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    page.evaluate(script);
                }
            });
        }
    }
}
