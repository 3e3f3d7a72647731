/*
 * Holds one shared interstitial ad. preloadAd creates it with the application context, sets its
 * unit id and starts loading a request that marks the emulator as a test device. getAd returns the
 * ad whether or not loading has finished, so callers check isLoaded.
 */
package com.briravik.alberto.knowyourfriends.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private static InterstitialAd ad;

    public static void preloadAd(){
        ad = new InterstitialAd(App.getContext());
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        ad.loadAd(adRequest);
    }

    // Returns null and starts loading when no ad has been preloaded yet
    public static InterstitialAd getAd(){
        if(ad == null){
            preloadAd();
            return null;
        }
        return ad;
    }

}
