// Stand-in for Google Analytics v2's Tracker: it keeps its fields and logs the hits it would send.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("trackingId", trackingId);
    }

    public void sendView(String screen) {
        Log.i("Tracker", "appview " + fields.get("trackingId") + ": " + screen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i("Tracker", "event " + fields.get("trackingId") + ": " + category + ", " + action
                + ", " + label + ", " + value);
    }

    public String get(String key) {
        return fields.get(key);
    }
}
