/*
 * A plain holder for an alert's title, its message and the labels of its two buttons. Each field
 * has a getter and a setter with no checks, and it stays null until its setter runs.
 */
package com.evranix.views.AlertToast.model;

public class AlertModel {

    private String title;
    private String leftButtonTitle;
    private String message;
    private String rightButtonTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftButtonTitle() {
        return leftButtonTitle;
    }

    public void setLeftButtonTitle(String leftButtonTitle) {
        this.leftButtonTitle = leftButtonTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRightButtonTitle() {
        return rightButtonTitle;
    }

    public void setRightButtonTitle(String rightButtonTitle) {
        this.rightButtonTitle = rightButtonTitle;
    }
}
