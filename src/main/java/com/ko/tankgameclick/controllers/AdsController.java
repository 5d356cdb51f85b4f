/*
 * Keeps one interstitial ad for the whole process. initInterstitialAd creates and loads it, and a
 * listener reloads it after each close. showAdFullScreenRandom shows it on about one call in
 * twenty-two. initInterstitialAd must run before the draw that passes, because that draw
 * dereferences the interstitial field.
 */
package com.ko.tankgameclick.controllers;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdsController {


    private InterstitialAd interstitial;

    private static AdsController sAdsController;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static AdsController getInstance() {
        if (sAdsController == null) {
            sAdsController = new AdsController();
        }
        return sAdsController;
    }

    private AdsController() {
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitial.loadAd(adRequest);
    }


    public void initInterstitialAd(Context ctx, String adUnitId) {
        interstitial = new InterstitialAd(ctx);
        interstitial.setAdUnitId(adUnitId);
        requestNewInterstitial();

        // Requesting a new ad on close means the next lucky draw finds a loaded ad, since a shown
        // interstitial is used up.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    public void showAdFullScreenRandom() {
        // Math.random() is in [0, 1), so the cast yields 0 to 21. Only the value 2 passes, giving
        // a 1-in-22 chance. If the ad is not loaded yet, nothing is shown.
        int integer = (int) (Math.random() * 22);
        if (2 == integer && interstitial.isLoaded()) {
            interstitial.show();
        }

    }
}
