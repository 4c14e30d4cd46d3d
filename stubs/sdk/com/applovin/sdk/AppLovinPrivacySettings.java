// Stand-in for AppLovin's privacy settings (no served AppLovin fits the code): keeps the user's
// consent in the app's preferences.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinSdk.prefs(context).edit().putBoolean("has_user_consent", hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return AppLovinSdk.prefs(context).getBoolean("has_user_consent", false);
    }
}
