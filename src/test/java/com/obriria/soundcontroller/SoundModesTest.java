/*
 * Saving, listing, loading and deleting sound modes through MainActivity's dialogs, checked
 * against a SoundModeStore reading the same storage the activity writes. The newest saved mode is
 * listed first, so indexes below count from the latest save. Loading a mode must push its values
 * to the slider, the media stream and a placed widget, and deleting must update both the store and
 * the open spinner.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import database.SoundModeStore;

import java.util.Arrays;

import objects.SoundMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoundModesTest {

    private MainActivity main;

    /**
     * Clicks the button and idles the main looper so a dialog it shows is registered; the result
     * is null while no dialog has been shown at all, which the empty-store check relies on.
     */
    private Dialog open(int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Names and saves a mode holding the slider values set at that moment.
     */
    private void save(String name) {
        Dialog dialog = open(R.id.llSaveMode);
        ((EditText) dialog.findViewById(R.id.etModeName)).setText(name);
        dialog.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void savedModesAreListedLoadedAndDeleted() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = main.getSystemService(AudioManager.class);
        // With nothing saved, the load button shows no dialog.
        assertNull(open(R.id.llLoadMode));

        ((SeekBar) main.findViewById(R.id.seekBarMedia)).setProgress(4);
        ((SeekBar) main.findViewById(R.id.seekBarAlarm)).setProgress(6);
        save("Alpha");
        ((SeekBar) main.findViewById(R.id.seekBarMedia)).setProgress(1);
        save("Beta");
        SoundModeStore store = new SoundModeStore(main);
        // Beta was saved after Alpha and is listed first, so Alpha sits at index 1.
        assertEquals(Arrays.asList("Beta", "Alpha"), store.getModeNamesList());
        SoundMode alpha = store.getAll().get(1);
        // Alpha kept media 4 and alarm 6, even though media was later moved to 1 for Beta.
        assertEquals(Arrays.asList(4, 6), Arrays.asList(alpha.getMultimedia(), alpha.getAlarm()));

        // The widget is placed before loading so its refresh can be checked.
        int widget = shadowOf(AppWidgetManager.getInstance(main)).createWidget(BoosterWidgetProvider.class, R.layout.widget_white);
        Dialog load = open(R.id.llLoadMode);
        Spinner modes = load.findViewById(R.id.spModes);
        assertEquals("Beta", modes.getAdapter().getItem(0));
        modes.setSelection(1);
        // Idling delivers the spinner's selection callback before the load button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        load.findViewById(R.id.btnLoad).performClick();
        // Alpha's media value of 4 must reach the slider, the music stream and the widget label.
        assertEquals(4, ((SeekBar) main.findViewById(R.id.seekBarMedia)).getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("4", ((TextView) shadowOf(AppWidgetManager.getInstance(main)).getViewFor(widget)
                .findViewById(R.id.tvIncMedia)).getText().toString());

        load = open(R.id.llLoadMode);
        // A freshly opened dialog selects the first entry, Beta, so the delete removes Beta and
        // leaves only Alpha.
        load.findViewById(R.id.ivDeleteMode).performClick();
        assertEquals(Arrays.asList("Alpha"), store.getModeNamesList());
        assertEquals(1, ((Spinner) load.findViewById(R.id.spModes)).getAdapter().getCount());
    }
}
