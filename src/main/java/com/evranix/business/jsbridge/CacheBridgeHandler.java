/*
 * Lets a web page read the size of the image loader's disk cache or clear it. The JSON params
 * carry a numeric type that CacheOptionType maps to an option. The size is returned to the page as
 * text, while clearing shows a toast and sends no callback. A missing or unknown type is answered
 * with the error code type.error.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;
import android.widget.Toast;

import com.google.common.collect.Maps;
import com.evranix.extension.ImageLoaderUtil;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.util.Map;

import org.json.JSONObject;

public class CacheBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "cache";

    private static final int HANDLER_REQUEST_ID_CACHE = 29;

    public CacheBridgeHandler(){
        setId(HANDLER_REQUEST_ID_CACHE);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, CallBackFunction callBackFunction) {
        // A null result here covers malformed JSON, a missing type key and a number that matches
        // no option.
        CacheOptionType optionType = CacheOptionType.getOptionType(params);
        if (optionType == null){
            callBackFunction.onCallBack(new CallBackResponse<>("type.error", "非法操作"));
        }else if (optionType == CacheOptionType.Size){
            Map<String,String> result = Maps.newHashMap();
            result.put("size", ImageLoaderUtil.getInstance().getDiskCacheSizeText());
            callBackFunction.onCallBack(new CallBackResponse<>(result));
        }else if (optionType == CacheOptionType.Clear){
            ImageLoaderUtil.getInstance().removeDiskCache();
            Toast.makeText(bridgeContextHandler.getContext(), "清除成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }

    public enum CacheOptionType{
        /**
         * These numbers are the values the page sends: 1 means clear and 0 means size.
         */
        Clear(1), Size(0);

        CacheOptionType(int type){
            this.type = type;
        }

        public int type;

        /**
         * Searches values() one by one, so {"type":0} yields Size, {"type":1} yields Clear and
         * {"type":5} yields null. getInt also accepts a numeric string such as "0".
         */
        public static CacheOptionType getOptionType(String params){
            CacheOptionType optionType = null;
            try{
                JSONObject json = new JSONObject(params);
                if (json.has("type")){
                    int type = json.getInt("type");
                    for (CacheOptionType opt : values()){
                        if (opt.type == type){
                            optionType = opt;
                            break;
                        }
                    }
                }
            }catch (Exception e){
                // malformed parameters yield no option type
            }
            return  optionType;
        }
    }

}
