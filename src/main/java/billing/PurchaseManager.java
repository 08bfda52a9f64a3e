package billing;

import android.app.Activity;
import android.content.Intent;

import app.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys the app's one product from the store. The store is another app: it is asked through an
 * activity intent, and its answer comes back to the hosting activity's onActivityResult, which
 * hands it to handleActivityResult. Where no store answers, nothing is bought.
 */
public class PurchaseManager {

    public static final String PRODUCT_ID = "premium";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "ITEM_ID";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /**
     * Both the response code and the purchase state use 0 for success.
     */
    private static final int RESPONSE_OK = 0;
    private static final int PURCHASED = 0;
    private static final int REQUEST_CODE = 1001;

    private Activity activity;

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ask the store for the product, where a store can take the request.
     */
    public void productPurchase() {
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_PRODUCT_ID, PRODUCT_ID);
        // With no app to take the intent, startActivityForResult would throw
        // ActivityNotFoundException, so the request is skipped and no answer ever comes.
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Record the store's answer to this manager's request; false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Every check must hold: result OK, extras present, response code 0, and a purchase record
        // for this product. Otherwise the saved flag is left as it was.
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(RESPONSE_CODE, -1) == RESPONSE_OK && isPurchased(data.getStringExtra(RESPONSE_PURCHASE_DATA))) {
            // Only ever sets the flag to true; nothing in this class clears it.
            new UserPreferences(activity).setProductPurchase(true);
        }
        // Also true when the purchase failed, because the request was still this manager's.
        return true;
    }

    private static boolean isPurchased(String purchaseData) {
        if (purchaseData == null) {
            return false;
        }
        // A missing field or malformed JSON makes getString or getInt throw, which counts as not
        // bought.
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            return PRODUCT_ID.equals(purchase.getString("productId")) && purchase.getInt("purchaseState") == PURCHASED;
        } catch (JSONException e) {
            return false;
        }
    }

    public void onDestroy() {
        // Drops the activity so this manager does not hold it after it is gone.
        activity = null;
    }
}
