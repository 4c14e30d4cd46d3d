// Part of the Google Mobile Ads stand-in: every ad is loaded by Google Mobile Ads' own adapter.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        // Fixed here, whereas the real value names whichever mediation adapter served the ad.
        return AdMobAdapter.class.getName();
    }
}
