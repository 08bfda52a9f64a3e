/*
 * Keeps the user's settings and the app's counters in a private SharedPreferences file of their
 * own, apart from the ad values. Each getter falls back to false or 0 when its key was never
 * written, and each setter saves with apply.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings and the app's counters, kept in SharedPreferences.
 */
public class UserPreferences {

    private static final String PREFERENCES_NAME = "user_preferences";
    private static final String DARK_MODE = "dark_mode";
    private static final String PRODUCT_PURCHASE = "product_purchase";
    private static final String NUMBER_APP_OPEN = "number_app_open";
    private static final String USER_VOTE = "user_vote";
    private static final String POLICY_ACCEPTED = "policy_accepted";

    private SharedPreferences preferences;

    public UserPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDarkModeEnabled() {
        // Dark mode is off on a fresh install; PreferencesActivity writes it when its switch
        // changes.
        return preferences.getBoolean(DARK_MODE, false);
    }

    public void setDarkModeEnabled(boolean enabled) {
        preferences.edit().putBoolean(DARK_MODE, enabled).apply();
    }

    public boolean isProductPurchase() {
        // PurchaseManager sets this to true once the store reports the product as purchased.
        return preferences.getBoolean(PRODUCT_PURCHASE, false);
    }

    public void setProductPurchase(boolean purchase) {
        preferences.edit().putBoolean(PRODUCT_PURCHASE, purchase).apply();
    }

    public int getNumberAppOpen() {
        // The counter starts at 0 and nothing here increments it, so a caller reads it, adds one
        // and writes it back.
        return preferences.getInt(NUMBER_APP_OPEN, 0);
    }

    public void setNumberAppOpen(int number) {
        preferences.edit().putInt(NUMBER_APP_OPEN, number).apply();
    }

    public boolean isUserVote() {
        // AlertDialogVote sets this before it opens the store page.
        return preferences.getBoolean(USER_VOTE, false);
    }

    public void setUserVote(boolean vote) {
        preferences.edit().putBoolean(USER_VOTE, vote).apply();
    }

    public boolean isPolicyAccepted() {
        // PolicyActivity reads this on every launch and skips the policy screen once it is true.
        return preferences.getBoolean(POLICY_ACCEPTED, false);
    }

    public void setPolicyAccepted(boolean accepted) {
        preferences.edit().putBoolean(POLICY_ACCEPTED, accepted).apply();
    }
}
