package utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * This class provides support method to compute package stuff
 */

public class PackageUtils {

    /**
     * Check if the app is installed
     *
     * @param packageName name of the application
     * @param context     application context
     * @return true if its installed
     */
    public static boolean appIsInstalled(Context context, String packageName) {
        // A null context or package name, or any PackageManager failure, yields false ("not
        // installed").
        try {

            //Check parameters
            if (context != null && packageName != null) {

                //Get device installed applications
                List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);

                //Loop to find out if app is installed
                if (packageList != null && packageList.size() > 0) {
                    for (int i = 0; i < packageList.size(); i++) {
                        if (packageName.equals(packageList.get(i).packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // This is also reached when the list is empty or null.
        return false;
    }

}
