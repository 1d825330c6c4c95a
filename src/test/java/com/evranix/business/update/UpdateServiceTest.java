/*
 * Checks the update prompt. The launcher's own check shows a CommonDialog whose left button opens
 * the APK download and whose right button only closes it. updateNotifiy then decides whether to
 * prompt by comparing a given version with the installed one. The backend's app.version setting is
 * raised for the whole class and restored after it, because the backend is static and other test
 * classes rely on the old value.
 */
package com.evranix.business.update;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evranix.business.common.CommonDialog;
import com.evranix.views.R;
import com.teldevik.retailer.app.MainActivity;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's update check against the backend replacement, which offers 1.0.1 to the
 * installed 1.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends BackendTest {

    @BeforeClass
    public static void offerNewerVersion() {
        // Set before any test runs, so the check made when MainActivity launches already sees the
        // newer version.
        backend.settings().setProperty("app.version", "1.0.1");
    }

    @AfterClass
    public static void restoreVersion() {
        backend.settings().setProperty("app.version", "1.0.0");
    }

    @Test
    public void launcherAsksForTheNewerVersionConfirmOpensTheDownloadCancelCloses() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check runs asynchronously on launch, so the test waits until the latest dialog is
        // the update prompt.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.AlertLeftBtn).performClick();
        assertFalse(dialog.isShowing());
        // Confirming starts an ACTION_VIEW intent for the APK URL on the backend.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.getUrl() + "/retailer.apk", download.getDataString());

        UpdateService.CheckUpdate(activity);
        // A second check shows a new dialog, which is told apart from the first by identity.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.AlertRightBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyANewerVersionThanTheInstalledOneAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1.0.10 and 1.1 both count as newer than the installed version, while an equal or older
        // version shows no prompt.
        assertTrue(asks(activity, "1.0.10"));
        assertTrue(asks(activity, "1.1"));
        assertFalse(asks(activity, "1.0.0"));
        assertFalse(asks(activity, "0.9.9"));
    }

    /**
     * Compares the count of shown dialogs before and after the call, so any new dialog counts as a
     * prompt whatever dialog was latest before.
     */
    private static boolean asks(Activity activity, String version) {
        int shown = ShadowDialog.getShownDialogs().size();
        UpdateResultDo result = new UpdateResultDo();
        result.setCurrentVersion(version);
        UpdateService.updateNotifiy(activity, result);
        return ShadowDialog.getShownDialogs().size() > shown;
    }
}
