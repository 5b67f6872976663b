package com.dranoto.sg.logic;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.GameItem;
import java.net.URLDecoder;
import java.net.URLEncoder;
import lib.game.res.util.DebugLog;

/**
 * Holds the menu, input and battle-selection state of one screen flow. Most methods read and write
 * these public fields directly and signal redraws through refreshNeeded, dirty and battleFlag.
 */
public class GameFlow {

    public static boolean initialized = false;
    public static String cachedKey = "";
    public int itemAmount;
    public int subScreen;
    public short actionCode;
    public byte actionStage;
    public int hitCount;
    public short battleType;
    public boolean refreshNeeded;
    public short cursorX;
    public short cursorY;
    public boolean dirty;
    public short fieldIndexC;
    public short fieldIndexD;
    public short battleFlag;
    public short fieldIndexE;
    public short activeIndex;
    public short nextStep;
    public short selectedIndex;
    public short itemCursor;
    public short subStage;
    public int itemCount;
    public short currentType;
    public short cursor;
    public short activeSkillCount;
    public short lastEvent;
    public int confirmPending;
    public byte itemSelection;
    public byte[] statusBytes;
    public int formTab;
    public int lockFlag;
    public int fieldMode;
    public byte[] extraBytes;
    public int lastScore;
    public int animStep;
    public int baseX;
    public byte pageIndex;
    public int loopCount;
    public byte optionCount;
    public int flags;
    public byte tabIndex;
    public short phase;
    public int autoFlag;
    public short levelValue;
    public int cooldown;
    public short extraA;
    public String playerName;
    public short extraB;
    public byte stepFlag;
    public short actionType;
    public String emptyTextA = "";
    public String fieldTextB = "";
    public String emptyTextB = "";
    public String accountName = "";
    public String currentValue = "";
    public int inputType = 0;
    public String confirmText = "";
    public String detailText = "";
    public String labelText;
    public String buttonText;
    public String statusText;
    public String errorText;
    public boolean sessionActive;
    public short dragOffset;
    public Credential[] buttonList;
    public DataChunk[] itemList;
    public DataChunk[] bagList;
    public DataChunk[] heroList;
    public byte[] itemTypes;
    com.dranoto.sg.protocol.ByteBlock[] cells;
    public GameItem[] items;
    public IntQuint[] hitAreas;
    public SessionInfo[] members;
    public com.dranoto.sg.protocol.DataBuffer config;
    public int doneFlags;
    public byte[][] tileData;
    public GameController actionSender;
    public byte direction;
    public int screenId;
    public int lastIndex;
    public int clickCounter;
    public boolean selectionChanged;
    public boolean cursorMoved;
    public short lastX;
    public short posY;
    public short tickCount;
    public short pendingCode;
    public int battleMode;

    /**
     * Acts only in phase 1 once clickCounter exceeds 10; resetState2 leaves it at 0. nextStep
     * holds the menu entry chosen while subStage is 0, and subStage holds the target-picking step
     * that follows.
     */
    public void confirmBattleAction() {
        short phase = this.phase;
        if (phase == 1 && this.clickCounter > 10) {
            short actionType = this.actionType;
            if (actionType != 0 && actionType != -1) {
                if (actionType == 1) {
                    if (this.nextStep != 0) {
                        if (this.nextStep == 1) {
                            this.actionType = 0;
                            this.nextStep = 0;
                        }
                    } else if (phase == 1 && this.subStage == 0) {
                        this.confirmPending = 1;
                        this.actionType = 2;
                    }
                } else if ((actionType == 2 || actionType == 4) && this.phase == 1 && this.subStage == 0) {
                    this.confirmPending = 1;
                }
            } else {
                short stage = this.subStage;
                if (stage == 0) {
                    switch (this.nextStep) {
                        case 0:
                            this.subStage = 1;
                            break;
                        case 1:
                            if (this.activeSkillCount != 0) {
                                this.subStage = 2;
                            }
                            break;
                        case 2:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 6,
                                    this.members[this.cursor].unitId, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 3:
                            this.itemAmount = 0;
                            this.actionSender.handleEvent(700, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 4:
                            // Entry 4 is offered only when activeIndex is 6, matching the skip in
                            // tickCooldowns.
                            if (this.activeIndex == 6) {
                                this.nextStep = 4;
                                this.actionSender.handleEvent(705, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                this.battleFlag = 1;
                            }
                            break;
                        case 5:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 4,
                                    this.members[this.cursor].unitId, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 6:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 5,
                                    this.members[this.cursor].unitId, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        default:
                            break;
                    }
                } else if (stage == 1) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 1,
                            this.members[this.cursor].unitId, 0, 0, "", "", "", 1);
                } else if (stage == 2) {
                    short pos = this.itemCursor;
                    // An itemCursor at or past the skill count acts as the back entry and returns
                    // to the menu.
                    if (pos >= this.activeSkillCount) {
                        this.subStage = 0;
                        this.itemCursor = 0;
                    } else {
                        short skill = this.members[this.activeIndex].skills[pos];
                        this.currentType = skill;
                        // these skill types pick their target among the reserve slots
                        if (skill != 6 && skill != 7 && skill != 15 && skill != 16 && skill != 18 && skill != 19) {
                            this.subStage = 3;
                        } else {
                            this.subStage = 5;
                            // Reserve targeting starts on slot 6, the first reserve slot.
                            this.cursor = 6;
                        }
                    }
                } else if (stage == 3) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 2,
                            this.members[this.cursor].unitId, this.currentType, 0, "", "", "", 1);
                } else if (stage == 4) {
                    int amount = this.itemAmount;
                    // An amount of 0 sends nothing, but battleFlag is still raised.
                    if (amount > 0) {
                        this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 3,
                                this.members[this.cursor].unitId, amount, 0, "", "", "", 1);
                    }
                    this.battleFlag = 1;
                } else if (stage == 5) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].ownerId, 2,
                            this.members[this.cursor].unitId, this.currentType, 0, "", "", "", 1);
                    this.battleFlag = 1;
                }
            }
            this.battleFlag = 1;
        }
    }

    /**
     * lastIndex picks which list is being navigated. selectionChanged is set only when
     * itemSelection actually moves, apart from the -9 scan.
     */
    public void moveSelection() {
        switch (lastIndex) {
        case 1: {
            if (itemSelection >= 10) {
                itemSelection -= 10;
                selectionChanged = true;
            } else if (itemSelection > 0) {
                // A selection of 1 to 9 moves to value+9. For example, 3 becomes 12.
                itemSelection --;
                itemSelection += 10;
                selectionChanged = true;
            } else if (itemSelection == -9) {
                // Picks the highest entry among itemList[0..10] with a nonzero id, stored as
                // index+10. If none is found, the selection stays -9.
                for (byte i = 10; i >= 0; i--) {
                    if (itemList[i].id != 0) {
                        itemSelection = (byte)(i + 10);
                        break;
                    }
                }
                selectionChanged = true;
            } else if (itemSelection == 0) {
                if (lockFlag != 0) {
                    itemSelection = (byte)(-9);
                    selectionChanged = true;
                } else {
                    // Counts the filled entries at the front of the list, up to 7. With 3 filled
                    // entries, the selection becomes 12.
                    int i = 0;
                    while (i < 7 && itemList[i].id != 0) {
                        i++;
                    }
                    itemSelection = (byte)(9 + i);
                    selectionChanged = true;
                }
            }
            break;
        }
        case 2: {
            if (itemSelection > 0) {
                itemSelection--;
                selectionChanged = true;
            } else if (itemSelection == 0 && optionCount > 1) {
                // Wraps to the last option only when more than one exists.
                itemSelection = (byte)(optionCount - 1);
                selectionChanged = true;
            }
            break;
        }
        case 3: {
            if (itemSelection > 0) {
                itemSelection--;
                selectionChanged = true;
            } else if (itemSelection == 0) {
                int i = 0;
                while (i < 6 && itemTypes[i] != 0) {
                    i++;
                }
                // Wraps to the last of up to 6 leading nonzero types. If itemTypes[0] is 0, the
                // result is -1.
                itemSelection = (byte)(i - 1);
                selectionChanged = true;
            }
            break;
        }
        case 4: {
            if (itemSelection > 0) {
                itemSelection--;
                selectionChanged = true;
            } else if (itemSelection == 0) {
                int i = 0;
                while (i < 15 && heroList[i].id != 0) {
                    i++;
                }
                // Same wrap over up to 15 leading heroes. If heroList[0] is empty, the result is
                // -1.
                itemSelection = (byte)(i - 1);
                selectionChanged = true;
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * refreshNeeded and dirty are always raised at the end, even for null input. Which field
     * receives the text depends on screenId and, within a screen, on fieldMode, formTab or
     * itemSelection.
     */
    public void handleInput(String text, final String reqKey) {
        if (text != null) {
            text = text.trim();
            if (text.length() >= 0) {
                if (this.screenId == 110 || this.screenId == 310) {
                    boolean isException = false;
                    if (this.inputType == 2) {
                        // numeric input: longer values are checked as two number parts
                        try {
                            // Values longer than 10 characters are checked as two parts, so each
                            // part must parse as a long. For example, "123456789012345" is checked
                            // as "1234567890" and "12345". A sign or any non-digit in either part
                            // rejects the input.
                            if (text.length() > 10) {
                                Long.parseLong(text.substring(10));
                                Long.parseLong(text.substring(0, 10));
                            } else {
                                Long.parseLong(text);
                            }
                        }
                        catch (Exception ex) {
                            showMessage(LogicConstants.invalidNumberMessage);
                            GameConfig.lastInputText = "";
                            isException = true;
                        }
                    }
                    if (!isException) {
                        // The old bytes are dropped before re-encoding, so if getBytes fails
                        // below, the item keeps null text while the matching mirror field is still
                        // updated.
                        if (this.items[this.hitAreas[this.selectedIndex].itemIndex].text != null) {
                            this.items[this.hitAreas[this.selectedIndex].itemIndex].text = null;
                        }
                        // Without the initialized flag, the bytes use the platform default charset
                        // instead of GBK.
                        if (GameFlow.initialized) {
                            try {
                                // Characters GBK cannot encode come back from this round trip as
                                // '?', and every '?' is then turned into '-', including any the
                                // user typed. This runs only when reqKey contains the marker text
                                // and the input is detected as UTF-8.
                                if (reqKey.contains("\u9a8c\u8bc1\u7801") && GameConfig.detectCharset(text).equals("UTF-8")) {
                                    text = URLEncoder.encode(text, "GBK");
                                    text = URLDecoder.decode(text, "GBK");
                                    text = text.replace("?", "-");
                                }
                                this.items[this.hitAreas[this.selectedIndex].itemIndex].text = text.getBytes("GBK");
                            }
                            catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                            if (this.fieldIndexC == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.emptyTextA = text;
                            } else if (this.fieldIndexD == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.fieldTextB = text;
                            } else if (this.fieldIndexE == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.emptyTextB = text;
                            }
                        } else {
                            this.items[this.hitAreas[this.selectedIndex].itemIndex].text = text.getBytes();
                            if (this.fieldIndexC == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.emptyTextA = text;
                            } else if (this.fieldIndexD == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.fieldTextB = text;
                            } else if (this.fieldIndexE == this.hitAreas[this.selectedIndex].itemIndex) {
                                this.emptyTextB = text;
                            }
                        }
                        this.refreshNeeded = true;
                    }
                } else if (this.screenId == 65 || this.screenId == 1) {
                    this.applyText(text);
                } else if (this.screenId == 2) {
                    // When containsMultiByte reports true, the text is rejected and
                    // GameConfig.lastInputText is cleared, leaving the fields unchanged.
                    if (containsMultiByte(text)) {
                        showMessage(LogicConstants.invalidCharsMessage);
                        GameConfig.lastInputText = "";
                    } else if (this.fieldMode == 0) {
                        this.accountName = text;
                    } else if (this.fieldMode == 2) {
                        this.currentValue = text;
                    }
                } else if (this.screenId == 9) {
                    if (containsMultiByte(text)) {
                        showMessage(LogicConstants.invalidCharsMessage);
                        GameConfig.lastInputText = "";
                    } else if (this.formTab == 0) {
                        this.accountName = text;
                    } else if (this.formTab == 1) {
                        this.detailText = text;
                    } else if (this.formTab == 2) {
                        this.confirmText = text;
                    }
                } else if (this.screenId == 6) {
                    if (containsMultiByte(text)) {
                        showMessage(LogicConstants.invalidCharsMessage);
                        GameConfig.lastInputText = "";
                    } else if (this.itemSelection == 0) {
                        this.accountName = text;
                    } else if (this.itemSelection == 1) {
                        this.currentValue = text;
                    }
                } else if (this.screenId == 198) {
                    // The text is applied before the state change.
                    this.applyText(text);
                    this.changeState(1);
                }
            }
        }
        this.refreshNeeded = true;
        this.dirty = true;
    }

    /**
     * Moves to the next usable main slot (0 to cursorX-1), skipping slots where isSlotActive
     * returns 0. n counts slots tried, so one pass tries at most cursorX of them. Callers start
     * with n = 0.
     */
    public void selectNextSlot(final int n) {
        if (n >= this.cursorX) {
            return;
        }
        if (this.cursor < this.cursorX - 1) {
            ++this.cursor;
            if (this.isSlotActive(this.cursor) == 0) {
                this.selectNextSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectPrevSlot(0);
        }
        this.battleFlag = 1;
    }

    public void selectHeroEntry(final int n) {
        // An actionCode of 1 opens a dialog instead of sending the entry's event.
        if (this.heroList[n].actionCode == 1) {
            this.setup(LogicConstants.heroDialogTitle, LogicConstants.heroDialogText, 9090, 0, 0, 0, 0, 1);
        } else {
            this.actionSender.handleEvent(this.heroList[n].actionCode, this.playerName, this.heroList[n].targetId, 0, 0, 0, 0, "", "", "", 1);
            this.itemSelection = (byte)n;
            this.refreshNeeded = true;
        }
    }

    /**
     * Reserve slots run from 6 to 6+cursorY-1. Slot 6 is accepted even when inactive, so there is
     * always one slot to land on.
     */
    public void selectNextReserveSlot(final int n) {
        if (n >= this.cursorY) {
            return;
        }
        if (this.cursor < this.cursorY - 1 + 6) {
            ++this.cursor;
            if (this.isSlotActive(this.cursor) == 0 && this.cursor != 6) {
                this.selectNextReserveSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectPrevReserveSlot(0);
        }
        this.battleFlag = 1;
    }

    /**
     * For the two listed defaultLimit values, no prompt is shown. Tabs 1 and 2 show the same
     * dialog. Tab 3 sends the three fields filled by handleInput on screen 9.
     */
    void promptLoginInfo() {
        if (LogicConstants.defaultLimit == 2097 || LogicConstants.defaultLimit == 2024) {
            return;
        }
        if (this.formTab == 0) {
            showInputDialog("账号", "", 1, 16);
        }
        if (this.formTab == 1) {
            showInputDialog("密码", "", 1, 16);
        }
        if (this.formTab == 2) {
            showInputDialog("密码", "", 1, 16);
        }
        if (this.formTab == 3) {
            this.actionSender.handleEvent(9, "", 0, 0, 0, 0, 0, this.accountName, this.detailText, this.confirmText, 1);
        }
    }

    public void selectPrevReserveSlot(final int n) {
        if (n >= this.cursorY) {
            return;
        }
        if (this.cursor > 6) {
            --this.cursor;
            if (this.isSlotActive(this.cursor) == 0 && this.cursor != 6) {
                this.selectPrevReserveSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectNextReserveSlot(0);
        }
        this.battleFlag = 1;
    }

    void sendItemAction(final int n) {
        // Sends nothing unless all three conditions hold.
        if (this.actionCode == 1411 && this.actionStage == 3 && this.items[n].level >= 50) {
            this.actionSender.handleEvent(this.items[n].eventCode, this.playerName, this.items[n].targetId,
                    this.items[n].amount, this.items[n].option, this.items[n].flag, this.items[n].extra, "", "", "", 1);
        }
    }

    public void selectPrevSlot(final int n) {
        if (n >= this.cursorX) {
            return;
        }
        if (this.cursor > 0) {
            --this.cursor;
            if (this.isSlotActive(this.cursor) == 0) {
                this.selectPrevSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectNextSlot(0);
        }
        this.battleFlag = 1;
    }

    /**
     * Without an active session, this only sends event 100. Image 89 is released only when leaving
     * screen 110 or 310.
     */
    public void resetState2() {
        if (this.sessionActive) {
            this.clickCounter = -5;
            this.lastX = -30;
            this.posY = 0;
            this.sessionActive = true;
            this.itemSelection = -1;
            if (this.screenId == 110 || this.screenId == 310) {
                this.resetItems();
                this.releaseImage(89);
            }
            this.screenId = 1;
            this.dragOffset = 0;
            this.loadMap();
            this.clickCounter = 0;
        } else {
            this.actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
        }
    }

    /**
     * Collection is requested only after all releases.
     */
    public void registerPacketHandlers() {
        DebugLog.releaseImages(this, 136, 137, 138, 140);
        this.releaseImage(141);
        this.releaseImage(142);
        this.releaseImage(143);
        this.releaseImage(144);
        GameConfig.collectGarbage();
    }

    /**
     * Despite its name, in phase 1 this moves the current selection one step back. The cooldown
     * countdown applies only in phase 2, battle mode 1, sub-screen 1.
     */
    public void tickCooldowns() {
        if (phase == 1 && clickCounter > 10) {
            if (subStage == 0) {
                if (actionType == 0) {
                    if (nextStep > 0) {
                        --nextStep;
                    }
                    // The checks run from step 5 down to 1, so one unavailable step falls through
                    // to the next lower one in the same call. For example, from 6 with activeIndex
                    // 3, doneFlags 0x8, lastEvent 0 and two skills, it lands on 1.
                    if (nextStep == 5 && (activeIndex != 6 || (doneFlags & 0x20) > 0)) {
                        nextStep = 4;
                    }
                    if (nextStep == 4 && (activeIndex != 6 || (doneFlags & 0x10) > 0)) {
                        nextStep = 3;
                    }
                    if (nextStep == 3 && (doneFlags & 0x8) > 0) {
                        nextStep = 2;
                    }
                    if (nextStep == 2 && (lastEvent == 0 || (doneFlags & 0x4) > 0)) {
                        nextStep = 1;
                    }
                    if (nextStep == 1 && (activeSkillCount == 0 || (doneFlags & 0x2) > 0)) {
                        nextStep = 0;
                    }
                } else if (actionType == 1) {
                    if (nextStep > 0) {
                        nextStep--;
                    }
                    if (nextStep <= 0) {
                        nextStep = 0;
                    }
                }
                battleFlag = 1;
            } else if (subStage == 2) {
                if (itemCursor > 0) {
                    --itemCursor;
                }
            } else if (subStage == 1 || subStage == 3) {
                this.selectPrevSlot(0);
            } else if (subStage == 4 || subStage == 5) {
                this.selectPrevReserveSlot(0);
            }
        } else if (phase == 2 && battleMode == 1 && subScreen == 1) {
            if (cooldown > 0) {
                --cooldown;
                if (cooldown == 5) {
                    // When the countdown reaches 5, it jumps to cursorX - 1. With cursorX 8, a
                    // cooldown of 6 becomes 5 and then 7.
                    cooldown = cursorX - 1;
                }
            }
        }
    }

    void sendLoginRequest() {
        this.actionSender.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.defaultLimit, this.accountName, this.currentValue, "", 1);
    }

    /**
     * Collection is requested only after all releases.
     */
    public void registerBattleHandlers() {
        DebugLog.releaseImages(this, 1, 2, 3, 4);
        DebugLog.releaseImages(this, 5, 6, 7, 8);
        DebugLog.releaseImages(this, 9, 50, 51, 52);
        DebugLog.releaseImages(this, 53, 62, 293, 294);
        DebugLog.releaseImages(this, 295, 63, 64, 296);
        DebugLog.releaseImages(this, 297, 298, 65, 66);
        DebugLog.releaseImages(this, 67, 68, 91, 90);
        DebugLog.releaseImages(this, 49, 71, 61, 89);
        DebugLog.releaseImages(this, 145, 146, 148, 134);
        this.releaseImage(135);
        this.releaseImage(12);
        GameConfig.collectGarbage();
    }

    /**
     * Assumes members holds at least 10 entries. Entries with a negative id are skipped.
     */
    public void initBattle() {
        for (int i = 0; i < 10; i++) {
            if (this.members[i].id >= 0) {
                this.members[i].ready = 1;
                this.members[i].current = this.members[i].base;
                this.members[i].currentExtra = this.members[i].baseExtra;
            }
        }
        this.activeSkillCount = 0;
        // Counts the positive entries among the first four skills of the active member.
        for (int i = 0; i < 4; i++) {
            if (this.members[this.activeIndex].skills[i] > 0) {
                ++this.activeSkillCount;
            }
        }
        // lastEvent becomes 1 only when exactly one of the first six members is alive. For other
        // battle types it keeps its previous value, and tickCooldowns skips step 2 while it is 0.
        if (this.battleType == 1 || this.battleType == 0 || this.battleType == 10) {
            byte heroCount = 0;
            for (byte b = 0; b < 6; ++b) {
                if (this.members[b].id >= 0) {
                    if (this.members[b].hp > 0) {
                        ++heroCount;
                    }
                }
            }
            if (heroCount == 1) {
                this.lastEvent = 1;
            } else {
                this.lastEvent = 0;
            }
        }
        this.nextStep = 0;
        this.subStage = 0;
        this.currentType = 0;
        this.itemCursor = 0;
        this.cursor = 0;
        this.cursor = 0;
        this.extraA = 0;
        this.extraB = 0;
        this.stepFlag = 0;
        this.cursor = 0;//光标暂时先放到第一个位置
        // Puts the cursor on the first active main slot. If none is active, it stays at 0.
        for (short i = 0; i < 6; ++i) {
            if (this.isSlotActive(i) != 0) {
                this.cursor = i;
                break;
            }
        }
        this.battleFlag = 1;
    }

    void increaseMenuIndex() {
        // Caps the selection at 2, so it ranges from 0 to 2.
        if (this.itemSelection < 2) {
            ++this.itemSelection;
            this.refreshNeeded = true;
        }
    }
}
