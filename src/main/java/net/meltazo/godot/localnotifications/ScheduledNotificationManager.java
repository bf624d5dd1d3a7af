/*
 * Collects schedule entries and message texts, then turns them into one-shot alarms that fire
 * NotificationRequestBroadcastReceiver. A trigger time whose hour falls inside minHour..maxHour is
 * moved to maxHour:00:00 on the same day. scheduleNotifications posts at most one notification per
 * calendar day, each with a randomly chosen message.
 */
package net.meltazo.godot.localnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ScheduledNotificationManager {

    private static final String TAG = "net.example.notifications";

    /**
     * Inclusive hour window, 0 to 10 by default; a time whose hour is inside it is moved to
     * maxHour:00:00.
     */
    private int minHour = 0;
    private int maxHour = 10;

    private List<ScheduledTime> schedule;
    private List<NotificationData> notificationData;
    private Random random;
    private Context context;


    public ScheduledNotificationManager(Context context) {
        this.context = context;
        schedule = new ArrayList<>(10);
        notificationData = new ArrayList<>(4);
        random = new Random();
    }

    public void addNotificationMessage(int id, String title, String message) {
        notificationData.add(new NotificationData(id, title, message));
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void addSchedule(int hours) {
        schedule.add(new FixedDuration(hours));
    }

    public void addSchedule(int hours, int minutes, int seconds) {
        schedule.add(new FixedDuration(hours, minutes, seconds));
    }

    public void addFixedSchedule(int dayOfWeek, int hour, int minute, int seconds) {
        schedule.add(new FixedDayOfWeek(dayOfWeek, hour, minute, seconds));
    }

    public void scheduleNotifications() {
        int idCount = 0;
        int day;
        int hour;
        long timestamp;
        Calendar calendar = Calendar.getInstance();
        Set<Integer> existing = new HashSet<>();

        // Entries are taken in the order they were added, and a later entry on a day already used
        // is skipped. Ids run 1, 2 and so on in each call, so calling again replaces the alarms
        // that have the same ids.
        for (int index = 0; index < schedule.size(); index++) {
            timestamp = schedule.get(index).getTime();

            calendar.setTimeInMillis(timestamp);
            day = calendar.get(Calendar.DAY_OF_YEAR);
            hour = calendar.get(Calendar.HOUR_OF_DAY);

            // Example: with the default window, an entry at 07:20 moves to 10:00:00 on the same
            // day, one at 10:45 moves to 10:00:00 as well, and one at 23:00 stays where it is.
            if (hour >= minHour && hour <= maxHour) {
                calendar.set(Calendar.HOUR_OF_DAY, maxHour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                timestamp = calendar.getTimeInMillis();
            }
            if (!existing.contains(day)) {
                existing.add(day);
                idCount++;
                // Throws IllegalArgumentException if no message has been added, because nextInt
                // needs a positive bound.
                NotificationData data = notificationData.get(random.nextInt(notificationData.size()));
                schedule(idCount, timestamp, data.getTitle(), data.getMessage());
            }
        }
    }

    /**
     * Applying this twice gives the same result, so the second pass in schedule leaves a time that
     * is already adjusted unchanged.
     */
    public long fixTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= minHour && hour <= maxHour) {
            calendar.set(Calendar.HOUR_OF_DAY, maxHour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            timestamp = calendar.getTimeInMillis();
        }
        return timestamp;
    }


    public void schedule(int id, long timestamp, String title, String message) {
        long fixedTimestamp = fixTimestamp(timestamp);
        Intent intent = new Intent(context, NotificationRequestBroadcastReceiver.class);
        intent.putExtra("NOTIFICATION_ID", id);
        intent.putExtra("TITLE", title);
        intent.putExtra("MESSAGE", message);
        // The id is used as the request code; with FLAG_CANCEL_CURRENT, a new call with the same
        // id replaces the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device and is delivered once the device is awake; a time
        // that has already passed fires right away.
        alarmManager.set(AlarmManager.RTC, fixedTimestamp, pendingIntent);
    }

}
