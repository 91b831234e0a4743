// Stand-in for Cordova 2.x (org.apache.cordova.api.CallbackContext): only what this app calls.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * Hands a plugin's result to the page's callback through cordova.callbackFromNative(id, ok, message).
 */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        sendResult(true, "null");
    }

    public void success(String message) {
        sendResult(true, null == message ? "null" : JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        sendResult(true, message.toString());
    }

    public void error(String message) {
        sendResult(false, JSONObject.quote(message));
    }

    private void sendResult(boolean ok, String message) {
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + "," + message + ")");
    }
}
