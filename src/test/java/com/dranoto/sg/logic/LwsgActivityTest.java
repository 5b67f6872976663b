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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LwsgActivityTest {

    @Test
    public void withThePermissionsTheTitleScreenIsDrawn() {
        Game_Canvas canvas = Launcher.start(true);
        assertNotNull(canvas);
        assertEquals(0, canvas.gameState.screenId);
        for (int i = 0; i < 3; i++) {
            canvas.drawFrame5(canvas.bufferCanvas);
        }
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
    public void aTouchOnTheTitleLeadsToTheStartMenuWhoseKeysMoveTheCursor() {
        Game_Canvas canvas = Launcher.start(true);
        Launcher.touch(canvas, 120, 200, 120, 200);
        assertEquals(20, canvas.gameState.screenId);
        assertEquals(0, canvas.gameState.bonusTimer);
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, canvas.gameState.bonusTimer);
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_UP);
        Launcher.key(canvas, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(3, canvas.gameState.bonusTimer);
    }
}
