/*
 * Two Robolectric tests drive the environment chooser that NormalActivity opens after repeated
 * resumes; it is opened with about:blank, so no real page loads. openFromNormalActivity runs the
 * controller through setup and three pause/resume cycles, checks that no dialog appeared earlier,
 * and returns the dialog with its three rows. radioOf finds a row by its tag, which holds an
 * EnvEnum value. Confirming stores the choice and relaunches MainActivity, while cancelling keeps
 * Test.
 */
package io.terminus.evranix.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evranix.views.NormalActivity;
import com.teldevik.retailer.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.terminus.evranix.R;

/**
 * This class does not extend BackendTest, so no backend is started and the environment starts at
 * its default, Test.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvChooseDialogTest {

    /** NormalActivity opens the chooser on its fourth resume; the dialog lists the start's environments. */
    private static EnvChooseDialog openFromNormalActivity(ActivityController<NormalActivity> controller) {
        // setup() is the first resume, so three pause/resume cycles reach the fourth. The null
        // check before each cycle fails if the dialog shows up earlier.
        controller.setup();
        for (int i = 0; i < 3; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            controller.pause().resume();
        }
        EnvChooseDialog dialog = (EnvChooseDialog) ShadowDialog.getLatestDialog();
        // One row per environment the start offers: three.
        assertEquals(3, ((LinearLayout) dialog.findViewById(R.id.EnvLayout)).getChildCount());
        return dialog;
    }

    @Test
    public void confirmSavesTheChoiceAndRelaunches() {
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class,
                new Intent().putExtra(NormalActivity.OPEN_URL, "about:blank"));
        EnvChooseDialog dialog = openFromNormalActivity(controller);
        NormalActivity activity = controller.get();
        RadioButton test = radioOf(dialog, EnvEnum.Test);
        RadioButton pre = radioOf(dialog, EnvEnum.PreRelease);
        // The row for the current environment is checked from the start.
        assertTrue(test.isChecked());

        // The radios sit in separate rows, yet checking one unchecks the other, so the dialog
        // keeps a single choice.
        pre.performClick();
        assertTrue(pre.isChecked());
        assertFalse(test.isChecked());
        dialog.findViewById(R.id.confirmBtn).performClick();

        assertFalse(dialog.isShowing());
        // The default of -1 proves that "Env" was actually written to the "EnvConfig" preferences.
        assertEquals(EnvEnum.PreRelease.getValue(), activity.getSharedPreferences("EnvConfig", Context.MODE_PRIVATE).getInt("Env", -1));
        assertEquals(EnvEnum.PreRelease, EnvManager.getInstance().getEnvProperties(activity).baseEnvEnum());
        // Confirming restarts the app at MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelKeepsTheSavedChoice() {
        EnvChooseDialog dialog = openFromNormalActivity(Robolectric.buildActivity(NormalActivity.class,
                new Intent().putExtra(NormalActivity.OPEN_URL, "about:blank")));
        // Only picking a row, without confirming, must not change the saved environment.
        radioOf(dialog, EnvEnum.Release).performClick();
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(EnvEnum.Test, EnvManager.getInstance().getEnvProperties(dialog.getContext()).baseEnvEnum());
    }

    private static RadioButton radioOf(EnvChooseDialog dialog, EnvEnum env) {
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.EnvLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The tag is cast to Integer; a row without an Integer tag fails the cast.
            if ((Integer) rows.getChildAt(i).getTag() == env.getValue()) {
                return (RadioButton) rows.getChildAt(i).findViewById(R.id.EnvRadioBtn);
            }
        }
        // A missing environment fails the test with its name.
        throw new AssertionError("no row for " + env);
    }
}
