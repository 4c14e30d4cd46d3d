// Stand-in for the AppLovin mediation adapter of Google Mobile Ads: hands out AppLovin's settings.
package com.google.ads.mediation.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkSettings;

public final class AppLovinMediationAdapter {
    public static AppLovinSdkSettings getSdkSettings(Context context) {
        return new AppLovinSdkSettings(context.getApplicationContext());
    }
}
