/*
 * Drives the Dialogs plugin through script calls and checks what reaches Android: the share intent
 * it starts, the exit dialog it builds and the one signal that dialog can emit. It also checks
 * which link the Facebook call opens, which depends on whether that app is installed, its version
 * and whether it is enabled. Started activities are read one at a time from the Robolectric shadow
 * of the activity.
 */
package net.meltazo.godot.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.syvora.game.GameScript;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsPluginTest {
    private static final String DIALOGS = "Dialogs";

    private final GameScript game = new GameScript();

    /**
     * Pops the oldest started intent not yet read, so each call consumes one; null when none is
     * left.
     */
    private Intent nextStarted() {
        return shadowOf(game.app).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheTextAndTheSubjectOnlyWhenGiven() {
        game.call(DIALOGS, "share", "I solved level 12", "Unblock");
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("I solved level 12", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Unblock", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        // An empty subject must leave EXTRA_SUBJECT out altogether rather than set it to an empty
        // string.
        game.call(DIALOGS, "share", "I solved level 13", "");
        assertFalse(nextStarted().hasExtra(Intent.EXTRA_SUBJECT));
    }

    private AlertDialog showExitDialog() {
        game.call(DIALOGS, "show_exit_dialog", "Quit?", "Leave the game now?", "Yes", "No");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitDialogConfirmsOnlyThroughItsPositiveButton() {
        AlertDialog dialog = showExitDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave the game now?", shadowOf(dialog).getMessage().toString());
        // The icon must be the app's drawable named icon, compared by the resource id the drawable
        // was created from.
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(game.app.getResources().getIdentifier("icon", "drawable", "com.syvora.game"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Neither the negative button nor backing out of a second dialog may emit a signal; idling
        // first lets any queued signal arrive before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        showExitDialog().onBackPressed();
        GameScript.idle();
        assertTrue(game.signals(DIALOGS).isEmpty());

        dialog = showExitDialog();
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameScript.idle();
        assertEquals(Collections.singletonList("exit_confirmed"), game.signals(DIALOGS));
    }

    /**
     * Registers the com.facebook.katana package with the given version and enabled flag; a later
     * install of the same package replaces the entry, which lets the test step through the cases.
     */
    private void installFacebook(int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(game.app.getPackageManager()).installPackage(info);
    }

    private String facebookOpens() {
        game.call(DIALOGS, "facebook", "unblockpuzzle");
        return nextStarted().getDataString();
    }

    @Test
    public void facebookOpensTheAppLinkByItsVersionElseTheWebPage() {
        assertEquals("https://www.facebook.com/unblockpuzzle", facebookOpens());

        installFacebook(3002850, true);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/unblockpuzzle", facebookOpens());
        installFacebook(3002849, true);
        assertEquals("fb://page/unblockpuzzle", facebookOpens());
        installFacebook(3002850, false);
        assertEquals("https://www.facebook.com/unblockpuzzle", facebookOpens());
    }
}
