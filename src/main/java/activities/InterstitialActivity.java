/*
 * Shows one ad as a full-screen page. onCreate reuses the ad from saved state after a recreation,
 * or takes a new one from AdProvider on a first start. It then fills the title, description and
 * icon, and wires the close, info and install controls. The icon comes from the bitmap map in
 * AdState, or is fetched over the network and then stored in both AdPreferences and that map. An
 * impression is logged only on a first start. An install click opens the store and runs
 * InstallTask, which works with InstallAppService off the main thread and then closes the screen.
 */
package activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsplatform.AdsPlatform;
import com.adsplatform.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import dialogs.AlertDialogPrivacy;
import events.EventTracker;
import events.InstallAppService;
import app.net.ImmediateImageRequest;
import objects.AdObject;
import app.prefs.AdPreferences;
import app.state.AdState;
import utils.AdProvider;
import utils.ColorUtils;
import utils.MarketLauncher;
import utils.PackageUtils;
import utils.ServiceUtils;

/**
 * Full-screen interstitial for one AdObject. Closing it by any route (close button, back, install
 * click, having no ad, or a failed setup) calls AdsPlatform.showInterstitial with
 * AdState.adCallback and then finishes.
 */
public class InterstitialActivity extends AppCompatActivity {
    /**
     * Saved under "ad_object" in onSaveInstanceState, so a recreated activity shows the same ad
     * instead of asking AdProvider again.
     */
    private AdObject ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Set before any setup step, so it is already true even when a later step throws and
            // the catch closes the screen.
            AdState.adLoaded = true;

            // A non-null bundle means the activity is being recreated, and the saved ad is used.
            // If that saved value was null, the no-ad branch below runs again and the screen
            // closes.
            if (savedInstanceState != null) {
                ad = savedInstanceState.getParcelable("ad_object");
            } else {
                ad = AdProvider.getAd(this);
            }

            if (ad != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//remove notification bar
                setContentView(R.layout.gap_ai);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // "0" gives a black status bar; any other unit id, or none yet, gives white.
                    if ("0".equals(AdState.adUnitId))
                        getWindow().setStatusBarColor(Color.BLACK);
                    else
                        getWindow().setStatusBarColor(Color.WHITE);
                }

                // Both the support and the framework action bar are checked and hidden, so neither
                // one stays visible, whichever the theme supplies.
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();

                if (getActionBar() != null)
                    getActionBar().hide();

                final ImageView closeView = findViewById(R.id.ivClose);
                final ImageView infoView = findViewById(R.id.ivInfo);
                final TextView titleView = findViewById(R.id.tvAppTitle);
                final TextView descriptionView = findViewById(R.id.tvDescription);
                final LinearLayout installLayout = findViewById(R.id.llClickInstall);

                final EventTracker tracker = new EventTracker(this);

                // Cleared while an ad is on screen; the no-ad branch sets it to true instead.
                AdState.adShown = false;

                final ImageView iconView = findViewById(R.id.ivIconHd);

                // The map is keyed by the icon path, so a hit sets the image at once with no
                // network request.
                Bitmap bitmap = AdState.getBitmapHashMap().get(ad.getIcon());

                if (iconView != null)
                {
                    if (bitmap == null) {
                        // The request URL is the base returned by AdProvider.getUrlAdQuality with
                        // the ad's icon path appended.
                        String url = AdProvider.getUrlAdQuality(this) + ad.getIcon();

                        // On success the bitmap is shown and saved to both AdPreferences and the
                        // in-memory map under the icon path, so a later ad with the same icon
                        // finds it in the map. On error nothing is done, and the view keeps
                        // whatever the layout gave it.
                        new ImmediateImageRequest(this,
                                url,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        iconView.setImageBitmap(response);

                                        AdPreferences adPreferences = new AdPreferences(getApplicationContext());
                                        adPreferences.putBitmap(ad.getIcon(), response);
                                        AdState.getBitmapHashMap().put(ad.getIcon(), response);
                                    }
                                }, 0, 0,
                                ImageView.ScaleType.CENTER_INSIDE,
                                Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                    } else {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                if (closeView != null) {
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeInterstitial();
                        }
                    });
                }

                if (titleView != null)
                    titleView.setText(ad.getName());

                if (descriptionView != null)
                    descriptionView.setText(ad.getDescription());

                if (installLayout != null) {
                    installLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The store opens first. InstallTask then does its service and
                            // tracking work in the background and finishes this activity from
                            // onPostExecute.
                            MarketLauncher.go(InterstitialActivity.this, ad.getPackageName());
                            new InstallTask(InterstitialActivity.this, ad).execute();
                        }
                    });
                }

                if (infoView != null)
                    infoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialogPrivacy().show(getFragmentManager(), "");
                        }
                    });

                // Limited to a first start, so a rotation or other recreation does not log a
                // second impression for the same ad.
                if (savedInstanceState == null)
                    tracker.impression(ad.getUserId(), ad.getPackageName(), ad.getCountry(), ad.getType());

                // "0" selects the dark colour scheme
                if (AdState.adUnitId != null) {
                    if (AdState.adUnitId.equals("0")) {
                        if (titleView != null)
                            titleView.setTextColor(ColorUtils.getColor(this, R.color.gap_white_1001));
                        if (descriptionView != null)
                            descriptionView.setTextColor(ColorUtils.getColor(this, R.color.gap_white_1001));
                        if (installLayout != null)
                            installLayout.setBackgroundColor(ColorUtils.getColor(this, R.color.gap_black_1001));

                        // In the dark scheme the close button gets both a new background and the
                        // black close image, and the info icon switches to its white image.
                        if (closeView != null) {
                            closeView.setBackgroundResource(R.drawable.gap_scb);
                            closeView.setImageResource(R.mipmap.gap_ic_close_black);
                        }
                        if (infoView != null)
                            infoView.setImageResource(R.mipmap.gap_ic_info_white);
                    }
                }

            } else {
                // With no ad, no layout is inflated. adShown is set to true and the screen closes
                // at once.
                AdState.adShown = true;
                closeInterstitial();
            }
        } catch (Throwable throwable) {
            // A failure anywhere in setup exits through the same path as the close button, so
            // AdsPlatform.showInterstitial is still called.
            closeInterstitial();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ad_object", ad);
    }

    @Override
    public void onBackPressed() {
        closeInterstitial();
    }

    /**
     * Single exit for the close button, back, no ad and setup failure. The callback is handed to
     * AdsPlatform before finish is called.
     */
    private void closeInterstitial() {
        AdsPlatform.showInterstitial(AdState.adCallback);
        finish();
    }

    /**
     * Static nested class, so it holds no implicit reference to the outer activity. The activity
     * is passed in and used both in the background step and in onPostExecute.
     */
    private static class InstallTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak") private Activity activity;
        private AdObject ad;
        /**
         * Set only when doInBackground binds to an already running service; onPostExecute unbinds
         * it when it is non-null.
         */
        private ServiceConnection connection;

        InstallTask(Activity activity, AdObject ad) {
            this.activity = activity;
            this.ad = ad;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (activity != null && ad != null) {

                    // Both checks are read once and drive three steps, each run only when the
                    // package is not installed: bind if the service runs, start it if not, and log
                    // a click. For example, running service and missing app gives bind plus click;
                    // no service and missing app gives start plus click; installed app gives
                    // neither, and the screen just closes.
                    final boolean appInstalled = PackageUtils.appIsInstalled(activity, ad.getPackageName());
                    boolean isServiceRunning = ServiceUtils.isMyServiceRunning(activity, InstallAppService.class);

                    // The extras carry the same user, package, country and type that the
                    // impression and click events use.
                    Intent intent = new Intent(activity, InstallAppService.class);
                    intent.putExtra("user_id", ad.getUserId());
                    intent.putExtra("package_name", ad.getPackageName());
                    intent.putExtra("country_code", ad.getCountry());
                    intent.putExtra("ad_type", ad.getType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (isServiceRunning && !appInstalled) {
                        activity.bindService(intent, connection = new ServiceConnection() {
                                    @Override
                                    public void onServiceConnected(ComponentName name, IBinder service) {
                                    }

                                    @Override
                                    public void onServiceDisconnected(ComponentName name) {
                                    }
                                },
                                Context.BIND_IMPORTANT);
                    }

                    if (!isServiceRunning && !appInstalled) {
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startService(intent);
                        }
                    }

                    // A click is logged only for a package that is not yet installed, so tapping
                    // install for an app already present records nothing.
                    if (!appInstalled) {
                        EventTracker tracker = new EventTracker(activity);
                        tracker.click(ad.getUserId(), ad.getPackageName(), ad.getCountry(), ad.getType());
                    }
                }
            } catch (Throwable ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, even when that step failed, so the
            // screen always closes here, releasing the service binding first.
            if (connection != null) {
                activity.unbindService(connection);
            }
            // Repeats the steps of closeInterstitial directly, because the task holds a plain
            // Activity rather than an InterstitialActivity.
            AdsPlatform.showInterstitial(AdState.adCallback);
            activity.finish();
        }
    }
}
