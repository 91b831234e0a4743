// Stand-in for Cordova 2.x (org.apache.cordova.CordovaWebView): only what this app calls.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

/**
 * The web view with the bridge: the page calls _cordovaNative.exec, the plugins of res/xml/config.xml
 * answer through sendJavascript.
 */
public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";

    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    int loadUrlTimeout = 0;

    public CordovaWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "_cordovaNative");
    }

    /**
     * Creates and initializes each <plugin name="..." value="class"/> of res/xml/config.xml.
     */
    void loadPlugins(CordovaInterface cordova) throws Exception {
        int id = getResources().getIdentifier("config", "xml", getContext().getPackageName());
        XmlResourceParser xml = getResources().getXml(id);
        for (int event = xml.getEventType(); XmlPullParser.END_DOCUMENT != event; event = xml.next()) {
            if (XmlPullParser.START_TAG == event && xml.getName().equals("plugin")) {
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
                plugin.initialize(cordova, this);
                plugins.put(xml.getAttributeValue(null, "name"), plugin);
            }
        }
        xml.close();
    }

    /**
     * Runs the plugin registered as service; an unknown service or a refused action gets an error.
     */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = plugins.get(service);
        try {
            if (null == plugin || !plugin.execute(action, new CordovaArgs(new JSONArray(argsJson)), callbackContext)) {
                callbackContext.error("Invalid action: " + service + "." + action);
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Runs the statement in the page, on the main thread.
     */
    public void sendJavascript(final String statement) {
        handler.post(new Runnable() {
            public void run() {
                loadUrl("javascript:" + statement);
            }
        });
    }

    /**
     * Loads url and stops it if it has not finished within timeout ms.
     */
    void loadUrlIntoView(final String url, int timeout) {
        final int currentLoad = ++loadUrlTimeout;
        handler.postDelayed(new Runnable() {
            public void run() {
                if (currentLoad == loadUrlTimeout) {
                    Log.e(TAG, "Timeout loading " + url);
                    stopLoading();
                }
            }
        }, timeout);
        loadUrl(url);
    }
}
