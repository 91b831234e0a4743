// Stand-in for the Cordova 2.x GCM plugin (com.plugin.GCM.GCMPlugin): only what this app calls.
package com.plugin.GCM;

import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONObject;

/**
 * Hands push events to the page's onNotificationGCM(event), through the web view of the instance
 * that the Cordova runtime created.
 */
public class GCMPlugin extends CordovaPlugin {
    private static final String TAG = "GCMPlugin";
    private static CordovaWebView gWebView;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        gWebView = webView;
    }

    public static void sendJavascript(JSONObject json) {
        if (null == gWebView) {
            Log.v(TAG, "No page open, event dropped: " + json);
        } else {
            gWebView.sendJavascript("onNotificationGCM(" + json + ")");
        }
    }
}
