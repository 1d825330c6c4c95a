/*
 * A modal loading dialog that shows an optional line of text and an image that spins while the
 * dialog is visible. show starts the animation after the dialog appears, and dismiss clears it
 * before the dialog closes. The static show creates, titles and displays a dialog in one call.
 * Touching outside the dialog does not close it.
 */
package io.terminus.evranix.reactnative.view.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evranix.views.R;

/**
 * Desc: 界面加载提示框
 */
public class LoadingDialog extends Dialog {

    /**
     * Default text kept in the field only; the text view shows whatever the layout holds until
     * setTitle is called.
     */
    private String title = "加载中";
    private TextView mText;
    private ImageView mImg;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        // InitView must run before any setTitle call, because setTitle does nothing while mText is
        // null.
        InitView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows a new dialog with the given text; the caller dismisses it.
     */
    public static LoadingDialog show(Context context, String title) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    private void InitView() {
        setContentView(io.terminus.library.R.layout.loading_dialog);
        mText = (TextView) findViewById(io.terminus.library.R.id.TextView);
        mImg = (ImageView) findViewById(io.terminus.library.R.id.ImageView);
    }

    /**
     * This overload takes a String, so it is chosen over Dialog's CharSequence version for String
     * arguments, and it never calls the superclass. A null or empty title hides the text view; any
     * other title makes it visible and shows it.
     */
    public void setTitle(String title) {
        if (mText != null) {
            this.title = title;
            if (Strings.isNullOrEmpty(this.title)) mText.setVisibility(View.GONE);
            else {
                mText.setVisibility(View.VISIBLE);
                mText.setText(title);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        startAnim();
    }

    private void startAnim() {
        // The animation is reloaded on every show. The linear interpolator keeps the rotation
        // speed even.
        Animation anim = AnimationUtils.loadAnimation(getContext(), io.terminus.library.R.anim.loading);
        anim.setInterpolator(new LinearInterpolator());
        mImg.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        // Stops the spin before the dialog closes. The null check covers a layout that lacks the
        // image view.
        if (mImg != null) mImg.clearAnimation();
        super.dismiss();
    }
}
