/*
 * Dialog that lists the environment configs as radio rows; on confirm it saves the chosen one and
 * restarts the app. Each row and its radio button carry the environment's integer code as a tag. A
 * radio click copies that code into env, and changeChooseStatus then checks only the matching
 * rows. Confirm saves through EnvManager, relaunches the launcher activity and finishes the host
 * activity.
 */
package io.terminus.evranix.env;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.terminus.evranix.R;

import java.util.List;

public class EnvChooseDialog extends Dialog implements View.OnClickListener {

    /**
     * The EnvEnum code currently selected; it starts as the code passed to the constructor.
     */
    private int env;
    private List<BaseEnv> EnvList;
    private LinearLayout EnvLayout;

    public EnvChooseDialog(Context context, List<BaseEnv> Eplist, EnvEnum ee) {
        super(context, R.style.Dialog);
        this.setContentView(R.layout.env_choose_dialog);
        EnvList = Eplist;
        env = ee.getValue();
        // Init must run first, because changeChooseStatus walks the rows that Init adds to
        // EnvLayout.
        Init();
        changeChooseStatus();
    }

    private void Init() {
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        EnvLayout = (LinearLayout) findViewById(R.id.EnvLayout);
        EnvLayout.removeAllViews();
        for (BaseEnv ep : EnvList) {
            View view = View.inflate(getContext(), R.layout.item_env_layout, null);
            int value = ep.baseEnvEnum().getValue();
            view.findViewById(R.id.EnvRadioBtn).setTag(ep.baseEnvEnum().getValue());
            view.setTag(value);
            ((TextView) view.findViewById(R.id.EnvTitle)).setText(ep.getClass().getSimpleName());
            view.findViewById(R.id.EnvRadioBtn).setOnClickListener(onItemClickListener);
            EnvLayout.addView(view);
        }

    }

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the environment code that Init set on this radio button.
            env = (Integer) v.getTag();
            changeChooseStatus();
        }
    };

    @Override
    public void onClick(View v) {
        if (R.id.cancelBtn == v.getId()) {
            dismiss();
        } else if (R.id.confirmBtn == v.getId()) {
            saveEnvConfig(getContext());
        }
    }

    private void changeChooseStatus() {
        for (int i = 0; i < EnvLayout.getChildCount(); i++) {
            View v = EnvLayout.getChildAt(i);
            RadioButton rbtn = (RadioButton) v.findViewById(R.id.EnvRadioBtn);
            // Rows are matched by their tag code, so two configs with the same code would both be
            // checked.
            if ((Integer) v.getTag() == env) {
                rbtn.setChecked(true);
            } else {
                rbtn.setChecked(false);
            }
        }
    }

    public void saveEnvConfig(Context mContext) {
        EnvManager em = EnvManager.getInstance();
        em.saveEnvConfig(mContext, EnvEnum.parseValue(env));
        dismiss();
        Context context = getContext();
        // The launcher activity is started with CLEAR_TOP and the current activity is finished, so
        // the app starts over under the saved environment.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

}
