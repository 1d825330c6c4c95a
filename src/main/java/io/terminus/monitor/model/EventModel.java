package io.terminus.monitor.model;

/**
 * An event: a custom event from JS (type, name, page, value), a page visit (type "page", with the
 * last page and the time spent) or a page's load time (type "pageLoad").
 */
public class EventModel extends BaseModel {

    public static final String TYPE_PAGE = "page";
    public static final String TYPE_PAGE_LOAD = "pageLoad";

    private String type;
    private String name;
    private String page;
    private String lastPage;
    private String value;
    private long duration;

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
