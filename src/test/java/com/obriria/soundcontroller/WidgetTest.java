/*
 * Tests of BoosterWidgetProvider through Robolectric's widget manager. A placed widget must show
 * all six stream volumes, have a white background by default and a black one in dark mode.
 * Clicking its body opens PolicyActivity, and its refresh icon must reread the volumes.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.prefs.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * The shadow of the application's widget manager, used to place widgets and read their views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSixVolumesOpensThePolicyAndRefreshes() {
        // streams and ids line up by index; volume i + 1 gives each label a distinct value, from
        // media at 1 to system at 6.
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING,
                AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM};
        int[] ids = {R.id.tvIncMedia, R.id.tvIncCall, R.id.tvIncRingTone, R.id.tvIncNotification, R.id.tvIncAlarm, R.id.tvIncSystem};
        for (int i = 0; i < 6; i++) {
            audio.setStreamVolume(streams[i], i + 1, 0);
        }
        int id = widgets.createWidget(BoosterWidgetProvider.class, R.layout.widget_white);
        View widget = widgets.getViewFor(id);
        for (int i = 0; i < 6; i++) {
            assertEquals(String.valueOf(i + 1), text(widget, ids[i]));
        }
        assertEquals(app.getColor(R.color.white), ((ColorDrawable) widget.getBackground()).getColor());

        // Clicking the widget body starts PolicyActivity from the application.
        widget.performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Only the alarm changes, so the refresh has to reread volumes rather than reuse cached
        // values.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        widget.findViewById(R.id.imageViewRefresh).performClick();
        // The view is fetched again after idling, since the refresh update runs through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(widgets.getViewFor(id), R.id.tvIncAlarm));
    }

    @Test
    public void darkModeGivesTheBlackLayout() {
        new UserPreferences(app).setDarkModeEnabled(true);
        // Recreating views on update makes the provider's chosen layout take effect instead of
        // reusing the widget_white view given to createWidget.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(BoosterWidgetProvider.class, R.layout.widget_white);
        assertEquals(app.getColor(R.color.black), ((ColorDrawable) widgets.getViewFor(id).getBackground()).getColor());
    }
}
