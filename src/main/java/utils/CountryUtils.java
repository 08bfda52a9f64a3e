package utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * This class provides support method to country code detection
 */

public class CountryUtils {

    /**
     * Retrieve country code
     *
     * @return country code
     */
    public static String getCountryCode(Context context) {

        //Set root
        String locale = "";

        //Get telephony manager
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        //Validation
        if (manager != null) {
            // The SIM country is preferred, then the default Locale, then the resources
            // configuration.
            locale = parseCountryCode(manager.getSimCountryIso());
        }

        //Check if there's a country code
        if (locale.isEmpty()) {

            //Retrieve locale directly
            locale = parseCountryCode(Locale.getDefault().getCountry().toUpperCase());

            //Check if there's the locale
            if (locale.isEmpty()) {
                //Get the last option, the weakest
                locale = context.getResources().getConfiguration().locale.getCountry();
            }

        } else {
            // The SIM ISO value is upper-cased here, so all three sources return upper-case codes
            // where available.
            locale = locale.toUpperCase();
        }

        return locale;
    }

    /**
     * Check if there're country codes or it's only an simple string
     *
     * @param code to check
     * @return string that can be used for place
     */
    private static String parseCountryCode(String code) {
        // A null or empty input maps to "", which the caller uses as its "try next source" signal.
        if (code != null && !code.isEmpty()) {

            //Check if has values
            if (code.contains(",")) {

                //Split by token
                String codes[] = code.split(",");
                int i = 0;

                //Get the first valid code
                boolean found = false;
                // This picks the first token of length 2 or more. For example, "x,us,fr" yields
                // "us".
                while (i < codes.length && !found) {
                    if (codes[i].length() >= 2) {
                        found = true;
                    } else {
                        i++;
                    }
                }

                //Overwrite locale if a valid code is found
                if (found) {
                    return codes[i];
                }
            }

        } else {
            //Return an empty string
            return "";
        }

        // Strings without commas, and lists with no valid token, are returned unchanged.
        return code;
    }

}
