/*
 * Stateless static helpers shared by the screens: a network check, an alert dialog with only an OK
 * button, hiding the soft keyboard, the date test that decides whether a permission has lapsed,
 * and the drawer's labels. showMessage only forwards to showAlert. Each call works from its
 * arguments and the system services.
 */
package com.landelio.brighttutee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ConnectionUtils {

    /**
     * With no active network, getActiveNetworkInfo gives null, and that counts as offline;
     * MainTest.offline forces this case.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlert(Context context, String title, String message) {
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMessage(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * An expiry date (yyyy-MM-dd) is past once today is later than it; the expiry day itself still
     * counts. A date that can't be read counts as expired.
     */
    public static boolean isExpired(String expiryDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date expiry = format.parse(expiryDate);
            // Formatting today and parsing it back drops the time of day, so both dates sit at
            // midnight. For an expiry equal to today, after() is false and the permission is still
            // valid; for yesterday it is true, as RulesTest checks.
            Date today = format.parse(format.format(new Date()));
            return today.after(expiry);
        } catch (ParseException e) {
            return true;
        }
    }

    /** The drawer's items; ActivityMain's click positions follow this order. */
    public static ArrayList<String> getMenuItems() {
        return new ArrayList<>(Arrays.asList("Videos", "Support", "Profile", "FAQs"));
    }
}
