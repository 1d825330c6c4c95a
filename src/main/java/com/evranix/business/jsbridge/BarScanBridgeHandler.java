/*
 * Starts a bar-code or QR scan for a web page and hands the result back. directExecute reads the
 * requested code type from JSON, configures a zxing IntentIntegrator to open ScanCaptureActivity,
 * and starts it with request code 13, the same value given to setId. resultExecute then reads the
 * scanned text and format from the returned intent, answers the page in one of two shapes chosen
 * by EvranixConfig, and records an analytics event.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.evranix.business.mobclick.BarscanEvent;
import com.evranix.business.scan.ScanCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.util.Collection;

public class BarScanBridgeHandler extends AbstractBridgeHandler {

    private final static String HANDLER_NAME = "scan";

    private final static int HANDLER_REQUEST_ID_SCAN = 13;

    public BarScanBridgeHandler(){
        setId(HANDLER_REQUEST_ID_SCAN);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, final CallBackFunction callBackFunction) {
        Params pm = getPrams(params);
        IntentIntegrator intentIntegrator = new IntentIntegrator(bridgeContextHandler.getActivity());
        intentIntegrator.setCaptureActivity(ScanCaptureActivity.class);
        intentIntegrator.setOrientationLocked(true);
        // getCodeType must run before getTitle because getCodeType is what sets the prompt title.
        // If these two lines were swapped, the prompt would be null.
        intentIntegrator.setDesiredBarcodeFormats(pm.getCodeType());
        intentIntegrator.setPrompt(pm.getTitle());
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setBarcodeImageEnabled(true);
        Intent intent = intentIntegrator.createScanIntent();
        bridgeContextHandler.startActivityForResult(intent, HANDLER_REQUEST_ID_SCAN);
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

        // With a null intent, no callback is sent and no analytics event is logged.
        if (intent != null) {
            String barcode_str = intent.getStringExtra("SCAN_RESULT");
            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

            // The new response shape is a map such as {code: "123", format: "EAN_13"}, and the old
            // shape is the bare scanned string.
            if (EvranixConfig.getUseNewJsResponseStruct()) {
                callBackFunction.onCallBack(new CallBackResponse<>(ImmutableMap.of("code", barcode_str, "format", format)));
            } else {
                callBackFunction.onCallBack(new CallBackResponse<String>(barcode_str));
            }
            BarscanEvent event = new BarscanEvent();
            MobclickAgent.onEvent(bridgeContextHandler.getActivity(), event.getEventId());
        }
    }

    /**
     * Malformed, null or empty JSON falls back to a default Params, which means one-D formats.
     */
    private Params getPrams(String params){
        Params prams = null;
        try{
            prams = new Gson().fromJson(params, Params.class);
        }catch (Exception e){
            e.printStackTrace();
            prams = new Params();
        }
        if (prams == null){
            prams = new Params();
        }
        return prams;
    }

    class Params{
        private final String QR_CODE = "QR_CODE";

        private final String ONE_D_CODE = "ONE_D_CODE";

        private String type;
        private String title;
        public void setType(String type){
            this.type = type;
        }

        /**
         * Picks the formats and, as a side effect, the prompt title. "QR_CODE" gives the QR
         * formats and the QR prompt, while "ONE_D_CODE", null, empty or any other value gives the
         * one-dimensional formats and the bar-code prompt.
         */
        public Collection<String> getCodeType(){
            this.title = "请扫描条形码";
            if (!Strings.isNullOrEmpty(type)){
                if (QR_CODE.equals(type)){
                    this.title = "扫描二维码";
                    return IntentIntegrator.QR_CODE_TYPES;
                }else if (ONE_D_CODE.equals(type)){
                    return IntentIntegrator.ONE_D_CODE_TYPES;
                }
            }
            return IntentIntegrator.ONE_D_CODE_TYPES;
        }

        public String getTitle(){
            return  this.title;
        }
    }
}
