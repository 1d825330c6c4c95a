/*
 * Callbacks for page start, finish with an error flag, progress, and the loading animation.
 */
package io.terminus.evranix.container;

public interface IWebView {
    void onPageStart(String url);
    void onPageFiniah(boolean loadError);
    void onProgressChange(int progess);
    void startPagerLoadingAnimation();
    void stopPagerLoadingAnimation();
}
