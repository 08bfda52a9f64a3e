package app.state;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

import objects.AdObject;

/**
 * The ad platform's state in memory: the ads of the last fetch, the interstitial's flags, its unit
 * id and callback, and the icons already decoded.
 */
public class AdState {

    /**
     * Null until the first fetch; AdManager asks for the interstitial only once this list is
     * non-empty.
     */
    public static volatile ArrayList<AdObject> adObjects;
    public static boolean adLoaded = false;
    public static boolean adShown = false;
    public static String adUnitId;
    public static Runnable adCallback;

    private static final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();

    public static HashMap<String, Bitmap> getBitmapHashMap() {
        // Returns the shared map itself, not a copy, so callers change it in place.
        return bitmapHashMap;
    }
}
