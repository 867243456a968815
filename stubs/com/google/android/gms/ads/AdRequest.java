// Stand-in for the Google Mobile Ads request, which no registry here serves: built with a test
// device, asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
