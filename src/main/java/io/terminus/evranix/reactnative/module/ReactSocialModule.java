/*
 * Lets JavaScript open sharing: social converts the bridge map into SocialParams and passes them,
 * the current activity and SocialTool's share media list to SocialTool.social.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import io.terminus.evranix.reactnative.social.SocialParams;
import io.terminus.evranix.reactnative.social.SocialTool;

public class ReactSocialModule extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "ReactSocial";
    private static final String DEFAULT_CHARSET = "utf-8";

    public ReactSocialModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void social(ReadableMap data) {

        // No checks are made here; the data map goes straight to SocialParams.getParams, and a
        // null current activity is passed on as is.
        SocialParams socialParams = SocialParams.getParams(data);
        SocialTool.social(getCurrentActivity(),socialParams,SocialTool.getShareMedias());

    }
}
