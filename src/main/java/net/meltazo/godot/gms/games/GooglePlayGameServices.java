/*
 * Connects a host activity to Google Play Games through Google Sign-In, and shows or updates
 * achievements and leaderboards. The constructor adopts an account that is already cached.
 * Otherwise signIn starts the interactive flow, whose answer only arrives if the host forwards
 * activity results to onActivityResult. A successful connection goes through onConnected, which
 * builds the achievements and leaderboards clients, tells the listener and replays any screen
 * requested while signed out. Failure and sign-out null those clients, which turns score and
 * achievement calls into no-ops, and the host must call onResume so that a session that had
 * connected is renewed silently.
 */
package net.meltazo.godot.gms.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlayGameServices {

    private final static String TAG = "GooglePlayGameServices";

    /**
     * Request codes that let onActivityResult tell which launched screen is answering.
     */
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_LEADERBOARDS = 5001;
    private final static int RC_ACHIEVEMENTS = 5002;
    /**
     * Result code that the Games UI returns when the player must reconnect; either games screen
     * closing with it drops the connection.
     */
    private final static int RESULT_RECONNECT_REQUIRED = 10001;

    /**
     * Values of postAction; 0 means that no screen is waiting for sign-in.
     */
    private final static int SHOW_LEADERBOARDS = 2;
    private final static int SHOW_ACHIEVEMENTS = 1;

    private final Activity activity;
    private final GooglePlayGameServicesListener listener;

    /**
     * True once an account has connected, so that onResume retries a silent sign-in. Any failure
     * or sign-out clears it, and no further silent attempts are made until a sign-in succeeds.
     */
    private boolean reconnect;
    /**
     * Screen to open once a pending sign-in succeeds: SHOW_ACHIEVEMENTS, SHOW_LEADERBOARDS or 0.
     * It is reset before the replay and on a failed interactive sign-in.
     */
    private int postAction;
    /**
     * Board id kept for the deferred leaderboard screen; it is only read when postAction is
     * SHOW_LEADERBOARDS.
     */
    private String leaderboardId;
    private final GoogleSignInClient googleSignInClient;
    /**
     * Null until a connection succeeds, and null again after a failure or sign-out; the write
     * calls check it and skip their work while it is null.
     */
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;


    public GooglePlayGameServices(Activity activity, final GooglePlayGameServicesListener listener) {
        this.activity = activity;
        this.listener = listener;
        reconnect = false;

        googleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // A cached account is adopted without a prompt and without notifying the listener, so
        // scores and achievements work at once and onResume will renew the session silently.
        if (signedIn()) {
            final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            Games.getGamesClient(activity, account).setViewForPopups(activity.findViewById(android.R.id.content));
            reconnect = true;
            achievementsClient = Games.getAchievementsClient(activity, account);
            leaderboardsClient = Games.getLeaderboardsClient(activity, account);
        }
    }


    /**
     * Only checks the locally cached account and makes no network call.
     */
    public boolean signedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }


    public void signIn() {
        // Also goes interactive when an account is cached but a failure has nulled the clients.
        if (!signedIn() || achievementsClient == null) {
            interactiveSignIn();
        }
    }


    private void interactiveSignIn() {
        Intent intent = googleSignInClient.getSignInIntent();
        // Returns at once; the outcome arrives through onActivityResult with RC_SIGN_IN.
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }


    private void signInSilently() {
        // The listener is bound to the activity, so it is removed if the activity stops before the
        // task completes.
        googleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInSilently(): success");
                    // Success takes the same path as an interactive sign-in, including the replay
                    // of a pending screen.
                    onConnected(task.getResult());
                } else {
                    Log.d(TAG, "signInSilently(): failure", task.getException());
                    onConnectionFail();
                    onDisconnected();
                }
            }
        });
    }


    /**
     * Only clears reconnect and notifies the listener; it leaves the clients in place, which is
     * why the callers here follow it with onDisconnected.
     */
    public void onConnectionFail() {
        reconnect = false;
        if (listener != null) {
            listener.onConnectionFail();
        }
    }


    public void onResume() {
        Log.d(TAG, "OnResume");
        if (reconnect) {
            signInSilently();
        }
    }


    public void signOut() {
        if (signedIn()) {
            // The handler ignores the task's outcome, so local state is reset whether or not the
            // sign-out succeeded.
            googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    reconnect = false;
                    onDisconnected();
                }
            });
        }
    }


    public void showAchievements() {
        if (signedIn()) {
            final GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            // A fresh client is built from the cached account instead of using achievementsClient,
            // so the screen can open even while that field is null. Only success is handled; if
            // the task fails, nothing opens.
            Games.getAchievementsClient(activity, lastSignedInAccount).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, RC_ACHIEVEMENTS);
                }
            });
        } else {
            // Deferred: onConnected opens this screen once the interactive sign-in succeeds.
            postAction = SHOW_ACHIEVEMENTS;
            signIn();
        }
    }


    public void showLeaderBoards(final String leaderboardId) {
        if (signedIn()) {
            final GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            // Same pattern as showAchievements; the id is passed to the request as given.
            Games.getLeaderboardsClient(activity, lastSignedInAccount).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, RC_LEADERBOARDS);
                }
            });
        } else {
            postAction = SHOW_LEADERBOARDS;
            // Stored so that the replay in onConnected can reach the id.
            this.leaderboardId = leaderboardId;
            signIn();
        }
    }


    public void submitScore(String leaderboardId, long scoreInMilliseconds) {
        // Dropped without notice while disconnected; nothing is queued for later.
        if (signedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(leaderboardId, scoreInMilliseconds);
        }
    }


    public void unlockAchievement(String achievementId) {
        if (signedIn() && achievementsClient != null) {
            achievementsClient.unlock(achievementId);
        }
    }


    public void incrementAchievement(String achievementId, int numSteps) {
        // numSteps is passed straight to the API, which adds it to the achievement's current
        // progress.
        if (signedIn() && achievementsClient != null) {
            achievementsClient.increment(achievementId, numSteps);
        }
    }


    private void onConnected(GoogleSignInAccount account) {
        Games.getGamesClient(activity, account).setViewForPopups(activity.findViewById(android.R.id.content));
        // Popups such as achievement unlocks appear at the top centre of the content view.
        Games.getGamesClient(activity, account).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        reconnect = true;
        if (listener != null) {
            listener.onConnectionSuccess();
        }
        achievementsClient = Games.getAchievementsClient(activity, account);
        leaderboardsClient = Games.getLeaderboardsClient(activity, account);

        // postAction is reset before the replay, so the replayed call sees signedIn() as true and
        // opens the screen directly instead of queueing it again.
        switch (postAction) {
            case SHOW_ACHIEVEMENTS:
                postAction = 0;
                showAchievements();
                break;
            case SHOW_LEADERBOARDS:
                postAction = 0;
                showLeaderBoards(leaderboardId);
                break;
            default:
                break;
        }
    }

    /**
     * With the clients nulled, submitScore, unlockAchievement and incrementAchievement do nothing,
     * and signIn prompts the player even if an account is still cached.
     */
    private void onDisconnected() {
        achievementsClient = null;
        leaderboardsClient = null;
    }


    /**
     * The host must call this for every activity result; request codes other than the three known
     * ones are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A games screen that closes with the reconnect code is treated like a failed connection.
        if (requestCode == RC_LEADERBOARDS && resultCode == RESULT_RECONNECT_REQUIRED) {
            onConnectionFail();
            onDisconnected();
        }

        if (requestCode == RC_ACHIEVEMENTS && resultCode == RESULT_RECONNECT_REQUIRED) {
            onConnectionFail();
            onDisconnected();
        }

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            // A null result produces no callback at all.
            if (result != null) {
                if (result.isSuccess()) {
                    onConnected(result.getSignInAccount());
                } else {
                    int statusCode = result.getStatus().getStatusCode();
                    // The listener hears of every failure, including a cancellation, which returns
                    // below without showing a dialog. No screen is replayed after a later sign-in.
                    postAction = 0;
                    onConnectionFail();

                    if (statusCode == 12501) { // canceled in the sign in window
                        return;
                    }

                    // Shows the server's message when there is one, otherwise a generic retry
                    // text.
                    String message = result.getStatus().getStatusMessage();
                    if (message == null || message.isEmpty()) {
                        message = "There was an issue with sign-in, please try again later.";
                    }
                    new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
                }
            }
        }
    }
}
