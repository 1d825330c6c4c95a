package io.terminus.monitor.model;

/**
 * An error caught by JS: its message, stack and the page it happened on.
 */
public class ErrorModel extends BaseModel {

    private String message;
    private String stack;
    private String page;
}
