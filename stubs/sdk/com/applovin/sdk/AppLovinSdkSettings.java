// Stand-in for AppLovin's SDK settings: keeps them in the app's preferences.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkSettings {
    private final Context context;

    public AppLovinSdkSettings(Context context) {
        this.context = context;
    }

    /**
     * Only stored in preferences here; unlike AppLovin's setting, it turns on no logging.
     */
    public void setVerboseLogging(boolean isVerboseLoggingEnabled) {
        AppLovinSdk.prefs(context).edit().putBoolean("verbose_logging", isVerboseLoggingEnabled).apply();
    }
}
