/*
 * Exposes three Android actions to a Godot game under the plugin name Dialogs: sharing text
 * through the system send intent, a confirm-to-exit alert, and opening a Facebook page. The exit
 * dialog reports back only through the exit_confirmed signal, which fires when the positive button
 * is pressed. Declining or cancelling sends nothing back to the game.
 */
package net.meltazo.godot.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class Plugin extends GodotPlugin {
    /**
     * Each of these strings must equal the Java method name it stands for, because the engine
     * calls the methods returned by getPluginMethods by name.
     */
    private static final String METHOD_SHARE = "share";
    private static final String METHOD_SHOW_EXIT_DIALOG = "show_exit_dialog";
    private static final String METHOD_FACEBOOK = "facebook";
    /**
     * Declared through getPluginSignals so the engine knows it, and emitted only from the exit
     * dialog's positive button.
     */
    private static final String SIGNAL_EXIT_CONFIRMED = "exit_confirmed";

    public Plugin(Godot godot) {
        super(godot);
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "Dialogs";
    }

    @NonNull
    @Override
    public List<String> getPluginMethods() {
        return Arrays.asList(METHOD_SHARE, METHOD_SHOW_EXIT_DIALOG, METHOD_FACEBOOK);
    }

    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        // Signals for the plugin
        return new HashSet<>(Collections.singletonList(new SignalInfo(SIGNAL_EXIT_CONFIRMED)));
    }

    public void share(String msg, String subject) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);

        // A null or empty subject leaves EXTRA_SUBJECT unset, so receiving apps get only the
        // message text.
        if (subject != null && !subject.isEmpty())
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType("text/plain");

        // The send intent is started directly, with no chooser wrapped around it.
        getActivity().startActivity(sendIntent);
    }

    public void show_exit_dialog(final String title, final String message, final String yestxt, final String notxt) {
        final Activity activity = getActivity();

        // Looks up the drawable named icon in the com.syvora.game package at run time;
        // getIdentifier returns 0 when no such resource exists.
        int iconId = activity.getResources().getIdentifier("icon", "drawable", "com.syvora.game");

        // Dialogs must be built and shown on the UI thread, and plugin methods may be called from
        // another thread, so the work is posted there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog ad =
                        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                                .setIcon(iconId)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(yestxt, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        emitSignal(SIGNAL_EXIT_CONFIRMED);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    // A back-press cancel and the negative button both just close
                                    // the dialog without emitting anything, so the game carries on
                                    // as before.
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                })
                                .setNegativeButton(notxt, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                    }
                                })
                                .create();
                // Touching outside the dialog does not dismiss it, although a back press can still
                // cancel it.
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }
        });
    }

    public void facebook(String fb_url) {
        Activity activity = getActivity();
        // fb_url is appended to the site's web root; this full URL is both the fallback target and
        // the href passed to the app's modal scheme.
        String facebookUrl = "https://www.facebook.com/" + fb_url;
        String new_uri;

        try
        {
            // getApplicationInfo throws NameNotFoundException when the app is not installed; that
            // case and the disabled case thrown below both land in the catch, which opens the web
            // page instead.
            if( activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled )
            {
                int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                if (versionCode >= 3002850) { new_uri = "fb://facewebmodal/f?href=" + facebookUrl; }
                else { new_uri = "fb://page/" + fb_url; }
            } 
            else
            {
                throw new Exception("Facebook is disabled");
            }

            // If nothing handles the fb scheme, startActivity throws ActivityNotFoundException,
            // and the catch turns that into a browser launch too.
            activity.startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse(new_uri)) );
        }
        catch (Exception e)
        {
            // Fall back to the web page if the Facebook app is missing, disabled or cannot open the link.
            activity.startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse(facebookUrl)) );
        }
    }
}
