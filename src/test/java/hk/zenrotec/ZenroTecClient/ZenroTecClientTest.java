/*
 * Tests the ZenroTecClient activity: its start-up (splash screen, first page, load timeout),
 * analytics sessions over the lifecycle, notification taps and the page's plugin calls. Library
 * stubs log what they are given, so most checks match log lines through logged. Robolectric's
 * captured log is read with ShadowLog, and the clock is advanced with ShadowLooper. The static
 * helpers logged, lastUrl and prefs are also used by GCMIntentServiceTest.
 */
package hk.zenrotec.ZenroTecClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.JsResult;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZenroTecClientTest {
    /**
     * Matches the whole message exactly, not a substring, among the lines logged under tag.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    static String lastUrl(CordovaWebView appView) {
        // sendJavascript posts its load to the main looper, so without idling the last loaded URL
        // would be the one before the call.
        ShadowLooper.idleMainLooper();
        return shadowOf(appView).getLastLoadedUrl();
    }

    static String prefs(Context context) {
        // Reads the app's private "ZenroTecPrefs" file as map text; it gives "{}" when nothing is
        // stored.
        return context.getSharedPreferences("ZenroTecPrefs", Context.MODE_PRIVATE).getAll().toString();
    }

    @Test
    public void startShowsSplashLoadsInitPageAndStartsServices() {
        // A fixed ANDROID_ID makes the user identifier handed to the crash reporter predictable:
        // "User device-1".
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "device-1");
        CordovaWebView appView = Robolectric.buildActivity(ZenroTecClient.class).setup().get().appView;

        assertTrue(logged("BugSenseHandler", "Session started with key BUGSENSE-PLACEHOLDER-KEY"));
        assertTrue(logged("BugSenseHandler", "User device-1"));
        assertTrue(logged("ContainerOpener", "Opened default container GTM-PLACEHOLDER"));
        assertEquals("file:///android_asset/www/init.html", shadowOf(appView).getLastLoadedUrl());
        assertTrue(shadowOf(appView).getWebViewClient() instanceof IceCreamCordovaWebViewClient);
        assertTrue(shadowOf(appView).getWebChromeClient() instanceof ZenroTecCordovaChromeClient);
        // The long-click listener consumes the event by returning true.
        assertTrue(shadowOf(appView).getOnLongClickListener().onLongClick(appView));

        Dialog splash = ShadowDialog.getLatestDialog();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.splash, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        // At 3300 ms the splash still shows and by 3600 ms it is gone, so the splash time lies
        // above 3300 and at most 3600 ms.
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(splash.isShowing());

        String timeout = "Timeout loading file:///android_asset/www/init.html";
        // The clock already stands at 3600 ms, so at 29600 ms no timeout has fired and by 30200 ms
        // it has. No onPageFinished has bumped loadUrlTimeout, so the pending timeout still
        // matches its load.
        ShadowLooper.idleMainLooper(26000, TimeUnit.MILLISECONDS);
        assertFalse(logged("CordovaWebView", timeout));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(logged("CordovaWebView", timeout));
    }

    @Test
    public void sessionStartsAndStopsAnalytics() {
        ActivityController<ZenroTecClient> controller = Robolectric.buildActivity(ZenroTecClient.class).setup();

        assertTrue(logged("FlurryAgent", "Session started with key FLURRY-PLACEHOLDER-KEY"));
        assertTrue(logged("EasyTracker", "activityStart ZenroTecClient"));
        assertTrue(logged("DataLayer", "push {event=onStart}"));
        assertTrue(logged("AppEventsLogger", "activateApp hk.zenrotec.ZenroTecClient"));

        // pause() must precede stop() to follow the activity lifecycle; stopping ends the Flurry
        // and EasyTracker sessions.
        controller.pause().stop();
        assertTrue(logged("FlurryAgent", "Session ended"));
        assertTrue(logged("EasyTracker", "activityStop ZenroTecClient"));
    }

    @Test
    public void notificationTapIntoOpenAppSetsPrefs() {
        ActivityController<ZenroTecClient> controller = Robolectric.buildActivity(ZenroTecClient.class).setup();

        controller.newIntent(new Intent().putExtra("notificationTag", "3"));
        controller.newIntent(new Intent().putExtra("notifiedOrderRequestId", 0));
        // A tap with only a notificationTag, or with order id 0, stores nothing, so 0 counts as no
        // order.
        assertEquals("{}", prefs(controller.get()));

        controller.newIntent(new Intent().putExtra("notifiedOrderRequestId", 15));
        // A non-zero order id stores the instruction, the id and the justGotNotified flag
        // together.
        assertEquals("{justGotNotified=yes, notifiedInstruction=SHOW_ORDER_REQUEST, notifiedOrderRequestId=15}", prefs(controller.get()));
    }

    @Test
    public void pageSetsAndGetsPrefsThroughTheBridge() {
        CordovaWebView appView = Robolectric.buildActivity(ZenroTecClient.class).setup().get().appView;

        appView.exec("ZenroTecPlugin", "setPref", "cb1", "[\"color\",\"red\"]");
        // A successful setPref answers success true with a null message.
        assertEquals("javascript:cordova.callbackFromNative(\"cb1\",true,null)", lastUrl(appView));
        appView.exec("ZenroTecPlugin", "getPref", "cb2", "[\"color\"]");
        assertEquals("javascript:cordova.callbackFromNative(\"cb2\",true,\"red\")", lastUrl(appView));
        appView.exec("ZenroTecPlugin", "getPref", "cb3", "[\"size\"]");
        // A key never set gives a successful null, not an error.
        assertEquals("javascript:cordova.callbackFromNative(\"cb3\",true,null)", lastUrl(appView));
        appView.exec("ZenroTecPlugin", "deletePref", "cb4", "[\"color\"]");
        // deletePref is refused, so exec answers with success false; only the prefix is checked
        // because the error text follows.
        assertTrue(lastUrl(appView).startsWith("javascript:cordova.callbackFromNative(\"cb4\",false,"));
    }

    @Test
    public void pageGetsPersonalInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted so reading the phone number and the accounts is allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+85212345678");
        shadowOf(AccountManager.get(app)).addAccount(new Account("amy@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("amy_hk", "com.twitter.android.auth.login"));
        CordovaWebView appView = Robolectric.buildActivity(ZenroTecClient.class).setup().get().appView;

        appView.exec("ZenroTecPlugin", "getPersonalInfo", "cb1", "[]");
        // Only the com.google account's name shows up in emails; the account of the other type is
        // left out.
        assertEquals("javascript:cordova.callbackFromNative(\"cb1\",true,"
                + "{\"phone_number\":\"+85212345678\",\"emails\":[\"amy@example.com\"]})", lastUrl(appView));
    }

    @Test
    public void alertShowsDialogWhileActivityLivesAndIsCancelledWhileFinishing() {
        ZenroTecClient activity = Robolectric.buildActivity(ZenroTecClient.class).setup().get();
        // The listener does nothing; the test reads the result's state afterwards.
        JsResult shown = new JsResult(result -> { });
        assertTrue(shadowOf(activity.appView).getWebChromeClient().onJsAlert(activity.appView, "", "Saved", shown));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getMessage());
        // Pressing OK confirms the result, so getResult turns true once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown.getResult());

        activity.finish();
        JsResult cancelled = new JsResult(result -> { });
        // Once the activity is finishing, the alert still reports handled, but the result is
        // cancelled and no new dialog appears.
        assertTrue(shadowOf(activity.appView).getWebChromeClient().onJsAlert(activity.appView, "", "Bye", cancelled));
        assertTrue(shadowOf(cancelled).wasCancelled());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
