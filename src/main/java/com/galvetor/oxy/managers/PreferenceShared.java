package com.galvetor.oxy.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The values the app keeps between starts. A value never saved reads "", since InternetManager
 * sends every value it is given and calls startsWith on it.
 */
public class PreferenceShared {

    private static final String PREFS = "oxy_prefs";
    /** The saved login: the customer's mobile number, which logout clears. */
    private static final String LOGIN = "login";
    /** The customer id the server gave at registration, sent later as "userid" and "custid". */
    private static final String USER_ID = "userid";
    /** The customer id the climb user check returned, used by the booking and status screens. */
    private static final String CLAIM_USER = "claimuser";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static String read(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveLogin(Context context, String mobile) {
        save(context, LOGIN, mobile);
    }

    public static String getCustomer(Context context) {
        return read(context, LOGIN);
    }

    public static void saveUserid(Context context, String userId) {
        save(context, USER_ID, userId);
    }

    public static String getUserid(Context context) {
        return read(context, USER_ID);
    }

    public static void saveClaimUser(Context context, String custId) {
        save(context, CLAIM_USER, custId);
    }

    public static String getClaimUser(Context context) {
        return read(context, CLAIM_USER);
    }

    public static void hideKeyBoard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
