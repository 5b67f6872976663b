package com.dranoto.sg.logic;

import app.core.debug.tools.DebugLog;
import app.security.SecurityUtils;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.config.RecordStore;
import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.Frame;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.LargeState;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.Skill;

/**
 * 总流程控制类 - 管理整体游戏流程
 */
public class GameFlow {

    // 服务器地址
    public static boolean debugEnabled2 = false;
    public static String loginUrl = "https://game.example/main/start";
    public static String startUrl = "https://game.example/main/start";
    public static String lastError = null;
    public static boolean connected = false;
    public int actionCount;
    public int firstChoiceState;
    public int retreatFlag;
    public int hitCount;
    public byte receiveState;
    public byte[] cachedBytes;
    public byte[] pendingBytes;
    public short actionCode;
    public byte menuIndex;
    public int statusValue;
    public byte[] firstSlots;
    public byte[] secondSlots;
    public byte[] thirdSlots;
    public boolean needsRefresh;
    public short cursorX;
    public short cursorY;
    public boolean dirty;
    public short itemCount3;
    public short battleFlag;
    public short activeIndex;
    public int slotCursor;
    public short nextStep;
    public short itemCursor;
    public short stepMode;
    public byte[] sceneData;
    public byte[] initialSceneData;
    public int totalValue;
    public short cursor;
    public short activeSkillCount;
    public short lastEvent;
    public int frameCounter;
    public byte frameStep;
    public int groupIndex;
    public boolean primaryReady;
    public int holdTime;
    public byte bonusTimer;
    public short imageCount;
    public byte[] extraBytes;
    public int lockFlag;
    public short cursor2;
    public byte[] listData;
    public byte listMode;
    public int timerValue;
    public short entryDelay;
    public byte firstSectionCount;
    public byte popupState;
    public byte secondSectionCount;
    public byte thirdSectionCount;
    public byte fourthSectionCount;
    public short phase;
    public int resultValue;
    public int cooldown;
    public String playerName;
    public short actionType;
    public String nameText;
    public String messageText = "";
    public String inputText = "";
    public String accountName = "";
    public String currentValue = "";
    public String hintText = "";
    public String labelText;
    public String errorText;
    public String descText;
    public String footerText;
    public String buttonText;
    public String statusText;
    public boolean autoReturn;
    public Frame[] frames;
    public int count;
    public byte loadMode;
    public short actionId;
    public short dragOffset;
    public byte errorCode;
    public short scrollOffset;
    public short heightHint;
    public short animOffset;
    public short scrollLimit;
    public int offsetStart;
    public int offsetEnd;
    public int offsetStep;
    public int heightSpan;
    public Credential[] buttonList;
    public DataChunk[] itemList;
    public DataChunk[] itemSlots;
    public DataChunk[] heroList;
    public byte[] itemTypes;
    GameItem[] gameItems;
    public ExtendedRecord recordData;
    public LargeState stateData;
    public Skill[] skills;
    public SessionInfo[] members;
    public ActionSlot actionSlot;
    public int stepFlags;
    public byte[][] tileData;
    public GameController actionSender;
    Game_Canvas canvas;
    public byte waitState;
    public byte viewMode;
    public byte restartRequest;
    public int screenId;
    public int subScreen;
    public int clickCounter;
    public boolean cursorMoved;
    public byte focusIndex;
    public boolean eventPending;
    public short lastX;
    public short posY;
    public short tickCount;
    public byte buttonIndex;
    public short cursorIndex;
    public byte buttonState;
    public int bootMode;
    public short lastIndex;
    public byte refreshMode;
    public int baseX;
    public int eventFlag;

    /**
     * 切换场景
     */
    public void changeScreen(int newScreen) {
        canvas.paused = true;
        int limit = LogicConstants.defaultLimit;
        // The switch is skipped only when newScreen is 9 and defaultLimit is 2024 or 2097. In that
        // case the canvas pause set above is not lifted here.
        if (limit != 2024 && limit != 2097 || newScreen != 9) {
            // 释放旧场景资源
            if ((screenId == 0 || screenId == 20) && newScreen != 20 && newScreen != 0) {
                DebugLog.log(this, 227, 228, 229, 230);
                DebugLog.log(this, 231, 232, 233, 234);
                releaseImage(235);
                releaseImage(236);
                releaseImage(237);
                releaseImage(238);
                GameConfig.collectGarbage();
            }

            // Images 258 and 259 survive only a switch into screen 205.
            if (newScreen != 205) {
                releaseImage(258);
                releaseImage(259);
            }

            if (newScreen == 0) {
                // A return to screen 0 drops the connection state and points startUrl back at
                // loginUrl.
                connected = false;
                startUrl = loginUrl;
                lastError = null;
                restartRequest = 0;
                receiveState = 0;

                initHandlers();
                releaseResources2();
                registerPacketHandlers();
                releaseImage(56);
                GameConfig.collectGarbage();
                registerBattleHandlers();
                GameConfig.collectGarbage();
                releaseBitmaps();
                resetCells();
                resetItems();
                clearCaches();
                releaseResources();
                releaseResources2();
                releaseBitmaps();

                // Both scene arrays share one default array, so writing through either changes the
                // other.
                this.initialSceneData = this.sceneData = LogicConstants.defaultBytes;
                bootMode = 0;

                DebugLog.log(this, 14, 15, 16, 17);
                DebugLog.log(this, 18, 19, 20, 21);
                DebugLog.log(this, 22, 23, 24, 25);
                DebugLog.log(this, 26, 27, 28, 29);
                releaseImage(30);
                GameConfig.collectGarbage();

                loadMode = 0;
                actionId = 0;
                scrollOffset = 0;
                heightHint = 0;
                animOffset = 0;
                scrollLimit = 0;
                offsetStart = 0;
                offsetEnd = 0;
                offsetStep = 0;
                heightSpan = 0;
                listData = LogicConstants.defaultBytes;
                lastIndex = 0;
            } else if (newScreen == 1) {
                clickCounter = 0;
                lastX = -30;
                posY = 0;
                autoReturn = true;
                slotCursor = 0;
                firstSlots = new byte[10];
                secondSlots = new byte[10];
                thirdSlots = new byte[10];
                dragOffset = 0;
                loadMode = 0;

                // Returning from 95 never starts a round. Every screen outside 95, 110 and 310
                // always starts one.
                switch (screenId) {
                    case 95:
                        break;
                    case 110:
                    case 310:
                        if (actionCode == 1152) {
                            beginRound();
                        } else {
                            // && binds tighter than ||. A round starts when subScreen is 1 and
                            // primaryReady is false, or when subScreen is 2 and secondSectionCount
                            // is 0.
                            if (!primaryReady && subScreen == 1 || secondSectionCount == 0 && subScreen == 2) {
                                beginRound();
                            }
                        }
                        break;
                    default:
                        beginRound();
                        break;
                }

                if (cursorX > 0) {
                    releaseResources2();
                    stepFlags = 0;
                }

                switch (screenId) {
                    case 50:
                    case 60:
                        releaseBitmaps();
                        break;
                    case 65:
                        break;
                    case 110:
                    case 310:
                        resetItems();
                        releaseImage(89);
                        break;
                }

                releaseImage(134);
                releaseImage(135);
                releaseImage(12);

                // buttonList must be non-null with at least one element. A used list is replaced
                // by three empty slots.
                if (buttonList[0] != null) {
                    buttonList = new Credential[3];
                }
            } else if (newScreen == 30) {
                clickCounter = 0;
                dirty = true;
                registerBattleHandlers();
                actionCode = 0;
                cursorIndex = 0;
                itemCount3 = 0;
                lastX = -30;
            } else if (newScreen == 60) {
                frames = null;
                clickCounter = 0;
                dirty = true;
                registerBattleHandlers();
                cursorIndex = 0;
            } else if (newScreen == 50) {
                frames = null;
                cursorIndex = 2;
                itemCount3 = 0;
                // Screen 50 needs recordData to be non-null.
                recordData.displayMode = 1;
                recordData.pageNumber = 1;
                recordData.fieldText = LogicConstants.defaultBytes;
                recordData.selectionMode = 1;
                clickCounter = 0;
                lastX = 44;
                dirty = true;
                loadImages();
            } else {
                clickCounter = 0;
                posY = 0;
            }

            // Entering 20 resets the selection to 0, entering 1 keeps it, and any other screen
            // clears it to -1.
            switch (newScreen) {
                case 20:
                    bonusTimer = 0;
                    break;
                case 1:
                    break;
                default:
                    bonusTimer = -1;
                    break;
            }

            // entryDelay is set only on first entry to 205, not when 205 is re-entered.
            if (newScreen == 205 && screenId != 205) {
                entryDelay = 70;
            } else if ((screenId == 60 || screenId == 50) && newScreen == 1) {
                cachedBytes = LogicConstants.defaultBytes;
                registerPacketHandlers();
            }

            popupState = 0;
            menuIndex = 0;
            // The checks above compare against the old screenId. loadMap and the handlers below
            // run after it is updated, so they see the new screen.
            screenId = newScreen;
            focusIndex = 0;

            if (newScreen == 1) {
                loadMap();
            }
            if (newScreen == 95) {
                registerBattleHandlers();
            }

            GameConfig.collectGarbage();
            canvas.paused = false;
        }
    }

    /**
     * 按钮索引按 0→1→4→5→0 循环切换
     */
    public void advanceButtonState() {
        // The index advances only while buttonState is 0. Values outside 0, 1, 4 and 5 are left
        // alone and do not mark the view dirty.
        if (buttonState != 0) {
            return;
        }

        boolean isDirty = false;

        switch (buttonIndex) {
            case 0:
                buttonIndex = 1;
                isDirty = true;
                break;
            case 1:
                buttonIndex = 4;
                isDirty = true;
                break;
            case 4:
                buttonIndex = 5;
                isDirty = true;
                break;
            case 5:
                buttonIndex = 0;
                isDirty = true;
                break;
        }

        if (isDirty) {
            dirty = true;
        }
    }

    /**
     * 下一个
     */
    public void selectNextEntry() {
        switch (subScreen) {
            case 1:
                // bonusTimer encodes the selection here: -1 is nothing, 0..9 is the first column,
                // 10..19 is the second column of the same item, and -9 is the extra entry. For
                // example, 3 and 13 both refer to itemList[3].
                if (bonusTimer == -1 && itemList[0].id != 0) {
                    bonusTimer = 0;
                    cursorMoved = true;
                } else if (bonusTimer >= 0 && bonusTimer < 10 && itemList[bonusTimer].id != 0) {
                    bonusTimer = (byte) (bonusTimer + 10);
                    cursorMoved = true;
                } else if (bonusTimer >= 10) {
                    // From the second column, step to the first column of the next item. For
                    // example, 13 becomes 4 and checks itemList[4], and 19 reads itemList[10]. If
                    // that item is empty, go to the extra entry when lockFlag is set, otherwise
                    // wrap to 0.
                    if (itemList[bonusTimer - 9].id != 0) {
                        bonusTimer = (byte) (bonusTimer - 9);
                        cursorMoved = true;
                    } else if (lockFlag != 0) {
                        bonusTimer = -9;
                        cursorMoved = true;
                    } else {
                        bonusTimer = 0;
                        cursorMoved = true;
                    }
                } else if (bonusTimer == -9) {
                    bonusTimer = 0;
                    cursorMoved = true;
                }
                break;
            case 2:
                // Reads up to itemSlots[11], so itemSlots needs 12 entries. The first empty slot
                // wraps the selection to 0.
                if (bonusTimer < 11 && itemSlots[bonusTimer + 1].id != 0) {
                    bonusTimer = (byte) (bonusTimer + 1);
                    cursorMoved = true;
                } else {
                    bonusTimer = 0;
                    cursorMoved = true;
                }
                break;
            case 3:
                // Reads up to itemTypes[4]. A zero type wraps to 0.
                if (bonusTimer < 4 && itemTypes[bonusTimer + 1] != 0) {
                    bonusTimer = (byte) (bonusTimer + 1);
                    cursorMoved = true;
                } else {
                    bonusTimer = 0;
                    cursorMoved = true;
                }
                break;
            case 4:
                // Limited by fourthSectionCount as well as by the first empty hero entry.
                if (bonusTimer < fourthSectionCount - 1 && heroList[bonusTimer + 1].id != 0) {
                    bonusTimer = (byte) (bonusTimer + 1);
                    cursorMoved = true;
                } else {
                    bonusTimer = 0;
                    cursorMoved = true;
                }
                break;
        }
    }

    void saveAccounts() {
        // currentValue goes into the secret paired with the first name matching accountName. Only
        // one pair is updated.
        if (descText != null && descText.equals(accountName)) {
            statusText = currentValue;
        } else if (errorText != null && errorText.equals(accountName)) {
            buttonText = currentValue;
        } else if (labelText != null && labelText.equals(accountName)) {
            footerText = currentValue;
        }
        if (labelText == null) {
            return;
        }
        try {
            // 删除旧账号数据
            RecordStore.dropTable("sg_user");
            RecordStore.dropTable("sg_user_new");

            RecordStore store = RecordStore.open("sg_user_new", true);
            if (store == null) {
                return;
            }
            // Six records in fixed order: label, footer, error, button, desc, status. Each name is
            // followed by its encrypted secret. A null value is written as a single space so
            // positions stay fixed.
            if (labelText != null) {
                store.insertValue(labelText.getBytes(), 0, labelText.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (footerText != null) {
                String enc = SecurityUtils.encrypt(footerText);
                store.insertValue(enc.getBytes(), 0, enc.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (errorText != null) {
                store.insertValue(errorText.getBytes(), 0, errorText.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (buttonText != null) {
                String enc2 = SecurityUtils.encrypt(buttonText);
                store.insertValue(enc2.getBytes(), 0, enc2.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (descText != null) {
                store.insertValue(descText.getBytes(), 0, descText.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (statusText != null) {
                String enc3 = SecurityUtils.encrypt(statusText);
                store.insertValue(enc3.getBytes(), 0, enc3.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            store.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void selectFirstEntry() {
        cursor = 0;
        // Uses the first active slot among 0..5, or 0 if none is active. members[cursor] must be
        // non-null.
        for (int i = 0; i < 6; i++) {
            if (isSlotActive(i) != 0) {
                cursor = (short) i;
                break;
            }
        }
        stepMode = 0;
        nextStep = 0;
        battleFlag = 1;
        actionSender.handleEvent(508,
                playerName,
                members[cursor].nonce,
                1,
                members[cursor].retryCount,
                0,
                actionType,
                "",
                "",
                "",
                1);
    }

    /**
     * 上一个
     */
    public void moveToPreviousSection() {
        int next = subScreen - 1;
        int target = 4;
        if (next < 1) {
            next = 4;
        }
        // 从目标分区往前找第一个非空分区，都为空时停在第 4 分区
        switch (next) {
            case 3:
                if (thirdSectionCount > 0) {
                    target = 3;
                    break;
                }
            case 2:
                if (secondSectionCount > 0) {
                    target = 2;
                    break;
                }
            case 1:
                if (firstSectionCount > 0) {
                    target = 1;
                }
                break;
        }
        if (target != subScreen) {
            setPhase(target);
        }
    }

    public void handleScrollStep() {
        if (phase == 1 && clickCounter > 10) {
            switch (stepMode) {
                case 0:
                    switch (actionType) {
                        case 0:
                            if (nextStep < 6) {
                                nextStep = (short) (nextStep + 1);
                            }
                            // Each skipped step chains into the next check, so one call can pass
                            // several steps. When computeNextStep returns 0 or less, the cursor
                            // goes back to the step before the skipped one and the chain stops.
                            // For example, from 0 with no active skills, the cursor tries 2 and
                            // drops back to 0 if computeNextStep(1) is not positive.
                            if (nextStep == 1 && (activeSkillCount == 0 || (stepFlags & 0x2) > 0)) {
                                nextStep = 2;
                                if (computeNextStep(1) <= 0) {
                                    nextStep = 0;
                                    break;
                                }
                            }
                            if (nextStep == 2 && (lastEvent == 0 || (stepFlags & 0x4) > 0)) {
                                nextStep = 3;
                                if (computeNextStep(2) <= 0) {
                                    nextStep = 1;
                                    break;
                                }
                            }
                            if (nextStep == 3 && (stepFlags & 0x8) > 0) {
                                nextStep = 4;
                                if (computeNextStep(3) <= 0) {
                                    nextStep = 2;
                                    break;
                                }
                            }
                            if (nextStep == 4 && (activeIndex != 6 || (stepFlags & 0x10) > 0)) {
                                nextStep = 5;
                                if (computeNextStep(4) <= 0) {
                                    nextStep = 3;
                                    break;
                                }
                            }
                            if (nextStep == 5 && (activeIndex != 6 || (stepFlags & 0x20) > 0)) {
                                nextStep = 6;
                                if (computeNextStep(5) <= 0) {
                                    nextStep = 4;
                                    break;
                                }
                            }
                            // Step 6 blocked by flag 0x40 falls back to 5 without checking step
                            // 5's own conditions again.
                            if (nextStep == 6 && (stepFlags & 0x40) > 0) {
                                nextStep = 5;
                            }
                            break;
                        case 1:
                            if (nextStep < 6) {
                                nextStep = (short) (nextStep + 1);
                            }
                            // For actionType 1, nextStep never goes past 1.
                            if (nextStep > 1) {
                                nextStep = 1;
                            }
                            break;
                    }
                    battleFlag = 1;
                    break;
                case 1:
                case 3:
                    selectNextItem(0);
                    break;
                case 2:
                    if (itemCursor < activeSkillCount) {
                        itemCursor = (short) (itemCursor + 1);
                    }
                    break;
                case 4:
                case 5:
                    selectNextSkill(0);
                    break;
            }
        } else if (phase == 2 && baseX == 1 && hitCount == 1) {
            // cooldown counts up to cursorY + 5. When it reaches cursorX, it jumps to 6.
            if (cooldown < cursorY + 6 - 1) {
                cooldown++;
                if (cooldown == cursorX) {
                    cooldown = 6;
                }
            }
        }
    }

    /**
     * 左右切换
     */
    public void moveToNextSection() {
        int next = subScreen + 1;
        int target = 1;
        if (next > 4) {
            next = 1;
        }
        // 从目标分区往后找第一个非空分区，都为空时停在第 4 分区
        switch (next) {
            case 1:
                if (firstSectionCount > 0) {
                    target = 1;
                    break;
                }
            case 2:
                if (secondSectionCount > 0) {
                    target = 2;
                    break;
                }
            case 3:
                if (thirdSectionCount > 0) {
                    target = 3;
                } else {
                    target = 4;
                }
                break;
            default:
                target = next;
                break;
        }
        if (target != subScreen) {
            setPhase(target);
        }
    }

    /**
     * 操作
     */
    public void activateSelected() {
        switch (subScreen) {
            case 1:
                if (bonusTimer == -9) {
                    // In loadMode 2 the extra entry reports errorCode 10 instead of loading the
                    // scene.
                    if (loadMode == 2) {
                        errorCode = 10;
                    } else {
                        loadScene(sceneData);
                    }
                } else if (bonusTimer >= 0) {
                    if (bonusTimer < 10) {
                        // Item 2403 never sends event 715.
                        if (itemList[bonusTimer].crc == 2 && itemList[bonusTimer].id != 2403) {
                            actionSender.handleEvent(715, playerName, itemList[bonusTimer].id, -1, 0, 0, 0, "", "", "", 1);
                        } else if (itemList[bonusTimer].crc == 1) {
                            actionSender.handleEvent(713, playerName, itemList[bonusTimer].id, 0, 0, 0, 0, "", "", "", 1);
                        }
                    } else {
                        // The second column maps back to the same itemList index as the first
                        // column but sends different events: 205 or 500 instead of 715 or 713.
                        int vv = bonusTimer - 10;
                        if (itemList[vv].crc == 2) {
                            // The screen is switched to 205 before event 205 is sent. Entering 205
                            // from another screen sets entryDelay to 70.
                            clearCaches();
                            changeScreen(205);
                            actionSender.handleEvent(205, playerName, itemList[vv].id, -1, 0, 0, 0, "", "", "", 1);
                            if (itemList[vv].crc == 2 && itemList[vv].length != 0) {
                                autoReturn = false;
                            }
                        } else if (itemList[vv].crc == 1) {
                            actionSender.handleEvent(500, playerName, itemList[vv].id, 0, 0, 0, 0, "", "", "", 1);
                            if (screenId != 90) {
                                changeScreen(90);
                            }
                        }
                    }
                }
                break;
            case 2:
                if (bonusTimer < 0) {
                    return;
                }
                if (itemSlots[bonusTimer].id > 0) {
                    // The crc field is sent here, not the id.
                    actionSender.handleEvent(210, playerName, itemSlots[bonusTimer].crc, 0, 0, 0, 0, "", "", "", 1);
                }
                break;
            case 3:
                if (bonusTimer < 0) {
                    return;
                }
                // Each type is sent only while its matching count is nonzero. Type 9 also passes
                // its count.
                switch (itemTypes[bonusTimer]) {
                    case 1:
                        if (stateData.countType1 != 0) {
                            actionSender.handleEvent(201, playerName, itemTypes[bonusTimer], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 2:
                        if (stateData.countType2 != 0) {
                            actionSender.handleEvent(201, playerName, itemTypes[bonusTimer], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 3:
                        if (stateData.countType3 != 0) {
                            actionSender.handleEvent(201, playerName, itemTypes[bonusTimer], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 4:
                        if (stateData.countType4 != 0) {
                            actionSender.handleEvent(201, playerName, itemTypes[bonusTimer], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 9:
                        if (stateData.countType9 != 0) {
                            actionSender.handleEvent(201, playerName, itemTypes[bonusTimer], stateData.countType9, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                }
                break;
            case 4:
                if (bonusTimer < 0) {
                    return;
                }
                // An offset of 1 opens a local dialog instead of sending. Any other offset is used
                // directly as the event code.
                if (heroList[bonusTimer].offset == 1) {
                    setup(LogicConstants.heroTitleBytes, LogicConstants.heroTextBytes, 9090, 0, 0, 0, 0, 1);
                } else if (heroList[bonusTimer].id > 0) {
                    actionSender.handleEvent(heroList[bonusTimer].offset, playerName, heroList[bonusTimer].crc, 0, 0, 0, 0, "", "", "", 1);
                }
                break;
        }
    }

    public void handleTick() {
        // Per-tick state is reset before screen handling, so a restart below starts from cleared
        // receive state.
        count = 0;
        receiveState = 0;
        pendingBytes = null;
        needsRefresh = true;
        // changeScreen(0) clears restartRequest, so the restart runs once per request.
        if (restartRequest == 1) {
            changeScreen(0);
        }
        switch (screenId) {
            case 60:
            case 65:
            case 50:
            case 30:
            case 205:
                dirty = true;
                break;
            case 95:
                // In phase 9, one script row is handled per tick until cursor2 reaches imageCount.
                if (cursor2 < imageCount && phase == 9) {
                    // 依次处理脚本行
                    String desStr = "";
                    int length = tileData[cursor2].length;
                    // Only rows shorter than 5 bytes are decoded as text. Longer rows, and "1"
                    // while eventFlag is 0, go to loadTimedScene.
                    if (length < 5) {
                        desStr = new String(tileData[cursor2]);
                    }
                    if (eventFlag != 0
                            && length < 3
                            && desStr.equals("1")) {
                        setup(LogicConstants.confirmTextBytes, LogicConstants.confirmTextBytes, 595, actionCount, 0, 0, 0, 1);
                        cursor2++;
                        needsRefresh = true;
                    } else if (length < 3 && desStr.equals("2")) {
                        setup(LogicConstants.noticeTitleBytes, LogicConstants.noticeTextBytes, 4168, 0, 0, 0, 0, 0);
                        needsRefresh = true;
                        cursor2++;
                    } else {
                        loadTimedScene(tileData[cursor2]);
                        cursor2++;
                    }
                } else if (phase == 9) {
                    // Event 100 is sent on every phase 9 tick after the script ends. Setting both
                    // flags to -1 skips it for one tick only, since -1 is not 2.
                    if (retreatFlag != 2 && firstChoiceState != 2) {
                        actionSender.handleEvent(100, playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    } else {
                        retreatFlag = -1;
                        firstChoiceState = -1;
                    }
                }
                battleFlag = 1;
                break;
        }
    }
}
