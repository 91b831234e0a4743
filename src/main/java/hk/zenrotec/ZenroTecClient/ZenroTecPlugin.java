/*
 * Cordova plugin that gives the web app string prefs and the device's phone number and email
 * accounts. execute picks a branch from the action name and replies through the callback context.
 * The static setPref and getPref use the same prefs file as GCMIntentService and ZenroTecClient,
 * so values written on a push or a notification tap can be read from JavaScript.
 */
package hk.zenrotec.ZenroTecClient;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenroTecPlugin
extends CordovaPlugin
{
    /**
     * Name of the shared prefs file that setPref, getPref and GCMIntentService use.
     */
    static final String PREFS_NAME = "ZenroTecPrefs";

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     *
     * @throws org.json.JSONException
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Stays false for an unknown action, so Cordova learns the action was not handled.
        boolean ret = false;

        Context context = webView.getContext();

        if (action.equals("setPref")) {
            String key = args.getString(0);
            String val = args.getString(1);
            setPref(context, key, val);
            callbackContext.success();
            ret = true;
        } else if (action.equals("getPref")) {
            String key = args.getString(0);
            // Null when the key was never set.
            String val = getPref(context, key);
            callbackContext.success(val);
            ret = true;
        } else if (action.equals("getPersonalInfo")) {

            JSONObject rv = new JSONObject();
            // Any exception, such as a missing permission, is only logged. The reply is still sent
            // with whatever fields were added before the failure.
            try {
                TelephonyManager tm = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    // With org.json, putting a null number leaves phone_number out of the reply.
                    rv.put("phone_number", tm.getLine1Number());
                }

                JSONArray emails = new JSONArray();
                AccountManager ac = AccountManager.get(webView.getContext());
                for (Account account: ac.getAccounts()) {
                    // Only account names shaped like an email address are kept, whatever the
                    // account type.
                    if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                        emails.put(account.name);
                    }
                }
                rv.put("emails", emails);
            } catch (Exception e) {
                Log.e("zenrotec", e.getMessage());
            }
            callbackContext.success(rv);
            ret = true;
        }
        return ret;
    }

    public static void setPref(Context context, String key, String val) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        // commit writes synchronously, so a getPref right after this call sees the new value.
        editor.commit();
    }

    public static String getPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never set returns null.
        return settings.getString(key, null);
    }
}
