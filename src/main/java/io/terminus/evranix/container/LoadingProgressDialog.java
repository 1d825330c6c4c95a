/*
 * Dialog showing a continuously spinning image while something loads. The view is built in
 * onCreate, which runs when the dialog is first shown, so the image and its animation exist only
 * after show.
 */
package io.terminus.evranix.container;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import io.terminus.evranix.R;

public class LoadingProgressDialog extends Dialog{
    private ImageView imgView;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_progress_dialog);
        this.imgView = (ImageView) findViewById(R.id.LoadingImage);
        // Touching outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
        startAnim();
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.loading);
        // The linear interpolator keeps the rotation at constant speed, replacing whatever
        // interpolator the animation resource sets.
        anim.setInterpolator(new LinearInterpolator());
        imgView.startAnimation(anim);
    }

    /**
     * 展示
     */
    public static LoadingProgressDialog show(Context context, String title, String description) {
        // Returns null for a null context; otherwise the returned dialog is already visible, and
        // title and description do not change it.
        if (context == null)
            return null;
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
