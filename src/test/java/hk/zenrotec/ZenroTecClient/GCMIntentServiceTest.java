/*
 * Tests push handling from delivery to visible effect under Robolectric. deliver builds a
 * GCM-style intent and broadcasts it. It then idles the main looper so the receiver starts the
 * service, and runs GCMIntentService.onHandleIntent directly on the started intent. Registration
 * tests check the JavaScript the page's web view received. Push tests check the posted
 * notification, its tap intent and the stored preferences. The helpers logged, lastUrl and prefs
 * are shared from ZenroTecClientTest.
 */
package hk.zenrotec.ZenroTecClient;

import static hk.zenrotec.ZenroTecClient.ZenroTecClientTest.lastUrl;
import static hk.zenrotec.ZenroTecClient.ZenroTecClientTest.logged;
import static hk.zenrotec.ZenroTecClient.ZenroTecClientTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows the app's notification manager, so tests can read back what the service posted by
     * notification id.
     */
    ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Delivers the intent as GCM does: a broadcast to the receiver, which starts the service.
     */
    void deliver(String action, String... extras) {
        Intent gcm = new Intent(action).addCategory("hk.zenrotec.ZenroTecClient");
        // Extras come as name, value pairs: extras[0] is a name and extras[1] its value. An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            gcm.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(gcm);
        // The broadcast is only dispatched when the main looper runs; without this the receiver
        // has not yet called startService and no started service is queued.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // IntentService would run onHandleIntent on a worker thread; calling it directly keeps
        // handling synchronous. create() comes first so the service has an application context.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    void push(String... extras) {
        deliver("com.google.android.c2dm.intent.RECEIVE", extras);
    }

    static String sound() {
        // The expected sound is this URI built from the raw resource id, compared with the
        // notification's sound as a string.
        return "android.resource://hk.zenrotec.ZenroTecClient/" + R.raw.notification;
    }

    static Intent tap(Notification n) {
        // The saved intent behind the notification's content intent is what a tap would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void serviceStartSetsSenderId() {
        Robolectric.buildService(GCMIntentService.class).create();
        // Only the service is created here, with no intent, yet the sender id is already logged.
        assertTrue(logged("GCMBaseIntentService", "Sender id: 123456789012"));
    }

    @Test
    public void registrationReachesThePage() {
        // The activity is set up first so the page's web view exists to receive the registration
        // event.
        CordovaWebView appView = Robolectric.buildActivity(ZenroTecClient.class).setup().get().appView;
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-1");
        // lastUrl idles the looper, because sendJavascript posts the load rather than running it
        // at once.
        assertEquals("javascript:onNotificationGCM({\"event\":\"registered\",\"regid\":\"reg-1\"})", lastUrl(appView));

        // With no registration_id extra, an "unregistered" extra takes the unregistration branch.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "reg-1");
        assertTrue(logged("GCMIntentService", "onUnregistered - regId: reg-1"));
    }

    @Test
    public void registrationErrorReachesThePage() {
        CordovaWebView appView = Robolectric.buildActivity(ZenroTecClient.class).setup().get().appView;
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals("javascript:onNotificationGCM({\"event\":\"error\",\"msg\":\"SERVICE_NOT_AVAILABLE\"})", lastUrl(appView));
    }

    @Test
    public void orderFulfilledNotifiesUnderItsIdAndReplaces() {
        push("instruction", "NOTIFY_ORDER_REQUEST_FULFILLED", "title", "Order ready", "body", "Collect it", "notification_id", "42");
        push("instruction", "NOTIFY_ORDER_REQUEST_FULFILLED", "title", "Order ready again", "body", "Collect it now", "notification_id", "42");

        // Both pushes carry notification_id 42, so the second replaces the first and only one
        // notification remains.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(42);
        assertEquals("Order ready again", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect it now", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(sound(), n.sound.toString());
        // The id string doubles as the notificationTag extra that a tap delivers.
        assertEquals("42", tap(n).getStringExtra("notificationTag"));
    }

    @Test
    public void showContentPageStoresSlugAndTapOpensIt() {
        push("instruction", "SHOW_CONTENT_PAGE", "title", "New page", "body", "About us", "notification_id", "7", "slug", "about-us");

        assertEquals("{notifiedContentPageSlug=about-us, notifiedInstruction=SHOW_CONTENT_PAGE}", prefs(app));
        Notification n = notifications.getNotification(7);
        assertEquals("New page", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(sound(), n.sound.toString());
        Intent tap = tap(n);
        assertEquals(ZenroTecClient.class.getName(), tap.getComponent().getClassName());
        // FLAG_ACTIVITY_SINGLE_TOP lets a tap reach an already open activity through onNewIntent,
        // which controller.newIntent imitates.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ActivityController<ZenroTecClient> controller = Robolectric.buildActivity(ZenroTecClient.class).setup();
        controller.newIntent(tap);
        // The tap adds justGotNotified=yes beside the values stored when the push arrived.
        assertEquals("{justGotNotified=yes, notifiedContentPageSlug=about-us, notifiedInstruction=SHOW_CONTENT_PAGE}", prefs(app));
    }

    @Test
    public void showOrderRequestStoresIdAndTapOpensIt() {
        push("instruction", "SHOW_ORDER_REQUEST", "title", "Order", "body", "Quoted", "notification_id", "8", "order_request_id", "15");

        assertEquals("{notifiedInstruction=SHOW_ORDER_REQUEST, notifiedOrderRequestId=15}", prefs(app));
        Intent tap = tap(notifications.getNotification(8));
        // order_request_id arrived as the string "15" but is carried as an int extra; 0 is the
        // default if missing.
        assertEquals(15, tap.getIntExtra("notifiedOrderRequestId", 0));

        ActivityController<ZenroTecClient> controller = Robolectric.buildActivity(ZenroTecClient.class).setup();
        controller.newIntent(tap);
        assertEquals("yes", ZenroTecPlugin.getPref(app, "justGotNotified"));
    }

    @Test
    public void unknownInstructionIsLoggedWithoutNotification() {
        push("instruction", "DANCE", "title", "t", "body", "b", "notification_id", "9");
        assertTrue(logged("GCMIntentService", "Invalid push instruction: DANCE"));
        // An unknown instruction posts nothing.
        assertEquals(0, notifications.size());
    }
}
