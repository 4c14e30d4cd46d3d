// Stand-in for Google's User Messaging Platform (not served): consent state kept per app in its
// preferences. Whether the user is in a region that needs consent is a test's setting (default:
// not needed). Answers come on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(prefs(context));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        // Always succeeds here, whereas the real load fetches the form from Google's servers and
        // can report failure.
        post(() -> successListener.onConsentFormLoadSuccess(new ConsentForm(prefs(context))));
    }

    /** A test's setting: whether the user is in a region where consent is needed. */
    public static void setRegionNeedsConsent(Context context, boolean needsConsent) {
        prefs(context).edit().putBoolean("region_needs_consent", needsConsent).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
