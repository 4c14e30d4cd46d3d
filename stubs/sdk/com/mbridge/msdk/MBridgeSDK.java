// Stand-in for the Mintegral SDK (not served): keeps the consent status in the app's preferences.
package com.mbridge.msdk;

import android.content.Context;

public final class MBridgeSDK {
    /** 1 for consent given, 0 for refused. */
    public void setConsentStatus(Context context, int status) {
        context.getSharedPreferences("mbridge_sdk", Context.MODE_PRIVATE).edit().putInt("consent_status", status).apply();
    }

    /** The stored status, or -1 when none was set. */
    public int getConsentStatus(Context context) {
        return context.getSharedPreferences("mbridge_sdk", Context.MODE_PRIVATE).getInt("consent_status", -1);
    }
}
