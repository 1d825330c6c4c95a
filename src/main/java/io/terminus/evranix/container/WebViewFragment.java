/*
 * Hosts one bridge web view in a fragment. At activity creation it picks either the system WebView
 * or the X5 view from the layout by EvranixConfig.getUseX5Core, and attaches chrome and web
 * clients that share one WebViewEventManager. Those clients report page start, finish and errors
 * through the IWebView callbacks here, which drive the loading dialog and swap between the page
 * and a reload button. Bridge handlers are registered again on every resume, and activity results
 * go to the bridge handler register and then to the event manager by request code.
 */
package io.terminus.evranix.container;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.R;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;
import io.terminus.evranix.bridge.BridgeHandlerMapper;
import io.terminus.evranix.bridge.BridgeHandlerRegister;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.evranix.container.webkit.BaseBridgeWebViewClient;
import io.terminus.evranix.container.webkit.BridgeWebChromeClient;
import io.terminus.evranix.container.x5.BaseX5BridgeWebViewClient;
import io.terminus.evranix.container.x5.X5BridgeWebChromeClient;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;
import io.terminus.xjsbridge.library.x5.X5BridgeWebView;

import java.util.Map;

public class WebViewFragment extends BaseFragment implements BridgeHandlerMapper, IWebView, BridgeContextHandler {

    private BridgeWebView bridgeWebView;
    private X5BridgeWebView x5BridgeWebView;
    private Button reloadButton;
    private String loadUrl;
    private String userAgent;
    private LoadingProgressDialog progressDialog;
    private Map<Integer, AbstractBridgeHandler> bridgeHandlerMap = Maps.newHashMap();
    /**
     * Created lazily by whichever of initWebView or addWebViewEvent runs first, so handlers added
     * before the view exists reach the same manager the clients use.
     */
    private WebViewEventManager mWVEventManager;
    /**
     * Stays null until onActivityCreated, so loadUrl calls before then only remember the URL.
     */
    private IBridgeWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reloadButton = (Button)getView().findViewById(R.id.web_view_reload_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retries the last requested URL after a failed load.
                loadUrl(loadUrl);

            }
        });

        bridgeWebView = (BridgeWebView)getView().findViewById(R.id.web_view);
        x5BridgeWebView = (X5BridgeWebView)getView().findViewById(R.id.x5_bridge_webview);

        // Both views come from the layout; the unused one is removed from its parent, and the same
        // flag must match the client types chosen in initWebView.
        if(EvranixConfig.getUseX5Core()){
            //删除WebView
            ((ViewGroup)bridgeWebView.getParent()).removeView(bridgeWebView);
            webView = x5BridgeWebView;
        }else{
            //删除X5Webview
            ((ViewGroup)x5BridgeWebView.getParent()).removeView(x5BridgeWebView);
            webView = bridgeWebView;
        }
        initWebView(webView);


        customizeUserAgent(webView);

        // Loads the URL stored through setLoadUrl before the view existed.
        loadUrl(loadUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so bridge handlers are installed again whenever the fragment
        // returns to the foreground.
        registerMethod(webView);
    }

    private void initWebView(IBridgeWebView webView) {
        if(mWVEventManager == null){
            mWVEventManager = WebViewEventManager.createNewManager(this);
        }
        // The client pair must match the engine chosen above; the web clients receive the typed
        // field because their constructors take the concrete view class.
        if(EvranixConfig.getUseX5Core()){
            webView.setX5WebChromeClient(new X5BridgeWebChromeClient(this, mWVEventManager));
            webView.setX5WebViewClient(new BaseX5BridgeWebViewClient(x5BridgeWebView, this, mWVEventManager));
        }else{
            webView.setNormalWebChromeClient(new BridgeWebChromeClient(this, mWVEventManager));
            webView.setNormalWebViewClient(new BaseBridgeWebViewClient(bridgeWebView, this, mWVEventManager));
        }
    }

    public void addWebViewEvent(WebViewEventHandler handler) {
        if(mWVEventManager == null){
            mWVEventManager = WebViewEventManager.createNewManager(this);
        }
        mWVEventManager.addHandler(handler);
    }

    public void setLoadUrl(String loadUrl){
        this.loadUrl = loadUrl;
    }

    public void loadUrl(String loadUrl){
        this.loadUrl = loadUrl;

        if(webView != null){
            webView.loadUrl(loadUrl);
        }
    }

    public void loadUrl(String loadUrl, Map<String,String> headers) {
        this.loadUrl=loadUrl;
        if(webView != null)
            webView.loadUrl(loadUrl, headers);
    }

    public String getLoadUrl(){
        return loadUrl;
    }

    protected void customizeUserAgent(IBridgeWebView webView){
        String defaultUserAgent = webView.getUserAgentString();

        // A preset userAgent skips the package lookup; otherwise it becomes
        // terminus:product:versionName, e.g. product shop at version 1.2.0 gives
        // terminus:shop:1.2.0.
        if(Strings.isNullOrEmpty(userAgent)){
            PackageManager pm = getActivity().getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
                userAgent = "terminus:" + EvranixConfig.getProductName() + ":" + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("get package info error:", Throwables.getStackTraceAsString(e));
            }
        }

        // Appends after a space instead of replacing, so the engine's default string is kept.
        webView.setUserAgentString(defaultUserAgent + " " + userAgent);
    }

    protected void registerMethod(IBridgeWebView webView){
        BridgeHandlerRegister.getInstance().initHandler(webView, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the bridge handler register first, then to the event manager, which
        // ignores codes that match no event id or have no handler.
        BridgeHandlerRegister.getInstance().doActivityResult(requestCode, this,  data);

        //返回webview事件处理
        mWVEventManager.doActivityResult(requestCode, data);
    }

    public void registerBridgeHandler(AbstractBridgeHandler bridgeHandler){

        BridgeHandlerRegister.getInstance().registerHandler(bridgeHandler);
    }

    public IBridgeWebView getBridgeWebView() {

        return webView;
    }

    @Override
    public Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap() {
        return bridgeHandlerMap;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPagerLoadingAnimation();
        // Ends the analytics page view named PageWebView.
        MobclickAgent.onPageEnd("PageWebView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPagerLoadingAnimation();
    }

    @Override
    public void startPagerLoadingAnimation() {

        // At most one dialog exists, and only when page loading animation is enabled; repeated
        // page starts reuse it.
        if(progressDialog == null){
            if(EvranixConfig.getPageLoadingAnimation())
                progressDialog = LoadingProgressDialog.show(getActivity(), null, "加载中");
        }
    }

    @Override
    public void onProgressChange(int progress) {

    }

    @Override
    public void onPageStart(String url) {

    }

    @Override
    public void onPageFiniah(boolean loadError) {

        // Success shows the page and hides the reload button; an error hides the page and offers
        // the button for a retry.
        if (!loadError){
            reloadButton.setVisibility(View.GONE);
            ((View) webView).setVisibility(View.VISIBLE);

        }else {
            reloadButton.setVisibility(View.VISIBLE);
            ((View) webView).setVisibility(View.GONE);
        }

    }

    @Override
    public void stopPagerLoadingAnimation() {
        // Clearing the field lets the next page start create a fresh dialog.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
