/*
 * Cordova activity that hosts the web app and connects it to analytics, crash reporting and push
 * taps. onCreate loads Configuration before any key is read, then starts BugSense, shows the
 * splash while init.html loads, and opens the Tag Manager container. onStart and onStop open and
 * close the Flurry and Google Analytics sessions. onNewIntent copies the extras of a tapped push
 * notification into the shared prefs through ZenroTecPlugin.setPref and raises a justGotNotified
 * flag. init installs the chrome client that cancels alerts while finishing.
 */
package hk.zenrotec.ZenroTecClient;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;

import java.io.IOException;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.xmlpull.v1.XmlPullParserException;

public class ZenroTecClient extends DroidGap
{
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The key comes from Configuration, which onCreate loaded earlier. A failure here is
            // sent to BugSense instead of stopping the activity.
            FlurryAgent.onStartSession(this, Configuration.get(Configuration.CONFIG_FLURRY_APPLICATION_KEY));
            EasyTracker.getInstance(this).activityStart(this);
            DataLayer dl = TagManager.getInstance(this).getDataLayer();
            dl.push(DataLayer.mapOf("event", "onStart"));
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
        }
    }

    /**
     * Returns the id only when it is positive. An intent carrying 42 gives 42, while a missing key
     * falls back to 0 and gives null.
     */
    Integer getNotifiedOrderRequestId(Intent intent) {
        int nori;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            nori = extras.getInt("notifiedOrderRequestId", 0);
            if (nori > 0) {
                return nori;
            }
        }
        return null;
    }

    String getNotifiedContentPageSlug(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getString("notifiedContentPageSlug");
        }
        return null;
    }

    /**
     * Both branches can run. When an intent carries an order id and a slug, notifiedInstruction
     * ends as SHOW_CONTENT_PAGE because that branch writes last.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Integer nori = getNotifiedOrderRequestId(intent);
        String slug = getNotifiedContentPageSlug(intent);
        if (nori != null) {
            ZenroTecPlugin.setPref(this, "notifiedOrderRequestId", nori.toString());
            ZenroTecPlugin.setPref(this, "notifiedInstruction", "SHOW_ORDER_REQUEST");
            ZenroTecPlugin.setPref(this, "justGotNotified", "yes");
        }
        if (slug != null) {
            ZenroTecPlugin.setPref(this, "notifiedContentPageSlug", slug);
            ZenroTecPlugin.setPref(this, "notifiedInstruction", "SHOW_CONTENT_PAGE");
            ZenroTecPlugin.setPref(this, "justGotNotified", "yes");
        }
        super.onNewIntent(intent);
    }

    @Override
    public void init() {
        CordovaWebView webView = new CordovaWebView(this);

        CordovaWebViewClient webViewClient;
        // Below API 11 the plain client is used, and from Honeycomb on the IceCream variant is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            webViewClient = new CordovaWebViewClient(this, webView);
        } else {
            webViewClient = new IceCreamCordovaWebViewClient(this, webView);
        }

        // Passing ZenroTecCordovaChromeClient here makes the web view cancel alerts once the
        // activity is finishing.
        init(webView, webViewClient, new ZenroTecCordovaChromeClient(this, webView));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike activityStop below, this call sits outside the try, so an exception from it is
        // not caught here.
        FlurryAgent.onEndSession(this);
        try {
            EasyTracker.getInstance(this).activityStop(this);
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            // Configuration must load before the BugSense and Tag Manager keys below are read. A
            // parse or IO error is rethrown unchecked, so the activity does not continue with
            // missing settings.
            Configuration.init(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        BugSenseHandler.initAndStartSession(this, Configuration.get(Configuration.CONFIG_BUG_SENSE_API_KEY));
        try {
            // The device's ANDROID_ID becomes the crash-report user id, and a failure is reported
            // instead of thrown.
            BugSenseHandler.setUserIdentifier(Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID));
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
        }

        // Gives the page 30000 ms to load.
        super.setIntegerProperty("loadUrlTimeoutValue", 30000);

        super.setIntegerProperty("splashscreen", R.drawable.splash);
        // The second argument keeps the splash drawable set above visible for 3500 ms while
        // init.html loads.
        super.loadUrl("file:///android_asset/www/init.html", 3500);

        // swallow long clicks on the web view
        appView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // start GTM services
        try {
            // Waits up to 2000 ms for the container, and the notifier only logs when one arrives.
            ContainerOpener.openContainer(
                    TagManager.getInstance(this),
                    Configuration.get(Configuration.CONFIG_GOOGLE_TAG_MANAGER_CONTAINER_ID),
                    ContainerOpener.OpenType.PREFER_NON_DEFAULT,
                    2000L, // 2s
                    new ContainerOpener.Notifier() {
                        @Override
                        public void containerAvailable(Container container) {
                            Log.d("ZenroTec", "GTM container online");
                        }
                    });
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
        }
    }
}
