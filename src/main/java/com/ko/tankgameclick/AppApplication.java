package com.ko.tankgameclick;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The app's Application: loads the retro typeface from assets once for every screen.
 */
public final class AppApplication extends Application {

    private static Typeface sAppTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_retro));
    }

    public static Typeface getAppTypeface() {
        return sAppTypeface;
    }
}
