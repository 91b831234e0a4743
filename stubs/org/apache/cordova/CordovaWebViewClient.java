// Stand-in for Cordova 2.x (org.apache.cordova.CordovaWebViewClient): only what this app calls.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaWebViewClient extends WebViewClient {
    private final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.appView = view;
    }

    /**
     * A finished page cancels its load timeout.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        appView.loadUrlTimeout++;
    }
}
