/*
 * Gives the next occurrence of a weekday and time of day, in epoch milliseconds, measured from
 * when getTime is called.
 */
package net.meltazo.godot.localnotifications;

import java.util.Calendar;

public class FixedDayOfWeek implements ScheduledTime {
    private final int dayOfWeek;
    private final int hours;
    private final int minutes;
    private final int seconds;

    public FixedDayOfWeek(int dayOfWeek, int hours, int minutes, int seconds) {
        this.dayOfWeek = dayOfWeek;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override
    public long getTime() {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // Moves within the current calendar week, whose first day depends on the locale, and
        // milliseconds keep their current value. Example: on Wednesday at 15:00 in a Sunday-first
        // week, Monday at 09:00 lands two days back, so one week is added.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        long result = calendar.getTimeInMillis();
        if (result < currentTime) { // fixed time is in the past therefore schedule for this time next week
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
        }

        return calendar.getTimeInMillis();
    }
}
