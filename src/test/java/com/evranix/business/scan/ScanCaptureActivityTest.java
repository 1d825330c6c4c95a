/*
 * Tests ScanCaptureActivity under Robolectric. The torch button swaps its image between open and
 * closed, and the back button finishes the activity. A decoded barcode handed to the scanner
 * view's callback comes back as the activity result, with its text and format. The ringer is
 * silenced before every test, and the decode is simulated by reflection on BarcodeView's private
 * callback field, so no camera is needed.
 */
package com.evranix.business.scan;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.evranix.business.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActivityTest {

    @Before
    public void silentPhone() {
        // the scanner beeps only with the ringer on; its sound file cannot be opened on this JDK
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // In silent mode the scanner skips its beep, so the sound file is never opened.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void torchTogglesItsImageAndBackCloses() {
        // Declares a camera flash before the activity is built, so the torch control can be
        // expected to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ScanCaptureActivity activity = Robolectric.buildActivity(ScanCaptureActivity.class).setup().get();
        ImageView torch = activity.findViewById(R.id.FlashLightImage);
        assertEquals(View.VISIBLE, torch.getVisibility());

        torch.performClick();
        // getCreatedFromResId reports which drawable resource the image now holds, which reveals
        // the toggle's state after each click.
        assertEquals(R.drawable.flashlight_open, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.flashlight_close, shadowOf(torch.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDecodedCodeReturnsItsTextAndFormat() throws Exception {
        ActivityController<ScanCaptureActivity> controller = Robolectric.buildActivity(ScanCaptureActivity.class).setup();
        ScanCaptureActivity activity = controller.get();
        // the camera's decoder hands its result to the scanner view's callback
        BarcodeView barcodeView = ((CompoundBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The field is private, so reflection is the only way to reach the callback the scanner
        // view passes decoded results to.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(
                new BarcodeResult(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null));
        // The activity finishes after handling the result, so the test waits for that before
        // reading the result.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6901234567892", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        // The format extra is the BarcodeFormat enum's name.
        assertEquals("EAN_13", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
