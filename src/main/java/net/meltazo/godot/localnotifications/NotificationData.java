/*
 * Immutable holder of a notification message's id, title and text, each set once in the
 * constructor; callers read the title and message through the getters.
 */
package net.meltazo.godot.localnotifications;

/**
 * One message that scheduleNotifications may pick for a notification.
 */
public class NotificationData {
    private final int id;
    private final String title;
    private final String message;

    public NotificationData(int id, String title, String message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
