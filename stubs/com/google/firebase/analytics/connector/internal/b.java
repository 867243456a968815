// Stand-in for the Firebase analytics connector's checks, which no registry here serves: plain
// rules on origin, names and params.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;
import android.text.TextUtils;

public final class b {
    public static boolean a(String origin) {
        return !TextUtils.isEmpty(origin);
    }

    public static boolean b(String userPropertyName) {
        return !TextUtils.isEmpty(userPropertyName);
    }

    public static boolean a(String eventName, Bundle params) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
        }
        return true;
    }

    /** Names starting with "_" are reserved to the origins "fcm" and "frc". */
    public static boolean a(String origin, String eventName, Bundle params) {
        return !eventName.startsWith("_") || origin.equals("fcm") || origin.equals("frc");
    }
}
