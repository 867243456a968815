/*
 * Keeps one lazily created AdManager that holds a single interstitial ad and a flag saying whether
 * it has loaded. loadAd builds and requests a new ad, and getLoadedAd hands it out only after the
 * listener has set the flag.
 */
package controls.gesture.homebar.haaps.com.homebar;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    public static AdManager instance;
    public static AdManager getInstance(){
        if(instance ==null) {
            instance = new AdManager();
        }


        return instance;
    }
    public boolean adLoaded = false;
    private String adUnitId = "YOUR_AD_UNIT_ID";

    private InterstitialAd ad;
    public InterstitialAd getLoadedAd() {

        // Returns null until the listener's a() callback in loadAd has set adLoaded, so callers
        // must check adLoaded or test for null.
        if(adLoaded) {
            return ad;
        }


        return null;
    }

    public void loadAd(Context context) {
        try {
            // Each call replaces the previous ad object, but adLoaded is not reset here, so it
            // keeps its old value until the new listener fires.
            ad = new InterstitialAd(context.getApplicationContext());
            ad.a(adUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .b("YOUR_TEST_DEVICE_ID").a();
            ad.a(adRequest);
            ad.a(new AdListener() {
                @Override
                public void a() {
                    adLoaded = true;
                }
            });

        }

        catch (Exception e) {

        }
    }
}
