package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.ParamStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for track impression, click and install events
 */

public class EventTracker {

    //Context used for requests
    private Context context;

    /**
     * Constructor
     */
    public EventTracker(Context context) {
        this.context = context;
    }

    /**
     * Track single impression event
     *
     * @param userId      user id
     * @param packageName package name
     */
    public void impression(String userId, String packageName, String countryCode, String adType) {

        // Prepare params
        Map<String, String> params = new HashMap<>();

        // Insert params
        params.put("event", "impression");
        // All three events send the same four fields plus "event", and differ only in that value.
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);

        // This fires and forgets. Neither success nor failure is reported back to the caller.
        sendEvent(params);

    }

    /**
     * Track single click event
     *
     * @param userId      user id
     * @param packageName package name
     */
    public void click(String userId, String packageName, String countryCode, String adType) {

        // Prepare params
        Map<String, String> params = new HashMap<>();

        // Insert params
        params.put("event", "click");
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);

        sendEvent(params);

    }

    /**
     * Track single install event
     *
     * @param userId      user id
     * @param packageName package name
     */
    public void install(String userId, String packageName, String countryCode, String adType) {

        // Prepare params
        Map<String, String> params = new HashMap<>();

        // Insert params
        params.put("event", "install");
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);

        sendEvent(params);

    }

    /**
     * Send dispatch event to event tracker
     *
     * @param params params
     */
    private void sendEvent(Map<String, String> params) {

        // Both listeners are empty, so a lost event is neither retried nor logged.
        new ParamStringRequest(context, Request.Method.POST,
                "https://adplatform.example:1337/putAnalytics",
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

}
