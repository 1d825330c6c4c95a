/*
 * Modal loading dialog that plays the frame animation from its layout while a payment request is
 * in flight. show builds it with the default Dialog style and displays it straight away; the title
 * and message arguments are not used.
 */
package com.evranix.business.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evranix.business.R;

public class PayProgressDialog extends Dialog {

    public PayProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public PayProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_progressdialog_layout);

        // The image's drawable must be an AnimationDrawable, or the cast below throws when the
        // dialog is created.
        ImageView imgView = (ImageView) findViewById(R.id.LoadingImage);
        //通过ImageView对象拿到背景显示的AnimationDrawable
        AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getDrawable();
        //为了防止在onCreate方法中只显示第一帧的解决方案之一
        animationDrawable.start();

        // Touching outside does not close it, so it stays up until the owner calls dismiss.
        setCanceledOnTouchOutside(false);
    }

    public static PayProgressDialog show(Context context, String title, String message) {
        PayProgressDialog dialog = new PayProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
