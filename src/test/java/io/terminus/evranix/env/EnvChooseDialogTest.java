package io.terminus.evranix.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.teldevik.retailer.app.env.EnvPreRelease;
import com.teldevik.retailer.app.env.EnvRelease;
import com.teldevik.retailer.app.env.EnvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.terminus.evranix.R;

@RunWith(RobolectricTestRunner.class)
public class EnvChooseDialogTest {

    @Test
    public void listsEnvironmentsAndCancelKeepsTheSavedChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnvManager<BaseEnv> em = EnvManager.getInstance();
        em.addEnvProperties(new EnvTest());
        em.addEnvProperties(new EnvRelease());
        em.addEnvProperties(new EnvPreRelease());
        em.saveEnvConfig(activity, EnvEnum.Test);

        em.showEnvChooseDialog(activity);
        EnvChooseDialog dialog = (EnvChooseDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.EnvLayout);
        assertEquals(3, rows.getChildCount());
        RadioButton test = radioOf(rows, EnvEnum.Test);
        RadioButton pre = radioOf(rows, EnvEnum.PreRelease);
        assertTrue(test.isChecked());

        pre.performClick();
        assertTrue(pre.isChecked());
        assertFalse(test.isChecked());

        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(EnvEnum.Test, em.getEnvProperties(activity).baseEnvEnum());
        assertEquals(EnvEnum.Test.getValue(), activity.getSharedPreferences("EnvConfig", Context.MODE_PRIVATE)
                .getInt("Env", -1));
    }

    private static RadioButton radioOf(LinearLayout rows, EnvEnum env) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ((Integer) rows.getChildAt(i).getTag() == env.getValue()) {
                return (RadioButton) rows.getChildAt(i).findViewById(R.id.EnvRadioBtn);
            }
        }
        throw new AssertionError("no row for " + env);
    }
}
