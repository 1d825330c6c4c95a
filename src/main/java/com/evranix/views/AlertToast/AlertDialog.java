/*
 * Shows a modal alert with a title, a message and up to two buttons. The Builder collects the
 * texts and a click listener, and create() passes each one through the matching setter and then
 * shows the dialog. Each setter hides its view when given a null or zero-length text, so any part
 * left unset drops out of the layout. A click on either button passes that button's current label
 * to the listener, if one is set, and then dismisses the dialog.
 */
package com.evranix.views.AlertToast;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evranix.views.R;

public class AlertDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView MessageView;
    private TextView LeftBtn;
    private TextView RightBtn;
    private View SplitLine;
    /**
     * Null until setButtonClickListener is called; while it is null, a click only dismisses the
     * dialog.
     */
    private AlertDialogBtnClickListener mBtnClickListener;

    public AlertDialog(Context context) {
        super(context, R.style.Dialog);
        Init();
    }

    private void Init() {
        setContentView(R.layout.default_alert_dialog);
        // Touches outside the dialog do not close it, so it closes only through the buttons or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);

        // These lookups must run after setContentView, because before that the layout's views are
        // not attached and findViewById cannot find them.
        titleView = (TextView) findViewById(R.id.AlertTitle);
        MessageView = (TextView) findViewById(R.id.AlertMessage);
        LeftBtn = (TextView) findViewById(R.id.AlertLeftBtn);
        RightBtn = (TextView) findViewById(R.id.AlertRightBtn);
        SplitLine = findViewById(R.id.SplitLine);

        LeftBtn.setOnClickListener(this);
        RightBtn.setOnClickListener(this);
    }

    /**
     * TextUtils.isEmpty treats null and zero-length text alike, so either one hides the title row
     * instead of showing a blank one.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            MessageView.setText(message);
            MessageView.setVisibility(View.VISIBLE);
        } else {
            MessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the button visible first, so a later call can show it again. A null or zero-length
     * label hides both the button and the divider, and nothing here ever shows the divider again.
     */
    public void setLeftButton(String leftBtnText) {
        LeftBtn.setVisibility(View.VISIBLE);
        if (!Strings.isNullOrEmpty( leftBtnText)) {
            LeftBtn.setText(leftBtnText);
        } else {
            SplitLine.setVisibility(View.GONE);
            LeftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rule as setLeftButton. For example, a Builder given only a left label
     * passes null here, which hides the right button and the divider and leaves only the left
     * button.
     */
    public void setRightButton(String rightBtnText) {
        RightBtn.setVisibility(View.VISIBLE);
        if (!Strings.isNullOrEmpty( rightBtnText)) {
            RightBtn.setText(rightBtnText);
        } else {
            SplitLine.setVisibility(View.GONE);
            RightBtn.setVisibility(View.GONE);
        }
    }

    public void setButtonClickListener(AlertDialogBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mBtnClickListener == null) {
            dismiss();
        } else {
            if (v.getId() == R.id.AlertLeftBtn) {
                mBtnClickListener.LeftBtnClick(LeftBtn.getText().toString());
            } else if (v.getId() == R.id.AlertRightBtn) {
                mBtnClickListener.RightBtnClick(RightBtn.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * Holds values until create() runs; any field that is never set stays null, and the dialog
     * then hides its view.
     */
    public static class Builder {

        private Context mContext;
        private String title;
        private String message;
        private String leftBtnText;
        private String rightBtnText;
        private AlertDialogBtnClickListener listener;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(String leftButton) {
            this.leftBtnText = leftButton;
            return this;
        }

        public Builder setRightButton(String rightButton) {
            this.rightBtnText = rightButton;
            return this;
        }

        public Builder setOnButtonClickListener(AlertDialogBtnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Settings are applied only after construction, because the views exist only once Init has
         * run. The dialog is shown before it is returned, so callers receive a visible dialog.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setLeftButton(leftBtnText);
            dialog.setRightButton(rightBtnText);
            dialog.setButtonClickListener(listener);
            dialog.show();
            return dialog;
        }
    }
}
