// Stand-in for the User Messaging Platform's consent form: a plain dialog with two buttons.
// Either choice obtains the user's consent decision.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentForm(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Both buttons only store OBTAINED here, whereas the real form also writes the user's
        // choices as IAB TCF strings.
        DialogInterface.OnClickListener choose = (dialog, which) -> {
            prefs.edit().putInt("status", ConsentInformation.ConsentStatus.OBTAINED).apply();
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity)
                .setMessage("This app and its partners use data to show ads.")
                .setPositiveButton("Consent", choose)
                .setNegativeButton("Do not consent", choose)
                .setCancelable(false)
                .show();
    }
}
