/*
 * Robolectric tests of the launch path, where the launcher intent opens PolicyActivity, which
 * hands over to MainActivity either at once or after its accept button is clicked. The launch()
 * helper drives that path and returns the intent the policy screen sent, so MainActivity can be
 * built from exactly that intent. The slider test presets every stream's volume before
 * MainActivity starts, then checks each slider's range, position and label against the audio
 * service. The second test relies on acceptance being remembered: once launch() has accepted, a
 * fresh PolicyActivity finishes without showing its layout.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    /**
     * Each row holds a seek bar id, its label id and the audio stream it controls, in that order,
     * which the loops index as 0, 1 and 2.
     */
    private static final int[][] SLIDERS = {
            {R.id.seekBarMedia, R.id.tvIncMedia, AudioManager.STREAM_MUSIC},
            {R.id.seekBarRingTone, R.id.tvIncRingTone, AudioManager.STREAM_RING},
            {R.id.seekBarCall, R.id.tvIncCall, AudioManager.STREAM_VOICE_CALL},
            {R.id.seekBarNotification, R.id.tvIncNotification, AudioManager.STREAM_NOTIFICATION},
            {R.id.seekBarAlarm, R.id.tvIncAlarm, AudioManager.STREAM_ALARM},
            {R.id.seekBarSystem, R.id.tvIncSystem, AudioManager.STREAM_SYSTEM}};

    /**
     * Works whether or not the policy was already accepted, because the click is skipped when the
     * activity is finishing at creation; in both cases it must end up finishing and must have
     * started MainActivity.
     */
    private static Intent launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obriria.soundcontroller");
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
        if (!policy.isFinishing()) {
            policy.findViewById(R.id.btnAccept).performClick();
        }
        assertTrue(policy.isFinishing());
        Intent next = shadowOf(policy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherGoesThroughThePolicyToTheSixSliders() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        for (int[] slider : SLIDERS) {
            // The preset volume comes from the seek bar id as id % 4 + 1, so for positive resource
            // ids it lies between 1 and 4; an id with remainder 2 gives volume 3. Flags 0 means no
            // system volume UI is shown.
            audio.setStreamVolume(slider[2], slider[0] % 4 + 1, 0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        // The screen's action bar title must be the app name.
        assertEquals(main.getString(R.string.app_name), main.getActionBar().getTitle());
        for (int[] slider : SLIDERS) {
            SeekBar seekBar = main.findViewById(slider[0]);
            assertEquals(audio.getStreamMaxVolume(slider[2]), seekBar.getMax());
            // The slider has to start at the preset volume, not at zero.
            assertEquals(audio.getStreamVolume(slider[2]), seekBar.getProgress());
            // The label repeats the same derived number, so a remainder of 2 must show "3".
            assertEquals(String.valueOf(slider[0] % 4 + 1), ((TextView) main.findViewById(slider[1])).getText().toString());
        }
    }

    @Test
    public void onceAcceptedTheLauncherGoesStraightToTheMainScreen() {
        // Accepts once so that the choice is stored before the second launch below.
        launch();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obriria.soundcontroller");
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
        assertTrue(policy.isFinishing());
        // No accept button is in the view hierarchy, which shows the policy layout was never shown
        // this time.
        assertNull(policy.findViewById(R.id.btnAccept));
        assertEquals(MainActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
    }
}
