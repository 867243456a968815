// Stand-in for the Play services analytics engine, which no registry here serves: one instance
// that writes each event and user property it gets to the Android log, tag AppMeasurement.
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppMeasurement {
    private static final String TAG = "AppMeasurement";
    private static AppMeasurement instance;

    public static synchronized AppMeasurement getInstance(Context context) {
        if (instance == null) {
            instance = new AppMeasurement();
        }
        return instance;
    }

    public void logEventInternal(String origin, String name, Bundle params) {
        // Only writes a log line; the real engine records the event for upload.
        Log.i(TAG, "event " + name + " from " + origin + ": " + params);
    }

    public void setUserPropertyInternal(String origin, String name, Object value) {
        Log.i(TAG, "user property " + name + " from " + origin + ": " + value);
    }
}
