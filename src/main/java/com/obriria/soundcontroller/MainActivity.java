/*
 * An activity with one slider per audio stream (media, ringtone, call, notification, alarm,
 * system) that writes each slider move straight to the system AudioManager. onCreate reads each
 * stream's maximum into static fields, binds the sliders to the current volumes, then wires
 * buttons that move all sliders at once, save the six values as a named mode, or load and delete
 * saved modes through two nested dialogs. SeekBar.setProgress notifies the slider's listener, so
 * the buttons and the load dialog change real volumes simply by moving sliders. After most changes
 * the home-screen widget is redrawn by calling its provider's onUpdate directly. Colours follow a
 * dark or light preference and are reapplied on resume when a static flag asks for it.
 */
package com.obriria.soundcontroller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AdConfig;
import app.prefs.UserPreferences;

import com.ads.AdManager;

import database.SoundModeStore;

import dialogs.AlertDialogVote;

import objects.SoundMode;

import utils.ResourceUtils;

/**
 * Views and maxima live in static fields so the static nested dialog classes can read and move the
 * sliders without holding a reference to the activity instance.
 */
public class MainActivity extends AppCompatActivity {

    //region Variables

    public static boolean needsThemeRefresh = false;
    /**
     * Assigned in onCreate before initViews; every slider listener and both ringer helpers read
     * it, and most of them guard against null.
     */
    private static AudioManager audioManager;
    /**
     * Each stream has a slider, a label showing its level and a maximum from getStreamMaxVolume;
     * the labels are the same tvInc views that the theme methods recolour.
     */
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarMedia;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvMediaValue;
    /**
     * Upper bound for the media slider: if getStreamMaxVolume reports 15, the slider runs from 0
     * to 15 and each step is one volume index.
     */
    private static int maxMediaVolume;
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarRingTone;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvRingToneValue;
    private static int maxRingToneVolume;
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarNotification;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvNotificationValue;
    private static int maxNotificationVolume;
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarAlarm;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvAlarmValue;
    private static int maxAlarmVolume;
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarSystem;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvSystemValue;
    private static int maxSystemVolume;
    @SuppressLint("StaticFieldLeak")
    private static SeekBar seekBarCall;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvCallValue;
    private static int maxCallVolume;

    //endregion

    //region Methods

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any exception thrown in this block ends setup at that step and is discarded without a
        // message, so the sliders and buttons after that point stay unbound.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Read once here for the theme choice at the end of setup; initAds and
            // maybeShowVoteDialog each build their own instance.
            UserPreferences userPrefs = new UserPreferences(this);
            initAds();  //SHOW ADS
            applyWindowColors();    //SET WINDOW COLORS
            setupToolbar(); //INITIALIZE TOOLBAR
            // Cleared because the theme is applied at the end of onCreate anyway, so the onResume
            // that follows does not recolour a second time.
            MainActivity.needsThemeRefresh = false; //SET REFRESH THEME TO FALSE
            // Must run before initViews, which calls getStreamMaxVolume on this field without a
            // null check.
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);   //INITIALIZE AUDIO MANAGER
            //INITIALIZE ALL SLIDER AND ZONES OF VOLUMES
            initViews();
            //BIND MULTIMEDIA SLIDER AND SHOW ZONE OF VOLUME
            bindMediaSlider();
            //BIND PHONE SLIDER AND SHOW ZONE OF VOLUME
            bindRingToneSlider();
            //BIND CALL SLIDER AND SHOW ZONE OF VOLUME
            bindCallSlider();
            //BIND NOTIFICATION SLIDER AND SHOW ZONE OF VOLUME
            bindNotificationSlider();
            //BIND ALARM SLIDER AND SHOW ZONE OF VOLUME
            bindAlarmSlider();
            //BIND SYSTEM SLIDER AND SHOW ZONE OF VOLUME
            bindSystemSlider();
            //UPDATE WIDGET VALUES
            this.updateWidget();
            //MAX BUTTON ACTION
            findViewById(R.id.llMax).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllToMax();
                }
            });
            //VIBRATION BUTTON ACTION
            findViewById(R.id.llVibration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVibrateMode();
                }
            });
            //MUTE BUTTON ACTION
            findViewById(R.id.llOff).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOffMode();
                }
            });
            //SAVE BUTTON ACTION
            findViewById(R.id.llSaveMode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new fragment on each press; it reads the slider positions when its save
                    // button is pressed, not when the dialog opens.
                    AlertDialogSave alertDialogSave = new AlertDialogSave();
                    alertDialogSave.show(getFragmentManager(), "");
                }
            });
            //LOAD BUTTON ACTION
            findViewById(R.id.llLoadMode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when at least one mode is stored, so AlertDialogLoad
                    // never starts with an empty spinner and its starting index 0 is valid.
                    int numberModes = new SoundModeStore(getApplicationContext()).getModeNamesList().size();
                    if (numberModes > 0) {
                        AlertDialogLoad alertDialogLoad = new AlertDialogLoad();
                        alertDialogLoad.show(getFragmentManager(), "");
                    }
                }
            });
            //UPDATE THEME
            if (userPrefs.isDarkModeEnabled()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        } catch (Throwable e) { }
    }

    /**
     * Ads and the vote prompt are skipped entirely when the preferences record a purchase; the
     * AdConfig flags are set before AdManager.init is called.
     */
    private void initAds() {
        if (!new UserPreferences(this).isProductPurchase()) {
            AdConfig.debugMode = false;
            AdConfig.logEnabled = false;
            AdConfig.testMode = false;
            AdManager.init(this, "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_AD_UNIT_ID", "YOUR_APP_ID", "YOUR_APP_KEY");
            maybeShowVoteDialog();
        }
    }

    /**
     * Shows the vote dialog from the second counted open onward until the user has voted. With a
     * count of 0 nothing shows and the count becomes 1; on the next call the count is 1, so the
     * dialog shows unless isUserVote is true. Opens are counted only on the path taken without a
     * purchase.
     */
    private void maybeShowVoteDialog() {
        UserPreferences userPrefs = new UserPreferences(MainActivity.this);
        if ((userPrefs.getNumberAppOpen() >= 1) && !userPrefs.isUserVote()) {
            try {
                AlertDialogVote alertDialogVote = new AlertDialogVote();
                alertDialogVote.show(getFragmentManager(), "");
            } catch (Throwable e) { }
        }
        // Incremented after the check on every call, dialog or not, so the check above always sees
        // the count from before this open.
        userPrefs.setNumberAppOpen(userPrefs.getNumberAppOpen() + 1);
    }

    /**
     * Recolours the main layout, the controls panel and the six stream panels, the button and
     * value labels, and the ten llBar layouts. It looks up the views on every call, so it can be
     * run again from onResume.
     */
    private void applyDarkTheme() {
        int textColor = ResourceUtils.getColor(this, R.color.grey);
        int darkColor = ResourceUtils.getColor(this, R.color.black);
        int darkGreyColor = ResourceUtils.getColor(this, R.color.black_status_bar);
        LinearLayout llMain = findViewById(R.id.llMain), llControls = findViewById(R.id.llControls),
                llMultimedia = findViewById(R.id.llMultimedia), llPhone = findViewById(R.id.llPhone),
                llAlarm = findViewById(R.id.llAlarm), llNotify = findViewById(R.id.llNotify),
                llSystem = findViewById(R.id.llSystem), llCall = findViewById(R.id.llCall);
        TextView tvMax = findViewById(R.id.tvMax), tvVibration = findViewById(R.id.tvVibration), tvOff = findViewById(R.id.tvOff),
                tvSave = findViewById(R.id.tvSave), tvLoad = findViewById(R.id.tvLoad),
                tvIncMedia = findViewById(R.id.tvIncMedia), tvIncRingTone = findViewById(R.id.tvIncRingTone), tvIncAlarm = findViewById(R.id.tvIncAlarm),
                tvIncNotification = findViewById(R.id.tvIncNotification), tvIncSystem = findViewById(R.id.tvIncSystem), tvIncCall = findViewById(R.id.tvIncCall);
        LinearLayout llBar01 = findViewById(R.id.llBar01), llBar02 = findViewById(R.id.llBar02), llBar03 = findViewById(R.id.llBar03),
                llBar04 = findViewById(R.id.llBar04), llBar05 = findViewById(R.id.llBar05), llBar06 = findViewById(R.id.llBar06),
                llBar07 = findViewById(R.id.llBar07), llBar08 = findViewById(R.id.llBar08), llBar09 = findViewById(R.id.llBar09),
                llBar10 = findViewById(R.id.llBar10);
        llMain.setBackgroundColor(darkColor);
        llControls.setBackgroundColor(darkGreyColor);
        llMultimedia.setBackgroundColor(darkGreyColor);
        llPhone.setBackgroundColor(darkGreyColor);
        llAlarm.setBackgroundColor(darkGreyColor);
        llNotify.setBackgroundColor(darkGreyColor);
        llSystem.setBackgroundColor(darkGreyColor);
        llCall.setBackgroundColor(darkGreyColor);
        tvMax.setTextColor(textColor);
        tvVibration.setTextColor(textColor);
        tvOff.setTextColor(textColor);
        tvSave.setTextColor(textColor);
        tvLoad.setTextColor(textColor);
        tvIncMedia.setTextColor(textColor);
        tvIncRingTone.setTextColor(textColor);
        tvIncAlarm.setTextColor(textColor);
        tvIncNotification.setTextColor(textColor);
        tvIncSystem.setTextColor(textColor);
        tvIncCall.setTextColor(textColor);
        llBar01.setBackgroundColor(darkColor);
        llBar02.setBackgroundColor(darkColor);
        llBar03.setBackgroundColor(darkColor);
        llBar04.setBackgroundColor(darkColor);
        llBar05.setBackgroundColor(darkColor);
        llBar06.setBackgroundColor(darkColor);
        llBar07.setBackgroundColor(darkColor);
        llBar08.setBackgroundColor(darkColor);
        llBar09.setBackgroundColor(darkColor);
        llBar10.setBackgroundColor(darkColor);
    }

    /**
     * Mirrors applyDarkTheme over the same views, using white panels, a dark_white background,
     * black text and dark_light bars. Both methods must cover the same view list so that switching
     * themes overrides every colour set by the other.
     */
    private void applyLightTheme() {
        int panelColor = ResourceUtils.getColor(this, R.color.white);
        int darkColor = ResourceUtils.getColor(this, R.color.black);
        int backgroundColor = ResourceUtils.getColor(this, R.color.dark_white);
        int lightGreyModesColor = ResourceUtils.getColor(this, R.color.dark_light);
        LinearLayout llMain = findViewById(R.id.llMain), llControls = findViewById(R.id.llControls),
                llMultimedia = findViewById(R.id.llMultimedia), llPhone = findViewById(R.id.llPhone),
                llAlarm = findViewById(R.id.llAlarm), llNotify = findViewById(R.id.llNotify),
                llSystem = findViewById(R.id.llSystem), llCall = findViewById(R.id.llCall);
        TextView tvMax = findViewById(R.id.tvMax), tvVibration = findViewById(R.id.tvVibration), tvOff = findViewById(R.id.tvOff),
                tvSave = findViewById(R.id.tvSave), tvLoad = findViewById(R.id.tvLoad),
                tvIncMedia = findViewById(R.id.tvIncMedia), tvIncRingTone = findViewById(R.id.tvIncRingTone), tvIncAlarm = findViewById(R.id.tvIncAlarm),
                tvIncNotification = findViewById(R.id.tvIncNotification), tvIncSystem = findViewById(R.id.tvIncSystem), tvIncCall = findViewById(R.id.tvIncCall);
        LinearLayout llBar01 = findViewById(R.id.llBar01), llBar02 = findViewById(R.id.llBar02), llBar03 = findViewById(R.id.llBar03),
                llBar04 = findViewById(R.id.llBar04), llBar05 = findViewById(R.id.llBar05), llBar06 = findViewById(R.id.llBar06),
                llBar07 = findViewById(R.id.llBar07), llBar08 = findViewById(R.id.llBar08), llBar09 = findViewById(R.id.llBar09),
                llBar10 = findViewById(R.id.llBar10);
        llMain.setBackgroundColor(backgroundColor);
        llControls.setBackgroundColor(panelColor);
        llMultimedia.setBackgroundColor(panelColor);
        llPhone.setBackgroundColor(panelColor);
        llAlarm.setBackgroundColor(panelColor);
        llNotify.setBackgroundColor(panelColor);
        llSystem.setBackgroundColor(panelColor);
        llCall.setBackgroundColor(panelColor);
        tvMax.setTextColor(darkColor);
        tvVibration.setTextColor(darkColor);
        tvOff.setTextColor(darkColor);
        tvSave.setTextColor(darkColor);
        tvLoad.setTextColor(darkColor);
        tvIncMedia.setTextColor(darkColor);
        tvIncRingTone.setTextColor(darkColor);
        tvIncAlarm.setTextColor(darkColor);
        tvIncNotification.setTextColor(darkColor);
        tvIncSystem.setTextColor(darkColor);
        tvIncCall.setTextColor(darkColor);
        llBar01.setBackgroundColor(lightGreyModesColor);
        llBar02.setBackgroundColor(lightGreyModesColor);
        llBar03.setBackgroundColor(lightGreyModesColor);
        llBar04.setBackgroundColor(lightGreyModesColor);
        llBar05.setBackgroundColor(lightGreyModesColor);
        llBar06.setBackgroundColor(lightGreyModesColor);
        llBar07.setBackgroundColor(lightGreyModesColor);
        llBar08.setBackgroundColor(lightGreyModesColor);
        llBar09.setBackgroundColor(lightGreyModesColor);
        llBar10.setBackgroundColor(lightGreyModesColor);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Cleared before recolouring so that one request causes only one recolour; if a theme
            // method throws, the flag stays cleared.
            if (MainActivity.needsThemeRefresh) {
                MainActivity.needsThemeRefresh = false;
                if (new UserPreferences(this).isDarkModeEnabled()) {
                    applyDarkTheme();
                } else {
                    applyLightTheme();
                }
            }
        } catch (Throwable e) { }
    }

    /**
     * Moving each slider to its stored maximum makes its listener write that volume, because
     * setProgress notifies the listener whenever the value changes; the labels are set directly as
     * well. Five sliders are listed here, so the call stream keeps its level.
     */
    private void setAllToMax() {
        tvMediaValue.setText(String.valueOf(maxMediaVolume));
        seekBarMedia.setProgress(maxMediaVolume);
        tvRingToneValue.setText(String.valueOf(maxRingToneVolume));
        seekBarRingTone.setProgress(maxRingToneVolume);
        tvNotificationValue.setText(String.valueOf(maxNotificationVolume));
        seekBarNotification.setProgress(maxNotificationVolume);
        tvAlarmValue.setText(String.valueOf(maxAlarmVolume));
        seekBarAlarm.setProgress(maxAlarmVolume);
        tvSystemValue.setText(String.valueOf(maxSystemVolume));
        seekBarSystem.setProgress(maxSystemVolume);
        // Requests normal ringer mode, which on Android N and later takes effect only when
        // notification policy access has been granted.
        setRingerNormal();
        // Programmatic setProgress never fires onStopTrackingTouch, so the widget has to be
        // refreshed here by hand.
        updateWidget();
    }

    /**
     * Moves the same five sliders to their maxima and requests normal ringer mode, then sets those
     * five sliders to 0, so their listeners leave each of these streams at 0. The call slider is
     * left unchanged.
     */
    private void setVibrateMode() {
        tvMediaValue.setText(String.valueOf(maxMediaVolume));
        seekBarMedia.setProgress(maxMediaVolume);
        tvRingToneValue.setText(String.valueOf(maxRingToneVolume));
        seekBarRingTone.setProgress(maxRingToneVolume);
        tvNotificationValue.setText(String.valueOf(maxNotificationVolume));
        seekBarNotification.setProgress(maxNotificationVolume);
        tvAlarmValue.setText(String.valueOf(maxAlarmVolume));
        seekBarAlarm.setProgress(maxAlarmVolume);
        tvSystemValue.setText(String.valueOf(maxSystemVolume));
        seekBarSystem.setProgress(maxSystemVolume);
        setRingerNormal();
        // With a progress of 0 the listeners skip their ringer-mode call, so the normal mode
        // requested above stays in place.
        tvMediaValue.setText("0");
        seekBarMedia.setProgress(0);
        tvRingToneValue.setText("0");
        seekBarRingTone.setProgress(0);
        tvNotificationValue.setText("0");
        seekBarNotification.setProgress(0);
        tvAlarmValue.setText("0");
        seekBarAlarm.setProgress(0);
        tvSystemValue.setText("0");
        seekBarSystem.setProgress(0);
        updateWidget();
    }

    /**
     * Zeroes the same five sliders, which writes 0 to those streams through their listeners, then
     * asks for silent ringer mode; the call stream is not touched.
     */
    private void setOffMode() {
        tvMediaValue.setText("0");
        seekBarMedia.setProgress(0);
        tvRingToneValue.setText("0");
        seekBarRingTone.setProgress(0);
        tvNotificationValue.setText("0");
        seekBarNotification.setProgress(0);
        tvAlarmValue.setText("0");
        seekBarAlarm.setProgress(0);
        tvSystemValue.setText("0");
        seekBarSystem.setProgress(0);
        setRingerSilent();
        updateWidget();
    }

    /**
     * On Android N and later, changing the ringer mode needs notification policy access; without
     * it this method does nothing at all, not even a widget refresh. Before N the mode is set
     * directly.
     */
    private void setRingerNormal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (notificationManager.isNotificationPolicyAccessGranted()) {
                    if (audioManager != null) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                    updateWidget();
                }
            }
        } else {
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            updateWidget();
        }
    }

    /**
     * On Android N and later without notification policy access, this shows a toast and opens the
     * system screen where that access is granted instead of changing the mode, so the mode changes
     * only on a later press once access exists. If no NotificationManager is returned, the mode is
     * set without the check. The widget is refreshed on every branch.
     */
    private void setRingerSilent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        // The intent is started only when some activity resolves it, which avoids
                        // ActivityNotFoundException on devices without that settings screen.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            Toast.makeText(getApplicationContext(), R.string.permission, Toast.LENGTH_LONG).show();
                            startActivity(intent);
                        }
                    } catch (Throwable e) { }
                } else {
                    if (audioManager != null) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                }
            } else {
                if (audioManager != null) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
            updateWidget();
        } else {
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            updateWidget();
        }
    }

    /**
     * Inflates menu_main; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only action_info is handled here, and it opens the preferences screen; every other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_info:
                openSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The resolveActivity check and the catch keep a missing or failing PreferencesActivity from
     * crashing this screen.
     */
    private void openSettings() {
        try {
            Intent intent = new Intent(this, PreferencesActivity.class);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Throwable e) {}
    }

    /**
     * setStatusBarColor and setNavigationBarColor exist only from API 21 on, so older devices keep
     * their default window colours.
     */
    private void applyWindowColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtils.getColor(this, R.color.blue_status_bar));
            getWindow().setNavigationBarColor(ResourceUtils.getColor(this, R.color.blue_status_bar));
        }
    }

    /**
     * Makes the toolbar the support action bar so that onCreateOptionsMenu places menu_main on it;
     * if the layout has no toolbar, this is skipped.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.app_name));
            toolbar.setTitleTextColor(ResourceUtils.getColor(this, R.color.white));
            toolbar.setBackgroundColor(ResourceUtils.getColor(this, R.color.blue));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        }
    }

    /**
     * Only fills the static fields with each stream's maximum, slider and value label; the bind
     * methods below apply the maxima and attach the listeners. It needs audioManager to be set
     * first.
     */
    private void initViews() {
        maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBarMedia = findViewById(R.id.seekBarMedia);
        tvMediaValue = findViewById(R.id.tvIncMedia);

        maxRingToneVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        seekBarRingTone = findViewById(R.id.seekBarRingTone);
        tvRingToneValue = findViewById(R.id.tvIncRingTone);

        maxNotificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        seekBarNotification = findViewById(R.id.seekBarNotification);
        tvNotificationValue = findViewById(R.id.tvIncNotification);

        maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        seekBarAlarm = findViewById(R.id.seekBarAlarm);
        tvAlarmValue = findViewById(R.id.tvIncAlarm);

        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        seekBarSystem = findViewById(R.id.seekBarSystem);
        tvSystemValue = findViewById(R.id.tvIncSystem);

        // The call slider reads STREAM_VOICE_CALL, whose range can differ from the other streams,
        // which is why each slider keeps its own maximum.
        maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        seekBarCall = findViewById(R.id.seekBarCall);
        tvCallValue = findViewById(R.id.tvIncCall);
    }

    /**
     * Sets the range, the current volume and the label before attaching the listener, so this
     * first setProgress runs with no listener yet and does not write the volume back. For example,
     * with max 15 and a current volume of 9, the slider shows 9 of 15.
     */
    private void bindMediaSlider() {
        if ((audioManager != null) && (seekBarMedia != null)) {
            seekBarMedia.setMax(maxMediaVolume);
            seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            tvMediaValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
            seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            // A positive volume forces normal ringer mode, so raising any slider
                            // leaves silent or vibrate. A value of 0 leaves the ringer mode as it
                            // was. Where the system refuses the change (no Do Not Disturb access),
                            // the volume is still set.
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            // A flags value of 0 means the change shows no system volume UI and
                            // plays no sound.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                            tvMediaValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Fires only when a touch drag ends, so the widget is refreshed once per drag
                // rather than on every step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Same binding as bindMediaSlider, for STREAM_VOICE_CALL: range, current value and label are
     * set before the listener is attached, and the widget refreshes when a drag ends.
     */
    private void bindCallSlider() {
        if ((audioManager != null) && (seekBarCall != null)) {
            seekBarCall.setMax(maxCallVolume);
            seekBarCall.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
            tvCallValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)));
            seekBarCall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                            tvCallValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Same binding pattern for STREAM_RING; as in the other sliders, a positive value first
     * requests normal ringer mode.
     */
    private void bindRingToneSlider() {
        if ((audioManager != null) && (seekBarRingTone != null)) {
            seekBarRingTone.setMax(maxRingToneVolume);
            seekBarRingTone.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            tvRingToneValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_RING)));
            seekBarRingTone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                            tvRingToneValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_RING)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Same binding pattern for STREAM_NOTIFICATION, with the range taken from
     * maxNotificationVolume.
     */
    private void bindNotificationSlider() {
        if ((audioManager != null) && (seekBarNotification != null)) {
            seekBarNotification.setMax(maxNotificationVolume);
            seekBarNotification.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            tvNotificationValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)));
            seekBarNotification.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                            tvNotificationValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Same binding pattern for STREAM_ALARM, with the range taken from maxAlarmVolume.
     */
    private void bindAlarmSlider() {
        if ((audioManager != null) && (seekBarAlarm != null)) {
            seekBarAlarm.setMax(maxAlarmVolume);
            seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
            tvAlarmValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
            seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                            tvAlarmValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Same binding pattern for STREAM_SYSTEM, with the range taken from maxSystemVolume.
     */
    private void bindSystemSlider() {
        if ((audioManager != null) && (seekBarSystem != null)) {
            seekBarSystem.setMax(maxSystemVolume);
            seekBarSystem.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            tvSystemValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)));
            seekBarSystem.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (audioManager != null) {
                            if (progress > 0) {
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) { }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                            tvSystemValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)));
                        }
                    } catch (Throwable e) { }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateWidget();
                }
            });
        }
    }

    /**
     * Finds every placed instance of BoosterWidgetProvider and runs onUpdate on a fresh provider
     * object with this activity as context, so the widgets redraw without a broadcast; when no
     * widget is placed, nothing happens.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] widgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(this, BoosterWidgetProvider.class));
        if (widgetIDs.length > 0) {
            BoosterWidgetProvider boosterWidgetProvider = new BoosterWidgetProvider();
            boosterWidgetProvider.onUpdate(this, appWidgetManager, widgetIDs);
        }
    }

    /**
     * Ends this activity instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    //endregion

    //region Inner Objects

    public static class AlertDialogSave extends DialogFragment {

        /**
         * Inflates alert_dialog_save with the activity's content view as parent for layout
         * parameters only, without attaching it. When the fragment has no activity, the parent's
         * default dialog is returned instead.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() != null) {
                ViewGroup container = getActivity().findViewById(android.R.id.content);
                View rootView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_save, container, false);
                final EditText modeName = rootView.findViewById(R.id.etModeName);
                //SAVE MODE BUTTON
                Button btnSave = rootView.findViewById(R.id.btnSave);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is stored exactly as typed, empty or not; the six values come
                        // from the slider positions at the moment of the press, read through the
                        // activity's static fields.
                        String name = modeName.getText().toString();
                        int mediaValue = seekBarMedia.getProgress();
                        int callValue = seekBarCall.getProgress();
                        int phoneValue = seekBarRingTone.getProgress();
                        int alarmValue = seekBarAlarm.getProgress();
                        int notifyValue = seekBarNotification.getProgress();
                        int systemValue = seekBarSystem.getProgress();
                        SoundModeStore store = new SoundModeStore(getActivity());
                        // Arguments are passed as name, media, call, ringtone, alarm,
                        // notification, system, and this order must match the parameters of
                        // SoundModeStore.add.
                        store.add(name, mediaValue, callValue, phoneValue, alarmValue, notifyValue, systemValue);
                        getDialog().dismiss();
                    }
                });
                //CANCEL BUTTON
                Button btnCancel = rootView.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without storing anything.
                        getDialog().dismiss();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(rootView);
                // If show throws, create returns the same configured dialog unshown for the
                // fragment to display.
                try {
                    return builder.show();
                } catch (Throwable e) {
                    return builder.create();
                }
            }
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * Lists the saved modes in a spinner and lets the user apply or delete the selected one; the
     * chosen position is kept in selectedIndex.
     */
    public static class AlertDialogLoad extends DialogFragment {

        /**
         * Used as an index into both getModeNamesList and getAll, so those two lists must come
         * back in the same order for the name shown to match the mode loaded or deleted.
         */
        private int selectedIndex = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() != null) {
                ViewGroup container = getActivity().findViewById(android.R.id.content);
                View rootView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_load, container, false);
                final SoundModeStore store = new SoundModeStore(getActivity());
                final Spinner spModes = rootView.findViewById(R.id.spModes);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, store.getModeNamesList());
                spModes.setAdapter(adapter);
                // A new fragment starts at 0, which is valid because the activity opens this
                // dialog only when at least one mode exists.
                spModes.setSelection(selectedIndex);
                spModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                //LOAD BUTTON ACTION
                Button btnLoad = rootView.findViewById(R.id.btnLoad);
                btnLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each setProgress moves a slider whose listener writes the stored level
                        // to its stream, so loading a mode changes the real volumes, and the
                        // labels are set directly. For example, a mode saved with media 7 moves
                        // the media slider to 7, and its listener sets STREAM_MUSIC to 7.
                        if (store.getAll().size() > 0) {
                            SoundMode soundMode = store.getAll().get(selectedIndex);
                            seekBarMedia.setProgress(soundMode.getMultimedia());
                            tvMediaValue.setText(String.valueOf(soundMode.getMultimedia()));
                            seekBarRingTone.setProgress(soundMode.getPhone());
                            tvRingToneValue.setText(String.valueOf(soundMode.getPhone()));
                            seekBarNotification.setProgress(soundMode.getNotify());
                            tvNotificationValue.setText(String.valueOf(soundMode.getNotify()));
                            seekBarAlarm.setProgress(soundMode.getAlarm());
                            tvAlarmValue.setText(String.valueOf(soundMode.getAlarm()));
                            seekBarSystem.setProgress(soundMode.getSystem());
                            tvSystemValue.setText(String.valueOf(soundMode.getSystem()));
                            seekBarCall.setProgress(soundMode.getCall());
                            tvCallValue.setText(String.valueOf(soundMode.getCall()));
                            // Refreshed once after all six sliders have moved, since their
                            // listeners do not update the widget.
                            refreshWidget();
                        }
                        getDialog().dismiss();
                    }

                    // Same refresh as the activity's updateWidget, using the dialog's activity as
                    // context.
                    private void refreshWidget() {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
                        int[] widgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(getActivity(), BoosterWidgetProvider.class));
                        if (widgetIDs.length > 0) {
                            BoosterWidgetProvider boosterWidgetProvider = new BoosterWidgetProvider();
                            boosterWidgetProvider.onUpdate(getActivity(), appWidgetManager, widgetIDs);
                        }
                    }
                });
                //DELETE BUTTON ACTION
                ImageView ivDeleteMode = rootView.findViewById(R.id.ivDeleteMode);
                ivDeleteMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the selected mode by its stored id, then gives the spinner a
                        // fresh adapter so the removed name disappears while the dialog stays
                        // open. Once the last mode is removed, load only closes the dialog and
                        // delete does nothing.
                        if (store.getAll().size() > 0) {
                            store.delete(store.getAll().get(selectedIndex).getId());
                            spModes.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, store.getModeNamesList()));
                        }
                    }
                });
                //CLOSE BUTTON ACTION
                Button btnCancel = rootView.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without loading anything; deletions already made stay in the
                        // store.
                        getDialog().dismiss();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(rootView);
                try {
                    // Same fallback as the save dialog: if show throws, the created dialog is
                    // returned unshown.
                    return builder.show();
                } catch (Throwable e) {
                    return builder.create();
                }
            }
            return super.onCreateDialog(savedInstanceState);
        }
    }

    //endregion
}
