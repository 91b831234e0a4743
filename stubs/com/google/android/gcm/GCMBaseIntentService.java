// Stand-in for the GCM client library's GCMBaseIntentService: only what this app calls. Google's GCM
// service is not rebuilt; its intents arrive through GCMBroadcastReceiver.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hands GCM's REGISTRATION and RECEIVE intents to the subclass.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService(String name) {
        super(name);
    }

    protected void setSenderId(String senderId) {
        Log.d(TAG, "Sender id: " + senderId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (null != registrationId) {
                onRegistered(context, registrationId);
            } else if (null != unregistered) {
                onUnregistered(context, unregistered);
            } else if (null != error) {
                onError(context, error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            // Every RECEIVE intent goes to onMessage in this stub, whereas the GCM library first
            // checks the message_type extra and routes deleted-message notices to another
            // callback.
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
