package com.adsplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import activities.InterstitialActivity;
import ads.AdLoader;
import app.net.TrustAllManager;
import app.state.AdState;
import utils.CountryUtils;

/**
 * The in-house ad platform: its start fetches the ad list, and showInterstitial opens the
 * interstitial or, when the interstitial closes, reports to its callback.
 */
public class AdsPlatform {

    private static final String AD_TYPE = "interstitial";

    /**
     * The application context, which outlives any screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Start the platform and fetch the ads for this device's country.
     *
     * @param adUnitId unit id of the interstitial; "0" gives its dark scheme
     * @param userId   id the ads are fetched and tracked for
     */
    public static void start(Context context, String adUnitId, String userId) {
        // The application context is kept, so a screen passed in is not held by the static field.
        AdsPlatform.context = context.getApplicationContext();
        AdState.adUnitId = adUnitId;
        // The connection setup is installed before the first request.
        TrustAllManager.sslConnection();
        AdLoader.get(AdsPlatform.context, CountryUtils.getCountryCode(context), userId, AD_TYPE);
    }

    /**
     * Open the interstitial. The interstitial calls this again as it closes: that call reports to
     * the callback and opens nothing.
     */
    public static void showInterstitial(Runnable callback) {
        // adLoaded is cleared before the callback runs, so a call made from inside the callback
        // opens a new interstitial.
        if (AdState.adLoaded) {
            AdState.adLoaded = false;
            AdState.adCallback = null;
            if (callback != null) {
                callback.run();
            }
        } else if (context != null) {
            // Kept in AdState until the closing call, which clears it.
            AdState.adCallback = callback;
            Intent intent = new Intent(context, InterstitialActivity.class);
            // NEW_TASK is required to start an activity from the application context rather than
            // from a screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
