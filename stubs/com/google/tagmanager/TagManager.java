// Stand-in for Google Tag Manager v3's TagManager: the service is not rebuilt.
package com.google.tagmanager;

import android.content.Context;

public class TagManager {
    private static final TagManager instance = new TagManager();
    private final DataLayer dataLayer = new DataLayer();

    public static TagManager getInstance(Context context) {
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
