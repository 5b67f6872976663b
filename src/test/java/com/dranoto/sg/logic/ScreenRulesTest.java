package com.dranoto.sg.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.MultiSlotInfo;
import com.dranoto.sg.protocol.SessionInfo;

/** The rules the in-game screens rest on, through the state's own touch and key handlers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameState state;
    private Sent sent;

    /** The controller, keeping the last event that passed it. */
    static class Sent extends GameController {
        int requestType, partA, partB;

        Sent(Game_Canvas canvas) {
            super(canvas);
        }

        @Override
        int handleEvent(int action, String id, int a, int b, int r, int s, int t, String A, String B, String C, int wait) {
            requestType = action;
            partA = a;
            partB = b;
            try {
                return super.handleEvent(action, id, a, b, r, s, t, A, B, C, wait);
            } catch (IllegalThreadStateException e) {
                return 0; // the worker thread, which ended at once, can't start again: the event is kept above
            }
        }
    }

    @Before
    public void createTheView() {
        Game_Canvas canvas = Launcher.view(RuntimeEnvironment.getApplication(), folder.getRoot());
        canvas.finished = true; // nothing goes over the network: the worker keeps the last event
        state = canvas.gameState;
        state.actionSender = sent = new Sent(canvas);
        state.roleList = new Credential[3];        // the role list that leads into the city
    }

    /** Opens a dialog of the type whose buttons sit at y 115 (counter and frameSize 0). */
    private void dialog(int type) {
        state.busy = false;
        sent.requestType = 0;
        state.dialogType = (byte) type;
        state.counter = 0;
        state.frameSize = 0;
    }

    @Test
    public void dialogButtonsSendTheirActionOrClose() {
        state.screenId = 1;                          // the city, as a server response puts it
        state.confirmAction = 700;
        state.confirmArg1 = 7;
        state.cancelAction = 713;
        state.cancelArg1 = 3;
        state.acceptCode = 595;
        state.acceptArg1 = 9;

        dialog(2);
        state.handleClick(60, 120);                  // cancel
        assertEquals(0, state.dialogType);
        assertEquals(0, sent.requestType);
        dialog(2);
        state.handleClick(160, 120);                 // confirm
        assertEquals(700, sent.requestType);
        assertEquals(7, sent.partA);

        dialog(3);
        state.handleClick(60, 120);                  // the left button sends the other action
        assertEquals(713, sent.requestType);
        assertEquals(3, sent.partA);

        dialog(9);
        state.handleClick(160, 120);
        assertEquals(595, sent.requestType);
        assertEquals(9, sent.partA);

        dialog(5);
        state.confirmAction = 0;                     // a one-button dialog without an action closes
        state.handleClick(120, 120);
        assertEquals(0, state.dialogType);
        assertEquals(0, sent.requestType);

        dialog(1);
        state.handleClick(120, 60);                  // outside its buttons on the city: closes
        assertEquals(0, state.dialogType);
    }

    @Test
    public void theGuideLetsOnlyItsTabAndItsRectangleBeTouched() {
        state.screenId = 1;
        state.setPhase(1);
        for (int i = 0; i < state.itemSlots.length; i++) {
            state.itemSlots[i] = new DataChunk();
        }
        state.secondSectionCount = state.thirdSectionCount = 1;
        state.hintState = 2;
        state.guideTab = 2;
        state.handleClick(150, 190);                 // tab 3 while the guide points at tab 2
        assertEquals(10, state.errorCode);
        assertEquals(1, state.subScreen);
        state.handleClick(90, 190);
        assertEquals(2, state.subScreen);

        state.errorCode = 0;
        state.pointerX = 110;
        state.guideY = 30;
        state.guideWidth = 60;
        state.guideHeight = 24;
        state.handleClick(200, 40);                  // right of the rectangle
        assertEquals(10, state.errorCode);
        state.errorCode = 0;
        state.handleClick(120, 40);                  // inside: the tab's list takes it
        assertEquals(0, state.errorCode);
    }

    @Test
    public void disabledBattleMenuEntriesDoNothing() {
        state.changeScreen(95);
        for (int i = 0; i < 10; i++) {
            state.members[i] = new SessionInfo();
        }
        state.phase = 1;
        state.clickCounter = 20;
        state.disabledMenuBits = 0x1 | 0x8;
        state.handleClick(90, 90);                   // attack
        assertEquals(0, state.menuState);
        state.handleClick(130, 140);                 // item
        assertEquals(0, sent.requestType);

        state.disabledMenuBits = 0;
        state.handleClick(130, 140);
        assertEquals(700, sent.requestType);
        state.busy = false;                          // the answer has come
        state.handleClick(90, 90);
        assertEquals(1, state.menuState);
    }

    @Test
    public void theReplayBarClampsTheRoundAtOne() {
        state.changeScreen(95);
        state.replayFlag = 1;
        state.battleRoom = 42;
        state.replayRound = 1;
        state.handleClick(70, 270);                  // previous round
        assertEquals(596, sent.requestType);
        assertEquals(1, sent.partA);
        assertEquals(42, sent.partB);
        assertEquals(3, state.phase);
        state.busy = false;
        state.replayRound = 5;
        state.handleAction(21);
        assertEquals(4, sent.partA);
        state.busy = false;
        state.handleClick(150, 270);                 // next round
        assertEquals(6, sent.partA);
    }

    @Test
    public void chatChannelsCycleZeroOneFourFive() {
        state.changeScreen(65);
        int[] order = {1, 4, 5, 0};
        for (int channel : order) {
            state.handleAction(22);
            assertEquals(channel, state.currentChatChannel);
        }
        for (int channel : new int[] {5, 4, 1, 0}) {
            state.handleAction(21);
            assertEquals(channel, state.currentChatChannel);
        }
        state.chatRequested = 1;                       // while a refresh is out the channel stays
        state.handleAction(22);
        assertEquals(0, state.currentChatChannel);
    }

    /** A page of the given items, as its answer puts it up, laid out by a full frame. */
    private void page(GameItem... items) {
        state.resetState();
        state.changeScreen(110);
        state.items = items;
        state.listLength = (short) items.length;
        state.redraw = true;
        state.canvas.drawCurrentScreen(state.canvas.bufferCanvas);
    }

    private static GameItem item(int type, int flag, String text) {
        GameItem item = new GameItem();
        item.type = type;
        item.flag = flag;
        item.value = 8;
        item.text = GameState.toGbkBytes(text);
        return item;
    }

    @Test
    public void aPagesNextButtonOpensOnTheLastRowLaidOutAndStopsAtTheEnd() {
        GameItem[] lines = new GameItem[30];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = item(10, 1, "第" + i + "行");
        }
        page(lines);
        assertFalse(state.listEnded);
        int last = state.listStart - 1;
        state.handlePageTouch(120, 300);                    // the next button
        assertEquals(last, state.cursorIndex);

        page(item(10, 1, "一行"));                   // all of it shown: the button does nothing
        state.handlePageTouch(120, 300);
        assertEquals(0, state.cursorIndex);
    }

    @Test
    public void aPageFieldsGivenChineseTextIsReadAsGbk() {
        page(item(10, 1, "新名字:"), item(30, 0, "张飞"));
        assertEquals("张飞", state.field1Text);
    }

    @Test
    public void aSkillsFlashMarksItsHitUnitsAndAStepHomeEndsOnIt() {
        for (int i = 0; i < 10; i++) {
            state.members[i] = new SessionInfo();
        }
        MultiSlotInfo action = new MultiSlotInfo();
        action.changeCount = 1;
        action.slots[0].unit = 2;
        action.slots[0].hpChange = -30;
        state.battleActions = new MultiSlotInfo[] {action};
        state.actionTick = 80;                       // the flash's last step
        state.canvas.animateVoodooPoison(state.canvas.bufferCanvas, state.members[6], state.members[0]);
        assertEquals(6, state.members[2].motion);

        SessionInfo unit = state.members[6];
        unit.x = 80;
        unit.homeX = 120;                            // two steps of 20 from home
        unit.motion = 2;
        state.actionTick = 0;
        state.canvas.animateMountainCleave(unit, state.members[0]);
        state.canvas.animateMountainCleave(unit, state.members[0]);
        assertEquals(120, unit.x);
        assertEquals(1, unit.motion);
    }
}
