package hk.zenrotec.ZenroTecClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.phonegap.plugins.statusBarNotification.StatusNotificationIntent;
import com.plugin.GCM.GCMPlugin;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles GCM registration, incoming pushes and errors. Registration and error events are passed
 * on to JavaScript through GCMPlugin.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    public static final String ME = "GCMReceiver";

    public GCMIntentService() {
        super("ZenroTecClient GCMIntentService");
    }

    /**
     * The system can start this service without the activity having run, so the configuration is
     * loaded here as well.
     */
    @Override
    public void onCreate() {
        boolean error = false;
        try {
            Configuration.init(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            error = true;
        } catch (IOException e) {
            e.printStackTrace();
            error = true;
        }
        // If reading or parsing fails, no sender id is set before super.onCreate().
        if (!error) {
            setSenderId(Configuration.get(Configuration.CONFIG_GOOGLE_API_PROJECT_NUMBER));
        }
        super.onCreate();
    }

    @Override
    public void onRegistered(Context context, String regId) {
        // The registration id reaches JavaScript as {"event":"registered","regid":"<id>"}.
        Log.v(ME + ":onRegistered", "Registration ID arrived!");
        Log.v(ME + ":onRegistered", regId);
        JSONObject json;

        try {
            json = new JSONObject().put("event", "registered");
            json.put("regid", regId);
            Log.v(ME + ":onRegisterd", json.toString());
            // Send this JSON data to the JavaScript application above EVENT should be set to the msg type
            // In this case this is the registration ID
            GCMPlugin.sendJavascript( json );
        }
        catch( JSONException e) {
            // No message to the user is sent, JSON failed
            Log.e(ME + ":onRegisterd", "JSON exception");
        }
    }

    @Override
    public void onUnregistered(Context context, String regId) {
        Log.d(TAG, "onUnregistered - regId: " + regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "onMessage - context: " + context);

        // Extract the payload from the message
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String instr = extras.getString("instruction");
            String title = extras.getString("title");
            String body = extras.getString("body");
            SharedPreferences settings = context.getSharedPreferences(ZenroTecPlugin.PREFS_NAME, MODE_PRIVATE);

            // Every branch uses notification_id both as the notification id and as its tag. It
            // cancels and then notifies, so a push with the same id replaces the one already
            // shown.
            if (instr.equals("NOTIFY_ORDER_REQUEST_FULFILLED")) {
                // GCM delivers notification_id as a string, as in the other branches, where a
                // non-numeric value throws NumberFormatException.
                int nid = Integer.valueOf(extras.getString("notification_id"));
                Notification n = StatusNotificationIntent.buildNotification(context, String.valueOf(nid), title, body, Notification.FLAG_AUTO_CANCEL);
                n.sound = Uri.parse(String.format("%s://%s/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, getPackageName(), R.raw.notification));

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(nid);
                mNotificationManager.notify(nid, n);

            } else if (instr.equals("SHOW_CONTENT_PAGE")) {
                int nid = Integer.valueOf(extras.getString("notification_id"));
                String slug = extras.getString("slug");

                // The instruction and slug are stored in the shared prefs as soon as the push
                // arrives. They use the same prefs file that ZenroTecPlugin.getPref reads.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("notifiedInstruction", instr);
                editor.putString("notifiedContentPageSlug", slug);
                editor.commit();

                Intent nIntent = new Intent(context, ZenroTecClient.class);
                // Single top lets a tap on a running activity arrive in ZenroTecClient.onNewIntent
                // instead of opening a new activity.
                nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // don't launch another activity on tap
                nIntent.putExtra("notificationTag", String.valueOf(nid));
                nIntent.putExtra("notifiedContentPageSlug", slug);
                // The slug is part of the action, so intents for different pages do not compare as
                // equal.
                nIntent.setAction("hk.zenrotec.ZenroTecClient."+instr+"."+slug);

                Notification n = StatusNotificationIntent.buildNotification(context, String.valueOf(nid), title, body, Notification.FLAG_AUTO_CANCEL, nIntent);
                n.sound = Uri.parse(String.format("%s://%s/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, getPackageName(), R.raw.notification));

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(nid);
                mNotificationManager.notify(nid, n);

            } else if (instr.equals("SHOW_ORDER_REQUEST")) {
                int nid = Integer.valueOf(extras.getString("notification_id"));
                int reqId = Integer.valueOf(extras.getString("order_request_id"));

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("notifiedInstruction", instr);
                editor.putString("notifiedOrderRequestId", String.valueOf(reqId));
                editor.commit();

                Intent nIntent = new Intent(context, ZenroTecClient.class);
                nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // don't launch another activity on tap
                nIntent.putExtra("notificationTag", String.valueOf(nid));
                // The id is put as an int because ZenroTecClient reads it with getInt and treats 0
                // as absent.
                nIntent.putExtra("notifiedOrderRequestId", reqId);
                nIntent.setAction("hk.zenrotec.ZenroTecClient."+instr);

                // Unlike the other two branches, no custom sound is set here.
                Notification n = StatusNotificationIntent.buildNotification(context, String.valueOf(nid), title, body, Notification.FLAG_AUTO_CANCEL, nIntent);

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(nid);
                mNotificationManager.notify(nid, n);

            } else {
                Log.e(TAG, "Invalid push instruction: " + instr);
            }
        }
    }

    /**
     * The error id reaches JavaScript as {"event":"error","msg":"<id>"}. A JSON failure is
     * rethrown unchecked.
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "onError - errorId: " + errorId);

        try {
            JSONObject json = new JSONObject();

            json.put("event", "error");
            json.put("msg", errorId);

            // Send this JSON data to the JavaScript application above EVENT should be set to the msg type
            // In this case this is the error ID
            GCMPlugin.sendJavascript( json );
        }catch( JSONException e) {
            // No message to the user is sent, JSON failed
            throw new RuntimeException(e);
        }
    }
}
