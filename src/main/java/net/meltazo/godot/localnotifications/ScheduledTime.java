/*
 * Source of a notification trigger time in epoch milliseconds, computed each time it is asked for.
 */
package net.meltazo.godot.localnotifications;

public interface ScheduledTime {
    long getTime();
}
