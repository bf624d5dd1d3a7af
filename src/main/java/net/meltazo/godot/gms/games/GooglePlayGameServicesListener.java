/*
 * Callbacks that GooglePlayGameServices uses to report connection success and failure.
 */
package net.meltazo.godot.gms.games;

public interface GooglePlayGameServicesListener {
    void onConnectionSuccess();
    void onConnectionFail();
}
