/*
 * Shows a native two-button alert for a web page call: the JSON params are parsed into an
 * AlertModel, its title, message and button titles are URL-decoded, and a custom AlertDialog is
 * built from them. Whichever button is tapped, its title goes back to the page through the
 * callback under the key clickButtonName. Nothing is started for a result, so resultExecute has
 * nothing to do.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.evranix.views.AlertToast.AlertDialog;
import com.evranix.views.AlertToast.AlertDialogBtnClickListener;
import com.evranix.views.AlertToast.model.AlertModel;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AlertViewBridgeHandler extends AbstractBridgeHandler{

    private static final String HANDLER_NAME = "alertView";

    private static final int HANDLER_REQUEST_ID_ALERT = 19;

    private static final String DEFAULT_CHARSET = "utf-8";

    public AlertViewBridgeHandler(){
        setId(HANDLER_REQUEST_ID_ALERT);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, final CallBackFunction callBackFunction) {
        AlertModel alertModel = getAlert(params);
        // Null or empty params parse to null: there is no alert to show.
        if (alertModel == null) {
            return;
        }
        // Each text field arrives URL-encoded, and it is decoded in place before the builder reads
        // it so the dialog gets plain text. A null or empty field comes back from decode as null.
        alertModel.setLeftButtonTitle(decode(alertModel.getLeftButtonTitle()));
        alertModel.setRightButtonTitle(decode(alertModel.getRightButtonTitle()));
        alertModel.setMessage(decode(alertModel.getMessage()));
        alertModel.setTitle(decode(alertModel.getTitle()));
        new AlertDialog.Builder(bridgeContextHandler.getContext())
                .setTitle(alertModel.getTitle())
                .setMessage(alertModel.getMessage())
                .setLeftButton(alertModel.getLeftButtonTitle())
                .setRightButton(alertModel.getRightButtonTitle())
                .setOnButtonClickListener(new AlertDialogBtnClickListener() {
                    // Both buttons report in the same way, so the page can tell them apart only by
                    // the title string it gets back.
                    @Override
                    public void LeftBtnClick(String buttonTitle) {
                        callBackFunction.onCallBack(new CallBackResponse<>(ImmutableMap.of("clickButtonName", buttonTitle)));
                    }

                    @Override
                    public void RightBtnClick(String buttonTitle) {
                        callBackFunction.onCallBack(new CallBackResponse<>(ImmutableMap.of("clickButtonName", buttonTitle)));
                    }
                }).create();
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }

    private AlertModel getAlert(String params){
        return new Gson().fromJson(params, AlertModel.class);
    }

    /**
     * Decodes a URL-encoded value as UTF-8, so "%20" and "+" both become a space. It returns null
     * for null or empty input, and also null if the charset is rejected.
     */
    private String decode(String param){
        String data = null;
        if (!Strings.isNullOrEmpty(param))
        try {
            data = URLDecoder.decode(param, DEFAULT_CHARSET);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return data;
    }

}
