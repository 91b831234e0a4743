/*
 * Chrome client for the Cordova web view that cancels JavaScript alerts once the hosting activity
 * is finishing, and otherwise uses Cordova's normal alert handling.
 */
package hk.zenrotec.ZenroTecClient;

import android.webkit.JsResult;
import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

public class ZenroTecCordovaChromeClient extends CordovaChromeClient
{
    CordovaInterface cordova;

    public ZenroTecCordovaChromeClient(CordovaInterface ctx, CordovaWebView app) {
        super(ctx, app);
        // Kept so onJsAlert can reach the hosting activity.
        cordova = ctx;
    }

	// cancel alerts while the activity is finishing
	@Override
	public boolean onJsAlert (WebView view, String url, String message, final JsResult result)
	{
        boolean ret;

		if (cordova.getActivity().isFinishing()) {
			// Cancelling settles the alert, so the page's alert call returns without showing a
			// dialog.
			result.cancel();
			ret = true;
		} else {
			ret = super.onJsAlert(view, url, message, result);
		}
		return ret;
	}
}
