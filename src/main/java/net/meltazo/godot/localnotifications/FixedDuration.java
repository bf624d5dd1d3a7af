/*
 * Gives a time a fixed offset after each getTime call; the constructors convert their parts to
 * milliseconds.
 */
package net.meltazo.godot.localnotifications;

public class FixedDuration implements ScheduledTime {
    private final long duration;

    public FixedDuration(int hours) {
        this.duration = hours * 60L * 60 * 1000;
    }

    public FixedDuration(int hours, int minutes) {
        int totalMinutes = hours * 60 + minutes;
        this.duration = totalMinutes * 60L * 1000;
    }

    public FixedDuration(int hours, int minutes, int seconds) {
        // Example: (1, 30, 15) gives 5415 seconds, stored as 5,415,000 ms.
        int totalSeconds = (hours * 60 + minutes) * 60 + seconds;

        this.duration = totalSeconds * 1000L;

    }

    @Override
    public long getTime() {
        return System.currentTimeMillis() + duration;
    }
}
