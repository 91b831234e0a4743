// Stand-in for the Cordova 2.x status bar notification plugin's StatusNotificationIntent: only what
// this app calls.
package com.phonegap.plugins.statusBarNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class StatusNotificationIntent {
    /**
     * A tap opens the app's launcher activity with the extra notificationTag.
     */
    public static Notification buildNotification(Context context, CharSequence tag, CharSequence contentTitle, CharSequence contentText, int flag) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("notificationTag", tag);
        return buildNotification(context, tag, contentTitle, contentText, flag, intent);
    }

    /**
     * A tap opens intent. The tag is the pending intent's request code, so the intents of
     * notifications with different tags stay distinct.
     */
    public static Notification buildNotification(Context context, CharSequence tag, CharSequence contentTitle, CharSequence contentText, int flag, Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, tag.toString().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .build();
        notification.flags |= flag;
        return notification;
    }
}
