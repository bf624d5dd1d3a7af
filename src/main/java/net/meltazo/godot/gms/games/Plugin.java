/*
 * Exposes Play Games sign-in, leaderboards and achievements to Godot scripts. The names in
 * pluginMethods are the methods that scripts can call, and the two connection callbacks are
 * re-emitted as signals. Every call is ignored until the script calls init, which builds the
 * services object for the current activity. Activity results and resumes from the engine are
 * forwarded, so that sign-in replies and silent reconnects reach the services.
 */
package net.meltazo.godot.gms.games;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class Plugin extends GodotPlugin implements GooglePlayGameServicesListener {

    private static final String TAG = "GooglePlayGameServices";

    private static final String SIGNAL_ON_CONNECTION_SUCCESS = "on_connection_success";
    private static final String SIGNAL_ON_CONNECTION_FAIL = "on_connection_fail";

    private static final String METHOD_INIT = "init";
    private static final String METHOD_SHOW_LEADERBOARDS = "show_leaderboards";
    private static final String METHOD_SHOW_ACHIEVEMENTS = "show_achievements";
    private static final String METHOD_SUBMIT_SCORE = "submit_score";
    private static final String METHOD_UNLOCK_ACHIEVEMENT = "unlock_achievement";
    private static final String METHOD_INCREMENT_ACHIEVEMENT = "increment_achievement";

    /**
     * Must match the public method names below exactly, because Godot looks the methods up by
     * these strings.
     */
    private static final List<String> pluginMethods = Arrays.asList(
            METHOD_INIT,
            METHOD_SHOW_LEADERBOARDS,
            METHOD_SHOW_ACHIEVEMENTS,
            METHOD_SUBMIT_SCORE,
            METHOD_UNLOCK_ACHIEVEMENT,
            METHOD_INCREMENT_ACHIEVEMENT
    );

    /**
     * The signals carry no arguments; scripts learn only whether a connection succeeded or failed.
     */
    private static final Set<SignalInfo> pluginSignals = new HashSet<>(Arrays.asList(
            new SignalInfo(SIGNAL_ON_CONNECTION_SUCCESS),
            new SignalInfo(SIGNAL_ON_CONNECTION_FAIL)
    ));

    /**
     * Null until init is called; each wrapper checks it, so calls made before init are skipped
     * silently.
     */
    private GooglePlayGameServices services;


    public Plugin(Godot godot) {
        super(godot);
    }

    @Override
    public List<String> getPluginMethods() {
        return pluginMethods;
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        return pluginSignals;
    }


    public void init() {
        // Calling init again replaces the services object. An account that is already cached is
        // picked up here without emitting on_connection_success.
        services = new GooglePlayGameServices(getActivity(), this);
    }

    public void show_leaderboards(String leaderboardId) {
        if (services != null) {
            services.showLeaderBoards(leaderboardId);
        }
    }


    public void show_achievements() {
        if (services != null) {
            services.showAchievements();
        }
    }


    /**
     * The int score is widened to long for the services API.
     */
    public void submit_score(String leaderboardId, int scoreInMilliseconds) {
        if (services != null) {
            services.submitScore(leaderboardId, scoreInMilliseconds);
        }
    }


    public void unlock_achievement(String achievementId) {
        if (services != null) {
            services.unlockAchievement(achievementId);
        }
    }


    public void increment_achievement(String achievementId, int numSteps) {
        if (services != null) {
            services.incrementAchievement(achievementId, numSteps);
        }
    }


    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        if (services != null) {
            services.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMainResume() {
        if (services != null) {
            services.onResume();
        }

    }

    @Override
    public void onConnectionSuccess() {
        emitSignal(SIGNAL_ON_CONNECTION_SUCCESS);
    }


    @Override
    public void onConnectionFail() {
        emitSignal(SIGNAL_ON_CONNECTION_FAIL);
    }


    @Override
    public String getPluginName() {
        return TAG;
    }
}
