/*
 * Checks the order in which CountryUtils picks a country code: the SIM country first, then the
 * default locale's country, then the configuration's locale.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryUtilsTest {

    @Test
    public void countryComesFromTheSimThenTheLocaleThenTheConfiguration() {
        RuntimeEnvironment.setQualifiers("es-rES");
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        Locale locale = Locale.getDefault();
        try {
            // From x,fr,de the code FR is expected, so x is passed over and the next entry comes
            // back in capitals.
            shadowOf(telephony).setSimCountryIso("x,fr,de");
            assertEquals("FR", CountryUtils.getCountryCode(app));
            shadowOf(telephony).setSimCountryIso("");
            Locale.setDefault(new Locale("it", "IT"));
            assertEquals("IT", CountryUtils.getCountryCode(app));
            // A locale with no country falls through to the es-rES configuration, which gives ES.
            Locale.setDefault(new Locale("it"));
            assertEquals("ES", CountryUtils.getCountryCode(app));
        } finally {
            // The default locale is JVM-wide, so it is put back even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
