// Stand-in for Facebook SDK 3.x's AppEventsLogger: the service is not rebuilt; this logs what it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
