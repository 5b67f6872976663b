package com.dranoto.sg.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import com.dranoto.sg.stubs.GameServerStandIn;

public class NetworkTest extends AgainstTheStandIn {

    /**
     * Fixes the id to "" and r, s, t to 5, 6, 7, and passes 1 as the last argument; the decoding
     * test below checks that those three numbers arrive as sent.
     */
    private void send(int action, int a, int b, String A, String B, String C) throws Exception {
        canvas.controller.handleEvent(action, "", a, b, 5, 6, 7, A, B, C, 1);
        awaitAnswer();
    }

    /**
     * await alone may return while a request is still marked busy; asserting busy false makes
     * every step start from a finished exchange.
     */
    private void awaitAnswer() throws Exception {
        await();
        assertFalse(state.busy);
    }

    /**
     * Texts from the server arrive as GBK bytes, so they are decoded with that charset before
     * being compared with Chinese literals.
     */
    private static String text(byte[] gbk) throws Exception {
        return new String(gbk, "GBK");
    }

    @Test
    public void theStandInDecodesTheEventsActionAndArguments() throws Exception {
        send(9, 3, 4, "acc中", "pw", "pw2");
        GameServerStandIn.Request q = server.last;
        assertEquals(9, q.action);
        assertEquals(3, q.a);
        assertEquals(4, q.b);
        assertEquals(5, q.r);
        assertEquals(6, q.s);
        assertEquals(7, q.t);
        assertEquals("acc中", q.a1);
        assertEquals("pw", q.a2);
        assertEquals("pw2", q.a3);
    }

    @Test
    public void aGuestGoesFromTheServerListThroughANewRoleIntoTheCity() throws Exception {
        state.handleStage();                       // no saved account: event 6701
        awaitAnswer();
        state.handleClick(120, 200);               // screen 7's pair: event 2
        awaitAnswer();
        assertEquals(30, state.screenId);
        assertEquals(2, state.listLength);
        assertEquals(GameState.loginUrl, state.serverList[0].url);
        assertEquals("1区 本机", text(state.serverList[0].name));
        assertNotNull(state.playerName);

        // Picks the first server before opening it.
        state.cursorIndex = 0;
        state.openSelected();                      // event 3
        awaitAnswer();
        assertEquals(60, state.screenId);
        assertEquals(0, state.roleList[0].id);
        assertEquals("选择角色进入游戏", text(state.roleListFooter));
        assertEquals(state.userId, server.last.userId);
        // The role list request carries the player name as its session id.
        assertEquals(state.playerName, server.last.sessionId);

        state.enterRole();                 // an empty slot opens the creation screen
        assertEquals(50, state.screenId);
        // Gender 0 and profession 2 travel as arguments a and b of event 390, as the last two
        // assertions check.
        state.stateInfo.gender = 0;
        state.stateInfo.profession = 2;
        state.handleMenuTouch(120, 290);           // its confirm button: event 390
        awaitAnswer();
        assertEquals(1, state.screenId);
        assertEquals(1, state.mapInfo.mapId);
        assertEquals("城内", text(state.itemList[0].name));
        assertEquals(0, state.itemList[3].id);
        assertEquals("等级1", text(state.statusBytes));
        assertEquals(0, server.last.a);
        assertEquals(2, server.last.b);
    }

    @Test
    public void theQuickLoginUsesTheAccountTheLastLoginSaved() throws Exception {
        state.handleStage();
        awaitAnswer();
        String guest = state.accountName;
        assertTrue(guest.startsWith("guest"));

        // Returning to screen 20 with an empty account name means the account sent can only be the
        // one the guest login saved.
        state.changeScreen(20);
        state.accountName = "";
        state.handleStage();                       // the saved pair: event 2
        awaitAnswer();
        assertEquals(2, server.last.action);
        assertEquals(guest, server.last.a1);
        assertEquals(30, state.screenId);
    }

    @Test
    public void theSavedAccountsKeepTheThreeNewest() throws Exception {
        // Four registrations through event 6, each with password "pw" plus the name.
        for (String name : new String[] {"a1", "a2", "a3", "a4"}) {
            send(6, 0, 0, name, "pw" + name, "");
        }
        // Clearing the fields first means loadSavedUsers must refill them from storage: a4 comes
        // back as the newest, and a1 has been dropped.
        state.savedName3 = state.savedName2 = state.savedName1 = state.savedPassword1 = null;
        state.loadSavedUsers();
        assertEquals("a2", state.savedName3);
        assertEquals("a3", state.savedName2);
        assertEquals("a4", state.savedName1);
        assertEquals("pwa4", state.savedPassword1);
    }

    @Test
    public void applyingForAnAccountShowsTheNewPairOnScreen7WhoseTouchLeadsToTheServerList() throws Exception {
        // Selection 2 is the entry that applies for a new account.
        state.currentSelection = 2;
        state.handleStage();                       // 申请帐号: event 6701
        awaitAnswer();
        assertEquals(7, state.screenId);
        String guest = state.accountName;
        assertTrue(guest.startsWith("guest"));
        // The generated password is six characters long.
        assertEquals(6, state.accountPassword.length());
        state.handleClick(120, 200);               // 进入游戏: event 2 with the pair
        awaitAnswer();
        assertEquals(2, server.last.action);
        assertEquals(guest, server.last.a1);
        assertEquals(state.accountPassword, server.last.a2);
        assertEquals(30, state.screenId);
    }

    @Test
    public void thePhoneFormsKeysSendTheTypedPassword() throws Exception {
        state.changeScreen(6);
        state.handleAction(20);                    // the account field
        state.handleInput("13700000000", "");
        state.handleAction(20);                    // the password field
        state.handleInput("pw37", "");
        state.handleAction(20);                    // the button: event 6
        state.handleAction(23);
        awaitAnswer();
        assertEquals(6, server.last.action);
        assertEquals("13700000000", server.last.a1);
        assertEquals("pw37", server.last.a2);
        assertEquals(30, state.screenId);
    }

    @Test
    public void anUnknownAccountsLoginOffersThePhoneFormWhichRegisters() throws Exception {
        state.changeScreen(2);
        send(2, 0, 0, "13800000000", "pw38", "");
        // An unknown account gets a type-3 dialog whose confirm action is 6700.
        assertEquals(3, state.dialogType);
        assertEquals(6700, state.confirmAction);
        while (state.counter < state.frameSize) {  // the dialog opens and takes touches
            canvas.drawCurrentScreen(canvas.bufferCanvas);
        }
        // The button's y follows the dialog's opening; for example, with counter and frameSize
        // both 100 the tap lands at 150 − 50 + 100 − 30 = 170.
        state.handleClick(160, 150 - state.counter / 2 + state.frameSize - 30);
        assertEquals(6, state.screenId);
        assertEquals(0, state.dialogType);
        // The form's fields are filled directly before its register button is pressed.
        state.accountName = "13800000000";
        state.accountPassword = "pw38";
        state.handleClick(120, 240);               // 注册: event 6
        awaitAnswer();
        assertEquals(6, server.last.action);
        assertEquals(30, state.screenId);
        // The same login now succeeds because the account exists.
        state.changeScreen(2);
        send(2, 0, 0, "13800000000", "pw38", "");
        assertEquals(30, state.screenId);
    }

    @Test
    public void thePasswordChangeRefusesAWrongPasswordThenTakesTheRightOne() throws Exception {
        // Registers the account with password "old" so the change has something to check against.
        send(6, 0, 0, "13900000000", "old", "");
        state.changeScreen(9);
        state.accountName = "13900000000";
        state.oldPassword = "wrong";
        state.newPassword = "new";
        state.handleClick(120, 240);               // 修改密码: event 9
        awaitAnswer();
        assertEquals(9, server.last.action);
        assertEquals(9, state.screenId);
        // A wrong old password keeps screen 9 and shows the refusal notice.
        assertEquals("账号或密码错误", text(state.textData));
        state.closeDialog();
        state.oldPassword = "old";
        state.handleClick(120, 240);
        awaitAnswer();
        assertEquals(2, state.screenId);
        assertEquals("密码已修改", text(state.textData));
        // After the change only the new password logs in: "old" stays on screen 2.
        send(2, 0, 0, "13900000000", "old", "");
        assertEquals(2, state.screenId);
        send(2, 0, 0, "13900000000", "new", "");
        assertEquals(30, state.screenId);
    }

    @Test
    public void aWrongPasswordIsRefusedWithANoticeAndTheRightOneLeadsToTheServerList() throws Exception {
        send(6, 0, 0, "zhang", "secret", "");
        state.changeScreen(2);
        send(2, 0, 0, "zhang", "wrong", "");
        assertEquals(2, state.screenId);
        assertEquals(1, state.dialogType);
        assertEquals("账号或密码错误", text(state.textData));

        send(2, 0, 0, "zhang", "secret", "");
        assertEquals(30, state.screenId);
    }

    @Test
    public void aTruncatedOrGarbledAnswerLeavesTheClientRunningWithANotice() throws Exception {
        PacketHandler handler = new PacketHandler(canvas);
        // The first packet starts with 'S', 'G' but is cut short; the next one lacks that head,
        // and the third is null. Each produces the network error notice, and none leaves the login
        // screen.
        handler.processPacket(new byte[] {'S', 'G', 1, 0, 1, 0, 2, 0, 0, 0, 9, 0});
        assertEquals(1, state.dialogType);
        assertArrayEquals(LogicConstants.networkErrorText, state.textData);
        state.closeDialog();
        handler.processPacket(new byte[] {1, 2, 3, 4, 5, 6});
        handler.processPacket(null);
        assertEquals(1, state.dialogType);
        assertEquals(20, state.screenId);

        // A request after the bad packets still gets its answer.
        state.handleStage();                       // the worker still answers
        awaitAnswer();
        assertEquals(7, state.screenId);
    }

    @Test
    public void aSegmentWaitsInConfigUntilThePlaybackAppliesIt() throws Exception {
        // The NOTICE record is a short type, an int length of 4 (the 2-byte text length plus the 2
        // text bytes), then the short 2 and "ok", which makes 10 bytes in all.
        ByteArrayOutputStream notice = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(notice);
        d.writeShort(PacketHandler.NOTICE);
        d.writeInt(4);
        d.writeShort(2);
        d.write("ok".getBytes());
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        d = new DataOutputStream(packet);
        // The five head bytes come first, then a SEGMENT record whose int length is the notice's
        // 10 bytes, followed by the notice itself.
        d.write(new byte[] {'S', 'G', 1, 0, 1});
        d.writeShort(PacketHandler.SEGMENT);
        d.writeInt(notice.size());
        notice.writeTo(packet);
        new PacketHandler(canvas).processPacket(packet.toByteArray());
        // Handling the segment neither opens a dialog nor shows its text; it only stores the
        // segment with index 1 in state.segment.
        assertEquals(0, state.dialogType);
        assertEquals(1, state.segment.index);

        PacketHandler.applySegment(canvas, state.segment.bytes, state.segment.length, 7);
        assertEquals("ok", text(state.textData));
    }

    @Test
    public void failedRequestsShowTheRetryTipThenTheFailTip() throws Exception {
        // With the server stopped every request fails. The dialog is closed before each try,
        // failCount rises 1, 2, 3, the first two show encodedBytesG0, and the third shows the
        // network error and sets netErrorFlag.
        server.stop();
        for (int i = 1; i <= 3; i++) {
            state.closeDialog();
            send(2, 0, 0, "a", "b", "");
            assertEquals(i, state.failCount);
            assertArrayEquals(i < 3 ? LogicConstants.encodedBytesG0 : LogicConstants.networkErrorText, state.textData);
        }
        assertEquals(1, state.netErrorFlag);
    }

    @Test
    public void anImageFetchedByNameLandsInTheStoreItsPrefixPicks() throws Exception {
        // Each pair maps an image name to the session store that its prefix selects; a name
        // matching no listed prefix goes to sg_other.
        String[][] names = {{"a_sword.sgp", "sg_item"}, {"h_hit.sgp", "sg_fight"}, {"n_face.sgp", "sg_head"},
                {"nz_face.sgp", "sg_head"}, {"ws9.sgp", "sg_other"}};
        state.handleStage();                       // the first request starts the worker
        awaitAnswer();
        for (String[] n : names) {
            // An image not yet cached returns null, and its fetch is queued as a pending request.
            assertEquals(null, state.loadImage(n[0], 50, 50));
        }
        // Waits at most 100 × 100 ms for the queue to empty.
        for (int i = 0; i < 100 && !canvas.controller.network.pendingRequests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        for (String[] n : names) {
            assertNotNull(n[0], GameState.getCachedSession(n[1]).read(n[0]));
            // Once stored, the same call returns a bitmap that is 50 wide.
            assertEquals(50, state.loadImage(n[0], 50, 50).getWidth());
        }
    }
}
