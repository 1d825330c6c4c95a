/*
 * WebChromeClient that keeps the page view callbacks and the web view event manager passed in; it
 * overrides nothing, so the base client's behaviour applies.
 */
package io.terminus.evranix.container;

import android.webkit.WebChromeClient;

import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.evranix.mobclick.event.WebLoadTimeEvent;

public class BaseChromeClient extends WebChromeClient {

       private WebViewEventManager manager;
       private IWebView IView;
       private WebLoadTimeEvent LTEvent;

       public BaseChromeClient (IWebView view, WebViewEventManager manager) {
              this.IView = view;
              this.manager = manager;
       }
}
