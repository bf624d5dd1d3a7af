/*
 * Drives the LocalNotifications plugin through script calls and checks the alarms it sets through
 * Robolectric's AlarmManager shadow. One-off schedules are moved out of quiet hours and replaced
 * by id. A batch is built from schedule entries and messages. When an alarm fires, the receiver
 * posts a notification. get_notification_data returns extras from the intent that launched or last
 * reached the activity.
 */
package net.meltazo.godot.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvora.game.GameScript;
import com.syvora.game.GodotApp;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.godotengine.godot.Dictionary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsPluginTest {
    private static final String NOTIFICATIONS = "LocalNotifications";

    private final GameScript game = new GameScript();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the intent saved in the alarm's PendingIntent, which carries the receiver component
     * and the notification extras.
     */
    private static Intent extras(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Today, or days later, at that time of day. */
    private static Calendar at(int days, int hour, int minute) {
        // Uses the default time zone; days are added before the time is pinned, so at(1, 3, 25) is
        // 03:25:00.000 tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void scheduleSetsAnAlarmOutOfTheQuietHoursAndReplacesTheSameId() {
        // 14:30 tomorrow lies outside the quiet hours, so the alarm keeps that exact time.
        long afternoon = at(1, 14, 30).getTimeInMillis();
        game.call(NOTIFICATIONS, "schedule", 5, String.valueOf(afternoon), "Daily puzzle", "A new level waits");
        assertEquals(afternoon, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // The same id 5 replaces the earlier alarm. Its 03:25 falls in the quiet hours and moves
        // to 10:00 the same day, while the new title and message are kept.
        game.call(NOTIFICATIONS, "schedule", 5, String.valueOf(at(1, 3, 25).getTimeInMillis()), "Early", "Too early");

        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(at(1, 10, 0).getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
        Intent intent = extras(scheduled.get(0));
        assertEquals(NotificationRequestBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals("Early", intent.getStringExtra("TITLE"));
        assertEquals("Too early", intent.getStringExtra("MESSAGE"));
    }

    @Test
    public void theBatchSchedulesOneAlarmADayWithAnAddedMessage() {
        Calendar twoDaysOn = at(2, 12, 0);
        int dayOfWeek = twoDaysOn.get(Calendar.DAY_OF_WEEK);
        game.call(NOTIFICATIONS, "set_min_hour", 6);
        game.call(NOTIFICATIONS, "set_max_hour", 13);
        game.call(NOTIFICATIONS, "add_schedule", 24);
        game.call(NOTIFICATIONS, "add_fixed_schedule", dayOfWeek, 12, 0, 0);
        game.call(NOTIFICATIONS, "add_fixed_schedule", dayOfWeek, 20, 0, 0);
        game.call(NOTIFICATIONS, "add_schedule_seconds", 72, 0, 5);
        game.call(NOTIFICATIONS, "add_notification_message", 1, "Come back", "Puzzles wait");
        game.call(NOTIFICATIONS, "add_notification_message", 2, "Daily", "A new level");

        // The five schedule entries yield three alarms, numbered 1 to 3 in order, each carrying
        // one of the two added messages.
        game.call(NOTIFICATIONS, "schedule_notifications");

        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(3, scheduled.size());
        for (int id = 1; id <= 3; id++) {
            Intent intent = extras(scheduled.get(id - 1));
            assertEquals(id, intent.getIntExtra("NOTIFICATION_ID", 0));
            assertTrue(Arrays.asList("Come back|Puzzles wait", "Daily|A new level")
                    .contains(intent.getStringExtra("TITLE") + "|" + intent.getStringExtra("MESSAGE")));
        }
        // The second alarm falls two days on at 13:00:00, the max hour just set: 13 × 3600 = 46800
        // seconds after midnight.
        Calendar moved = Calendar.getInstance();
        moved.setTimeInMillis(scheduled.get(1).getTriggerAtMs());
        assertEquals(twoDaysOn.get(Calendar.DAY_OF_YEAR), moved.get(Calendar.DAY_OF_YEAR));
        assertEquals(13 * 3600, moved.get(Calendar.HOUR_OF_DAY) * 3600 + moved.get(Calendar.MINUTE) * 60 + moved.get(Calendar.SECOND));
    }

    @Test
    public void theAlarmPostsTheNotificationWhoseTapOpensTheGame() {
        game.call(NOTIFICATIONS, "schedule", 7, String.valueOf(at(1, 18, 0).getTimeInMillis()), "Daily puzzle", "A new level waits");

        // Firing the alarm runs the receiver; idling lets the notification post before it is read
        // back under the receiver's NOTIFICATION_ID.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        GameScript.idle();

        NotificationManager manager = (NotificationManager) game.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationRequestBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("Daily puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new level waits", notification.extras.getString(Notification.EXTRA_TEXT));
        // It uses channel local_notification_channel and the app icon, and a tap opens GodotApp
        // carrying the scheduled id 7.
        assertEquals("local_notification_channel", notification.getChannelId());
        assertEquals(game.app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GodotApp.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra("NOTIFICATION_ID", 0));
    }

    @Test
    public void notificationDataHoldsTheExtrasOfTheLaunchingOrNewestIntent() {
        // A launching intent with NOTIFICATION_ID 7 is read back, and a later intent with 9
        // replaces it. A further intent with no extras leaves 9 in place.
        Intent tap = new Intent(game.app, GodotApp.class).putExtra("NOTIFICATION_ID", 7);
        GameScript launched = new GameScript(tap);
        assertEquals(7, ((Dictionary) launched.call(NOTIFICATIONS, "get_notification_data")).get("NOTIFICATION_ID"));

        launched.controller.pause().newIntent(new Intent(tap).putExtra("NOTIFICATION_ID", 9)).resume();
        assertEquals(9, ((Dictionary) launched.call(NOTIFICATIONS, "get_notification_data")).get("NOTIFICATION_ID"));

        launched.controller.pause().newIntent(new Intent(game.app, GodotApp.class)).resume();
        assertEquals(9, ((Dictionary) launched.call(NOTIFICATIONS, "get_notification_data")).get("NOTIFICATION_ID"));
    }
}
