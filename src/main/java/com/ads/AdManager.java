package com.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsplatform.AdsPlatform;

import app.state.AdState;

/**
 * The app's one call into ads: it starts the in-house platform and asks for the interstitial once
 * the ad list has arrived.
 */
public class AdManager {

    /**
     * 500 ms times 60 steps gives the thirty-second limit.
     */
    private static final int WAIT_STEP_MS = 500;
    private static final int WAIT_STEPS = 60;

    /**
     * appId is passed on as the user id of the ad fetch, and admobAdUnitId as the interstitial's
     * unit id.
     */
    public static void init(Activity activity, String admobAppId, String admobAdUnitId, String appId, String appKey) {
        AdsPlatform.start(activity, admobAdUnitId, appId);
        showInterstitialWhenLoaded(new Handler(Looper.getMainLooper()), WAIT_STEPS);
    }

    /**
     * Checks every half second, for at most thirty seconds, whether ads have arrived.
     */
    private static void showInterstitialWhenLoaded(final Handler handler, final int stepsLeft) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdState.adObjects != null && !AdState.adObjects.isEmpty()) {
                    // With a null callback, nothing runs when the interstitial closes.
                    AdsPlatform.showInterstitial(null);
                } else if (stepsLeft > 1) {
                    showInterstitialWhenLoaded(handler, stepsLeft - 1);
                }
            }
        }, WAIT_STEP_MS);
    }
}
