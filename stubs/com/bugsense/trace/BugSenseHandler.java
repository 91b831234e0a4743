// Stand-in for BugSense's crash reporter: the service is not rebuilt; this logs what it is given.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
    private static final String TAG = "BugSenseHandler";

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started with key " + apiKey);
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "User " + userIdentifier);
    }

    public static void sendException(Exception e) {
        Log.e(TAG, "Exception sent", e);
    }
}
