package com.dranoto.sg.logic;

import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.IntQuint;

/**
 * 游戏状态管理类。
 * 集中管理游戏中的状态标记、数据缓冲区、UI状态等。
 */
public class GameState {
    public static boolean debugEnabled2 = false;
    public static String startUrl = "https://game-server.example/SanGuo_main2/StartKY";
    public int roomId;
    public int payEnabled;
    public byte[] rawData;
    /**
     * Set to 1 when requested during script playback, 2 once the request is sent, and -1 when
     * cleared; payState follows the same values.
     */
    public int confirmState;
    public int payState;
    public long lastTime;
    public int viewMode;
    public byte dialogType;
    /**
     * The minimum value dialogTicks must reach before the open dialog reacts to keys.
     */
    public short dialogMinTicks;
    public short commandId;
    public byte[] headerBytes;
    public byte[] bodyBytes;
    public byte commandStep;
    public byte dialogScroll;
    public byte dialogChoice;
    public int totalCount;
    public byte dialogSent;
    public boolean repaintAll;
    /**
     * confirmAction and confirmArg1 to confirmArg5 are sent together as one request by a dialog's
     * confirm choice.
     */
    public short confirmAction;
    public int confirmArg1;
    public boolean needsRedraw;
    public int confirmArg2;
    public short slotIndex;
    public int confirmArg3;
    public int listTop;
    public int confirmArg4;
    public short roundDirty;
    /**
     * Takes values 0 to 11, set from keys 7 to 18 on screen 198 before keypadInput runs.
     */
    public int keypadValue;
    public int confirmArg5;
    /**
     * cancelAction and cancelArg1 to cancelArg5 form the request sent by choice 0 of a type 3
     * dialog.
     */
    public short cancelAction;
    public short resultScroll;
    public short selectedSlot;
    public int cancelArg1;
    public int cancelArg2;
    public short resultShown;
    public byte[] packetBytes;
    public int cancelArg3;
    public byte[] cacheBytes;
    public int cancelArg4;
    public int tickCount;
    public int listCount;
    public int cancelArg5;
    public int listOffset;
    public short iconCount;
    public int scrollY;
    public byte chatState;
    public short panelId;
    public int exitRequested;
    public boolean loaded;
    public int scrollX;
    public byte selectedItem;
    public short scriptLength;
    public byte[] extraBytes;
    public int pageIndex;
    public int messageCount;
    public short scriptPos;
    public int menuIndex;
    public byte menuDepth;
    public byte chatPage;
    public int timerValue;
    public byte tabIndex;
    public byte tabCount;
    public byte popupType;
    public short roundPhase;
    public short roundTimer;
    public String accountId;
    public int payAmount;
    /**
     * On the back key, 0 moves to 1 and -1 requests exit.
     */
    public short resultState;
    public int confirmEnabled;
    public String accountName = "";
    public String password = "";
    public int viewPage;
    public int dialogTicks;
    public byte chatInputState;
    public short chatRow;
    public short cursorX;
    public byte warnTicks;
    public short cursorY;
    public short animFrame;
    public short iconIndex;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public DataChunk[] itemList;
    public DataChunk[] heroList;
    public byte[] itemTypes;
    ByteBlock[] cells;
    public IntQuint[] hitAreas;
    public DataBuffer config;
    public byte[][] scriptLines;
    public GameController actionSender;
    Game_Canvas canvas;
    public byte gameMode;
    public int screenId;
    public int selectedRow;
    public int screenTicks;
    public short listSize;
    public boolean inputLocked;
    public short listScroll;
    public short menuScroll;
    /**
     * Cycles through 0, 1, 4 and 5 on key 7; with 0, chat text entry is not opened.
     */
    public byte chatChannel;
    public byte chatSent;
    public short chatPanelHeight;
    /**
     * A value of 1 enables the host-only keys on screen 95.
     */
    public int hostFlag;
    public int currentLevel;
    public int roundScore;
    public int autoMode;
    public int readyFlag;

    /** 按键处理：先处理弹出对话框，再按当前界面分派按键。 */
    void handleKeyPressed(int keyCode) {
        // While inputLocked is true, every key is dropped, dialogs included.
        if (!inputLocked) {
            byte type = dialogType;
            // A nonzero dialogType means a popup is open. It takes every key, and the screen
            // handlers below see no key until the dialog is closed.
            if (type != 0) {
                // 对话框显示满最短时间后才响应按键
                if (dialogTicks >= dialogMinTicks) {
                    // Types 1 and 9 offer no choices: any key closes them once the minimum time
                    // has passed.
                    if (type != 1 && type != 9) {
                        // Key code 1 picks choice 0 and key code 2 picks choice 1, and both act at
                        // once. Codes 21 and 22 only move the highlight, and 23 acts on the
                        // highlighted choice. Other key codes are ignored while a dialog is open.
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                switch (keyCode) {
                                    case 21:
                                        dialogChoice = 0;
                                        dialogScroll = 0;
                                        break;
                                    case 22:
                                        dialogChoice = 1;
                                        dialogScroll = 0;
                                        break;
                                    case 23:
                                        // Type 5 has a single action. A positive confirmAction is
                                        // sent; zero or a negative value just closes the dialog.
                                        // Keys 1, 2 and 23 all behave the same for this type.
                                        if (type == 5) {
                                            short action = confirmAction;
                                            if (action > 0) {
                                                actionSender.sendAction(action, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                // The dialog is left open after sending; dialogSent
                                                // records that the request has gone out.
                                                dialogSent = 1;
                                                break;
                                            }
                                            closeDialog();
                                            break;
                                        }
                                        // Type 2 offers two choices. Choice 0 closes it without
                                        // sending, and choice 1 sends confirmAction with the
                                        // confirm arguments.
                                        if (type == 2) {
                                            byte choice = dialogChoice;
                                            if (choice == 0) {
                                                closeDialog();
                                                break;
                                            }
                                            if (choice == 1) {
                                                actionSender.sendAction(confirmAction, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                dialogSent = 1;
                                            }
                                            break;
                                        }
                                        // Type 3 sends in both cases: choice 0 sends cancelAction
                                        // with the cancel arguments, and choice 1 sends
                                        // confirmAction. Neither choice closes the dialog here.
                                        if (type == 3) {
                                            byte choice = dialogChoice;
                                            if (choice == 0) {
                                                actionSender.sendAction(cancelAction, this.accountId, cancelArg1, cancelArg2, this.cancelArg3, this.cancelArg4, cancelArg5, "", "", "", 1);
                                                dialogSent = 1;
                                                break;
                                            }
                                            if (choice == 1) {
                                                actionSender.sendAction(confirmAction, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                dialogSent = 1;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                dialogChoice = 1;
                                dialogScroll = 0;
                                if (type == 5) {
                                    short action = confirmAction;
                                    if (action > 0) {
                                        actionSender.sendAction(action, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                        dialogSent = 1;
                                    } else {
                                        closeDialog();
                                    }
                                } else if (type == 2) {
                                    actionSender.sendAction(confirmAction, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    dialogSent = 1;
                                } else if (type == 3) {
                                    actionSender.sendAction(confirmAction, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    dialogSent = 1;
                                }
                            }
                        } else {
                            dialogChoice = 0;
                            dialogScroll = 0;
                            if (type == 5) {
                                short action = confirmAction;
                                if (action > 0) {
                                    actionSender.sendAction(action, this.accountId, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    dialogSent = 1;
                                } else {
                                    closeDialog();
                                }
                            } else if (type == 2) {
                                closeDialog();
                            } else if (type == 3) {
                                actionSender.sendAction(cancelAction, this.accountId, cancelArg1, cancelArg2, this.cancelArg3, this.cancelArg4, cancelArg5, "", "", "", 1);
                                dialogSent = 1;
                            }
                        }
                    } else {
                        closeDialog();
                    }
                }
            } else if (GlobalData.refreshPending == 1) {
                GlobalData.refreshPending = 0;
                repaintAll = true;
                needsRedraw = true;
            } else {
                int screen = screenId;
                // On screen 0 any key moves on to screen 20, with the selection, tick counter and
                // list scroll reset.
                if (screen == 0) {
                    changeScreen(20);
                    selectedItem = 0;
                    screenTicks = 0;
                    listScroll = 0;
                } else {
                    // line stays empty unless a short script line is read below, so the marker
                    // comparisons fail for longer lines.
                    String line = "";
                    // Key codes 12 and 23 both act as select here. The three tests on selectedItem
                    // are separate ifs, so each one reads the value left by any call before it.
                    // Both text prompts are opened with the same arguments apart from the title.
                    if (screen == 6) {
                        if (keyCode != 1) {
                            if (keyCode != 12 && keyCode != 23) {
                                if (keyCode != 19) {
                                    if (keyCode == 20) {
                                        loginDown();
                                    }
                                } else {
                                    loginUp();
                                }
                            } else {
                                if (selectedItem == 0) {
                                    openTextInput("\u8d26\u53f7", "", 1, 16);
                                }
                                if (selectedItem == 1) {
                                    openTextInput("\u5bc6\u7801", "", 1, 16);
                                }
                                if (selectedItem == 2) {
                                    // The login request goes out with an empty accountId.
                                    // GlobalData.channelId travels in the fifth integer slot, with
                                    // accountName and password as the first two strings.
                                    actionSender.sendAction(6, "", 0, 0, 0, 0, GlobalData.channelId, accountName, password, "", 1);
                                }
                                repaintAll = true;
                            }
                        } else {
                            repaintAll = true;
                            changeScreen(20);
                        }
                    } else if (screen == 7) {
                        serverListInput();
                    } else if (screen == 2) {
                        // Key code 1 returns to screen 20. Key code 2 goes to screen 9, starting
                        // at page 0. Codes 12 and 23 both select.
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                if (keyCode != 12 && keyCode != 23) {
                                    if (keyCode != 19) {
                                        if (keyCode == 20) {
                                            startMenuDown();
                                        }
                                    } else {
                                        startMenuUp();
                                    }
                                } else {
                                    startMenuSelect();
                                }
                            } else {
                                repaintAll = true;
                                pageIndex = 0;
                                changeScreen(9);
                            }
                        } else {
                            repaintAll = true;
                            changeScreen(20);
                        }
                    } else if (screen == 9) {
                        if (keyCode != 1) {
                            if (keyCode != 12 && keyCode != 23) {
                                if (keyCode != 19) {
                                    if (keyCode == 20) {
                                        registerDown();
                                    }
                                } else {
                                    registerUp();
                                }
                            } else {
                                registerSelect();
                            }
                        } else {
                            // Going back to screen 2 resets its menu cursor to the first entry.
                            changeScreen(2);
                            menuIndex = 0;
                        }
                    } else if (screen == 12) {
                        // Screen 12 has no back key; only up, down and the two select codes do
                        // anything.
                        if (keyCode != 12 && keyCode != 23) {
                            if (keyCode != 19) {
                                if (keyCode == 20) {
                                    noticeDown();
                                }
                            } else {
                                noticeUp();
                            }
                        } else {
                            noticeSelect();
                        }
                    } else if (screen == 95 && roundPhase == 9 && screenTicks > 20) {
                        // 逐行执行脚本，执行完后根据按键发送结果
                        short pos = this.scriptPos;
                        // Each key press consumes exactly one script line. Every branch below
                        // increments scriptPos, so a line is never replayed and a press never
                        // skips one.
                        if (pos < scriptLength) {
                            int length = this.scriptLines[pos].length;
                            // Only lines shorter than 3 bytes are turned into a String, using the
                            // platform default charset. Longer lines leave line empty, so they can
                            // never match the "1" or "2" markers and go to runScriptLine.
                            if (length < 3) {
                                line = new String(this.scriptLines[this.scriptPos]);
                            }
                            // The "1" marker is acted on only when autoMode is nonzero. With
                            // autoMode 0, a "1" line is handed to runScriptLine like any other
                            // line. pendingPacket is passed in both packet positions.
                            if (autoMode != 0 && length < 3 && line.equals("1")) {
                                byte[] packet = GlobalData.pendingPacket;
                                handlePacket(packet, packet, 595, roomId, 0, 0, 0, 1);
                                repaintAll = true;
                                this.scriptPos++;
                            } else if (length < 3 && line.equals("2")) {
                                handlePacket(GlobalData.replyPacket, GlobalData.replyHeader, 4168, 0, 0, 0, 0, 0);
                                repaintAll = true;
                                this.scriptPos++;
                            } else {
                                // During playback, key codes 1 and 2 only record a request (state
                                // 1); nothing is sent until the script has ended. Key code 2 needs
                                // both payEnabled 1 and a payAmount above 0.
                                if (1 == keyCode && confirmEnabled == 1) {
                                    confirmState = 1;
                                } else if (2 == keyCode && payAmount > 0 && payEnabled == 1) {
                                    payState = 1;
                                }
                                runScriptLine(this.scriptLines[this.scriptPos]);
                                this.scriptPos++;
                            }
                        } else {
                            // The script has finished, because scriptPos has reached scriptLength.
                            // Key code 1 settles the confirm path and key code 2 the pay path. Any
                            // other key sends action 100 with selectedItem 2.
                            if (keyCode != 1) {
                                if (keyCode != 2) {
                                    selectedItem = 2;
                                    actionSender.sendAction(100, this.accountId, 0, 0, 0, 0, 0, "", "", "", 1);
                                } else {
                                    int state;
                                    // The purchase branch is taken whenever paying is enabled with
                                    // a payAmount above 0, whatever payState holds, or when
                                    // payState is 1 from a press during playback. The reset to -1
                                    // is reached only outside that case, when payState or
                                    // confirmState is already 2. state is assigned only when the
                                    // first operand is true, and the inner test reads it only
                                    // then.
                                    if ((payAmount <= 0 || payEnabled != 1) && (state = payState) != 1) {
                                        if (state != 2 && confirmState != 2) {
                                            selectedItem = 2;
                                            actionSender.sendAction(100, this.accountId, 0, 0, 0, 0, 0, "", "", "", 1);
                                        } else {
                                            payState = -1;
                                            confirmState = -1;
                                        }
                                    } else {
                                        selectedItem = 3;
                                        // The whole payAmount is sent as the first integer
                                        // argument; for example, payAmount 50 goes out as action
                                        // 500 with 50. payState 2 marks that the request has been
                                        // sent.
                                        actionSender.sendAction(500, this.accountId, payAmount, 0, 0, 0, 0, "", "", "", 1);
                                        payState = 2;
                                    }
                                }
                            } else {
                                int state;
                                // Mirrors the key code 2 branch. confirmEnabled 1, or a
                                // confirmState of 1 recorded during playback, sends action 4168
                                // and moves confirmState to 2. Otherwise a state of 2 on either
                                // flag is cleared to -1 and nothing is sent. Only when neither
                                // flag is 2 does the default action 100 go out.
                                if (confirmEnabled != 1 && (state = confirmState) != 1) {
                                    if (payState != 2 && state != 2) {
                                        selectedItem = 2;
                                        actionSender.sendAction(100, this.accountId, 0, 0, 0, 0, 0, "", "", "", 1);
                                    } else {
                                        payState = -1;
                                        confirmState = -1;
                                    }
                                } else {
                                    selectedItem = 1;
                                    actionSender.sendAction(4168, this.accountId, 0, 0, 0, 0, 0, "", "", "", 1);
                                    confirmState = 2;
                                }
                            }
                            // Every key after the script has ended marks the round dirty,
                            // including presses that only clear the states to -1.
                            roundDirty = 1;
                        }
                    } else {
                        // On screen 1 with chatInputState 2, keys are restricted. Off chatRow only
                        // 21 and 22 are accepted; on chatRow only 19, 20 and 23 are. Every other
                        // key, including codes 1 and 2, sets warnTicks to 10 and is dropped.
                        if (screenId == 1 && chatInputState == 2) {
                            if (selectedRow != chatRow) {
                                if (keyCode != 21 && keyCode != 22) {
                                    warnTicks = 10;
                                    return;
                                }
                            } else if (keyCode != 19 && keyCode != 20 && keyCode != 23) {
                                warnTicks = 10;
                                return;
                            }
                        } else if (screenId == 1 && chatInputState == 1 && selectedRow == chatRow) {
                            chatInputState = 0;
                            repaintAll = true;
                        }
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                // Key code 82 is handled in the else branch below, before the
                                // switch is reached.
                                if (keyCode != 82) {
                                    switch (keyCode) {
                                        case 7:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // 聊天频道循环切换 0 -> 1 -> 4 -> 5 -> 0
                                                    byte channel = this.chatChannel;
                                                    if (channel != 0) {
                                                        if (channel != 1) {
                                                            if (channel != 4) {
                                                                if (channel == 5) {
                                                                    this.chatChannel = 0;
                                                                }
                                                            } else {
                                                                this.chatChannel = 5;
                                                            }
                                                        } else {
                                                            this.chatChannel = 4;
                                                        }
                                                    } else {
                                                        this.chatChannel = 1;
                                                    }
                                                    needsRedraw = true;
                                                    break;
                                                }
                                                if (current == 65) {
                                                    // On the chat screen, key 7 sends action 66 with the
                                                    // current channel and a final argument of 0, whereas
                                                    // most requests here pass 1.
                                                    actionSender.sendAction(66, this.accountId, this.chatChannel, 0, 0, 0, 0, "", "", "", 0);
                                                    break;
                                                }
                                                // On screen 198, keys 7 to 18 enter keypad values.
                                                // Codes 8 to 17 give keyCode minus 8 (for example,
                                                // 12 gives 4), 7 gives 10, and 18 gives 11.
                                                if (current == 198) {
                                                    keypadValue = 10;
                                                    keypadInput();
                                                }
                                                break;
                                            }
                                        case 8:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // Only keys 8 and 16 preset selectedItem before
                                                    // their shortcut runs, to -8 and -5 respectively;
                                                    // other shortcut keys leave it unchanged.
                                                    selectedItem = -8;
                                                    // On screen 1, keys 8 to 16 call mainShortcut with
                                                    // keyCode minus 8 (for example, 9 gives 1 and 16
                                                    // gives 8). Key 18 passes 11, and key 17 opens the
                                                    // chat screen instead.
                                                    mainShortcut(0);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    // On screen 95 only the host acts. Keys 8 to 11 send
                                                    // actions 560 to 563 in order, each with roomId. For
                                                    // other players these keys do nothing.
                                                    if (hostFlag == 1) {
                                                        actionSender.sendAction(560, this.accountId, roomId, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 0;
                                                    keypadInput();
                                                    break;
                                                }
                                                // Screens 110 and 310 share the map handlers. Keys
                                                // 8, 9, 11, 12, 13, 14 and 16 map to shortcuts 4, 5,
                                                // 8, 9, 10, 12 and 14.
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(4);
                                                break;
                                            }
                                        case 9:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (hostFlag == 1) {
                                                        actionSender.sendAction(561, this.accountId, roomId, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(1);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 1;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(5);
                                                break;
                                            }
                                        case 10:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    mainShortcut(2);
                                                    break;
                                                }
                                                // Key 10 reaches mapShortcut(6) only while commandId
                                                // is 1411. Otherwise, on a map screen it clears the
                                                // slot selection and resets the view.
                                                if (commandId == 1411 && (current == 110 || current == 310)) {
                                                    mapShortcut(6);
                                                    break;
                                                }
                                                int latest = screenId;
                                                if (latest != 110 && latest != 310) {
                                                    if (latest == 95) {
                                                        if (hostFlag == 1) {
                                                            actionSender.sendAction(562, this.accountId, roomId, 0, 0, 0, 0, "", "", "", 1);
                                                        }
                                                        break;
                                                    }
                                                    if (latest == 198) {
                                                        keypadValue = 2;
                                                        keypadInput();
                                                    }
                                                    break;
                                                }
                                                selectedSlot = -1;
                                                mapResetView();
                                                break;
                                            }
                                        case 11:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (hostFlag == 1) {
                                                        actionSender.sendAction(563, this.accountId, roomId, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(3);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 3;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(8);
                                                break;
                                            }
                                        case 12:
                                            {
                                                int current = screenId;
                                                if (current == 198) {
                                                    keypadValue = 4;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(4);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    // Unlike the other keys on screen 95, key 12
                                                    // requests exit without checking hostFlag.
                                                    exitRequested = 1;
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(9);
                                                break;
                                            }
                                        case 13:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    mainShortcut(5);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 5;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(10);
                                                break;
                                            }
                                        case 14:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (hostFlag == 1) {
                                                        // Every host level change resets roundTimer and sets
                                                        // roundPhase 3 before the request is sent, then
                                                        // repaints and marks the round dirty.
                                                        roundTimer = 0;
                                                        roundPhase = 3;
                                                        GameController sender = actionSender;
                                                        String account = this.accountId;
                                                        // Stepping the level down is clamped to at least 1.
                                                        // For example, currentLevel 5 sends 4, while
                                                        // currentLevel 1 or 0 sends 1. Key code 21 on this
                                                        // screen follows the same rule.
                                                        int level = currentLevel - 1;
                                                        sender.sendAction(596, account, level > 0 ? level : 1, roomId, 0, 0, 0, "", "", "", 1);
                                                        repaintAll = true;
                                                        roundDirty = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 6;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(6);
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(12);
                                                break;
                                            }
                                        case 15:
                                            {
                                                int current = screenId;
                                                if (current == 198) {
                                                    keypadValue = 7;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    if (current == 1) {
                                                        mainShortcut(7);
                                                    }
                                                    break;
                                                }
                                                // On a map screen, key 15 runs mapShortcut(13) only
                                                // in step 3 of command 1411. Otherwise it closes the
                                                // panel, unless commandId is 700, 705, 561 or 562,
                                                // which leave it open.
                                                if (commandId == 1411 && commandStep == 3) {
                                                    mapShortcut(13);
                                                    break;
                                                }
                                                short command = commandId;
                                                if (command != 700 && command != 705 && command != 561 && command != 562) {
                                                    closePanel();
                                                    selectedSlot = -1;
                                                }
                                                break;
                                            }
                                        case 16:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    selectedItem = -5;
                                                    mainShortcut(8);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    if (hostFlag == 1) {
                                                        roundTimer = 0;
                                                        roundPhase = 3;
                                                        // Stepping the level up has no upper clamp here; for
                                                        // example, currentLevel 9 sends 10. Key code 22
                                                        // follows the same rule, and key 17 always sends
                                                        // level 1.
                                                        actionSender.sendAction(596, this.accountId, currentLevel + 1, roomId, 0, 0, 0, "", "", "", 1);
                                                        repaintAll = true;
                                                        roundDirty = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 8;
                                                    keypadInput();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(14);
                                                break;
                                            }
                                        case 17:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // Opening the chat screen sets its panel height to
                                                    // 235 and starts at page 0.
                                                    chatPanelHeight = 235;
                                                    chatPage = 0;
                                                    changeScreen(65);
                                                    break;
                                                }
                                                if (current == 65) {
                                                    // Leaving chat with key 17 uses the same rule:
                                                    // action 66 with channel 0 goes out only when
                                                    // chatState is 2, and the screen changes either way.
                                                    if (chatState == 2) {
                                                        actionSender.sendAction(66, this.accountId, 0, 0, 0, 0, 0, "", "", "", 0);
                                                    }
                                                    changeScreen(1);
                                                    listScroll = 0;
                                                    break;
                                                }
                                                if (current == 95) {
                                                    if (hostFlag == 1) {
                                                        roundTimer = 0;
                                                        roundPhase = 3;
                                                        actionSender.sendAction(596, this.accountId, 1, roomId, 0, 0, 0, "", "", "", 1);
                                                        repaintAll = true;
                                                        roundDirty = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    keypadValue = 9;
                                                    keypadInput();
                                                }
                                                break;
                                            }
                                        case 18:
                                            {
                                                int current = screenId;
                                                if (current != 1 && current != 65) {
                                                    if (current == 95) {
                                                        if (hostFlag == 1) {
                                                            roundTimer = 0;
                                                            roundPhase = 3;
                                                            // The host toggles between view modes 1 and 2; any
                                                            // other value becomes 1. The toggle also resets the
                                                            // round timer and phase.
                                                            if (viewMode == 1) {
                                                                viewMode = 2;
                                                            } else {
                                                                viewMode = 1;
                                                            }
                                                            repaintAll = true;
                                                        }
                                                        break;
                                                    }
                                                    if (current == 198) {
                                                        keypadValue = 11;
                                                        keypadInput();
                                                    }
                                                    break;
                                                }
                                                mainShortcut(11);
                                                break;
                                            }
                                        case 19:
                                            {
                                                // Screens 110 and 310 both fall through to
                                                // mapMoveUp, and 205 uses the form handler. Screens
                                                // without a branch, such as 65, ignore the key. Key
                                                // 20 below follows the same layout.
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 20) {
                                                        if (current != 30) {
                                                            if (current != 50) {
                                                                if (current != 60) {
                                                                    if (current != 95) {
                                                                        if (current != 110) {
                                                                            if (current == 198) {
                                                                                keypadUp();
                                                                                break;
                                                                            }
                                                                            if (current == 205) {
                                                                                formUp();
                                                                                break;
                                                                            }
                                                                            if (current != 310) {
                                                                                break;
                                                                            }
                                                                        }
                                                                        mapMoveUp();
                                                                        break;
                                                                    }
                                                                    arenaUp();
                                                                    break;
                                                                }
                                                                detailUp();
                                                                break;
                                                            }
                                                            tableUp();
                                                            break;
                                                        }
                                                        gridUp();
                                                        break;
                                                    }
                                                    listUp();
                                                    break;
                                                }
                                                mainUp();
                                                break;
                                            }
                                        case 20:
                                            {
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 20) {
                                                        if (current != 30) {
                                                            if (current != 50) {
                                                                if (current != 60) {
                                                                    if (current != 95) {
                                                                        if (current != 110) {
                                                                            if (current == 198) {
                                                                                keypadDown();
                                                                                break;
                                                                            }
                                                                            if (current == 205) {
                                                                                formDown();
                                                                                break;
                                                                            }
                                                                            if (current != 310) {
                                                                                break;
                                                                            }
                                                                        }
                                                                        mapMoveDown();
                                                                        break;
                                                                    }
                                                                    arenaDown();
                                                                    break;
                                                                }
                                                                detailDown();
                                                                break;
                                                            }
                                                            tableDown();
                                                            break;
                                                        }
                                                        gridDown();
                                                        break;
                                                    }
                                                    listDown();
                                                    break;
                                                }
                                                mainDown();
                                                break;
                                            }
                                        case 21:
                                            {
                                                // Left and right have no handlers on screens 20, 60
                                                // and 198. On screen 65 they page the chat, and on
                                                // screen 95 the host steps the level down or up.
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 30) {
                                                        if (current != 50) {
                                                            if (current != 65) {
                                                                if (current != 95) {
                                                                    if (current != 110) {
                                                                        if (current == 205) {
                                                                            formLeft();
                                                                            break;
                                                                        }
                                                                        if (current != 310) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    mapMoveLeft();
                                                                    break;
                                                                }
                                                                if (hostFlag == 1) {
                                                                    roundTimer = 0;
                                                                    roundPhase = 3;
                                                                    GameController sender = actionSender;
                                                                    String account = this.accountId;
                                                                    int level = currentLevel - 1;
                                                                    sender.sendAction(596, account, level > 0 ? level : 1, roomId, 0, 0, 0, "", "",
                                                                            "", 1);
                                                                    repaintAll = true;
                                                                    roundDirty = 1;
                                                                }
                                                                break;
                                                            }
                                                            chatLeft();
                                                            break;
                                                        }
                                                        tableLeft();
                                                        break;
                                                    }
                                                    gridLeft();
                                                    break;
                                                }
                                                mainLeft();
                                                break;
                                            }
                                        case 22:
                                            {
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 30) {
                                                        if (current != 50) {
                                                            if (current != 65) {
                                                                if (current != 95) {
                                                                    if (current != 110) {
                                                                        if (current == 205) {
                                                                            formRight();
                                                                            break;
                                                                        }
                                                                        if (current != 310) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    mapMoveRight();
                                                                    break;
                                                                }
                                                                if (hostFlag == 1) {
                                                                    roundTimer = 0;
                                                                    roundPhase = 3;
                                                                    actionSender.sendAction(596, this.accountId, currentLevel + 1, roomId, 0, 0, 0, "", "", "", 1);
                                                                    repaintAll = true;
                                                                    roundDirty = 1;
                                                                }
                                                                break;
                                                            }
                                                            chatRight();
                                                            break;
                                                        }
                                                        tableRight();
                                                        break;
                                                    }
                                                    gridRight();
                                                    break;
                                                }
                                                mainRight();
                                                break;
                                            }
                                        case 23:
                                            switch (screenId) {
                                                case 1:
                                                    mainSelect();
                                                    break;
                                                case 20:
                                                    listSelect();
                                                    break;
                                                case 30:
                                                    gridSelect();
                                                    break;
                                                case 50:
                                                    tableSelect();
                                                    break;
                                                case 60:
                                                    detailSelect();
                                                    break;
                                                case 65:
                                                    // Text entry opens only on a nonzero channel; with
                                                    // channel 0, select does nothing here.
                                                    if (this.chatChannel != 0) {
                                                        openTextInput("\u53d1\u8a00", "", 1, 100);
                                                    }
                                                    break;
                                                case 95:
                                                    if (hostFlag == 1) {
                                                        // On screen 95 the host's select depends on
                                                        // viewMode. In mode 1 it starts the round only in
                                                        // roundPhase 2; in mode 2 it only sets readyFlag;
                                                        // other modes do nothing. Non-hosts get arenaSelect.
                                                        int mode = viewMode;
                                                        if (mode != 1) {
                                                            if (mode != 2) {
                                                                break;
                                                            }
                                                            readyFlag = 1;
                                                            break;
                                                        }
                                                        if (roundPhase == 2) {
                                                            readyFlag = 1;
                                                            arenaStart();
                                                            needsRedraw = true;
                                                        }
                                                        break;
                                                    }
                                                    arenaSelect();
                                                    break;
                                                case 110:
                                                case 310:
                                                    mapSelect();
                                                    break;
                                                case 198:
                                                    keypadInput();
                                                    break;
                                                case 205:
                                                    formSelect();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    int current = screenId;
                                    if (current != 1 && current != 110 && current != 310 && current != 65) {
                                        // On the other screens, key 82 pages down on screens 20,
                                        // 30 and 60 and does nothing elsewhere.
                                        if (current == 20) {
                                            listDown();
                                        } else if (current == 30) {
                                            gridDown();
                                        } else if (current == 60) {
                                            detailDown();
                                        }
                                    } else if (++viewPage > 3) {
                                        viewPage = 1;
                                    }
                                }
                            } else {
                                int current = screenId;
                                // Key code 2 acts as back. Screens 30, 50 and 60 return to screen
                                // 0, while screen 20 has no branch and ignores it.
                                if (current != 1) {
                                    if (current != 30) {
                                        if (current != 50) {
                                            if (current != 60) {
                                                if (current != 65) {
                                                    if (current != 95) {
                                                        if (current != 110) {
                                                            if (current == 205) {
                                                                // On back, the form screen closes its panel unless
                                                                // panelId is 2403, in which case it stays open.
                                                                if (panelId != 2403) {
                                                                    selectedSlot = -1;
                                                                    closePanel();
                                                                    return;
                                                                }
                                                                return;
                                                            }
                                                            if (current != 310) {
                                                                return;
                                                            }
                                                        }
                                                        mapBack();
                                                    } else if (hostFlag == 1) {
                                                        // On screen 95 the host's back key sends action 564.
                                                        // Non-hosts go through the result checks below.
                                                        actionSender.sendAction(564, this.accountId, 0, 0, 0, 0, 0, "", "", "", 1);
                                                    } else {
                                                        // Result handling below runs when roundPhase is 1,
                                                        // resultShown is 0 and resultState is 0 or -1, or
                                                        // when resultState is 2. Every other combination
                                                        // returns with no effect.
                                                        checkResult: {
                                                            if (roundPhase == 1 && resultShown == 0) {
                                                                short result = this.resultState;
                                                                if (result == 0 || result == -1) {
                                                                    break checkResult;
                                                                }
                                                            }
                                                            if (this.resultState != 2) {
                                                                return;
                                                            }
                                                        }
                                                        short result = this.resultState;
                                                        // On the back key, resultState 0 opens the result
                                                        // view at its top (state 1), and -1 requests exit.
                                                        // Any other value does nothing here.
                                                        if (result == 0) {
                                                            this.resultState = 1;
                                                            resultScroll = 0;
                                                            roundDirty = 1;
                                                        } else if (result == -1) {
                                                            exitRequested = 1;
                                                        }
                                                    }
                                                } else {
                                                    // Leaving chat with key code 2 sends action 66 with
                                                    // channel 0, but only when chatState is 2; chat is
                                                    // closed either way.
                                                    if (chatState == 2) {
                                                        actionSender.sendAction(66, this.accountId, 0, 0, 0, 0, 0, "", "", "", 0);
                                                    }
                                                    chatClose();
                                                }
                                            } else {
                                                changeScreen(0);
                                            }
                                        } else {
                                            changeScreen(0);
                                        }
                                    } else {
                                        changeScreen(0);
                                    }
                                } else if (this.chatChannel != 0) {
                                    openTextInput("\u53d1\u8a00", "", 1, 100);
                                }
                            }
                        } else {
                            int current = screenId;
                            // For key code 1, screen 1 opens the keypad screen 198, which returns
                            // to screen 1 on the same key. Screen 95 opens the arena menu.
                            if (current != 1) {
                                if (current != 65) {
                                    if (current != 95) {
                                        if (current == 198) {
                                            changeScreen(1);
                                        }
                                    } else {
                                        arenaMenu();
                                    }
                                } else if (current == 65) {
                                    // Sends the current channel with action 66 and records
                                    // chatSent. Leaving chat sends channel 0 instead.
                                    actionSender.sendAction(66, this.accountId, this.chatChannel, 0, 0, 0, 0, "", "", "", 0);
                                    chatSent = 1;
                                    needsRedraw = true;
                                }
                            } else {
                                changeScreen(198);
                            }
                        }
                    }
                }
            }
        }
    }
}
