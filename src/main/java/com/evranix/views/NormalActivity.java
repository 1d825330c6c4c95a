/*
 * Shows a web page in a single web view fragment, loading the URL from the launching intent's
 * openUrl extra. A fragment restored by the fragment manager is reused rather than added again.
 * The back button steps through the web view's history first, then sends the task to the
 * background. Every fourth resume opens an environment choice dialog.
 */
package com.evranix.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.evranix.views.container.ExtensionWebViewFragment;

import io.terminus.evranix.env.EnvManager;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

/**
 * 普通页面
 */
public class NormalActivity extends FragmentActivity{

    public static final String OPEN_URL = "openUrl";

    private ExtensionWebViewFragment webviewFragment;
    private int onResumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        createFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pre-increment means the fourth resume, counting the first one after onCreate, shows the
        // dialog, and the counter then starts again from zero.
        if(++onResumeCount > 3){
            EnvManager.getInstance().showEnvChooseDialog(this);
            onResumeCount = 0;
        }
    }

    protected void createFragment(){
        // Null when the intent carries no openUrl extra.
        String URL = getIntent().getStringExtra(OPEN_URL);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager has already restored the fragment: it is reused.
        webviewFragment = (ExtensionWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.WebView);
        if (webviewFragment == null) {
            webviewFragment = new ExtensionWebViewFragment();
            trans.add(R.id.WebView,webviewFragment).commit();
        }
        webviewFragment.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        // webviewFragment is always set by createFragment during onCreate, but the bridge web view
        // it returns may be null, so that is checked.
        IBridgeWebView webview = webviewFragment.getBridgeWebView();
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        }else{
            // moveTaskToBack(false) only succeeds when this activity is the task root; otherwise
            // default back handling finishes the activity.
            if (!moveTaskToBack(false)) {
                super.onBackPressed();
            }
        }
    }
}
