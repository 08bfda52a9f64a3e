/*
 * Polls every five seconds whether a given package has appeared on the device and, once it has,
 * reports an install event through EventTracker and stops itself. The user id, package, country
 * code and ad type arrive as intent extras in onStartCommand or onBind, are kept in static fields
 * and are also written to preferences by SaveSettingsTask. checkRunnable reloads any empty field
 * from those preferences before each check. A five-minute timeoutRunnable, posted in onCreate,
 * ends the polling and the service if no install is seen.
 */
package events;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import app.prefs.AdPreferences;
import utils.PackageUtils;

/**
 * Service that periodically checks whether the advertised app got installed and reports it
 */
@SuppressWarnings("StaticFieldLeak")
public class InstallAppService extends Service {

    /**
     * Set by the timeout or by a detected install; once true, checkRunnable stops reposting
     * itself.
     */
    private boolean finished;
    /**
     * Static, so the values outlive a single service instance within the process; a null or empty
     * value makes the next check refill it from preferences.
     */
    private static String userId = "";
    private static String packageName = "";
    private static String countryCode = "";
    private static String adType = "";
    private Handler checkHandler;
    private Handler timeoutHandler;

    /**
     * Timeout runnable
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // After 300000 ms (five minutes) polling ends whether or not the package was
                // found.
                finished = true;
                if (checkHandler != null) {
                    if (checkRunnable != null) {
                        checkHandler.removeCallbacks(checkRunnable);
                    }
                }
                stopSelf();
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Runner to periodic check
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                //Check userId
                if (getAdUserId() == null || getAdUserId().isEmpty()) {
                    // Covers a sticky restart in a fresh process, where the static fields start
                    // empty and the restart intent may be null, so the values saved earlier by
                    // SaveSettingsTask are used.
                    userId = new AdPreferences(InstallAppService.this).getUserIdService();
                }

                //Check package name
                if (packageName == null || packageName.isEmpty()) {
                    packageName = new AdPreferences(InstallAppService.this).getPackageNameService();
                }

                //Check country code
                if (countryCode == null || countryCode.isEmpty()) {
                    countryCode = new AdPreferences(InstallAppService.this).getCountryCodeService();
                }

                //Check ad type
                if (adType == null || adType.isEmpty()) {
                    adType = new AdPreferences(InstallAppService.this).getAdTypeService();
                }

                // The install is reported once: finished is set right after, so the branch below
                // stops the service instead of rescheduling.
                if (PackageUtils.appIsInstalled(getApplicationContext(), packageName)) {
                    new EventTracker(InstallAppService.this).install(getAdUserId(), packageName, countryCode, adType);
                    finished = true;
                }

                if (!finished) {
                    if (checkHandler != null) {
                        // Reposts itself every 5000 ms; within the 300000 ms timeout that allows
                        // about 60 checks.
                        checkHandler.postDelayed(checkRunnable, 5000);
                    }
                } else {
                    if (checkHandler != null) {
                        checkHandler.removeCallbacks(checkRunnable);
                    }
                    stopSelf();
                }

            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Get user id (not named getUserId, which the platform's Context declares)
     */
    static String getAdUserId() {
        return userId;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding takes the same extras as onStartCommand but also re-arms the timeout, removing
        // the pending one and posting a fresh five-minute one, so each bind with extras extends
        // the service's life.
        if (intent != null && intent.getExtras() != null) {

            //Get passed data
            Bundle bundle = intent.getExtras();
            userId = bundle.getString("user_id");
            packageName = bundle.getString("package_name");
            countryCode = bundle.getString("country_code");
            adType = bundle.getString("ad_type");

            //Store for later retrieve
            new SaveSettingsTask(getApplicationContext(), userId, packageName, countryCode, adType).execute();

            //Avoid to run forever
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutRunnable, 300000);
        }

        //No interface binding
        return null;
    }

    @Override
    public void onCreate() {
        try {

            // Handlers made here use the main looper, since onCreate runs on the main thread, so
            // both runnables and finished are touched on one thread.
            finished = false;

            //Create handlers
            checkHandler = new Handler();
            timeoutHandler = new Handler();

            timeoutHandler.postDelayed(timeoutRunnable, 300000);

            checkHandler.postDelayed(checkRunnable, 5000);

        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service stopped from outside takes its pending check and timeout with it.
        if (checkHandler != null) {
            checkHandler.removeCallbacks(checkRunnable);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // Without extras the fields keep their values, and checkRunnable falls back to
            // preferences for any that are empty.
            if (intent != null && intent.getExtras() != null) {

                //Get passed data
                Bundle bundle = intent.getExtras();
                userId = bundle.getString("user_id");
                packageName = bundle.getString("package_name");
                countryCode = bundle.getString("country_code");
                adType = bundle.getString("ad_type");

                //Store for later retrieve
                new SaveSettingsTask(getApplicationContext(), userId, packageName, countryCode, adType).execute();
            }

        } catch (Throwable ignored) {
        }

        //Sticky service
        return START_STICKY;
    }

    /**
     * Save async settings
     */
    private static class SaveSettingsTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String userId;
        private String packageName;
        private String countryCode;
        private String adType;

        /**
         * Constructor
         */
        SaveSettingsTask(Context context, String userId, String packageName, String countryCode, String adType) {
            this.context = context;
            this.packageName = packageName;
            this.countryCode = countryCode;
            this.adType = adType;
            this.userId = userId;
        }

        /**
         * Runs on a background thread so the four preference writes don't block the main thread;
         * checkRunnable reads them back only when a static field is empty.
         */
        @Override
        protected Void doInBackground(Void... params) {

            //Get preferences
            AdPreferences adPreferences = new AdPreferences(context);

            //Store values
            adPreferences.setUserIdService(userId);
            adPreferences.setPackageNameService(packageName);
            adPreferences.setCountryCodeService(countryCode);
            adPreferences.setAdTypeService(adType);

            return null;
        }

    }

}
