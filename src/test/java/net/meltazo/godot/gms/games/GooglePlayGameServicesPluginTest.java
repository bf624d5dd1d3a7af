/*
 * Drives the Play Games wrapper through script calls and directly, answering the sign-in screen
 * with an Intent result delivered to the activity. A show call made while signed out first opens
 * sign-in with request code 9001. The asked-for screen opens only after a good result:
 * leaderboards with 5001, achievements with 5002. In these tests scores and achievements reach
 * their client logs only while signed in. A 10001 result from a screen makes the next resume fail
 * instead of signing in silently.
 */
package net.meltazo.godot.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.syvora.game.GameScript;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServicesPluginTest {
    private static final String GAMES = "GooglePlayGameServices";

    private final GameScript game = new GameScript();

    /**
     * Pops the next activity started for a result, or null when none is left.
     */
    private IntentForResult nextScreen() {
        return shadowOf(game.app).getNextStartedActivityForResult();
    }

    /** The sign-in screen that a show call asked for hands back this result. */
    private void signInScreenReturns(Intent result) {
        // Asserts the pending screen is sign-in, answers it with RESULT_OK and the given extras,
        // then idles so the plugin's callbacks run.
        IntentForResult signIn = nextScreen();
        assertEquals(9001, signIn.requestCode);
        shadowOf(game.app).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        GameScript.idle();
    }

    /**
     * Signs in by asking for achievements while signed out, which leaves the achievements screen
     * queued for the caller to read.
     */
    private void signIn() {
        game.call(GAMES, "init");
        game.call(GAMES, "show_achievements");
        signInScreenReturns(new Intent().putExtra("account", "player@example.com"));
    }

    @Test
    public void showLeaderboardsSignedOutSignsInThenOpensThatLeaderboard() {
        game.call(GAMES, "init");
        game.call(GAMES, "show_leaderboards", "best_times");

        // An account extra counts as success: one on_connection_success, then the leaderboard
        // screen carrying its id, and no error dialog.
        signInScreenReturns(new Intent().putExtra("account", "player@example.com"));

        assertEquals(Collections.singletonList("on_connection_success"), game.signals(GAMES));
        IntentForResult leaderboard = nextScreen();
        assertEquals(5001, leaderboard.requestCode);
        assertEquals("best_times", leaderboard.intent.getStringExtra("leaderboardId"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showAchievementsOpensAtOnceWhenSignedInAndAfterSignInWhenNot() {
        signIn();
        assertEquals(5002, nextScreen().requestCode);

        // Once signed in, a second show opens at once with no new sign-in signal.
        game.call(GAMES, "show_achievements");
        assertEquals(5002, nextScreen().requestCode);
        assertEquals(Collections.singletonList("on_connection_success"), game.signals(GAMES));
    }

    @Test
    public void aFailedSignInShowsItsMessageOrTheDefaultButACancelShowsNothing() {
        game.call(GAMES, "init");
        game.call(GAMES, "show_leaderboards", "best_times");
        // Status 12501 fails without a dialog. Status 7 with a message shows that message, and
        // status 8 without one shows the default text. Each failure emits on_connection_fail and
        // opens no screen afterwards.
        signInScreenReturns(new Intent().putExtra("status", new Status(12501)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        game.call(GAMES, "show_leaderboards", "best_times");
        signInScreenReturns(new Intent().putExtra("status", new Status(7, "No network")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(dialog).getMessage().toString());

        game.call(GAMES, "show_leaderboards", "best_times");
        signInScreenReturns(new Intent().putExtra("status", new Status(8)));
        assertEquals("There was an issue with sign-in, please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        assertEquals(Arrays.asList("on_connection_fail", "on_connection_fail", "on_connection_fail"), game.signals(GAMES));
        assertNull(nextScreen());
    }

    @Test
    public void resumeSignsInSilentlyUntilAScreenAsksToReconnect() {
        signIn();
        IntentForResult achievements = nextScreen();

        // Resume signs in silently, logged once by GoogleSignInClient, and emits a second success.
        game.controller.pause().resume();
        GameScript.idle();
        assertEquals(Collections.singletonList("silentSignIn"), GameScript.logs("GoogleSignInClient"));
        assertEquals(Arrays.asList("on_connection_success", "on_connection_success"), game.signals(GAMES));

        // After the 10001 result, score and achievement calls log nothing, and the next resume
        // emits on_connection_fail with no new silent sign-in.
        shadowOf(game.app).receiveResult(achievements.intent, 10001, null);
        game.call(GAMES, "submit_score", "best_times", 4200);
        game.call(GAMES, "unlock_achievement", "first_win");
        game.controller.pause().resume();
        GameScript.idle();

        assertEquals("on_connection_fail", game.signals(GAMES).get(2));
        assertEquals(3, game.signals(GAMES).size());
        assertTrue(GameScript.logs("LeaderboardsClient").isEmpty());
        assertTrue(GameScript.logs("AchievementsClient").isEmpty());
        assertEquals(1, GameScript.logs("GoogleSignInClient").size());
    }

    /** signIn is called on the wrapper itself: no script method reaches it. */
    @Test
    public void signInAfterAFailureReplaysNoScreenAndRebuildsDroppedClients() {
        // Built directly from the activity and null; its methods are called as plain Java,
        // bypassing script dispatch.
        GooglePlayGameServices services = new GooglePlayGameServices(game.app, null);
        services.showAchievements();
        assertEquals(9001, nextScreen().requestCode);
        services.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("status", new Status(12501)));

        Intent account = new Intent().putExtra("account", "player@example.com");
        services.signIn();
        assertEquals(9001, nextScreen().requestCode);
        services.onActivityResult(9001, Activity.RESULT_OK, account);
        GameScript.idle();
        // A sign-in after a failed attempt does not replay the achievements screen asked for
        // earlier.
        assertNull(nextScreen());

        // The 10001 result drops the clients. A fresh sign-in rebuilds them, so submitScore logs
        // at once, without an idle.
        services.onActivityResult(5002, 10001, null);
        services.signIn();
        assertEquals(9001, nextScreen().requestCode);
        services.onActivityResult(9001, Activity.RESULT_OK, account);
        services.submitScore("best_times", 4200);
        assertEquals(Collections.singletonList("submitScore best_times 4200"), GameScript.logs("LeaderboardsClient"));
    }

    @Test
    public void scoresAndAchievementsReachPlayGamesOnlyWhenSignedIn() {
        // Before init, and after init but before sign-in, score and unlock calls reach no client.
        game.call(GAMES, "submit_score", "best_times", 1000);
        game.call(GAMES, "init");
        game.call(GAMES, "unlock_achievement", "first_win");
        assertTrue(GameScript.logs("AchievementsClient").isEmpty());

        signIn();
        game.call(GAMES, "submit_score", "best_times", 4200);
        game.call(GAMES, "unlock_achievement", "first_win");
        game.call(GAMES, "increment_achievement", "hundred_wins", 3);

        assertEquals(Collections.singletonList("submitScore best_times 4200"), GameScript.logs("LeaderboardsClient"));
        assertEquals(Arrays.asList("unlock first_win", "increment hundred_wins 3"), GameScript.logs("AchievementsClient"));
    }
}
