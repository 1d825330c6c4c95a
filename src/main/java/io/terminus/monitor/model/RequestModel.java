package io.terminus.monitor.model;

/**
 * A network request made by JS: its URL, method, HTTP status and duration in milliseconds.
 */
public class RequestModel extends BaseModel {

    private String url;
    private String method;
    private int status;
    private long duration;
}
