package app.prefs;

/**
 * Switches of the ad platform that the app sets before it starts the ads.
 */
public class AdConfig {

    /**
     * Each switch starts off until the app turns it on.
     */
    public static boolean debugMode = false;
    public static boolean logEnabled = false;
    public static boolean testMode = false;
    public static boolean adsEnabled = false;
}
