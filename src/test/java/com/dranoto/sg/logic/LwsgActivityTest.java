/*
 * Drives the activity through Launcher under Robolectric on a 240×320 mdpi screen with native
 * graphics. Launcher.start's flag picks the path: with true the title screen comes up and draws;
 * with false a dialog appears whose positive button opens the app's details settings and whose
 * neutral button closes it. One test runs a GameServerStandIn whose URL goes in through the
 * sg.server property. It then checks event 1 and the sg_user file written after sign-in. Another
 * walks from the title into the start menu with keys.
 */
package com.dranoto.sg.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.SignInStandIn;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.stubs.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LwsgActivityTest {

    @Test
    public void withThePermissionsTheTitleScreenIsDrawn() throws Exception {
        Game_Canvas canvas = Launcher.start(true);
        assertNotNull(canvas);
        // Screen 0 is where every start here begins; the touch tests later move it to 20.
        assertEquals(0, canvas.gameState.screenId);
        // the bundled images are copied into their store as they are
        assertEquals(GameConfig.assets.open("wr1.sgp").available(), GameState.getCachedSession("sg_other").read("wr1.sgp").length);
        // The pixels are read from backBuffer only after three frames have been drawn into
        // bufferCanvas.
        for (int i = 0; i < 3; i++) {
            canvas.drawCurrentScreen(canvas.bufferCanvas);
        }
        // The pixel at (120, 100) serves as the reference; sampling every second pixel on both
        // axes tests 120 × 160 = 19200 points, and more than 50 of them must differ, so a single
        // flat fill fails.
        int background = canvas.backBuffer.getPixel(120, 100);
        int differing = 0;
        for (int y = 0; y < 320; y += 2) {
            for (int x = 0; x < 240; x += 2) {
                if (canvas.backBuffer.getPixel(x, y) != background) {
                    differing++;
                }
            }
        }
        assertTrue(differing > 50);
    }

    @Test
    public void aDeniedPermissionShowsTheDialogWhoseSettingsButtonOpensTheAppDetails() {
        Launcher.start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.dranoto.sg", intent.getDataString());
    }

    @Test
    public void laterClosesThePermissionDialogAndLeavesTheTitleScreenRunning() {
        Game_Canvas canvas = Launcher.start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, canvas.gameState.screenId);
        Launcher.touch(canvas, 120, 200, 120, 200);
        assertEquals(20, canvas.gameState.screenId);
    }

    @Test
    public void aSignInsEvent1ReachesTheServerListAndSgUserHoldsTheIdAndToken() throws Exception {
        GameServerStandIn server = GameServerStandIn.start(0);
        // The property is set before Launcher.start builds the canvas and is cleared in the
        // finally block, so later tests don't see it.
        System.setProperty("sg.server", server.url);
        Game_Canvas canvas = Launcher.start(true);
        try {
            canvas.surfaceCreated(canvas.getHolder());   // the game loop sends event 1
            String id = SignInStandIn.signIn((LwsgActivity) canvas.getContext(), false);
            // A bounded wait: at most 100 idles of 50 each until screen 30 appears.
            for (int i = 0; i < 100 && canvas.gameState.screenId != 30; i++) {
                Launcher.idle(canvas, 50);
            }
            assertEquals(1, server.last.action);
            assertEquals("360login", server.last.a1);
            assertEquals(id, server.last.userId);
            assertEquals(30, canvas.gameState.screenId);
            // sg_user holds the user id on its first line and GameConfig.token on its second.
            List<String> lines = Files.readAllLines(new File(GameConfig.localPath, "sg_user").toPath());
            assertEquals(id, lines.get(0));
            assertEquals(GameConfig.token, lines.get(1));
        } finally {
            // Runs even when an assertion fails, so the canvas is marked finished and the server
            // stops before the next test.
            canvas.finished = true;
            server.stop();
            System.clearProperty("sg.server");
        }
    }

    @Test
    public void aTouchOnTheTitleLeadsToTheStartMenuWhoseKeysMoveTheCursor() {
        Game_Canvas canvas = Launcher.start(true);
        Launcher.touch(canvas, 120, 200, 120, 200);
        assertEquals(20, canvas.gameState.screenId);
        assertEquals(0, canvas.gameState.currentSelection);
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, canvas.gameState.currentSelection);
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_UP);
        // Two ups from 1 pass 0 and wrap to 3.
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(3, canvas.gameState.currentSelection);
    }
}
