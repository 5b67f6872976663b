/*
 * Robolectric tests of GameState's Android input dialogs, on a view built inside an Activity so
 * that AlertDialogs can show. The controller is swapped for a subclass that records each event and
 * its text before passing it on. The tests check that the trimmed text of the account dialog lands
 * in accountName. They check that a chat line on screen 65 goes out as event 260 with its face
 * codes swapped, while a blank line does not go out. They also check that tapping a face in the
 * 24-cell grid puts its code, with an image span, into the input field.
 */
package com.dranoto.sg.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;


@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Game_Canvas canvas;
    private GameState state;
    private String sent;

    @Before
    public void createTheView() {
        // An AlertDialog needs an Activity context to show, so the view is built on one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogicConstants.channel = 100;
        canvas = Launcher.view(activity, folder.getRoot());
        // No request worker runs, so events that are handed on only change local state.
        canvas.finished = true;
        state = canvas.gameState;
        // records what the chat dialog hands on to the controller
        state.actionSender = new GameController(canvas) {
            // The event and text are recorded before normal handling, so sent stays null whenever
            // the dialog hands nothing on.
            int handleEvent(int event, String name, int a, int b, int c, int d, int e, String text, String t2, String t3, int wait) {
                sent = event + ":" + text;
                return super.handleEvent(event, name, a, b, c, d, e, text, t2, t3, wait);
            }
        };
    }

    /**
     * The click posts the dialog's work to the main looper; idling runs that work before the
     * assertions.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textTypedIntoTheAccountDialogReachesTheLoginField() {
        state.changeScreen(2);
        // On screen 2 the tap at (100, 60) opens the account dialog; the padded " player1 " must
        // come back trimmed.
        state.handleClick(100, 60);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(" player1 ");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("player1", state.accountName);
    }

    @Test
    public void aChatLineIsSentAsEvent260WithItsFacesSwappedAndABlankLineIsNot() {
        state.changeScreen(65);
        state.currentChatChannel = 1;
        state.handleAction(23);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The typed f001 leaves as #001 in event 260. The echoed line, once restored, shows one
        // face image starting at index 3, right after "hi ".
        state.inputField.setText("hi f001");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("260:hi #001", sent);
        // the server echoes the line: drawn again, the code comes back as the face image
        Spanned drawn = com.dranoto.sg.TextImages.drawableSpans(canvas.getContext(), GameState.restoreText("hi #001"), "f0[0-9]{2}|f10[0-7]");
        ImageSpan[] faces = drawn.getSpans(0, drawn.length(), ImageSpan.class);
        assertEquals(1, faces.length);
        assertEquals(3, drawn.getSpanStart(faces[0]));

        sent = null;
        state.handleAction(23);
        // Three spaces count as a blank line, so no event goes out and sent stays null.
        state.inputField.setText("   ");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(sent);
    }

    @Test
    public void aFaceTappedInTheGridLandsInTheInputField() {
        // The neutral button replaces the input dialog with the face grid. Tapping item 2 leaves
        // the four characters f002 under one ImageSpan, and state.dialog no longer shows.
        state.showInputDialog("私聊 abc", "", 1, 100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(24, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);

        Spanned text = (Spanned) state.inputField.getText();
        assertEquals("f002", text.toString());
        assertEquals(1, text.getSpans(0, 4, ImageSpan.class).length);
        assertFalse(state.dialog.isShowing());
    }
}
