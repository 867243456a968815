/*
 * Wraps one AppMeasurement object and passes events and user properties on to its internal logging
 * methods, but only after each check in the internal b class returns true. The static factory
 * builds one shared instance lazily with double-checked locking on a_2.class, so every caller of
 * a(Context) gets the same object.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b implements a_2 {
    /**
     * Marked volatile so the unlocked read in a(Context) sees a fully built instance once another
     * thread has published it.
     */
    private static volatile a_2 instance;
    private final AppMeasurement a;
    private final Map<String, Object> c;

    private b(AppMeasurement appMeasurement) {
        aa.a(appMeasurement);
        this.a = appMeasurement;
        this.c = new ConcurrentHashMap<>();
    }

    public static a_2 a(Context context) {
        aa.a(context);
        aa.a(context.getApplicationContext());
        if (instance == null) {
            synchronized (a_2.class) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each creating an instance.
                if (instance == null) {
                    instance = new b(AppMeasurement.getInstance(context));
                }
            }
        }
        return instance;
    }

    @Override
    public void a(String str, String str2, Bundle bundle) {
        // A null bundle becomes an empty one, so the checks and logEventInternal always receive a
        // non-null Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (com.google.firebase.analytics.connector.internal.b.a(str)) {
            if (com.google.firebase.analytics.connector.internal.b.a(str2, bundle)) {
                if (com.google.firebase.analytics.connector.internal.b.a(str, str2, bundle)) {
                    this.a.logEventInternal(str, str2, bundle);
                }
            }
        }
    }

    @Override
    public void a(String str, String str2, Object obj) {
        if (com.google.firebase.analytics.connector.internal.b.a(str)) {
            if (com.google.firebase.analytics.connector.internal.b.b(str2)) {
                // The names _ce1 and _ce2 pass only for the origins fcm and frc. For example,
                // origin "abc" with "_ce1" returns without setting anything, while "frc" with
                // "_ce1" reaches setUserPropertyInternal.
                if ((str2.equals("_ce1") || str2.equals("_ce2")) && !str.equals("fcm")) {
                    if (!str.equals("frc")) {
                        return;
                    }
                }
                this.a.setUserPropertyInternal(str, str2, obj);
            }
        }
    }
}
