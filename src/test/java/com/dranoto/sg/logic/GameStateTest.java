/*
 * Robolectric tests of GameState and GameController on a 240×320 view from Launcher.view, with
 * finished set so nothing goes over the network. They cover how changeScreen resets the selection,
 * the dialog and the action state, and how channel 2024 refuses screen 9. They check that the
 * guide lock on screen 1 refuses every event but the expected one with error 10. They also check
 * how touches and keys on screens 20 and 30 open screen 2 or move the list cursor.
 */
package com.dranoto.sg.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Game_Canvas canvas;
    private GameState state;

    @Before
    public void createTheView() {
        // channel is static and shared by every test, so it is set before the view is built and
        // reset after each test.
        LogicConstants.channel = 100;
        canvas = Launcher.view(RuntimeEnvironment.getApplication(), folder.getRoot());
        // the request worker's thread ends at once: these tests send nothing over the network
        canvas.finished = true;
        state = canvas.gameState;
    }

    @After
    public void resetTheChannel() {
        LogicConstants.channel = 100;
    }

    @Test
    public void changeScreenSetsTheScreenAndItsSelection() {
        // Screen 20 clears dialogType and gives selection 0; screen 30 gives selection -1, clears
        // actionCode and marks the state dirty.
        state.dialogType = 1;
        state.changeScreen(20);
        assertEquals(20, state.screenId);
        assertEquals(0, state.currentSelection);
        assertEquals(0, state.dialogType);
        assertFalse(canvas.paused);

        state.actionCode = 3;
        state.changeScreen(30);
        assertEquals(30, state.screenId);
        assertEquals(-1, state.currentSelection);
        assertEquals(0, state.actionCode);
        assertTrue(state.dirty);
    }

    @Test
    public void registerScreenIsRefusedOnItsChannelsWithoutFreezingTheDisplay() {
        state.changeScreen(2);
        // On channel 2024 the change to screen 9 is refused: the screen stays 2 and the display is
        // not paused. Back on channel 100 the same change goes through.
        LogicConstants.channel = 2024;
        state.changeScreen(9);
        assertEquals(2, state.screenId);
        assertFalse(canvas.paused);

        LogicConstants.channel = 100;
        state.changeScreen(9);
        assertEquals(9, state.screenId);
    }

    @Test
    public void theGuideLockRejectsEveryOtherEvent() {
        state.screenId = 1; // the city, as a server response puts it
        // With hintState 2, expectedEvent 205 and expectedArg1 3, only event 205 whose first
        // argument is 3 may pass.
        state.hintState = 2;
        state.expectedEvent = 205;
        state.expectedArg1 = 3;

        // A refused event sets errorCode 10 and leaves busy false. The wrong event 210 and the
        // right event with the wrong argument 4 are both refused.
        canvas.controller.handleEvent(210, "", 0, 0, 0, 0, 0, "", "", "", 1);
        assertEquals(10, state.errorCode);
        assertFalse(state.busy);
        state.errorCode = 0;
        canvas.controller.handleEvent(205, "", 4, 0, 0, 0, 0, "", "", "", 1);
        assertEquals(10, state.errorCode);
        assertFalse(state.busy);

        state.errorCode = 0;
        // The matching event clears the check, and busy turns true.
        canvas.controller.handleEvent(205, "", 3, 0, 0, 0, 0, "", "", "", 1);
        assertEquals(0, state.errorCode);
        assertTrue(state.busy);
    }

    @Test
    public void eventsOffTheCityPassTheGuide() {
        // On screen 20 the guide does not apply, so event 210 is accepted despite the lock
        // settings.
        state.changeScreen(20);
        state.hintState = 2;
        state.expectedEvent = 205;
        canvas.controller.handleEvent(210, "", 0, 0, 0, 0, 0, "", "", "", 1);
        assertEquals(0, state.errorCode);
        assertTrue(state.busy);
    }

    @Test
    public void aTouchOnTheStartMenuReachesItsEntry() {
        state.changeScreen(20);
        // On screen 20 a tap at (120, 243) hits the entry that opens screen 2.
        state.handleClick(120, 243);
        assertEquals(2, state.screenId);

        state.changeScreen(20);
        state.handleClick(120, 285);
        assertTrue(canvas.finished);
    }

    @Test
    public void aKeyOnTheServerListMovesItsCursorAndPages() {
        state.changeScreen(30);
        // With seven entries, five presses of action 20 move the cursor from 0 to 5 and set
        // actionCode 1. Two more presses end at 6, the last index.
        state.listLength = 7;
        for (int i = 0; i < 5; i++) {
            state.handleAction(20);
        }
        assertEquals(5, state.cursorIndex);
        assertEquals(1, state.actionCode);
        state.handleAction(20);
        state.handleAction(20);
        assertEquals(6, state.cursorIndex);
    }
}
