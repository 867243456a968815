// Stand-in for the Play services null check, which no registry here serves.
package com.google.android.gms.common.internal;

public final class aa {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
