/*
 * Keeps the ad platform's values in one private SharedPreferences file: string ids for the install
 * watch, the rotation index and the ad count as ints, and icons as Base64 text under a key per
 * icon. Each setter saves with apply, so the disk write happens in the background while later
 * reads in the same process already see the new value.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import utils.BitmapUtils;

/**
 * The ad platform's saved values: the install watch's data, the ad rotation, the ad count and the
 * cached icons (Base64 PNG).
 */
public class AdPreferences {

    private static final String PREFERENCES_NAME = "ad_preferences";
    private static final String USER_ID_SERVICE = "user_id_service";
    private static final String PACKAGE_NAME_SERVICE = "package_name_service";
    private static final String COUNTRY_CODE_SERVICE = "country_code_service";
    private static final String AD_TYPE_SERVICE = "ad_type_service";
    private static final String LAST_AD_POSITION = "last_ad_position";
    private static final String AD_SIZE = "ad_size";
    private static final String BITMAP_PREFIX = "bitmap_";

    /**
     * Each instance opens the same named file, so two instances read and write the same stored
     * values.
     */
    private SharedPreferences preferences;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getUserIdService() {
        // An id that was never written reads as an empty string.
        return preferences.getString(USER_ID_SERVICE, "");
    }

    public void setUserIdService(String userId) {
        preferences.edit().putString(USER_ID_SERVICE, userId).apply();
    }

    public String getPackageNameService() {
        return preferences.getString(PACKAGE_NAME_SERVICE, "");
    }

    public void setPackageNameService(String packageName) {
        preferences.edit().putString(PACKAGE_NAME_SERVICE, packageName).apply();
    }

    public String getCountryCodeService() {
        return preferences.getString(COUNTRY_CODE_SERVICE, "");
    }

    public void setCountryCodeService(String countryCode) {
        preferences.edit().putString(COUNTRY_CODE_SERVICE, countryCode).apply();
    }

    public String getAdTypeService() {
        return preferences.getString(AD_TYPE_SERVICE, "");
    }

    public void setAdTypeService(String adType) {
        preferences.edit().putString(AD_TYPE_SERVICE, adType).apply();
    }

    public int getLastAdPosition() {
        // Defaults to 0, so the rotation starts at the first ad until a position has been saved.
        return preferences.getInt(LAST_AD_POSITION, 0);
    }

    public void saveAdPosition(int position) {
        preferences.edit().putInt(LAST_AD_POSITION, position).apply();
    }

    public void saveAdSize(int size) {
        preferences.edit().putInt(AD_SIZE, size).apply();
    }

    public Bitmap getBitmap(String icon) {
        // An icon named notes.png is kept under the key bitmap_notes.png; a missing entry returns
        // null without decoding anything.
        String data = preferences.getString(BITMAP_PREFIX + icon, null);
        return data == null ? null : BitmapUtils.decodeBase64(data);
    }

    public void putBitmap(String icon, Bitmap bitmap) {
        // The whole bitmap is encoded on each call, and a second put for the same icon name
        // replaces the earlier text.
        preferences.edit().putString(BITMAP_PREFIX + icon, BitmapUtils.encodeToBase64(bitmap)).apply();
    }
}
