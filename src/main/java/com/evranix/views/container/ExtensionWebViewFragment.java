/*
 * Hosts a bridged web page inside a navigation bar and a pull-to-refresh layout, and acts as the
 * listener for both. Page start reads URL query flags to show or hide the bar and its progress
 * indicator, loading progress feeds the bar, and page finish shows or hides the refresh layout and
 * ends its spinner. Styles arrive as NavigationEvents on the default EventBus, which the fragment
 * joins in onActivityCreated and leaves in onDestroy. Bar buttons and refresh callbacks are
 * forwarded to named page handlers through the bridge, while back goes through web history before
 * closing the activity.
 */
package com.evranix.views.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;

import com.evranix.views.Event.NavigationEvent;
import com.evranix.views.Event.OpenFileChooserEvent;
import com.evranix.views.Event.ShowFileChooserEvent;
import com.evranix.views.Event.WebViewLoadUrlHandler;
import com.evranix.views.Event.WebViewOnJsConfirmHandler;
import com.evranix.views.Event.WebViewShouldOverrideUrlLoadingHandler;
import com.evranix.views.R;
import com.evranix.views.Refresh.RefreshLayout;
import com.evranix.views.Refresh.RefreshListener;
import com.evranix.views.navigation.INavigationView;
import com.evranix.views.navigation.NavigationClickListener;
import com.evranix.views.navigation.model.NavigationStyle;

import io.terminus.evranix.container.WebViewFragment;
import io.terminus.evranix.loginsync.WebViewOnPageFinishHandler;
import io.terminus.evranix.util.UrlUtil;
import io.terminus.xjsbridge.library.CallBackFunction;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExtensionWebViewFragment extends WebViewFragment implements NavigationClickListener,RefreshListener{

    private INavigationView NView;

    private RefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold an INavigationView with id NavigationView and a RefreshLayout with
        // id RefreshLayout, because onActivityCreated casts both.
        return inflater.inflate(R.layout.fragment_extension_webview,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        NView = (INavigationView) getView().findViewById(R.id.NavigationView);
        NView.setOnNavigationClickListener(this);

        mRefreshLayout = (RefreshLayout)getView().findViewById(R.id.RefreshLayout);
        mRefreshLayout.setRefreshListener(this);

        // Views, listeners, the EventBus subscription and the web event handlers are all set up
        // before the base class's onActivityCreated runs.
        EventBus.getDefault().register(this);
        initWebEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initWebEvent() {
        addWebViewEvent(new WebViewLoadUrlHandler());
        addWebViewEvent(new WebViewOnJsConfirmHandler());
        addWebViewEvent(new WebViewShouldOverrideUrlLoadingHandler());
        addWebViewEvent(new WebViewOnPageFinishHandler(getActivity().getApplication()));
        addWebViewEvent(new ShowFileChooserEvent());
        addWebViewEvent(new OpenFileChooserEvent());
    }

    @Override
    public void onProgressChange(int progress) {
        super.onProgressChange(progress);
        // Progress values go straight to the bar, which hides its indicator once progress reaches
        // its maximum.
        NView.setProgress(progress);
    }

    @Override
    public void onNavigationClick(String type, String clickFunc) {
        // The page's handler named by the button's clickFunc gets the button type.
        if (getBridgeWebView() != null && !Strings.isNullOrEmpty(clickFunc)) {
            getBridgeWebView().callHandler(clickFunc, type, null);
        }
    }

    @Override
    public void onNavigationBackClick() {
        // Back first steps through the page's own history, and only when there is none does it
        // close the hosting activity.
        if (getBridgeWebView() != null && getBridgeWebView().canGoBack()){
            getBridgeWebView().goBack();
        }else{
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageStart(String url) {
        super.onPageStart(url);
        NavigationControl(url);

    }

    @Override
    public void onPageFiniah(boolean hasError) {
        super.onPageFiniah(hasError);
        if (hasError){
            // A failed load hides the refresh layout and a successful one shows it again. The
            // spinner is stopped in both cases, which also ends a refresh started by onRefresh's
            // reload.
            mRefreshLayout.setVisibility(View.GONE);
        }else{
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        mRefreshLayout.stopRefreshing();
    }


    @Subscribe
    public void onNavigationEvent(NavigationEvent ev){
        // A null style is passed on as well. Pull-to-refresh settings change only when the style
        // carries a PullRefresh part, so an event without one keeps the earlier setting.
        NView.initNavigationView(ev.getStyle());

        if (ev.getStyle() !=null && ev.getStyle().getPullRefresh() != null){
            NavigationStyle.PullRefreshStyle style = ev.getStyle().getPullRefresh();
            mRefreshLayout.setRefreshConfig("",style.getEnable(),style.getCallBack());
        }

    }

    @Override
    public void onRefresh() {
        if (getBridgeWebView() != null){
            // Reloading leads to onPageFiniah, which stops the spinner.
            getBridgeWebView().reload();
        }else{
            mRefreshLayout.stopRefreshing();
        }
    }

    @Override
    public void onRefreshCallBack(String cb) {
        // The page's handler named by the pull-refresh style refreshes it; its answer ends the
        // spinner.
        if (getBridgeWebView() != null){
            getBridgeWebView().callHandler(cb, "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    mRefreshLayout.stopRefreshing();
                }
            });
        }else{
            mRefreshLayout.stopRefreshing();
        }
    }

    private void NavigationControl(String url){
        Map<String, String> query = UrlUtil.urlToMap(url);
        // Each flag shows its element only when its query value is exactly "0"; an absent or other
        // value hides it. For example, a query mapping lpNavigation to "0" and lpProgress to "1"
        // shows the bar but hides the progress indicator.
        if(query.containsKey("lpNavigation") && "0".equals(query.get("lpNavigation"))) {
            NView.showNavigationView();
        } else {
            NView.hideNavigationView();
        }
        if(query.containsKey("lpProgress") && "0".equals(query.get("lpProgress"))) {
            NView.showProgress();
        } else {
            NView.hideProgress();
        }
    }
}
