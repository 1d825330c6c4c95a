/*
 * Callbacks for the alert's two buttons, each given the label text of the clicked button.
 */
package com.evranix.views.AlertToast;

public interface AlertDialogBtnClickListener {
    void LeftBtnClick(String text);
    void RightBtnClick(String text);
}
