// Stand-in for the Google Mobile Ads interstitial, which no registry here serves: a load reports
// loaded on the main thread afterwards; showing has no ad to show, so it reports closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a());
    }

    public void a() {
        // Reports closed at once with nothing shown; the real interstitial reports closed after
        // the user dismisses it.
        listener.c();
    }
}
