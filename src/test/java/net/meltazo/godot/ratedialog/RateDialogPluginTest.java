/*
 * Checks that a script calling RateDialog.show requests a review flow, launches it, and emits
 * dialog_closed only once.
 */
package net.meltazo.godot.ratedialog;

import static org.junit.Assert.assertEquals;

import com.syvora.game.GameScript;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogPluginTest {
    @Test
    public void showRunsTheReviewFlowAndReportsClosedOnce() {
        GameScript game = new GameScript();

        game.call("RateDialog", "show");

        // The list comparison also fixes the order, so the launch must come after the request.
        assertEquals(Arrays.asList("requestReviewFlow", "launchReviewFlow"), GameScript.logs("ReviewManager"));
        // A singleton list makes a second dialog_closed fail the test.
        assertEquals(Collections.singletonList("dialog_closed"), game.signals("RateDialog"));
    }
}
