/*
 * Receives the alarm broadcasts set by ScheduledNotificationManager and turns each one into a
 * system notification. The id, title and message come from the broadcast's extras, and on Android
 * 8 and later the notification channel is created before posting. Tapping the notification reopens
 * the game activity with the id attached, where the localnotifications Plugin reads it from the
 * intent extras.
 */
package net.meltazo.godot.localnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationRequestBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = "net.example.notifications";
    public final static int NOTIFICATION_ID = 1;

    private static final String NOTIFICATION_CHANNEL_ID = "local_notification_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Unblock Puzzle";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Channel for local notifications";


    @Override
    public void onReceive(Context context, Intent intent) {

        // The id defaults to 0 when the extra is missing, and a missing title or message comes
        // back as null.
        final int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        String title = intent.getStringExtra("TITLE");
        String message = intent.getStringExtra("MESSAGE");
        showLocalNotification(context, title, message, notificationId);

    }

    
    /**
     * Android 8 and later require a channel before a notification can be posted; creating a
     * channel id that already exists keeps the user's settings for it.
     */
    private void setNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showLocalNotification(Context context, String title, String message, final int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            setNotificationChannel(notificationManager);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            // The activity class is looked up by name; if it cannot be loaded, the catch below is
            // reached and no notification is shown.
            Intent notificationIntent = new Intent(context, Class.forName("com.syvora.game.GodotApp"));
            // Brings an existing activity instance to the front and delivers this intent to it,
            // instead of stacking a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
            // Request code 0 with FLAG_UPDATE_CURRENT means that all notifications share one
            // PendingIntent, whose extras hold the latest id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Every notification is posted under the fixed NOTIFICATION_ID, so a new one replaces
            // any that is still shown; auto-cancel removes it when it is tapped. The small icon is
            // the app's icon.
            builder.setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setChannelId(NOTIFICATION_CHANNEL_ID);

            // Sending Notifications
            notificationManager.notify(NOTIFICATION_ID, builder.build());

        } catch (ClassNotFoundException e) {
        }
    }
}
