/*
 * App widget provider that redraws every widget instance on each update. It shows the current
 * volume index of six audio streams. It picks the dark or light layout from the user preferences.
 * Tapping the widget opens PolicyActivity, while the refresh icon sends an update broadcast back
 * here, which runs onUpdate again with the same ids.
 */
package com.obriria.soundcontroller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RemoteViews;

import app.prefs.UserPreferences;

public class BoosterWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Every id receives identical content, rebuilt from scratch on each pass.
        for (int appWidgetId : appWidgetIds)
        {
            RemoteViews remoteView;
            // Request code 0 and flags 0, so every widget shares one activity PendingIntent.
            PendingIntent pendingIntentMain = PendingIntent.getActivity(
                    context, 0,
                    new Intent(context, PolicyActivity.class), 0);

            // Preferences are read on every pass, so a theme change takes effect on the next
            // update.
            UserPreferences userPrefs = new UserPreferences(context);
            if (userPrefs.isDarkModeEnabled())
                remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_black);
            else
                remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_white);

            remoteView.setOnClickPendingIntent(R.id.layoutWidget, pendingIntentMain);
            // The refresh button broadcasts an update of all the ids to this provider;
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent for every instance.
            remoteView.setOnClickPendingIntent(R.id.imageViewRefresh,
                    PendingIntent.getBroadcast(
                            context,
                            0,
                            new Intent(context,
                                    BoosterWidgetProvider.class)
                                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds),
                            PendingIntent.FLAG_UPDATE_CURRENT));

            AudioManager audioManager
                    = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // If the audio service is unavailable, the volume text views keep whatever the layout
            // defines.
            if (audioManager != null)
            {
                // getStreamVolume returns a raw index rather than a percentage; for example, a
                // music index of 7 displays as "7".
                remoteView.setTextViewText(R.id.tvIncMedia, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                remoteView.setTextViewText(R.id.tvIncCall, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)));
                remoteView.setTextViewText(R.id.tvIncRingTone, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_RING)));
                remoteView.setTextViewText(R.id.tvIncNotification, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)));
                remoteView.setTextViewText(R.id.tvIncAlarm, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
                remoteView.setTextViewText(R.id.tvIncSystem, String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)));
            }

            // Replaces the whole view state of this widget instance.
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
    }
}
