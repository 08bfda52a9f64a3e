package ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.ImmediateImageRequest;
import app.net.ParamStringRequest;
import app.prefs.AdPreferences;
import app.state.AdState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import objects.AdObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AdProvider;
import utils.PackageUtils;

/**
 * This class loads Ad content from the server and caches the ad icons
 */

public class AdLoader {

    /**
     * Download the ad icon to cache
     *
     * @param icon icon name
     */
    static void preloadIcon(Context context, String icon) {

        // Store in cache
        cacheIcon(context, icon);

    }

    /**
     * Download available ads and store in cache.
     */
    public static void get(Context context, String countryCode, String userId, String adType) {

        // Setup parameters request
        Map<String, String> params = new HashMap<>();
        // The server gets only the user id and the ad type. The country code is never sent here;
        // it is attached to each AdObject after the response is parsed.
        params.put("userId", userId);
        params.put("type", adType);

        // Params request
        new ParamStringRequest(context, Request.Method.POST,
                "https://adplatform.example:1337/getAds", params,
                new Response.Listener<String>() {
                    // A successful response is handed to AdFetchTask, so the JSON parsing and the
                    // per-package install checks run off the main thread.
                    @Override
                    public void onResponse(String response) {

                        // Fetch all batch of icon
                        new AdFetchTask(context, countryCode, userId, response).execute();

                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored, so AdState.adObjects keeps whatever the last
                    // successful fetch produced.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

    /**
     * Cache bitmaps
     */
    private static void cacheIcon(final Context context, final String icon) {

        // The persisted bitmap is checked first, so an icon already stored locally needs no
        // network request.
        final AdPreferences adPreferences = new AdPreferences(context);
        //If it doesn't exist in cache update it else skip request, means there's bitmap in cache
        final Bitmap storedBitmap = adPreferences.getBitmap(icon);
        // Only a null result counts as a cache miss. Any stored bitmap is reused whatever its
        // quality.
        if (storedBitmap == null) {

            //Load the image bitmap
            String urlAdIcon = AdProvider.getUrlAdQuality(context) + icon;
            // The URL is the quality base from AdProvider.getUrlAdQuality followed by the icon
            // name. Zero max width and height ask Volley for the full size, and RGB_565 uses 2
            // bytes per pixel instead of 4 for ARGB_8888.
            new ImmediateImageRequest(context, urlAdIcon, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap targetBitmap) {

                    //Store locally
                    adPreferences.putBitmap(icon, targetBitmap);

                    //Store in memory
                    AdState.getBitmapHashMap().put(icon, targetBitmap);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        // A failed icon download leaves nothing stored, so the next preload of the
                        // same icon tries again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

        } else {

            //Store in memory
            AdState.getBitmapHashMap().put(icon, storedBitmap);
        }
    }

    /**
     * Handle asynchronous task to discover uninstalled apps into thread
     */
    private static class AdFetchTask extends AsyncTask<Void, Void, Void> {

        /**
         * This holds whatever Context the caller passes. The task can outlive the caller, hence
         * the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String countryCode;
        private String userId;
        private String responseJSON;

        /**
         * Constructor
         *
         * @param responseJSON server response
         */
        AdFetchTask(Context context, String countryCode, String userId, String responseJSON) {
            this.context = context;
            this.countryCode = countryCode;
            this.userId = userId;
            this.responseJSON = responseJSON;
        }

        /**
         * The list is built aside and replaces the shown one once parsing ends, so a malformed
         * response leaves an empty or partly filled list, never the previous one.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Rewrite ad objects
            ArrayList<AdObject> adObjects = new ArrayList<>();

            // Access to preferences
            AdPreferences adPreferences = new AdPreferences(context);

            // One bad entry or a missing key aborts the rest of the loop. Ads added before it
            // stay, but saveAdSize is then skipped.
            try {

                // Fetch JSON Array
                JSONArray jsonArray = new JSONArray(responseJSON);

                // Loop ads
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Extract each single object
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Apps already installed on the device are filtered out here, so only ads for
                    // apps not yet installed enter the list.
                    final String packageName = jsonObject.getString("packageName");
                    if (!PackageUtils.appIsInstalled(context, packageName)) {
                        final String title = jsonObject.getString("name");
                        final String icon = jsonObject.getString("iconName");
                        final String description = jsonObject.getString("description");
                        final String adType = jsonObject.getString("type");

                        // Internal list of ads
                        adObjects.add(new AdObject(userId, countryCode, title, packageName, icon, description, adType));

                        // Preload icon to cache
                        AdLoader.preloadIcon(context, icon);
                    }
                }

                //Save ad size
                adPreferences.saveAdSize(adObjects.size());

            } catch (JSONException ignored) {
            }
            AdState.adObjects = adObjects;

            return null;
        }

    }

}
