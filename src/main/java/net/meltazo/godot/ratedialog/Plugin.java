/*
 * Exposes one Godot method, "show", that asks the Play in-app review API for a review flow,
 * launches it on the current activity, and emits the "dialog_closed" signal once the attempt ends.
 * The signal fires on every path: after the launched flow completes, when requesting the flow
 * fails, or at once on devices below Lollipop. Callers therefore learn only that the attempt is
 * over, not whether a review was given.
 */
package net.meltazo.godot.ratedialog;

import android.app.Activity;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class Plugin extends GodotPlugin {
    private final static String TAG = "RateDialog";
    private final static String METHOD_SHOW_RATE_DIALOG = "show";
    private final static String SIGNAL_DIALOG_CLOSED = "dialog_closed";

    public Plugin(Godot godot) {
        super(godot);
    }

    @Override
    public List<String> getPluginMethods() {
        // Only names listed here can be called from Godot, so the public method show must match
        // this string.
        return Collections.singletonList(METHOD_SHOW_RATE_DIALOG);
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        return new HashSet<>(Collections.singletonList(new SignalInfo(SIGNAL_DIALOG_CLOSED)));
    }

    /**
     * Two asynchronous steps run in order: first request a ReviewInfo, then pass it to
     * launchReviewFlow, since the flow cannot be launched without the first step's result.
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Activity activity = getActivity();
            final ReviewManager manager = ReviewManagerFactory.create(activity);

            manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // This listener does not check task success, so the signal is emitted
                        // whether the launched flow succeeded or failed.
                        manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                onDialogClosed();
                            }
                        });
                    } else {
                        onDialogClosed();
                    }
                }
            });
        } else {
            onDialogClosed();
        }
    }

    private void onDialogClosed() {
        emitSignal(SIGNAL_DIALOG_CLOSED);
    }

    @Override
    public String getPluginName() {
        return TAG;
    }
}
