// Stand-in for Firebase Analytics, whose served client needs the app's own Firebase project:
// records each event with its parameters and logs it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Each logged event as "name" or "name [key=value, ...]", in order. */
    public final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Accepts any name and parameters and keeps them only in memory, whereas the real client
     * validates names and uploads events.
     */
    public void logEvent(String name, Bundle params) {
        String event = name;
        if (params != null) {
            List<String> pairs = new ArrayList<>();
            for (String key : new TreeSet<>(params.keySet())) {
                pairs.add(key + "=" + params.get(key));
            }
            event += " " + pairs;
        }
        events.add(event);
        Log.i("FirebaseAnalytics", "Logging event: " + event);
    }
}
