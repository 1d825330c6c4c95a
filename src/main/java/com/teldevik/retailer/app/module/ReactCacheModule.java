/*
 * Exposes to JavaScript, under the name ReactCache, one call that empties the image loader's disk
 * cache and reports how much was cleared.
 */
package com.teldevik.retailer.app.module;

import com.evranix.extension.ImageLoaderUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactCacheModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "ReactCache";

    public ReactCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @ReactMethod
    public void clearCache(Callback callback) {
        // The size text is read before removal, so the callback receives the amount just freed
        // rather than the size of the emptied cache.
        String size = ImageLoaderUtil.getInstance().getDiskCacheSizeText();
        ImageLoaderUtil.getInstance().removeDiskCache();
        callback.invoke(size);
    }

}
