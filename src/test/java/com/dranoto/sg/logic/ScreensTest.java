package com.dranoto.sg.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each in-game screen as the stand-in's answers put it up, and one action on it. */
public class ScreensTest extends AgainstTheStandIn {

    /** A new guest, a new role, and the city. */
    @Before
    public void enterTheCity() throws Exception {
        state.handleStage();
        await();
        state.handleClick(120, 200);                 // screen 7: the new pair logs in
        await();
        state.openSelected();
        await();
        state.enterRole();
        state.handleMenuTouch(120, 290);
        await();
        frames(3);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            synchronized (canvas.holder) {
                canvas.drawCurrentScreen(canvas.bufferCanvas);
            }
        }
    }

    private void tap(int x, int y) throws Exception {
        state.handleClick(x, y);
        await();
        frames(3);
    }

    private static String text(byte[] gbk) throws Exception {
        return new String(gbk, "GBK");
    }

    @Test
    public void theCityGuideLeadsToItsPlaceWhosePageGoesBack() throws Exception {
        assertEquals(1, state.screenId);
        assertEquals("背包", text(state.itemSlots[0].name));
        assertEquals("强击", text(state.skillList[0].name));
        assertEquals(2, state.hintState);
        state.handleClick(200, 120);                 // off the guided rectangle
        assertEquals(10, state.errorCode);
        tap(130, 30);                                // the first place, left column: 713
        assertEquals(713, server.last.action);
        assertEquals(110, state.screenId);
        assertEquals("城内", text(state.titleText));
        assertEquals(0, state.hintState);
        tap(200, 300);                               // the page's back: its fallback, 100
        assertEquals(100, server.last.action);
        assertEquals(1, state.screenId);
    }

    @Test
    public void theListsPersonOpensItsPageOnTheLeftAndItsTalkOnTheRight() throws Exception {
        state.hintState = 0;
        assertEquals(2, state.itemList[2].crc);
        tap(130, 25 + 17 * 2 + 5);                   // the third entry, left column: 715
        assertEquals(715, server.last.action);
        assertEquals(3, server.last.a);
        assertEquals("使者", text(state.titleText));
        tap(200, 300);
        tap(180, 25 + 17 * 2 + 5);                   // right column: the talk, 205
        assertEquals(205, server.last.action);
        assertEquals(205, state.screenId);
        assertEquals(3, state.talkId);
    }

    @Test
    public void theFourthTabsLogoutEntryOpensTheDialogAndItsRoleItsPage() throws Exception {
        state.hintState = 0;
        tap(210, 190);                               // tab 4
        tap(170, 37);                                // the logout entry: the client's own dialog
        assertEquals(9090, state.confirmAction);
        assertEquals(LogicConstants.logoutPromptText, state.textData);
        state.closeDialog();
        tap(120, 37);                                // the role: its event, 1000
        assertEquals(1000, server.last.action);
        assertEquals(110, state.screenId);
    }

    @Test
    public void aSlotOfTheSecondTabOpensItsOwnPage() throws Exception {
        state.hintState = 0;
        tap(90, 190);                                // tab 2: the slots, two a row
        tap(200, 25 + state.tabRowHeight * 3 / 2);      // the second row's right slot: 210
        assertEquals(210, server.last.action);
        assertEquals(310, state.screenId);
        assertEquals(text(state.itemSlots[3].name), text(state.titleText));
        assertEquals("强击: 三倍攻击，耗法力10", text(state.items[0].text));
    }

    @Test
    public void theMapPanelsExitMovesTheCityToTheNewMap() throws Exception {
        state.hintState = 0;
        tap(150, 190);                               // tab 3: the map panel
        tap(150, 25 + state.tabRowHeight / 2);          // its first exit, to the right: 201
        assertEquals(201, server.last.action);
        assertEquals(1, server.last.a);
        assertEquals(1, state.screenId);
        assertEquals(39, state.mapInfo.mapId);
        assertEquals("map_39.sgp", state.imageUrl);
        assertEquals(3, state.exitDirections[0]);         // the way back is to the left
    }

    @Test
    public void eachRewardKindIsOfferedInTurnAndTakenAndTheLevelRises() throws Exception {
        state.hintState = 0;
        int[][] kinds = {{1, 1023}, {2, 1023}, {3, 1171}, {5, 91}};
        for (int[] k : kinds) {
            assertEquals(k[0], state.rewardKind);
            tap(220, 10);                            // the reward corner
            assertEquals(k[1], server.last.action);
            assertEquals("领取成功，经验+10", text(state.textData));
            state.closeDialog();                     // the notice
        }
        assertEquals(0, state.rewardKind);
        assertEquals(2, state.stateInfo.level);   // 40 experience: level 2
        assertEquals(20, state.stateInfo.levelUpExp);     // what level 3 still needs
    }

    @Test
    public void aPageLineSendsItsCommandAndLogoutLeadsToTheTitle() throws Exception {
        state.hintState = 0;
        tap(50, 40);                                 // left column: 1000
        frames(30);
        assertEquals(110, state.screenId);
        assertEquals(1000, state.actionCode);
        assertEquals(7, state.listLength);
        assertEquals("登出", text(state.items[5].text));
        int line = 0;
        while (state.hitAreas[line].fifth != 5) {
            line++;
        }
        tap(state.hitAreas[line].left + 2, state.hitAreas[line].top + 2);
        assertEquals(0, state.screenId);
    }

    @Test
    public void aPageFieldsDialogIsTitledWithThePagesPrompt() throws Exception {
        state.hintState = 0;
        tap(50, 40);                                 // page 1000: its field takes a new name
        frames(30);
        int line = 0;
        while (state.hitAreas[line].fifth != 3) {
            line++;
        }
        tap(state.hitAreas[line].left + 2, state.hitAreas[line].top + 2);
        assertEquals("新名字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theChatOpenedAfterAPageKeepsDrawingWhileItsBackWaits() throws Exception {
        state.hintState = 0;
        tap(210, 190);                               // tab 4
        tap(50, 40);                                 // page 1000
        frames(30);
        int line = 0;
        while (state.hitAreas[line].fifth != 6) {
            line++;
        }
        tap(state.hitAreas[line].left + 2, state.hitAreas[line].top + 2);  // its 返回: 100, the city
        assertEquals(1, state.screenId);
        state.hintState = 0;
        tap(100, 250);                               // the chat strip opens screen 65
        frames(30);
        synchronized (canvas.controller.network) {
            state.handleClick(200, 300);             // the chat's back: 100, the answer waits
            assertTrue(state.busy);
            frames(3);
        }
        await();
        assertEquals(1, state.screenId);
    }

    @Test
    public void anAnswersDialogSendsItsButtonsActions() throws Exception {
        state.hintState = 0;
        tap(70, 137);                                // the third left button: 3001
        assertEquals(3, state.dialogType);
        assertEquals("今日活动: 城外讨伐盗贼", text(state.textData));
        frames(40);                                  // the dialog opens and takes touches
        tap(60, 150 - state.counter / 2 + state.frameSize - 30);
        assertEquals(713, server.last.action);       // its left button: the cancel action
        assertEquals(2, server.last.a);
        assertEquals(110, state.screenId);
    }

    @Test
    public void theNoticeBoardsButtonHasItsWord() throws Exception {
        state.hintState = 0;
        tap(40, 245);
        tap(120, 157);                               // slot 7, 公告: 1020 with 0, a type-9 dialog
        assertEquals(9, state.dialogType);
        assertEquals("确定", text(state.bodyBytes)); // the word its right button draws
    }

    @Test
    public void theSlotGridOpensTheHelpersTalkWhoseOptionIsSent() throws Exception {
        state.hintState = 0;
        tap(40, 245);
        assertEquals(198, state.screenId);
        tap(60, 157);                                // slot 6: the helper, event 205
        assertEquals(205, state.screenId);
        assertEquals(3, state.talkId);
        assertEquals("任务帮助使者", text(state.titleText));
        assertEquals(2, state.optionCount);
        frames(30);                                  // the slide-in ends and the options get their areas
        tap(state.hitAreas[0].left + 2, state.hitAreas[0].top + 2);
        assertEquals(205, server.last.action);
        assertEquals(0, server.last.b);
        assertEquals(31, state.talkId);
        assertEquals(1, state.choiceMode);
    }

    @Test
    public void aChatLineComesBackWithItsChannelsMark() throws Exception {
        state.hintState = 0;
        state.currentChatChannel = 4;
        tap(100, 250);                               // the chat strip opens screen 65
        assertEquals(65, state.screenId);
        state.applyText("你好");                     // 260, without waiting
        for (int i = 0; i < 100 && state.chatMessageCount == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(260, server.last.action);
        assertEquals(4, server.last.a);
        assertEquals("你好", text(state.cells[0].text).substring(2));
        assertEquals(4, state.cells[0].channel);
        assertEquals(2, state.alertFlags);
    }

    @Test
    public void aSwipeInChatChangesTheChannelAndTheNextTapStillWorks() throws Exception {
        state.hintState = 0;
        tap(100, 250);                               // the chat strip opens screen 65
        frames(30);
        int channel = state.currentChatChannel;
        Launcher.touch(canvas, 60, 150, 200, 150);   // a swipe to the right: the channel before, and a screen change
        assertTrue(channel != state.currentChatChannel);
        Launcher.idle(canvas, 300);                  // the launcher's frames end the change
        Launcher.touch(canvas, 200, 300, 200, 300);  // the chat's back
        await();
        assertEquals(1, state.screenId);
    }

    /** The result's script lines, then the replay offer, taken. */
    private void replayFromTheResult() throws Exception {
        state.clickCounter = 30;
        for (int i = 0; i < 5 && state.dialogType != 2; i++) {
            tap(120, 150);
        }
        assertEquals(2, state.dialogType);
        state.counter = state.frameSize = 0;
        tap(160, 120);
    }

    /** Frames until the playback (phase 3) ends. */
    private void playback() {
        for (int i = 0; i < 2000 && state.phase == 3; i++) {
            frames(1);
        }
    }

    @Test
    public void aBattleRunsFromTheCommandToTheResultAndItsReplay() throws Exception {
        state.hintState = 0;
        tap(190, 30);                                // "battle" at the first place: 500, wait on 90
        assertEquals(500, server.last.action);
        assertEquals(95, state.screenId);
        assertEquals(1, state.phase);
        assertEquals("盗贼", text(state.rivalInfo.name));
        assertEquals(6, state.actingUnit);          // the role's unit; the other side is 0-5
        assertEquals(40, state.members[0].hp);
        while (state.phase != 9) {
            state.clickCounter = 20;
            tap(90, 90);                             // attack
            assertEquals(1, state.menuState);
            tap(120, 150);                           // on the first living target: 508, then the wait
            assertEquals(508, server.last.action);
            assertEquals(1, server.last.b);
            assertEquals(2, state.phase);
            state.lastRefreshTime = 0;
            frames(1);                               // the poll: 505, then the round's playback
            await();
            assertEquals(505, server.last.action);
            playback();
        }
        assertEquals(1, state.resultType);
        assertEquals(0, state.members[1].hp);
        assertEquals("+20", text(state.highlights[0].label));
        replayFromTheResult();                       // 595: the replay's first round
        assertEquals(1, state.replayFlag);
        assertEquals(1, state.replayRound);
        assertTrue(state.replayRounds > 1);
        assertEquals(3, state.phase);
        int room = state.battleRoom;
        playback();
        tap(190, 270);                               // in round 1's pause, the mode twice: 欣赏模式,
        tap(190, 270);                               // then 研究模式 again, which rests
        playback();
        assertEquals(2, state.phase);
        tap(190, 270);                               // 欣赏模式: each round's end asks for the next, 559
        for (int i = 0; i < 2000 && server.last.action != 559; i++) {
            frames(1);
        }
        await();
        assertEquals(room, server.last.a);
        assertEquals(2, server.last.b);
        assertEquals(2, state.replayRound);
        assertEquals(2, state.replayMode);             // the answer keeps the mode
        for (int i = 0; i < 20000 && state.phase != 9; i++) {
            frames(1);
            await();
        }
        assertEquals(state.replayRounds, server.last.b); // the last round's 559 went out by itself
        assertEquals(state.replayRounds, state.replayRound);
        assertEquals(1, state.resultReady);              // and its answer ended the replay on the result
        replayFromTheResult();                       // 595: a new replay starts in mode 1
        assertEquals(1, state.replayMode);
        tap(190, 270);
        tap(200, 300);                               // 564: the city, then a new battle, in mode 1
        tap(190, 30);
        assertEquals(500, server.last.action);
        assertEquals(1, state.replayMode);
    }
}

