/*
 * Tests InstallAppService, which watches for a package to appear and reports one install event to
 * the fake ad server run by AdServerRule. It is started with user, package, country and ad type
 * extras and checks the package manager as the main looper clock advances. It stops itself after
 * reporting or after five minutes, and it saves its data in AdPreferences. The saved data lets a
 * restart with no intent carry on. Events reach the server asynchronously, so assertions wait with
 * Screen.waitFor.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.prefs.AdPreferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AdServerRule;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class InstallAppServiceTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * startCommand passes flags 0 and start id 1.
     */
    private InstallAppService startWatch() {
        Intent intent = new Intent(app, InstallAppService.class).putExtra("user_id", "u1")
                .putExtra("package_name", "com.example.ballgame").putExtra("country_code", "FR").putExtra("ad_type", "interstitial");
        return Robolectric.buildService(InstallAppService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Advances the main looper clock, running any checks the service scheduled within that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The package becomes visible to the service's next check.
     */
    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.ballgame";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void reportsOneInstallOnceThePackageAppearsThenStops() throws Exception {
        InstallAppService service = startWatch();
        idle(5);
        // Five seconds without the package leave the service running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        install();
        idle(5);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Exactly one install event arrives, carrying the extras from the start intent.
        assertTrue(Screen.waitFor(() -> server.events("install").size() == 1));
        Map<String, String> event = server.events("install").get(0);
        assertEquals("u1", event.get("userId"));
        assertEquals("FR", event.get("countryCode"));
        // Twenty more seconds must bring no second report.
        idle(20);
        assertEquals(1, server.events("install").size());
    }

    @Test
    public void stopsAfterFiveMinutesAndReloadsItsDataAfterARestart() throws Exception {
        InstallAppService service = startWatch();
        // At 299 seconds the service still runs and at 300 it stops, so the limit is five minutes.
        idle(299);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The watched package name has been saved for a later restart.
        assertTrue(Screen.waitFor(() -> "com.example.ballgame".equals(new AdPreferences(app).getPackageNameService())));

        // A new process starts with empty fields, and a sticky restart brings no intent.
        for (String name : new String[]{"userId", "packageName", "countryCode", "adType"}) {
            // The fields are static, so blanking them mimics a new process.
            Field field = InstallAppService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "");
        }
        // A null intent stands for a sticky restart, with start id 2.
        Robolectric.buildService(InstallAppService.class, null).create().startCommand(0, 2);
        install();
        idle(5);
        assertTrue(Screen.waitFor(() -> server.events("install").size() == 1));
        assertEquals("com.example.ballgame", server.events("install").get(0).get("packageName"));
        // userId came back from saved data too, since the restart intent carried none.
        assertEquals("u1", server.events("install").get(0).get("userId"));
    }
}
