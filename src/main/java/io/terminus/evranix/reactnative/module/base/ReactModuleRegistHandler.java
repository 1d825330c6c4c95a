/*
 * Routes activity results to registered handlers. Each handler is stored under the id it reports,
 * and doActivityResult looks up the request code and passes the result Intent to the matching
 * handler. The registry is a single process-wide instance, created lazily.
 */
package io.terminus.evranix.reactnative.module.base;

import android.content.Intent;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Desc: React Module 业务处理注册
 */
public class ReactModuleRegistHandler {

    private static ReactModuleRegistHandler reactModuleRegistHandler;

    public static ReactModuleRegistHandler getInstance() {
        // The instance is created on the first call; later calls return that same instance.
        if (reactModuleRegistHandler == null) reactModuleRegistHandler = new ReactModuleRegistHandler();
        return reactModuleRegistHandler;
    }

    private ReactModuleRegistHandler() {
    }

    /**
     * Keyed by getId(), so registering a second handler with the same id replaces the first.
     */
    private Map<Integer, ReactModuleHandler> handlerMap = Maps.newHashMap();

    public void registHandler(ReactModuleHandler handler) {
        handlerMap.put(handler.getId(), handler);
    }

    public void doActivityResult(int requestCode, Intent data) {
        ReactModuleHandler handler = handlerMap.get(requestCode);
        // A request code with no registered handler is ignored without error.
        if (handler != null) handler.resultExecute(data);
    }
}
