package com.belvenor.jqgamesdk.init;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InitActivity$2 extends WebViewClient {
    final InitActivity initActivity;

    InitActivity$2(InitActivity activity) {
        this.initActivity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links ending in .apk go to the browser instead of loading in the WebView; every other
        // link loads normally.
        if (url.endsWith(".apk")) {
            this.initActivity.openBrowser(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
