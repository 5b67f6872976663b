/*
 * Turns decrypted server answers into changes to the shared GameState. processPacket checks the
 * header, reads every section into its own byte array, and only then passes each one to apply,
 * which switches on the kind. apply either fills GameState fields directly or calls a helper for
 * the larger sections (city, dialog, page, tabs, battle, units, round). A SEGMENT section is only
 * stored; applySegment parses it later with the same apply. Both entry points hold canvas.holder
 * while they run. Text arrives as length-prefixed raw bytes through gbk, and a SESSION section may
 * save login pairs through rememberAccount.
 */
package com.dranoto.sg.logic;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.ArmyInfo;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.DeviceInfo;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.HeaderInfo;
import com.dranoto.sg.protocol.Highlight;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.LargeState;
import com.dranoto.sg.protocol.MultiSlotInfo;
import com.dranoto.sg.protocol.Packet;
import com.dranoto.sg.protocol.ProfileData;
import com.dranoto.sg.protocol.RivalInfo;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.Skill;
import com.dranoto.sg.protocol.StatusInfo;
import com.dranoto.sg.protocol.TableBlock;
import com.dranoto.sg.protocol.TextEntry;
import com.dranoto.sg.protocol.TimedRecord;

/**
 * Applies a decrypted server answer to the state. The format is the README's "Server protocol":
 * 'S' 'G' version count, then count sections of u16 kind, i32 length, body. Kinds it does not
 * know are skipped by their length.
 */
public class PacketHandler {
    /**
     * Section kinds that apply handles; kinds 5 to 9 and 12 have no case, so like any unknown kind
     * they are read by length and then ignored.
     */
    public static final int SESSION = 1;
    public static final int SHOW = 2;
    public static final int NOTICE = 3;
    public static final int DIALOG = 4;
    public static final int SERVERS = 10;
    public static final int ROLES = 11;
    public static final int CITY = 13;
    public static final int PAGE = 14;
    public static final int CHAT = 15;
    public static final int TALK = 16;
    public static final int TABS = 17;
    public static final int SLOTS = 18;
    public static final int GUIDE = 19;
    public static final int SEGMENT = 20;
    public static final int BATTLE = 21;
    public static final int UNITS = 22;
    public static final int ROUND = 23;
    public static final int RESULT = 24;

    /**
     * Gives access to the GameState that every section writes and to the holder lock.
     */
    Game_Canvas canvas;

    public PacketHandler(Game_Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs on the request worker's thread, under the lock the renderer draws under. It never
     * throws: a malformed answer changes nothing and shows a notice.
     */
    public void processPacket(byte[] packet) {
        // The whole answer, from parsing to the final flags, is applied under the lock the
        // renderer draws under.
        synchronized (canvas.holder) {
            GameState state = canvas.gameState;
            try {
                // Five bytes is the least possible answer: 'S', 'G', a version byte and a two-byte
                // section count. The version byte itself is never checked.
                if (packet == null || packet.length < 5 || packet[0] != 'S' || packet[1] != 'G') {
                    throw new IOException("not an answer");
                }
                // Starting at offset 3 skips the two magic bytes and the version byte.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet, 3, packet.length - 3));
                // The count is unsigned and ranges from 0 to 65535; with 0 no section is applied,
                // but handleTick and the redraw flags still run.
                int count = in.readUnsignedShort();
                int[] kinds = new int[count];
                byte[][] bodies = new byte[count][];
                // Every body is read before any is applied, so a truncated answer throws
                // EOFException here and no section of it is applied; a negative length fails the
                // array allocation in the same way.
                for (int i = 0; i < count; i++) {
                    kinds[i] = in.readUnsignedShort();
                    bodies[i] = new byte[in.readInt()];
                    in.readFully(bodies[i]);
                }
                for (int i = 0; i < count; i++) {
                    apply(canvas, kinds[i], bodies[i]);
                }
                // The tick runs once, after every section of the answer has been applied.
                state.handleTick();
            } catch (Throwable e) {
                e.printStackTrace();
                canvas.paused = false;
                state.showNotice(LogicConstants.networkErrorText);
            }
            // These flags are set on success and on failure alike, so the screen is always redrawn
            // after an answer.
            state.redraw = true;
            state.dirty = true;
        }
    }

    /**
     * Big-endian: data[offset] is the high byte.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        // The & 0xff stops a negative byte from sign-extending: bytes 0x01, 0xF4 give (1 << 8) |
        // 244 = 500.
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Applies the sections a battle answer left in segment (a SEGMENT), when the playback reaches
     * them: length bytes of kind, length, body.
     */
    public static void applySegment(Game_Canvas canvas, byte[] data, int length, int type) {
        synchronized (canvas.holder) {
            try {
                // Only the first length bytes of data are parsed, so anything after them in the
                // array is ignored.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
                // Unlike processPacket, each section is applied as soon as it is read. If a later
                // section is cut short, the earlier ones stay applied, and paused is left
                // unchanged.
                while (in.available() > 0) {
                    int kind = in.readUnsignedShort();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    apply(canvas, kind, body);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                canvas.gameState.showNotice(LogicConstants.networkErrorText);
            }
        }
    }

    static void apply(Game_Canvas canvas, int kind, byte[] body) throws IOException {
        GameState s = canvas.gameState;
        // Each section gets its own stream over its own body. A handler that reads less than the
        // body leaves the rest unread without shifting the next section, and one that reads past
        // the body throws EOFException.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        switch (kind) {
            case SESSION: {
                s.userId = in.readUTF();
                s.playerName = in.readUTF();
                String account = in.readUTF();
                String secret = in.readUTF();
                // The account and secret are always read, which keeps the stream aligned, but they
                // are stored and remembered only when the flag byte is non-zero.
                if (in.readByte() != 0) {
                    s.accountName = account;
                    s.accountPassword = secret;
                    rememberAccount(s);
                }
                break;
            }
            case SHOW: {
                // Both values are read as signed shorts. actionCode is written after changeScreen,
                // so this section's code is the value that remains.
                int screen = in.readShort();
                int action = in.readShort();
                s.changeScreen(screen);
                s.actionCode = (short) action;
                break;
            }
            case NOTICE:
                s.showNotice(gbk(in));
                break;
            case SERVERS: {
                int n = in.readUnsignedShort();
                // The array has at least one entry, so list[0] exists even when n is 0, while
                // listLength still records 0. When n is greater than 0 the loop replaces that
                // first placeholder.
                DeviceInfo[] list = new DeviceInfo[Math.max(n, 1)];
                list[0] = new DeviceInfo();
                for (int i = 0; i < n; i++) {
                    DeviceInfo d = list[i] = new DeviceInfo();
                    d.id = in.readShort();
                    d.status = in.readShort();
                    d.url = in.readUTF();
                    d.name = gbk(in);
                    d.detail = gbk(in);
                    // Colour channels come as unsigned bytes (0 to 255) and are stored widened to
                    // short.
                    d.red = (short) in.readUnsignedByte();
                    d.green = (short) in.readUnsignedByte();
                    d.blue = (short) in.readUnsignedByte();
                    d.cacheKey = in.readUTF();
                    d.cacheVersion = in.readShort();
                    d.sameCache = in.readShort();
                }
                s.serverList = list;
                s.listLength = (short) n;
                break;
            }
            case ROLES: {
                // The section has no count: it always carries exactly three role records, followed
                // by the footer text.
                Credential[] roles = new Credential[3];
                for (int i = 0; i < 3; i++) {
                    Credential c = roles[i] = new Credential();
                    c.id = in.readInt();
                    c.mark = in.readShort();
                    c.name = gbk(in);
                    c.detail = gbk(in);
                    c.buttonText = gbk(in);
                }
                s.roleList = roles;
                s.roleListFooter = gbk(in);
                // stateInfo is created only when it is missing, so an existing record keeps its
                // values.
                if (s.stateInfo == null) {
                    s.stateInfo = new ExtendedRecord();
                }
                break;
            }
            case CITY:
                city(s, in);
                break;
            case DIALOG:
                dialog(s, in);
                break;
            case PAGE:
                page(s, in);
                break;
            case CHAT: {
                // The count is capped at s.cells.length; any messages beyond that are left unread
                // in the body and dropped.
                int n = Math.min(in.readUnsignedByte(), s.cells.length);
                s.resetCells();
                for (int i = 0; i < n; i++) {
                    ByteBlock c = s.cells[i];
                    c.id = in.readInt();
                    c.channel = in.readByte();
                    c.tag = gbk(in);
                    c.speaker = gbk(in);
                    c.text = gbk(in);
                }
                s.chatMessageCount = (short) n;
                // The alert bits are ORed into the existing flags, so bits from earlier answers
                // stay set until other code clears them.
                s.alertFlags |= in.readUnsignedByte();
                s.chatRequested = 0;
                break;
            }
            case TALK: {
                s.talkId = in.readShort();
                s.choiceMode = in.readByte();
                s.titleText = gbk(in);
                s.profileData = new ProfileData();
                s.profileData.nameText = gbk(in);
                s.imageUrl = in.readUTF();
                s.avatarUrl = in.readUTF();
                s.messageText = gbk(in);
                s.warningText = gbk(in);
                s.optionCount = in.readByte();
                s.optionTexts = new byte[s.optionCount][];
                for (int i = 0; i < s.optionCount; i++) {
                    s.optionTexts[i] = gbk(in);
                }
                // A new talk starts with 200 empty hit areas, the first option selected and the
                // draw step at 0; updateImages runs after both URLs are set.
                s.hitAreas = new IntQuint[200];
                s.selectedIndex = 0;
                s.drawStep = 0;
                s.updateImages();
                break;
            }
            case TABS:
                tabs(s, in);
                break;
            case SLOTS: {
                s.actionSlotCount = in.readUnsignedByte();
                // Every slot is replaced. Slots past the count get an empty label instead of null,
                // so code that reads labels always finds an array.
                for (int i = 0; i < s.actionSlots.length; i++) {
                    ActionSlot a = s.actionSlots[i] = new ActionSlot();
                    if (i < s.actionSlotCount) {
                        a.eventId = in.readShort();
                        a.arg1 = in.readInt();
                        a.arg2 = in.readInt();
                        a.arg3 = in.readInt();
                        a.arg4 = in.readInt();
                        a.arg5 = in.readInt();
                        a.count = in.readShort();
                        a.label = gbk(in);
                    } else {
                        a.label = new byte[0];
                    }
                }
                break;
            }
            case GUIDE:
                s.hintState = in.readByte();
                s.guideTab = in.readByte();
                s.pointerX = in.readShort();
                s.guideY = in.readShort();
                s.guideWidth = in.readShort();
                s.guideHeight = in.readShort();
                s.expectedEvent = in.readShort();
                s.expectedArg1 = in.readInt();
                s.expectedArg2 = in.readInt();
                s.guideText = gbk(in);
                // A new guide step clears errorCode.
                s.errorCode = 0;
                break;
            case UNITS:
                units(s, in);
                break;
            case BATTLE:
                battle(s, in);
                break;
            case ROUND:
                round(s, in);
                break;
            case RESULT: {
                s.resultType = in.readByte();
                s.replayOffered = in.readByte();
                s.battleRoom = in.readInt();
                s.confirmOn = in.readByte();
                s.payAmount = in.readInt();
                s.payOn = in.readByte();
                // The row count is capped at s.scriptRows.length, and the four highlights that
                // follow are always present.
                s.scriptRowCount = (short) Math.min(in.readUnsignedByte(), s.scriptRows.length);
                for (int i = 0; i < s.scriptRowCount; i++) {
                    s.scriptRows[i] = gbk(in);
                }
                s.highlights = new Highlight[4];
                for (int i = 0; i < 4; i++) {
                    s.highlights[i] = new Highlight();
                    s.highlights[i].unitIndex = in.readByte();
                    s.highlights[i].label = gbk(in);
                }
                s.scriptRow = 0;
                s.confirmState = s.payState = 0;
                // resultReady is set last, after the rows, highlights and reset states have been
                // filled in.
                s.resultReady = 1;
                break;
            }
            case SEGMENT:
                if (s.segment == null) {
                    s.segment = new DataBuffer();
                }
                // The body is kept whole and is not parsed here; its sections are applied later
                // through applySegment.
                s.segment.bytes = body;
                s.segment.length = body.length;
                s.segment.index = 1;
                break;
        }
    }

    /**
     * The character and what the city's first tab lists. Every list is padded with id 0 entries,
     * which end the canvas's loops.
     */
    static void city(GameState s, DataInputStream in) throws IOException {
        // Each holder is created only if it is missing, so a repeated CITY keeps the existing
        // objects and overwrites only the fields read below.
        if (s.stateInfo == null) {
            s.stateInfo = new ExtendedRecord();
        }
        if (s.mapInfo == null) {
            s.mapInfo = new LargeState();
        }
        if (s.optionMenu == null) {
            s.optionMenu = new LargeState();
        }
        if (s.statusInfo == null) {
            s.statusInfo = new StatusInfo();
        }
        if (s.armyInfo == null) {
            s.armyInfo = new ArmyInfo();
        }
        if (s.roleList == null) {
            s.roleList = new Credential[3];
        }
        // The city's greeting text comes first in the body, followed by the map id.
        s.dialogData = new TextEntry();
        s.dialogData.text = gbk(in);
        s.mapInfo.mapId = in.readShort();
        // the tab the city opens on: beginRound picks 1 with opensOnTab1, 2 with opensOnTab2, else 3
        int tab = in.readByte();
        s.opensOnTab1 = tab == 1;
        s.opensOnTab2 = (byte) (tab == 2 ? 1 : 0);
        s.stateInfo.name = gbk(in);
        s.stateInfo.gender = in.readByte();
        s.stateInfo.profession = in.readByte();
        s.stateInfo.startTime = in.readByte();
        s.stateInfo.level = in.readShort();
        s.stateInfo.levelUpExp = in.readInt();
        s.statusBytes = gbk(in);
        int n = in.readUnsignedByte();
        // Every entry is replaced. With n = 2, entries 0 and 1 are read and all later ones are
        // fresh chunks with id 0.
        for (int i = 0; i < s.itemList.length; i++) {
            DataChunk c = s.itemList[i] = new DataChunk();
            if (i < n) {
                c.id = in.readInt();
                c.name = gbk(in);
                c.crc = in.readInt();
            }
        }
        n = in.readUnsignedByte();
        for (int i = 0; i < s.heroList.length; i++) {
            DataChunk c = s.heroList[i] = new DataChunk();
            if (i < n) {
                c.id = in.readInt();
                c.name = gbk(in);
                c.eventId = in.readInt();
                c.crc = in.readInt();
            }
        }
        // These lists are only emptied here: TABS fills itemSlots and skillList, and SLOTS fills
        // actionSlots. labelSlots is indexed by actionSlots' length, so it must be at least that
        // long.
        for (int i = 0; i < s.itemSlots.length; i++) {
            s.itemSlots[i] = new DataChunk();
        }
        s.skillList = new Packet[8];
        for (int i = 0; i < s.skillList.length; i++) {
            s.skillList[i] = new Packet();
        }
        for (int i = 0; i < s.actionSlots.length; i++) {
            s.actionSlots[i] = new ActionSlot();
            s.labelSlots[i] = new ActionSlot();
        }
    }

    /**
     * A pop-up of type 2, 3, 5 or 9: the right button sends the confirm action (type 9: the
     * accept action), the left one of type 3 the cancel action.
     */
    static void dialog(GameState s, DataInputStream in) throws IOException {
        byte type = in.readByte();
        s.textData = gbk(in);
        // The right-button text and the body bytes share one array, and on the next lines the
        // accept fields and the confirm fields receive the same values.
        s.bodyBytes = s.rightButtonText = gbk(in);
        s.leftButtonText = gbk(in);
        s.acceptCode = s.confirmAction = in.readShort();
        s.acceptArg1 = s.confirmArg1 = in.readInt();
        s.acceptArg2 = s.confirmArg2 = in.readInt();
        s.acceptArg3 = s.confirmArg3 = in.readInt();
        s.acceptArg4 = s.confirmArg4 = in.readInt();
        s.acceptArg5 = s.confirmArg5 = in.readInt();
        s.cancelAction = in.readShort();
        s.cancelArg1 = in.readInt();
        s.cancelArg2 = in.readInt();
        s.cancelArg3 = in.readInt();
        s.cancelArg4 = in.readInt();
        s.cancelArg5 = in.readInt();
        s.showNotice(s.textData);
        // dialogType is set after showNotice, so the type from this section is the one that stays.
        s.dialogType = type;
        if (type == 9) {
            // frameSize is not reset here, so it grows by 60 for each type 9 dialog that arrives.
            s.frameSize += 60;
        }
    }

    /**
     * The page of screens 110 and 310, after the SHOW that names its code: its lines, the three
     * text fields cleared, and the page's own "back".
     */
    static void page(GameState s, DataInputStream in) throws IOException {
        // actionCode is saved around resetState and put back, so the code set by the SHOW that
        // came before still holds after the reset.
        short code = s.actionCode;
        s.resetState();
        s.actionCode = code;
        s.titleText = gbk(in);
        s.promptBytes = gbk(in);
        s.imageUrl = in.readUTF();
        s.backgroundStyle = in.readByte();
        s.fallbackAction = in.readShort();
        s.fallbackArg1 = in.readInt();
        s.fallbackArg2 = in.readInt();
        s.fallbackArg3 = in.readInt();
        s.fallbackArg4 = in.readInt();
        s.fallbackArg5 = in.readInt();
        // The count is capped at s.items.length. The item objects are reused rather than created,
        // so the array must already be filled; entries past n keep whatever resetState left in
        // them.
        int n = Math.min(in.readUnsignedShort(), s.items.length);
        for (int i = 0; i < n; i++) {
            GameItem item = s.items[i];
            item.type = in.readUnsignedByte();
            item.flag = in.readByte();
            item.text = gbk(in);
            item.command = in.readShort();
            item.value = in.readInt();
            item.param2 = in.readInt();
            item.param3 = in.readInt();
            item.param4 = in.readInt();
            item.param5 = in.readInt();
        }
        s.listLength = (short) n;
        // The old background is dropped before updateImages runs, so the page's own image is the
        // one loaded.
        s.background = null;
        s.updateImages();
    }

    /**
     * The city's other tabs: tab counts, the reward corner, the labels that blink on the 1000 and
     * 717 buttons, the item slots (tab 2), the exits of
     * the map panel (tab 3, drawn from mapInfo, touched through exitDirections and optionMenu), and the
     * skill bar.
     */
    static void tabs(GameState s, DataInputStream in) throws IOException {
        s.firstSectionCount = in.readByte();
        s.secondSectionCount = in.readByte();
        s.thirdSectionCount = in.readByte();
        s.extraButton = in.readByte();
        s.rewardKind = in.readByte();
        s.rewardArg = in.readInt();
        s.headerInfo = new HeaderInfo();
        s.headerInfo.title = gbk(in);
        s.actionLabel = gbk(in);
        int n = in.readUnsignedByte();
        for (int i = 0; i < s.itemSlots.length; i++) {
            DataChunk c = s.itemSlots[i] = new DataChunk();
            if (i < n) {
                c.id = in.readInt();
                c.crc = in.readInt();
                c.iconIndex = in.readUnsignedByte();
                c.name = gbk(in);
            }
        }
        // mapInfo and optionMenu are created by city, so a TABS section needs a CITY before it.
        LargeState map = s.mapInfo, options = s.optionMenu;
        // All exits are cleared first, so any direction not sent in this section reads as 0, which
        // means no exit.
        map.exitUp = map.exitLeft = map.exitRight = map.exitDown = map.exitExtra = 0;
        n = in.readUnsignedByte();
        for (int i = 0; i < n; i++) {
            int dir = in.readByte();
            int value = in.readInt();
            int icon = in.readUnsignedByte();
            byte[] label = gbk(in);
            // Direction codes map as 1 right, 2 down, 3 left, 4 up and 9 extra; any other code is
            // read and dropped. The icon is stored on the map only, and the label array is shared
            // by both objects.
            switch (dir) {
                case 1:
                    map.exitRight = options.exitRight = value;
                    map.exitRightIcon = icon;
                    map.exitRightLabel = options.exitRightLabel = label;
                    break;
                case 2:
                    map.exitDown = options.exitDown = value;
                    map.exitDownIcon = icon;
                    map.exitDownLabel = options.exitDownLabel = label;
                    break;
                case 3:
                    map.exitLeft = options.exitLeft = value;
                    map.exitLeftIcon = icon;
                    map.exitLeftLabel = options.exitLeftLabel = label;
                    break;
                case 4:
                    map.exitUp = options.exitUp = value;
                    map.exitUpIcon = icon;
                    map.exitUpLabel = options.exitUpLabel = label;
                    break;
                case 9:
                    map.exitExtra = options.exitExtra = value;
                    map.exitExtraIcon = icon;
                    map.exitExtraLabel = options.exitExtraLabel = label;
                    break;
            }
        }
        // the rows in the panel's order: up, left, right, down, extra
        int row = 0;
        // For example, with only left = 5 and down = 7 set, the rows become {3, 2}, and every
        // other place stays 0.
        int[][] exits = {{4, map.exitUp}, {3, map.exitLeft}, {1, map.exitRight}, {2, map.exitDown}, {9, map.exitExtra}};
        for (int i = 0; i < s.exitDirections.length; i++) {
            s.exitDirections[i] = 0;
        }
        for (int[] e : exits) {
            if (e[1] != 0 && row < s.exitDirections.length) {
                s.exitDirections[row++] = (byte) e[0];
            }
        }
        s.rowHeight = 24;
        n = in.readUnsignedByte();
        // Every skill entry is replaced. Entries past the count keep id 0.
        for (int i = 0; i < s.skillList.length; i++) {
            Packet p = s.skillList[i] = new Packet();
            if (i < n) {
                p.id = in.readInt();
                p.type = in.readByte();
                p.state = in.readShort();
                p.length = in.readShort();
                p.name = gbk(in);
                p.text = gbk(in);
            }
        }
        s.heroCount = 0;
        // Counts the heroes before the first null entry or the first entry with id 0. With ids 12,
        // 40 and 0, heroCount is 2.
        while (s.heroCount < s.heroList.length && s.heroList[s.heroCount] != null && s.heroList[s.heroCount].id != 0) {
            s.heroCount++;
        }
    }

    /**
     * A battle's start: the two sides' names, the scene, and the ten units (0-5 own side, 6-9
     * the other; id -1 is an empty place). Inside a SEGMENT (playback of action 7 or 8) only the
     * units are rebuilt.
     */
    static void battle(GameState s, DataInputStream in) throws IOException {
        if (s.hitBoxes == null) {
            s.hitBoxes = new Skill[10];
        }
        // a replay that goes on (559, 596) keeps the chosen mode; a new battle or replay starts in 1
        int mode = s.replayFlag == 1 && s.phase != 9 ? s.replayMode : 1, room = s.battleRoom;
        s.clearSceneData();
        // The ten avatars are rebuilt fresh after the scene data is cleared.
        for (int i = 0; i < 10; i++) {
            s.avatars[i] = new TableBlock();
        }
        s.ownName = gbk(in);
        s.rivalInfo = new RivalInfo();
        s.rivalInfo.name = gbk(in);
        s.battleType = in.readByte();
        s.actingUnit = in.readByte();
        s.disabledMenuBits = in.readInt();
        s.replayFlag = in.readByte();
        s.replayRound = in.readShort();
        s.replayRounds = in.readShort();
        s.battleRoom = in.readInt();
        s.sceneSprite1 = in.readShort();
        s.sceneSprite2 = in.readShort();
        s.sceneSprite3 = in.readShort();
        s.sceneSprite4 = in.readShort();
        s.sceneSprite5 = in.readShort();
        s.sceneSprite6 = in.readShort();
        s.sceneSprite7 = in.readShort();
        s.sceneSprite8 = in.readShort();
        // The units follow right after the eight scene sprites in the body.
        units(s, in);
        s.pendingUnitStates = new TimedRecord[10];
        for (int i = 0; i < 10; i++) {
            s.pendingUnitStates[i] = new TimedRecord();
        }
        s.battleActions = null;
        s.actionType = 0;
        s.autoFlag = 0;
        // replayFlag and battleRoom now hold the new values. If the old mode was 3 and this replay
        // stays in the same room, the mode stays 3; in another room, or when this is not a replay,
        // it becomes 1.
        s.replayMode = s.replayFlag == 1 && s.battleRoom == room ? mode : 1;
        s.phase = 1;
        // initBattle runs only after the units, the pending states and the phase have been set.
        s.initBattle();
        s.phaseStartTime = s.lastRefreshTime = System.currentTimeMillis();
    }

    static void units(GameState s, DataInputStream in) throws IOException {
        // There are always ten unit records. A negative id ends its record at once, so only the id
        // is read and statusBits stays -1.
        s.members = new SessionInfo[10];
        for (int i = 0; i < 10; i++) {
            SessionInfo m = s.members[i] = new SessionInfo();
            m.id = in.readInt();
            m.statusBits = -1;
            if (m.id < 0) {
                continue;
            }
            m.name = gbk(in);
            m.speedRank = gbk(in);
            m.kind = in.readByte();
            m.variant = in.readByte();
            m.statusBits = in.readShort();
            m.hp = in.readInt();
            m.maxHp = in.readInt();
            m.mp = in.readInt();
            m.maxMp = in.readInt();
            for (int k = 0; k < 4; k++) {
                // The values are written into the unit's existing skills array, which SessionInfo
                // has to provide with at least four places.
                m.skills[k] = in.readShort();
            }
            m.unitId = in.readInt();
            m.place = in.readShort();
            // Each unit starts at its home position with motion 1.
            m.x = m.homeX = in.readShort();
            m.y = m.homeY = in.readShort();
            m.motion = 1;
        }
    }

    /**
     * A round the server computed: the actions to play back (actor, target, kind, effect — for a
     * skill, the effect the playback draws —, caption, and the change to each unit it touches), then
     * each unit's state once the round is over. No actions: the round waits for the other side (phase 2, polled with event 505).
     */
    static void round(GameState s, DataInputStream in) throws IOException {
        // The count is an unsigned byte, at most 255, so it always fits in the 256 places below.
        int n = in.readUnsignedByte();
        // A blank action in every place past the count, up to its bound: the replay bar's buttons and
        // its mode enter phase 3 before any answer comes, at the index the last round ended on, and a
        // blank that ends in mode 1 leaves that index one further on.
        MultiSlotInfo[] actions = new MultiSlotInfo[256];
        // A single shared MultiSlotInfo instance fills every place from n up to 255.
        java.util.Arrays.fill(actions, n, 256, new MultiSlotInfo());
        for (int i = 0; i < n; i++) {
            MultiSlotInfo a = actions[i] = new MultiSlotInfo();
            a.actor = in.readByte();
            a.target = in.readByte();
            a.kind = in.readByte();
            a.slotId = in.readInt();
            a.caption = gbk(in);
            // Changes beyond a.slots.length are left unread, so any actions after this one would
            // be read from the wrong position.
            a.changeCount = (short) Math.min(in.readUnsignedByte(), a.slots.length);
            for (int k = 0; k < a.changeCount; k++) {
                a.slots[k].unit = in.readByte();
                a.slots[k].hpChange = in.readInt();
            }
        }
        for (int i = 0; i < 10; i++) {
            // pendingUnitStates is created by battle, so a ROUND section needs a BATTLE before it.
            TimedRecord t = s.pendingUnitStates[i];
            t.set = in.readByte();
            t.statusBits = in.readShort();
            t.hp = in.readInt();
            t.mp = in.readInt();
        }
        s.battleActions = actions;
        s.battleActionCount = n;
        s.actionIndex = 0;
        s.actionTick = 0;
        s.menuState = 0;
        s.clickCounter = 0;
        // With n = 4 the round plays back (phase 3); with n = 0 it waits in phase 2.
        s.phase = (short) (n > 0 ? 3 : 2);
        s.phaseStartTime = s.lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * A new account name takes the first free slot of the three, or pushes out the oldest; then
     * the pairs are written back.
     */
    static void rememberAccount(GameState s) {
        // The saved pairs are loaded first, so the checks below compare against what is stored.
        s.loadSavedUsers();
        String name = s.accountName;
        // A name that is already saved leaves the slots unchanged, but the pairs are still written
        // back.
        if (!name.equals(s.savedName3) && !name.equals(s.savedName2) && !name.equals(s.savedName1)) {
            if (s.savedName3 == null) {
                s.savedName3 = name;
            } else if (s.savedName2 == null) {
                s.savedName2 = name;
            } else {
                // With A in slot 3, B in 2 and C in 1, a new name D gives B, C, D, and A is
                // dropped. If slot 1 is still empty, the new name simply goes there.
                if (s.savedName1 != null) {
                    s.savedName3 = s.savedName2;
                    s.savedPassword3 = s.savedPassword2;
                    s.savedName2 = s.savedName1;
                    s.savedPassword2 = s.savedPassword1;
                }
                s.savedName1 = name;
            }
        }
        s.saveAccounts();
    }

    static byte[] gbk(DataInputStream in) throws IOException {
        // A u16 length, from 0 to 65535, followed by that many raw bytes, which are not decoded
        // here; a length of 0 gives an empty array.
        byte[] text = new byte[in.readUnsignedShort()];
        in.readFully(text);
        return text;
    }
}
