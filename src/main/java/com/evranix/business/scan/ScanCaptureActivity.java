/*
 * Shows the barcode scanning screen. The base capture activity calls initializeContent to get the
 * scanner view from this screen's own layout. This class adds a torch toggle and a back button,
 * and reports page start and end to Umeng analytics on each resume and pause.
 */
package com.evranix.business.scan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.evranix.business.R;
import com.umeng.analytics.MobclickAgent;

public class ScanCaptureActivity extends CaptureActivity implements View.OnClickListener {
    private ImageView flashLightImg;
    /**
     * Holds the torch state as this screen set it. It starts off and flips on each tap of the
     * torch button.
     */
    private boolean isFlashLight = false;
    private CompoundBarcodeView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageBarScan");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageBarScan");
    }

    @Override
    protected CompoundBarcodeView initializeContent() {
        setContentView(R.layout.activity_scan_capture);
        flashLightImg = (ImageView) findViewById(R.id.FlashLightImage);
        // Devices without a camera flash get no visible torch button, so the torch methods cannot
        // be reached from it.
        if (!hasFlash())
            flashLightImg.setVisibility(View.GONE);
        flashLightImg.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        view = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FlashLightImage) {
            if (isFlashLight) {
                flashLightImg.setImageResource(R.drawable.flashlight_close);
                isFlashLight = false;
                CloseFlashLight();
            } else {
                isFlashLight = true;
                flashLightImg.setImageResource(R.drawable.flashlight_open);
                OpenFlashLight();
            }
        } else if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    private void OpenFlashLight() {
        view.setTorchOn();
    }

    private void CloseFlashLight() {
        view.setTorchOff();
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
