package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.prefs.AdPreferences;
import app.state.AdState;

import objects.AdObject;

/**
 * This class provides the ad object to show. Provide a suitable one.
 */

public class AdProvider {

    /**
     * Get ad content
     *
     * @param context Application context
     */
    public static AdObject getAd(Context context) {

        //Check context
        if (context != null) {
            // Any exception, including one thrown from recursion, makes this return null.
            try {

                //Check if Ad Object are available
                if (AdState.adObjects != null && AdState.adObjects.size() > 0) {

                    //Check if at least one app needs to be installed
                    if (hasUninstalledAd(context)) {

                        //Get last position
                        int lastAdPosition = new AdPreferences(context).getLastAdPosition();

                        //Set not found
                        boolean uninstalledFound = false;

                        //If last position it's wrong fix it
                        if (lastAdPosition >= AdState.adObjects.size()) {

                            //Fix position
                            lastAdPosition = 0;
                        }

                        //Loop ads
                        while (lastAdPosition < AdState.adObjects.size() && !uninstalledFound) {

                            //Check if app is installed
                            if (!PackageUtils.appIsInstalled(context, AdState.adObjects.get(lastAdPosition).getPackageName())) {
                                // The scan starts at the saved position, giving round-robin
                                // rotation. For example, with 3 ads and a saved position of 1, ad
                                // 1 is tried first and position 2 is saved.
                                uninstalledFound = true;
                            } else {
                                //Update counter
                                lastAdPosition++;
                            }
                        }

                        //Store presentation position, at once, as the recursion below reads it
                        new AdPreferences(context).saveAdPosition(lastAdPosition + 1);

                        // hasUninstalledAd guarantees a candidate exists. If the scan passed it,
                        // size+1 is saved, and the recursive call then resets to 0 and finds it,
                        // so recursion ends after one level unless the installed set changes
                        // meanwhile.
                        if (uninstalledFound) {
                            //Return ad object
                            return AdState.adObjects.get(lastAdPosition);
                        } else {
                            //Relaunch recursive to refresh the list
                            return getAd(context);
                        }
                    } else {

                        //Store presentation position
                        new SaveAdPositionTask(context, 0).execute();
                    }
                } else {

                    //Store presentation position
                    new SaveAdPositionTask(context, 0).execute();
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Check if at least an application isn't installed yet
     *
     * @param context context
     * @return true if a new apps needs to be install
     */
    private static boolean hasUninstalledAd(Context context) {
        //Check if at least an uninstalled app is found
        boolean uninstalledFound = false;
        // An empty or null list, or a null context, counts as nothing to show.
        if (context != null && AdState.adObjects != null && AdState.adObjects.size() > 0) {
            for (int i = 0; i < AdState.adObjects.size() && !uninstalledFound; i++) {
                if (!PackageUtils.appIsInstalled(context, AdState.adObjects.get(i).getPackageName())) {
                    uninstalledFound = true;
                }
            }
        }
        return uninstalledFound;
    }

    /**
     * Get the right image quality
     *
     * @return correct url (lq <-> hq)
     */
    public static String getUrlAdQuality(Context context) {

        //Check connection
        if (NetworkUtils.isConnectionFast(context)) {
            // Fast connections get the high-quality icon directory and others the low-quality one.
            // The icon name is appended by the caller.
            return "https://adplatform.example/platform/sails-server/assets/images/icon-hq/";
        } else {
            return "https://adplatform.example/platform/sails-server/assets/images/icon-lq/";
        }
    }

    /**
     * Handle asynchronous task to save ad position
     */
    private static class SaveAdPositionTask extends AsyncTask<Void, Void, Void> {

        private int position;
        @SuppressLint("StaticFieldLeak")
        private Context context;

        /**
         * Constructor
         */
        SaveAdPositionTask(Context context, int position) {
            this.position = position;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Get preferences
            AdPreferences adPreferences = new AdPreferences(context);

            //Store last position
            adPreferences.saveAdPosition(position);

            return null;
        }

    }

}
