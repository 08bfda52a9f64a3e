/*
 * Tests of the preferences screen and of how its settings change MainActivity: the dark theme
 * switch, the premium purchase and the vote prompt. UserPreferences on the Robolectric application
 * is the shared state: the test writes it before building activities and reads it after clicks.
 * The purchase goes through a store intent started for a result, and the reply's extras decide
 * whether premium is recorded. MainActivity's launch counter, numberAppOpen, is what the vote
 * prompt depends on. AdState.adUnitId is a static that MainActivity would set, so it is cleared
 * before each test.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Switch;

import app.prefs.UserPreferences;
import app.state.AdState;

import billing.PurchaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Created fresh for each test; it reads the same storage the activities write, so assertions
     * see their changes.
     */
    private UserPreferences userPrefs;

    @Before
    public void setUp() {
        userPrefs = new UserPreferences(RuntimeEnvironment.getApplication());
        // The field is static, so it is cleared here so a value left by an earlier test cannot
        // hide whether MainActivity set it.
        AdState.adUnitId = null;
    }

    /**
     * Expects the view's background to be a plain ColorDrawable; any other drawable makes the cast
     * throw.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Idling the main looper runs work posted by the click, so a dialog it shows is registered
     * before getLatestDialog reads it. If the click shows nothing, the last dialog from an earlier
     * step comes back instead.
     */
    private static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void darkThemeAtStartAndLightAfterTheSwitchOnResume() {
        // Set before MainActivity is built so its creation applies the dark theme.
        userPrefs.setDarkModeEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(main.getColor(R.color.black), background(main, R.id.llMain));

        // The info menu item is the way into the settings screen.
        shadowOf(main).clickMenuItem(R.id.action_info);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        Switch darkMode = preferences.findViewById(R.id.swDarkMode);
        assertTrue(darkMode.isChecked());
        darkMode.performClick();

        // Clicking the switch writes the preference at once, without leaving the screen.
        assertFalse(userPrefs.isDarkModeEnabled());
        // Pausing and resuming stands in for returning from settings; resume must apply the light
        // theme and clear the refresh flag.
        controller.pause().resume();
        assertEquals(main.getColor(R.color.dark_white), background(main, R.id.llMain));
        assertFalse(MainActivity.needsThemeRefresh);
    }

    @Test
    public void premiumIsUnpaidUntilTheStoreAnswersPaidThenNoAdsNorVote() {
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // No activity resolves the purchase action yet, so the purchase click starts nothing and
        // premium stays unpaid.
        click(preferences, R.id.btnPremium).findViewById(R.id.btnPurchase).performClick();
        assertNull(shadowOf(preferences).getNextStartedActivity());
        assertFalse(userPrefs.isProductPurchase());

        // Registers a store activity for the purchase action so the second click can start it for
        // a result.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Purchase";
        shadowOf(preferences.getPackageManager()).addResolveInfoForIntent(new Intent(PurchaseManager.ACTION_PURCHASE), store);
        click(preferences, R.id.btnPremium).findViewById(R.id.btnPurchase).performClick();
        Intent purchase = shadowOf(preferences).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseManager.PRODUCT_ID, purchase.getStringExtra(PurchaseManager.EXTRA_PRODUCT_ID));
        // A cancelled result with no data must leave premium unpaid.
        shadowOf(preferences).receiveResult(purchase, Activity.RESULT_CANCELED, null);
        assertFalse(userPrefs.isProductPurchase());

        // A paid reply carries response code 0 and purchase data for the product premium with
        // purchaseState 0.
        Intent paid = new Intent().putExtra(PurchaseManager.RESPONSE_CODE, 0)
                .putExtra(PurchaseManager.RESPONSE_PURCHASE_DATA, "{\"productId\":\"premium\",\"purchaseState\":0}");
        shadowOf(preferences).receiveResult(purchase, Activity.RESULT_OK, paid);
        assertTrue(userPrefs.isProductPurchase());

        // Three opens would normally be enough for the vote prompt, so a missing dialog here shows
        // premium suppresses it.
        userPrefs.setNumberAppOpen(3);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(AdState.adUnitId);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The counter staying at 3 shows a premium launch does not add to it.
        assertEquals(3, userPrefs.getNumberAppOpen());
    }

    @Test
    public void votePromptFromTheSecondLaunchUntilTheUserVotes() {
        // The first launch shows no vote dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog vote = ShadowDialog.getLatestDialog();
        // Voting records the vote and opens the store page whose URI ends with this package's id.
        vote.findViewById(R.id.btnVote).performClick();
        assertTrue(userPrefs.isUserVote());
        assertTrue(shadowOf(second).getNextStartedActivity().getData().toString().endsWith("id=com.obriria.soundcontroller"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // The third launch shows no dialog now that the user has voted, yet the counter still
        // advances to 3.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(3, userPrefs.getNumberAppOpen());
    }
}
