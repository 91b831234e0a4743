// Stand-in for Google Tag Manager v3's ContainerOpener: the service is not rebuilt; this logs what it
// is given.
package com.google.tagmanager;

import android.util.Log;

public class ContainerOpener {
    private static final String TAG = "ContainerOpener";

    public enum OpenType { PREFER_NON_DEFAULT }

    public interface Notifier {
        void containerAvailable(Container container);
    }

    /**
     * With no network, hands the notifier the default container for containerId at once.
     */
    public static void openContainer(TagManager tagManager, String containerId, OpenType openType, Long timeoutMillis, Notifier notifier) {
        Log.i(TAG, "Opened default container " + containerId);
        notifier.containerAvailable(new Container());
    }
}
