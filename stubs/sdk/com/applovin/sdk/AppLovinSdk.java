// Stand-in for the AppLovin SDK (no served version has
// AppLovinSdkInitializationConfiguration.builder(String)): gives the manifest's sdk key.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppLovinSdk {
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new object on each call, where AppLovin's getInstance gives back one shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk(context);
    }

    /** The manifest's meta-data applovin.sdk.key, or null when there is none. */
    public String getSdkKey() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("applovin.sdk.key") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_sdk", Context.MODE_PRIVATE);
    }
}
