/*
 * Bridges Godot scripts to ScheduledNotificationManager for local notifications, and reports the
 * extras of the intent that opened or resumed the app. Scripts set an hour window, add relative or
 * weekly schedules and message texts, then call schedule_notifications; schedule posts a single
 * notification at an exact time. The extras snapshot is taken at construction and on each resume,
 * so a tapped notification, whose intent carries NOTIFICATION_ID, becomes visible through
 * get_notification_data.
 */
package net.meltazo.godot.localnotifications;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;

public class Plugin extends GodotPlugin {


    private static final String TAG = "LocalNotifications";

    private static final String METHOD_SET_MIN_HOUR = "set_min_hour";
    private static final String METHOD_SET_MAX_HOUR = "set_max_hour";
    private static final String METHOD_ADD_SCHEDULE = "add_schedule";
    private static final String METHOD_ADD_SCHEDULE_SECONDS = "add_schedule_seconds";
    private static final String METHOD_ADD_FIXED_SCHEDULE = "add_fixed_schedule";
    private static final String METHOD_ADD_NOTIFICATION_MESSAGE = "add_notification_message";
    private static final String METHOD_SCHEDULE_NOTIFICATIONS = "schedule_notifications";
    private static final String METHOD_GET_NOTIFICATION_DATA = "get_notification_data";
    private static final String METHOD_SCHEDULE = "schedule";


    /**
     * Holds every schedule and message added so far, for the life of the plugin.
     */
    private ScheduledNotificationManager notificationManager;

    /**
     * Snapshot of the current intent's extras, returned to scripts as this same object.
     */
    private Dictionary notificationData = new Dictionary();


    public Plugin(Godot godot) {
        super(godot);
        // Reads the extras at start-up so that a cold launch from a notification is reported.
        notificationManager = new ScheduledNotificationManager(getActivity());
        checkIntentExtra();
    }

    @Override
    public List<String> getPluginMethods() {
        // Godot calls these by name.
        return Arrays.asList(METHOD_SET_MIN_HOUR, METHOD_SET_MAX_HOUR, METHOD_ADD_SCHEDULE, METHOD_ADD_SCHEDULE_SECONDS, METHOD_ADD_FIXED_SCHEDULE, METHOD_ADD_NOTIFICATION_MESSAGE, METHOD_SCHEDULE_NOTIFICATIONS, METHOD_GET_NOTIFICATION_DATA, METHOD_SCHEDULE);
    }


    public void set_min_hour(int hour) {
        notificationManager.setMinHour(hour);
    }


    public void set_max_hour(int hour) {
        notificationManager.setMaxHour(hour);
    }


    public void add_schedule(int hours) {
        notificationManager.addSchedule(hours);
    }


    public void add_schedule_seconds(int hours, int minutes, int seconds) {
        notificationManager.addSchedule(hours, minutes, seconds);
    }


    public void add_fixed_schedule(int dayOfWeek, int hour, int minute, int seconds) {
        notificationManager.addFixedSchedule(dayOfWeek, hour, minute, seconds);
    }


    /**
     * The id is stored with the text; scheduleNotifications picks messages at random and numbers
     * the alarms itself.
     */
    public void add_notification_message(int id, String title, String message) {
        notificationManager.addNotificationMessage(id, title, message);
    }


    public void schedule_notifications() {
        notificationManager.scheduleNotifications();
    }

    public void schedule(int id, String timestamp, String title, String message) {
        // The timestamp arrives as a decimal string of epoch milliseconds; text that is not a
        // number throws NumberFormatException.
        long ts = Long.parseLong(timestamp);
        notificationManager.schedule(id, ts, title, message);
    }

    public Dictionary get_notification_data() {
        return notificationData;
    }


    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onMainResume() {
        checkIntentExtra();
    }

    private void checkIntentExtra() {
        if (Godot.getCurrentIntent() != null && Godot.getCurrentIntent().getExtras() != null) {
            Bundle extras = Godot.getCurrentIntent().getExtras();
            // The snapshot is cleared only when extras exist, so without extras the previous
            // snapshot is kept.
            notificationData.clear();
            Set<String> keys = extras.keySet();

            for (String key : keys) {
                Object o = extras.get(key);
                try {
                    // A value that the Dictionary rejects is skipped, and the remaining keys are
                    // still copied.
                    notificationData.put(key, o);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public String getPluginName() {
        return TAG;
    }

}
