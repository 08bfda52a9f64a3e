package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void launcherGoesThroughPolicyToMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obriria.soundcontroller");
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
        policy.findViewById(R.id.btnAccept).performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AudioManager audio = (AudioManager) main.getSystemService(AudioManager.class);
        SeekBar media = main.findViewById(R.id.seekBarMedia);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        assertEquals(String.valueOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC)),
                ((TextView) main.findViewById(R.id.tvIncMedia)).getText().toString());
    }
}
