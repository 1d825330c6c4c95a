/*
 * Event that says whether the loading indicator should be shown and what text goes with it.
 */
package io.terminus.evranix.reactnative.view.Loading;

/**
 * Desc: 页面加载状态
 */
public class LoadingEvent {

    public LoadingEvent(boolean loading, String title) {
        this.loading = loading;
        this.title = title;
    }

    public boolean loading = false;
    public String title = "";
}
