/*
 * Runs the app under Robolectric from the launcher intent with a local ad server: it accepts the
 * policy, opens the main screen, then waits for the interstitial that the ads code starts. It
 * prints each screen's texts and saves screenshots under target. The server is stopped in finally,
 * whether the run ends normally, returns early or throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import activities.InterstitialActivity;
import adserver.AdServer;

import com.obriria.soundcontroller.MainActivity;
import com.obriria.soundcontroller.PolicyActivity;
import com.obriria.soundcontroller.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testutil.Screen;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): starts the app as the launcher does, with the
 * ad server stand-in running, and prints and pictures what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AdServer server = new AdServer(Paths.get("stubs/adserver"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup drives the activity through create, start and resume, so the policy check in
            // onCreate has already run.
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
            System.out.println("Policy screen: " + Screen.texts(policy.getWindow().getDecorView()));
            // The click saves the acceptance and asks to start MainActivity; Robolectric records
            // that intent instead of launching it.
            policy.findViewById(R.id.btnAccept).performClick();

            Intent next = shadowOf(policy).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("Main screen: " + Screen.texts(main.getWindow().getDecorView()));
            Screen.screenshot(main, "target/main-screen.png");
            System.out.println("Screenshot: target/main-screen.png");

            Intent[] interstitial = new Intent[1];
            // The interstitial is started from the application context, so its intent is read from
            // the application's shadow; the one-slot array lets the lambda hand the intent out.
            Screen.waitFor(() -> (interstitial[0] = shadowOf(app).getNextStartedActivity()) != null);
            // A null intent here means the wait ended without the ad list arriving.
            if (interstitial[0] == null) {
                System.out.println("No interstitial: the ad list did not arrive");
                return;
            }
            InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, interstitial[0]).setup().get();
            // The icon arrives after the screen is built, so the screenshot waits until the image
            // view has a drawable.
            Screen.waitFor(() -> ((ImageView) ad.findViewById(com.adsplatform.R.id.ivIconHd)).getDrawable() != null);
            System.out.println("Interstitial: " + Screen.texts(ad.getWindow().getDecorView()));
            Screen.screenshot(ad, "target/interstitial.png");
            System.out.println("Screenshot: target/interstitial.png");
        } finally {
            server.stop();
        }
    }
}
