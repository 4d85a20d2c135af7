/*
 * A WebView on the Tencent X5 SDK. All its constructors reach the three-argument one, which runs
 * init once to enable JavaScript, DOM storage, database storage and the default cache mode, keep
 * the vertical scrollbar from overlaying content, and turn off remote content debugging. The
 * nested client keeps only http and https navigation inside the view.
 */
package com.baijiayun.livebase.widgets.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livebase.network.alilog.AliYunLogHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 文档作用说明：  腾讯X5内核
 */

public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context) {
        this(context, null);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJWebViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setVerticalScrollbarOverlay(false);
        enableCache();
        getSettings().setJavaScriptEnabled(true);
        setWebContentsDebuggingEnabled(false);
    }



    /**
     * Public so callers can apply these three settings again. init already calls it, so a later
     * call resets them to these same values.
     */
    public void enableCache() {
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
    }

    public void enableJavaScript(Object javascriptInterface, String interfaceName){
        addJavascriptInterface(javascriptInterface, interfaceName);
    }


    public static class BJWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return !url.startsWith("http://") && !url.startsWith("https://");
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // log the SSL error and leave its handling to the default behaviour
            AliYunLogHelper.getInstance().addDebugLog("onReceivedSslError " + sslError.getUrl());

            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }
}
