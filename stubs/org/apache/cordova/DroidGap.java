// Stand-in for Cordova 2.x (org.apache.cordova.DroidGap): only what this app calls.
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;

import org.apache.cordova.api.CordovaInterface;

/**
 * The activity that shows the page in appView, behind a splash screen while it loads.
 */
public class DroidGap extends Activity implements CordovaInterface {
    public CordovaWebView appView;

    private final HashMap<String, Integer> properties = new HashMap<String, Integer>();

    public Activity getActivity() {
        return this;
    }

    public void init() {
        CordovaWebView webView = new CordovaWebView(this);
        init(webView, new CordovaWebViewClient(this, webView), new CordovaChromeClient(this, webView));
    }

    public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        appView = webView;
        appView.setWebViewClient(webViewClient);
        appView.setWebChromeClient(webChromeClient);
        appView.getSettings().setJavaScriptEnabled(true);
        setContentView(appView);
        try {
            appView.loadPlugins(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * "splashscreen" is the drawable shown while a page loads; "loadUrlTimeoutValue" the ms after
     * which a load that has not finished is stopped.
     */
    public void setIntegerProperty(String name, int value) {
        properties.put(name, value);
    }

    /**
     * Loads url, with the splash screen shown over it for time ms.
     */
    public void loadUrl(String url, int time) {
        if (null == appView) {
            init();
        }
        Integer splashscreen = properties.get("splashscreen");
        if (null != splashscreen) {
            final Dialog splashDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View root = new View(this);
            root.setBackgroundResource(splashscreen);
            splashDialog.setContentView(root);
            splashDialog.setCancelable(false);
            splashDialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    splashDialog.dismiss();
                }
            }, time);
        }
        Integer timeout = properties.get("loadUrlTimeoutValue");
        appView.loadUrlIntoView(url, null == timeout ? 20000 : timeout);
    }
}
