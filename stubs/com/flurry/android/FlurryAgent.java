// Stand-in for Flurry's analytics agent: the service is not rebuilt; this logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session ended");
    }
}
