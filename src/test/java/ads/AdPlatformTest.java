/*
 * Tests the in-house ad platform end to end under Robolectric, against a local ad server that a
 * JUnit rule runs: fetching and filtering the ad list, caching icons, the interstitial's content,
 * rotation, colour scheme, impression and click tracking, and closing. Each test starts from
 * cleared ad state, because AdState's fields are static and would otherwise carry one test's ads
 * into the next. Most tests reach the interstitial the way the app does, by launching the main
 * screen and waiting for the intent it starts.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import activities.InterstitialActivity;

import app.prefs.AdPreferences;
import app.state.AdState;

import com.adsplatform.AdsPlatform;
import com.adsplatform.R;
import com.obriria.soundcontroller.MainActivity;

import events.InstallAppService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import objects.AdObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testutil.AdServerRule;
import testutil.Screen;
import utils.AdProvider;
import utils.CountryUtils;

@RunWith(RobolectricTestRunner.class)
public class AdPlatformTest {

    /**
     * Runs the ad server around each test; its events method returns the requests recorded under
     * an event name, each as a map of parameters.
     */
    @Rule
    public AdServerRule server = new AdServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAdState() {
        AdState.adObjects = null;
        AdState.adLoaded = false;
        AdState.adCallback = null;
        // Clearing the decoded-icon map makes icons load again instead of coming from an earlier
        // test.
        AdState.getBitmapHashMap().clear();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the platform sees the app as
        // installed and skips its ad.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An unpurchased launch of the main screen, until it asks for the interstitial. */
    private Intent launchUntilTheInterstitial() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] next = new Intent[1];
        // The intent is read from the application's shadow because the platform starts the
        // interstitial from the application context.
        assertTrue(Screen.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(InterstitialActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String text(InterstitialActivity ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void launchFetchesTheAdsOfAppsNotInstalledAndCachesTheirIcons() throws Exception {
        // Installed before launch, so the chess coach ad is dropped from the fetched list, leaving
        // ball game and quick notes in server order.
        install("com.example.chesscoach");
        launchUntilTheInterstitial();
        List<String> packages = new ArrayList<>();
        for (AdObject ad : AdState.adObjects) {
            packages.add(ad.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.ballgame", "com.example.quicknotes"), packages);
        // AdManager.init passes appId as the user id and the AdMob unit id as the interstitial's
        // unit id, and AdsPlatform.start stores both.
        assertEquals("YOUR_APP_ID", AdState.adObjects.get(0).getUserId());
        assertEquals("YOUR_ADMOB_AD_UNIT_ID", AdState.adUnitId);
        // The icon is cached both in preferences and in the in-memory map, possibly after the list
        // arrives, so the test polls for both.
        assertTrue(Screen.waitFor(() -> new AdPreferences(app).getBitmap("notes.png") != null
                && AdState.getBitmapHashMap().containsKey("notes.png")));
        // ad_size holds the number of ads left after filtering, 2 here.
        assertEquals(2, app.getSharedPreferences("ad_preferences", 0).getInt("ad_size", 0));
    }

    @Test
    public void interstitialShowsTheAdsInTurnTracksImpressionsAndClosesOnce() throws Exception {
        InterstitialActivity first = Robolectric.buildActivity(InterstitialActivity.class, launchUntilTheInterstitial()).setup().get();
        assertEquals("Ball Game", text(first, R.id.tvAppTitle));
        assertEquals("Bounce the ball through forty levels.", text(first, R.id.tvDescription));
        assertTrue(Screen.waitFor(() -> ((ImageView) first.findViewById(R.id.ivIconHd)).getDrawable() != null));
        // Exactly one impression is tracked for the ad on screen, carrying user, package, country
        // and type.
        assertTrue(Screen.waitFor(() -> server.events("impression").size() == 1));
        Map<String, String> impression = server.events("impression").get(0);
        assertEquals("YOUR_APP_ID", impression.get("userId"));
        assertEquals("com.example.ballgame", impression.get("packageName"));
        assertEquals(CountryUtils.getCountryCode(app), impression.get("countryCode"));
        assertEquals("interstitial", impression.get("type"));
        first.findViewById(R.id.ivClose).performClick();
        assertTrue(first.isFinishing());
        // Closing finishes the interstitial through the close path of showInterstitial, which
        // opens no new activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        int[] reported = {0};
        // This call opens the interstitial again, with a counter as callback; the rotation has
        // moved on, so the next ad shows.
        AdsPlatform.showInterstitial(() -> reported[0]++);
        InterstitialActivity second = Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Chess Coach", text(second, R.id.tvAppTitle));
        second.onBackPressed();
        assertTrue(second.isFinishing());
        // Back closes the ad and runs the callback once; the callback is then cleared and nothing
        // else is started.
        assertEquals(1, reported[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoAdTheInterstitialClosesAtOnce() {
        // An empty list leaves nothing to show: the activity finishes during setup yet still marks
        // an ad as shown.
        AdState.adObjects = new ArrayList<>();
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertTrue(ad.isFinishing());
        assertTrue(AdState.adShown);
    }

    @Test
    public void theRotationWrapsPastTheLastUninstalledAd() {
        AdState.adObjects = new ArrayList<>();
        for (String name : new String[] {"ballgame", "chesscoach", "quicknotes"}) {
            AdState.adObjects.add(new AdObject("YOUR_APP_ID", "US", name, "com.example." + name, name + ".png", "", "interstitial"));
        }
        install("com.example.chesscoach");
        install("com.example.quicknotes");
        // From saved position 2, chess coach and quick notes are installed, so the choice wraps
        // past the end of the list and lands on ball game at index 0.
        new AdPreferences(app).saveAdPosition(2);
        // A no-op executor keeps background tasks started by getAd from running, so only the
        // choice itself is checked.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        assertEquals("com.example.ballgame", AdProvider.getAd(app).getPackageName());
    }

    @Test
    public void anInterstitialBeforeTheUnitIdIsSetCanBeClosed() throws Exception {
        Intent intent = launchUntilTheInterstitial();
        // Clearing the unit id after the launch checks that the interstitial still renders and
        // closes without one.
        AdState.adUnitId = null;
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertEquals("Ball Game", text(ad, R.id.tvAppTitle));
        ad.findViewById(R.id.ivClose).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void unitZeroGivesTheDarkSchemeAndInstalledAppsAreSkippedAtShowTime() throws Exception {
        Intent intent = launchUntilTheInterstitial();
        // Ball game is installed after the fetch, which shows that installed apps are filtered
        // again when the interstitial opens, so chess coach appears.
        install("com.example.ballgame");
        // Unit id 0 selects the dark scheme: white title text on a black install bar.
        AdState.adUnitId = "0";
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertEquals("Chess Coach", text(ad, R.id.tvAppTitle));
        assertEquals(app.getColor(R.color.gap_white_1001), ((TextView) ad.findViewById(R.id.tvAppTitle)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.gap_black_1001),
                ((ColorDrawable) ad.findViewById(R.id.llClickInstall).getBackground()).getColor());
        ad.findViewById(R.id.ivInfo).performClick();
        // Idling the main looper lets the info dialog show before its OK button is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
    }

    @Test
    public void installClickOpensTheStoreTracksTheClickAndStartsTheInstallWatch() throws Exception {
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, launchUntilTheInterstitial()).setup().get();
        ad.findViewById(R.id.llClickInstall).performClick();
        // The store opens on the ad's details page; matching only the end of the URI holds for
        // either store address form.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("details?id=com.example.ballgame"));
        assertTrue(Screen.waitFor(ad::isFinishing));
        // The install watch is started as a service that carries the ad's package name.
        Intent watch = shadowOf(app).getNextStartedService();
        assertEquals(InstallAppService.class.getName(), watch.getComponent().getClassName());
        assertEquals("com.example.ballgame", watch.getStringExtra("package_name"));
        // The click reaches the server after the store opens, so the test polls for it.
        assertTrue(Screen.waitFor(() -> server.events("click").size() == 1));
        assertEquals("com.example.ballgame", server.events("click").get(0).get("packageName"));
    }
}
