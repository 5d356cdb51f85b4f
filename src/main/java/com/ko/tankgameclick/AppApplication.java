package com.ko.tankgameclick;

import android.app.Application;
import android.graphics.Typeface;

import com.ko.tankgameclick.controllers.AdsController;

/**
 * The app's Application: loads the retro typeface from assets once for every screen, and the
 * interstitial that the screens show.
 */
public final class AppApplication extends Application {

    /**
     * Null until onCreate below has run. The Application is created before any activity, so
     * screens that read it in their own onCreate find it set.
     */
    private static Typeface sAppTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_retro));
        AdsController.getInstance().initInterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    public static Typeface getAppTypeface() {
        return sAppTypeface;
    }
}
