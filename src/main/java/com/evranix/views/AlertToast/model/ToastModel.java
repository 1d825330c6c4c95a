package com.evranix.views.AlertToast.model;

/**
 * A toast a page asks for: the message and its duration (zero or less: short).
 */
public class ToastModel {

    private String message;
    private int delay;

    public String getMessage() {
        return message;
    }

    public int getDelay() {
        return delay;
    }
}
