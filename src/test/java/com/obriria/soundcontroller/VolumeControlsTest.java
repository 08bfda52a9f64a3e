/*
 * Tests of MainActivity's volume controls: dragging the media slider and the Max, Vibration and
 * Off shortcuts. Each is checked against the audio service, the on-screen labels and a placed
 * widget. Before each test five streams are set to 3 and the call stream to 2, so any change
 * stands out. Slider moves, Max and Vibration leave the ringer normal. Off silences it only with
 * Do Not Disturb access or on an SDK before N, and otherwise asks for that access. A custom shadow
 * makes every ringer change throw, to show the volume is still set.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VolumeControlsTest {

    /**
     * The streams the shortcuts act on; the call stream is left out, and the Max test checks it
     * stays at 2.
     */
    private static final int[] FIVE = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM};

    private MainActivity main;
    private AudioManager audio;
    private NotificationManager notifications;
    private int widgetId;

    @Before
    public void openMainScreen() {
        audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        for (int stream : FIVE) {
            // Starting at 3, with call at 2, keeps the values distinct from the 0 and maximum the
            // shortcuts set.
            audio.setStreamVolume(stream, 3, 0);
        }
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        notifications = main.getSystemService(NotificationManager.class);
        // The widget is created after the preset, so its labels start at those volumes.
        widgetId = shadowOf(AppWidgetManager.getInstance(main)).createWidget(BoosterWidgetProvider.class, R.layout.widget_white);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the widget view that Robolectric keeps for widgetId.
     */
    private String widgetText(int id) {
        return ((TextView) shadowOf(AppWidgetManager.getInstance(main)).getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    @Test
    public void draggingTheMediaSliderSetsItsVolumeAndRingerAndRefreshesTheWidgetWhenItStops() {
        // Starting silent shows whether the slider change switches the ringer back to normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        SeekBar media = main.findViewById(R.id.seekBarMedia);
        media.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("5", text(R.id.tvIncMedia));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // While the user is still dragging, the widget keeps its old value.
        assertEquals("3", widgetText(R.id.tvIncMedia));
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly to
        // end the drag.
        shadowOf(media).getOnSeekBarChangeListener().onStopTrackingTouch(media);
        assertEquals("5", widgetText(R.id.tvIncMedia));
    }

    /** A ringer that refuses changes, as without Do Not Disturb access from Android N on. */
    @Implements(AudioManager.class)
    public static class RingerWithoutPolicyAccess extends ShadowAudioManager {
        /**
         * Replaces setRingerMode in every test that enables this shadow, so any ringer change
         * throws SecurityException.
         */
        @Implementation
        @Override
        protected void setRingerMode(int ringerMode) {
            throw new SecurityException("Not allowed to change Do Not Disturb state");
        }
    }

    @Test
    @Config(shadows = RingerWithoutPolicyAccess.class)
    public void aRefusedRingerChangeStillSetsTheVolume() {
        ((SeekBar) main.findViewById(R.id.seekBarMedia)).setProgress(5);
        // Passes only if the SecurityException does not escape the slider change and the volume is
        // still set.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void maxRaisesTheFiveSlidersButNotCall() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        main.findViewById(R.id.llMax).performClick();
        for (int stream : FIVE) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
        // Max leaves the call stream at its preset 2.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(String.valueOf(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)), text(R.id.tvIncAlarm));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(String.valueOf(audio.getStreamMaxVolume(AudioManager.STREAM_RING)), widgetText(R.id.tvIncRingTone));
    }

    @Test
    public void vibrationEndsWithTheFiveAtZeroAndTheRingerNormal() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        main.findViewById(R.id.llVibration).performClick();
        for (int stream : FIVE) {
            assertEquals(0, audio.getStreamVolume(stream));
        }
        assertEquals("0", text(R.id.tvIncSystem));
        // Vibration ends with the ringer normal, not in vibrate mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("0", widgetText(R.id.tvIncNotification));
    }

    @Test
    public void offWithPolicyAccessSilencesTheRinger() {
        // Grants Do Not Disturb access so Off may change the ringer.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        main.findViewById(R.id.llOff).performClick();
        for (int stream : FIVE) {
            assertEquals(0, audio.getStreamVolume(stream));
        }
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // With access granted, no settings screen is opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offBeforeAndroidNSilencesTheRinger() {
        int sdk = Build.VERSION.SDK_INT;
        // Fakes an SDK before N, where no policy access is needed; the finally block restores the
        // real value even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            main.findViewById(R.id.llOff).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void offWithoutPolicyAccessAsksForItAndLeavesTheRinger() {
        // Access is refused, and a settings handler is registered so the request has an activity
        // to start.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        Intent settings = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.settings";
        handler.activityInfo.name = "NotificationAccessSettings";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(settings, handler);
        main.findViewById(R.id.llOff).performClick();
        // The volume is still zeroed, but the ringer stays normal while a toast explains and the
        // access settings screen opens.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(main.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
