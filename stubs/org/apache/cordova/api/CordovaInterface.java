// Stand-in for Cordova 2.x (org.apache.cordova.api.CordovaInterface): only what this app calls.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
