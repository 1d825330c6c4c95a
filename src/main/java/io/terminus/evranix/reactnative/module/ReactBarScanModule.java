/*
 * Opens the ZXing scanner through IntentIntegrator with a custom capture activity. The scanned
 * text reaches JS only when the activity result is handed to resultExecute. The callback passed to
 * scan is stored in a field that holds only the latest one, so a second scan started before the
 * first returns replaces it. The scan-type names are exported to JS as constants, and the Params
 * class maps each name to barcode formats and a prompt.
 */
package io.terminus.evranix.reactnative.module;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.common.base.Strings;
import com.google.zxing.integration.android.IntentIntegrator;
import com.evranix.business.scan.ScanCaptureActivity;

import io.terminus.evranix.reactnative.module.base.ReactModuleHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReactBarScanModule extends ReactContextBaseJavaModule implements ReactModuleHandler {
    private static final String REACT_NAME = "ReactBarScan";
    /**
     * Serves both as the module id and as the request code for startActivityForResult. It must not
     * clash with other request codes handled by the host activity.
     */
    private static final int REACT_MODULE_ID = 17;
    private static final String QR_CODE = "QR_CODE";
    private static final String ONE_D_CODE = "ONE_D_CODE";
    private static final String ALL_CODE = "ALL_CODE";
    /**
     * Holds the pending JS callback from scan until resultExecute runs.
     */
    private Callback callback;

    public ReactBarScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exported so JS can pass ReactBarScan.QR_CODE and similar constants instead of raw
        // strings.
        constants.put("QR_CODE", QR_CODE);
        constants.put("ONE_D_CODE", ONE_D_CODE);
        constants.put("ALL_CODE", ALL_CODE);
        return constants;
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    public int getId() {
        return REACT_MODULE_ID;
    }

    @ReactMethod
    public void scan(String type, Callback callback) {
        this.callback = null;
        this.callback = callback;
        // getCodeType must be called before getTitle, because getCodeType is the method that sets
        // the title.
        final Params pm = new Params(type);
        final IntentIntegrator integrator = new IntentIntegrator(getCurrentActivity());
        integrator.setCaptureActivity(ScanCaptureActivity.class);
        integrator.setOrientationLocked(true);
        integrator.setDesiredBarcodeFormats(pm.getCodeType());
        integrator.setPrompt(pm.getTitle());
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        // Uses the module id, 17, as the request code, so the matching activity result can be
        // traced back to this module.
        getCurrentActivity().startActivityForResult(integrator.createScanIntent(), getId());

    }

    class Params {
        private final String QR_CODE = "QR_CODE";
        private final String ONE_D_CODE = "ONE_D_CODE";
        private final String ALL_CODE = "ALL_CODE";
        private String type;
        private String title;

        public Params(String type) {
            this.type = type;
        }

        /**
         * An empty, null or unknown type falls back to one-dimensional barcodes with the generic
         * prompt. ALL_CODE also keeps the generic prompt. For example, "QR_CODE" selects the QR
         * formats and the QR prompt.
         */
        public Collection<String> getCodeType() {
            // The title is reset to the generic prompt on every call before a branch can override
            // it.
            title = "请扫码";
            if (Strings.isNullOrEmpty(type)) {
                return IntentIntegrator.ONE_D_CODE_TYPES;
            }
            if (QR_CODE.equals(type)) {
                title = "扫描二维码";
                return IntentIntegrator.QR_CODE_TYPES;
            }
            if (ONE_D_CODE.equals(type)) {
                title = "扫描条形码";
                return IntentIntegrator.ONE_D_CODE_TYPES;
            }
            if (ALL_CODE.equals(type)) {
                return IntentIntegrator.ALL_CODE_TYPES;
            }
            return IntentIntegrator.ONE_D_CODE_TYPES;
        }

        public String getTitle() {
            return title;
        }
    }

    @Override
    public void resultExecute(Intent data) {
        WritableNativeMap map = new WritableNativeMap();
        if (data != null) {
            // The keys SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the ZXing scan intent
            // returns.
            String contents = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            map.putString("scan_result", contents);
            map.putString("format", format);
            map.putBoolean("result", true);
        } else {
            // With no result data, JS receives only result false, with no scan_result or format.
            map.putBoolean("result", false);
        }

        // Nothing is sent when scan has never been called.
        if (callback != null) {
            callback.invoke(map);
        }

    }

}
