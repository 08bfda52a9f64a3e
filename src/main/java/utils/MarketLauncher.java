package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * This class opens the store page of an application
 */

public class MarketLauncher {

    /**
     * Open the store app on the package's page, or the store's web page where no app handles it
     *
     * @param packageName name of the application
     */
    public static void go(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Without a store app, the web page is used instead; if nothing takes that either,
        // startActivity throws ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }

}
