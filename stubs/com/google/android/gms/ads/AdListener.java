// Stand-in for the Google Mobile Ads listener, which no registry here serves: the app's code
// overrides a() (ad loaded) and c() (ad closed).
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }
}
