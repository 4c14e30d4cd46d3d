/*
 * Sends analytics events to the networks started through StartSession, which for now means only
 * Firebase. StartSession records each network once in a static list and, for Firebase, keeps the
 * Firebase instance for later calls. LogEvent and LogEventWithParams walk that list, clean the
 * event and parameter names, and send them. The list and instance are static, so a session started
 * on any instance serves every later log call, and events logged before any session starts go
 * nowhere.
 */
package lanvotec.geganalytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import lanvotec.GLUE.AdSupportedActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GEGAnalyticsJava {
    public enum NetworkType {
        ANALYTICS_NETWORK_FIREBASE(1);

        private int value;

        NetworkType(int value) {
            this.value = value;
        }
    }

    /**
     * Filled only by StartSession and never cleared here; the check in StartSession keeps each
     * network in it at most once.
     */
    private static ArrayList<NetworkType> CurrentNetworks = new ArrayList<>();
    private static FirebaseAnalytics m_FirebaseAnalytics;

    public void StartSession(AdSupportedActivity activity, NetworkType type, String key) {
        if (CurrentNetworks.contains(type)) {
            return;
        }

        // Walking every enum value and matching the requested one means each network is added
        // exactly once per call.
        for (NetworkType net: NetworkType.values()) {
            if (type == net) {
                if (type == NetworkType.ANALYTICS_NETWORK_FIREBASE) {
                    m_FirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                }
                CurrentNetworks.add(type);
            }
        }
    }

    public static void LogEvent(String event) {
        if (event.isEmpty()) {
            return;
        }
        for (NetworkType type: CurrentNetworks) {
            if (type == NetworkType.ANALYTICS_NETWORK_FIREBASE) {
                // Names are cleaned in three passes: "Level-Up 2!" becomes "Level_Up_2!" and then
                // "Level_Up_", since only ASCII letters and underscores survive, digits included
                // among the removed.
                m_FirebaseAnalytics.logEvent(event.replaceAll(" ", "_").replaceAll("-", "_").replaceAll("[^a-zA-Z_]", ""), null);
            }
        }
    }

    public static void LogEventWithParams(String event, Object params) {
        if (event.isEmpty()) {
            return;
        }

        // The caller must pass a HashMap of strings; any other type throws ClassCastException
        // here, and null passes the cast but throws NullPointerException at the isEmpty check.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>)params;

        // An empty map is logged as a plain event with no parameter bundle.
        if (map.isEmpty()) {
            LogEvent(event);
            return;
        }

        for (NetworkType type: CurrentNetworks) {
            if (type == NetworkType.ANALYTICS_NETWORK_FIREBASE) {
                Bundle bundle = new Bundle();

                for(String key: map.keySet()) {
                    // Keys are cleaned the same way as event names while values pass through
                    // unchanged, so two keys that clean to the same name overwrite each other in
                    // the bundle.
                    bundle.putString(key.replaceAll(" ", "_").replaceAll("-", "_").replaceAll("[^a-zA-Z_]", ""), map.get(key));
                }

                m_FirebaseAnalytics.logEvent(event.replaceAll(" ", "_").replaceAll("-", "_").replaceAll("[^a-zA-Z_]", ""), bundle);
            }
        }
    }

    public void EndSession(AdSupportedActivity activity) {
        for (NetworkType type: CurrentNetworks) {
            if (type == NetworkType.ANALYTICS_NETWORK_FIREBASE) {
            }
        }
    }
}
