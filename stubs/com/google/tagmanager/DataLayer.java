// Stand-in for Google Tag Manager v3's DataLayer: the service is not rebuilt; this logs what it is given.
package com.google.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    private static final String TAG = "DataLayer";

    public void push(Map<Object, Object> update) {
        Log.i(TAG, "push " + update);
    }

    /**
     * Builds a map from key, value, key, value, ...
     */
    public static Map<Object, Object> mapOf(Object... objects) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i + 1 < objects.length; i += 2) {
            map.put(objects[i], objects[i + 1]);
        }
        return map;
    }
}
