package com.evranix.business.common;

import android.content.Context;

import com.evranix.views.AlertToast.AlertDialog;
import com.evranix.views.AlertToast.AlertDialogBtnClickListener;

/**
 * Confirm/cancel dialog on the app's two-button AlertDialog: confirm is the left button, as in the
 * web confirm dialog, cancel the right one. A click tells the listener, then the dialog closes.
 */
public class CommonDialog extends AlertDialog implements AlertDialogBtnClickListener {

    private OnDialogClickListener listener;

    public CommonDialog(Context context) {
        super(context);
        setButtonClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void LeftBtnClick(String text) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void RightBtnClick(String text) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {

        private Context mContext;
        private String title;
        private String message;
        private String confirm;
        private String cancel;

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

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * Unlike AlertDialog.Builder, the dialog is not shown yet: the caller sets the listener,
         * then shows it.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setLeftButton(confirm);
            dialog.setRightButton(cancel);
            return dialog;
        }
    }
}
