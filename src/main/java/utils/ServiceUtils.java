package utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * This class provides support method to check services
 */

public class ServiceUtils {

    /**
     * Check if a service of this app is running
     *
     * @param serviceClass class of the service
     * @return true if it's running
     */
    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        // A null manager gives false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE removes the cap on the list size. The match uses the class name
            // only.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
