package com.dranoto.sg.logic;

import android.graphics.Bitmap;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.DeviceInfo;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.IntQuint;

/** 游戏流程控制类 */
public class GameFlow {

    public static boolean debugEnabled2 = false;
    public static String deviceInfo = "";
    public static String startUrl = "https://sg.game.example/SanGuo_main2/StartKY";

    public static boolean cacheValid = false;
    public static boolean connected2 = false;
    public static short cachedVersion = (short) 10000;
    public static String cachedKey = "";

    public short actionCode;
    public short itemCount2;
    public byte menuStep;
    public boolean redraw;
    public boolean dirty;
    public short itemCount3;
    public short pendingCount;
    public int menuHint;
    public int listOffset;
    public int animStep;
    public int frame;
    public short lastX;
    public short selectedIndex;
    public int menuSubState;
    public int itemParam7;
    public byte[] bufferA;
    public int itemParam4;
    public byte[] bodyBytes;
    public int scrollPos;
    public int tickCount;
    public int waitTime;
    public int optionValue;
    public short animSpeed;
    public int stateValue;
    public byte menuAction;
    public boolean hasNextPage;
    public byte itemSelection;
    public int formTab;
    public int cursorY2;
    public byte actionReady;
    public byte itemCountB;
    public String playerName;
    public String name2;
    public String fieldTextB = "";
    public String emptyTextB = "";
    public String accountName = "";
    public String currentValue = "";
    public String labelText;
    public String errorText;
    public String descText;
    public String footerText;
    public String buttonText;
    public String statusText;
    public int screenBack;
    public DeviceInfo[] serverList;
    public short dragOffset;
    public Credential[] buttonList;
    public DataChunk[] heroList;
    ByteBlock[] messages;
    public ExtendedRecord stateInfo;
    public IntQuint[] hitAreas;
    public DataBuffer config;
    public byte[][] tileData;
    public GameController actionSender;
    public byte menuState;
    public int screenId;
    public int subScreen;
    public short ackCode;
    public boolean windowed;
    public short lastY;
    public short posY;
    public short rowCount;
    public byte buttonIndex;
    public short cursorIndex;
    public byte buttonState;
    public Bitmap secondImage;
    public Bitmap background;
    public Bitmap thirdImage;

    /**
     * Acts only when the cursor is inside serverList and that entry has flags > 0. An entry with
     * offset 1 keeps the cached key/version and the connected flag. Any other entry clears
     * connected2.
     */
    public void openSelected() {
        if (cursorIndex < serverList.length && serverList[cursorIndex].flags > 0) {
            if (serverList[cursorIndex].offset == 1) {
                // Compare against the cached key and version before they are overwritten below;
                // doing the assignments first would make this test always match and never clear
                // cacheValid.
                if (!cachedKey.equals(serverList[cursorIndex].title) || cachedVersion != serverList[cursorIndex].count) {
                    cacheValid = false;
                }
                connected2 = true;
                cachedVersion = serverList[cursorIndex].count;
                cachedKey = serverList[cursorIndex].title;
            } else {
                connected2 = false;
            }
            startUrl = serverList[cursorIndex].name;
            actionSender.handleEvent(3, playerName, serverList[cursorIndex].version, 158, GameConfig.screenWidth, GameConfig.screenHeight, LogicConstants.defaultHeight, "", "", deviceInfo, 1);
        }
    }

    /**
     * Camp wraps within 0..1, roleType and portrait within 1..3. Images are reloaded only when
     * camp or roleType changes, because loadImages picks files by those two and not by portrait.
     */
    public void cycleOption() {
        switch (cursorIndex) {
            case 2:
                if (++stateInfo.camp > 1) {
                    stateInfo.camp = 0;
                }
                loadImages();
                break;
            case 3:
                if (++stateInfo.roleType > 3) {
                    stateInfo.roleType = 1;
                }
                loadImages();
                break;
            case 4:
                if (++stateInfo.portrait > 3) {
                    stateInfo.portrait = 1;
                }
                break;
        }
        redraw = true;
        dirty = true;
    }

    public void stepBackward() {
        int interval = 5;
        cursorIndex -= 1;
        boolean offset = true;
        // Pages hold 5 entries. Stepping back past the first entry of a page moves to the last
        // entry of the previous page. From cursor 5 on page 1, cursor 4 gives 4 - 5 < 0, so page 0
        // with cursor 0*5+5-1 = 4. On page 0 the step is undone.
        if ((cursorIndex - actionCode * interval) < 0) {
            if (actionCode <= 0) // 无法再向前
            {
                cursorIndex += 1;
                offset = false;
            } else {
                actionCode -= 1;    // 向前1页
                cursorIndex = (short) (actionCode * interval + interval - 1);
                dirty = true;
            }
        }
        if (offset) {
            redraw = true;
            itemCount3 = 0;
        }
    }

    public void advanceOption() {
        switch (cursorIndex) {
            case 2:
                if (++stateInfo.camp > 1) {
                    stateInfo.camp = 0;
                }
                loadImages();
                break;
            case 3:
                if (++stateInfo.roleType > 3) {
                    stateInfo.roleType = 1;
                }
                loadImages();
                break;
            case 4:
                if (++stateInfo.portrait > 3) {
                    stateInfo.portrait = 1;
                }
                break;
            case 5:
                actionSender.handleEvent(390, playerName, stateInfo.camp, stateInfo.roleType, stateInfo.portrait, 0, LogicConstants.defaultHeight, "", "158", deviceInfo, 1);
                cursorIndex = 5;
                redraw = true;
                break;
        }
        redraw = true;
        dirty = true;
    }

    public void handleListTouch(int screenX, int screenY) {
        try {
            // Touches right of x 160 between y 297 and 320 return to screen 0 before any other
            // area is checked. The other touch handlers use the same corner.
            if (screenX > 160 && screenY > 297 && screenY < 320) {
                goToScreen(0);
                return;
            }
            int i = 5;
            int item = 32;
            // 每页5项
            for (int a = 0; a < i && actionCode * i + a < itemCount2; ++a) {
                // Rows are 32 px apart starting at y 37, and each row accepts 26 px (37..62 for
                // row 0, 101..126 for row 2). Only entries with flags > 0 respond. A first tap
                // selects and a second tap on the same row opens it.
                if (actionCode * i + a < serverList.length && serverList[actionCode * i + a].flags > 0 && screenY >= a * item + 37 && screenY <= a * item + 62) {
                    int cus = actionCode * i + a;
                    if (cursorIndex != cus) {
                        cursorIndex = (short) cus;
                        redraw = true;
                        itemCount3 = 0;
                    } else {
                        openSelected();
                    }
                    break;
                }
            }

            // The list loop does not return, so the button checks below still run for the same
            // touch.
            if (screenX <= 169 && screenX >= 75 && screenY <= 313 && screenY >= 284) {
                openSelected();
            } else if (screenX <= 89 && screenX >= 25 && screenY <= 223 && screenY >= 200) {	//上一页
                if (actionCode > 0) {
                    --actionCode;
                    // Either page change puts the cursor on the first entry of the new page.
                    cursorIndex = (short) (actionCode * i);

                    dirty = true;
                    itemCount3 = 0;
                }
            } else if (screenX <= 214 && screenX >= 150 && screenY <= 223 && screenY >= 200) {	//下一页
                // Next page only when at least one entry lies beyond this page. With 10 entries on
                // page 1, 1*5+5 < 10 is false, so no page 2.
                if (actionCode * i + i < itemCount2) {
                    ++actionCode;
                    cursorIndex = (short) (actionCode * i);
                    dirty = true;
                    itemCount3 = 0;
                }
            }
        } catch (Exception Ex) {
        }
    }

    /**
     * This moves through rows 2..5 and wraps from below 2 to 5. It does not share a range with
     * moveCursorDown or moveCursorWrap, which use 0..2.
     */
    public void moveCursorUp() {
        cursorIndex -= 1;
        if (cursorIndex < 2) {
            cursorIndex = 5;
        }
        redraw = true;
    }

    public void moveCursorDown() {
        cursorIndex++;
        if (cursorIndex > 2) {
            cursorIndex = 0;
        }
        redraw = true;
    }

    public void handleMenuTouch(int screenX, int screenY) {

        if (screenX > 160 && screenY > 297 && screenY < 320) {
            goToScreen(0);
            return;
        }
        // Each band of rows sets the cursor row. The values inside a band change only when the
        // touch falls on one of its buttons, and images are reloaded only on an actual change.
        if (screenY <= 95 && screenY >= 70) {
            cursorIndex = (short) 2;
            if (screenX <= 139 && screenX >= 105) {
                if (stateInfo.camp != 1) {
                    stateInfo.camp = 1;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 179 && screenX >= 148) {
                if (stateInfo.camp != 0) {
                    stateInfo.camp = 0;
                    loadImages();
                }

                dirty = true;
            }

            redraw = true;
        } else if (screenY <= 128 && screenY >= 103) {
            cursorIndex = (short) 3;
            if (screenX <= 118 && screenX >= 83) {
                if (stateInfo.roleType != 1) {
                    stateInfo.roleType = 1;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 160 && screenX >= 126) {
                if (stateInfo.roleType != 2) {
                    stateInfo.roleType = 2;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 202 && screenX >= 167) {
                if (stateInfo.roleType != 3) {
                    stateInfo.roleType = 3;
                    loadImages();
                }

                dirty = true;
            }
            redraw = true;
        } else if (screenY <= 213 && screenY >= 136) {
            cursorIndex = (short) 4;
            // Inside the portrait band only the lower part, y >= 163, picks a portrait. The upper
            // part just moves the cursor.
            if (screenY >= 163 && screenX >= 40 && screenX <= 90) {
                stateInfo.portrait = 1;
                dirty = true;
            } else if (screenY >= 163 && screenX >= 100 && screenX <= 150) {
                stateInfo.portrait = 2;
                dirty = true;
            } else if (screenY >= 163 && screenX >= 160 && screenX <= 210) {
                stateInfo.portrait = 3;
                dirty = true;
            }
            redraw = true;
        } else if (screenX >= 73 && screenX < 171 && screenY <= 308 && screenY >= 280) {
            actionSender.handleEvent(390, playerName, stateInfo.camp, stateInfo.roleType, stateInfo.portrait, 0, 0, "", "158", deviceInfo, 1);
            cursorIndex = (short) 5;
            redraw = true;
        }

    }

    public void confirmSelection2() {
        // Requires cursorIndex to lie inside buttonList. An id of 0 or less opens screen 50
        // instead of sending event 5.
        if (buttonList[cursorIndex].id > 0) {
            actionSender.handleEvent(5, playerName, buttonList[cursorIndex].id, 0, 0, 0, 0, "158", "", deviceInfo, 1);
        } else {
            goToScreen(50);
        }
    }

    /**
     * All three images are dropped first, so a camp/roleType pair matched by no case leaves all
     * three null. Camp 1 uses files numbered 1..3, any other camp uses 4..6.
     */
    public void loadImages() {
        if (background != null) {
            background = null;
        }
        if (secondImage != null) {
            secondImage = null;
        }
        if (thirdImage != null) {
            thirdImage = null;
        }
        if (stateInfo.camp == 1) {
            switch (stateInfo.roleType) {
                case 1:
                    background = loadImage("ws1.sgp", 50, 50);
                    secondImage = loadImage("ws2.sgp", 50, 50);
                    thirdImage = loadImage("ws3.sgp", 50, 50);
                    break;
                case 2:
                    background = loadImage("wr1.sgp", 50, 50);
                    secondImage = loadImage("wr2.sgp", 50, 50);
                    thirdImage = loadImage("wr3.sgp", 50, 50);
                    break;
                case 3:
                    background = loadImage("yr1.sgp", 50, 50);
                    secondImage = loadImage("yr2.sgp", 50, 50);
                    thirdImage = loadImage("yr3.sgp", 50, 50);
                    break;
            }
        } else {
            switch (stateInfo.roleType) {
                case 1:
                    background = loadImage("ws4.sgp", 50, 50);
                    secondImage = loadImage("ws5.sgp", 50, 50);
                    thirdImage = loadImage("ws6.sgp", 50, 50);
                    break;
                case 2:
                    background = loadImage("wr4.sgp", 50, 50);
                    secondImage = loadImage("wr5.sgp", 50, 50);
                    thirdImage = loadImage("wr6.sgp", 50, 50);
                    break;
                case 3:
                    background = loadImage("yr4.sgp", 50, 50);
                    secondImage = loadImage("yr5.sgp", 50, 50);
                    thirdImage = loadImage("yr6.sgp", 50, 50);
                    break;
            }
        }
    }

    public void moveCursorWrap() {
        cursorIndex--;
        if (cursorIndex < 0) {
            cursorIndex = 2;
        }
        redraw = true;
    }

    void increaseLevel() {
        // formTab stays within 0..3 and does not move at all when defaultHeight is 2024 or 2097.
        if (LogicConstants.defaultHeight != 2024 && LogicConstants.defaultHeight != 2097) {
            if (formTab < 3) {
                formTab++;
                redraw = true;
            }
        }
    }

    public void handleTabTouch(int screenX, int screenY) {
        if (screenX > 160 && screenY > 297 && screenY < 320) {
            goToScreen(0);
            return;
        }
        // Three rows 65 px high with 10 px gaps. The first tap selects a row, and a second tap on
        // the selected row confirms it.
        if (screenY <= 103 && screenY >= 38) {
            if (cursorIndex != 0) {
                cursorIndex = (short) 0;
                redraw = true;
            } else {
                confirmSelection2();
            }
        } else if (screenY <= 178 && screenY >= 113) {
            if (cursorIndex != 1) {
                cursorIndex = (short) 1;
                redraw = true;
            } else {
                confirmSelection2();
            }
        } else if (screenY <= 253 && screenY >= 188) {
            if (cursorIndex != 2) {
                cursorIndex = (short) 2;
                redraw = true;
            } else {
                confirmSelection2();
            }
        } else if (screenX <= 169 && screenX >= 75 && screenY <= 305 && screenY >= 270) {
            confirmSelection2();
        }
    }

    void decreaseLevel() {
        if (LogicConstants.defaultHeight != 2024 && LogicConstants.defaultHeight != 2097) {
            if (formTab > 0) {
                formTab--;
                redraw = true;
            }
        }
    }

    void increaseSubIndex() {
        // The upper limit depends on which texts are set: 2 with statusText, 1 with only
        // buttonText. Otherwise the index is not raised.
        if (statusText != null) {
            if (cursorY2 < 2) {
                cursorY2++;
                redraw = true;
            }
        } else if (buttonText != null) {
            if (cursorY2 < 1) {
                cursorY2++;
                redraw = true;
            }
        } else if (cursorY2 == 0) {
            cursorY2 = 0;
            redraw = true;
        }
    }

    void decreaseSubIndex() {
        if (cursorY2 > 0) {
            cursorY2--;
            redraw = true;
        }
    }

    public void beginRound() {
        if (hasNextPage) {
            setPhase(1);
        } else if (itemCountB > 0) {
            setPhase(2);
        } else {
            setPhase(3);
        }
        // Runs after setPhase, which leaves posY at -30, so a new round starts at 0 rather than at
        // the phase's usual -30 offset.
        posY = 0;
    }

    public void toggleViewMode() {
        // Ignored once buttonState is nonzero, which the left bottom button sets.
        if (buttonState != 0) {
            return;
        }
        boolean b = true;

        // Cycles the tabs 0 -> 5 -> 4 -> 1 -> 0, stepping left through the strip laid out in
        // handleBottomTouch and wrapping from the leftmost back to the rightmost. Other values are
        // left unchanged and nothing is redrawn.
        switch (buttonIndex) {
            case 0:
                buttonIndex = 5;
                break;
            case 1:
                buttonIndex = 0;
                break;
            case 4:
                buttonIndex = 1;
                break;
            case 5:
                buttonIndex = 4;
                break;
            default:
                b = false;
                break;
        }
        if (b) {
            dirty = true;
        }
    }

    void applySelection() {
        // The visible entries are the pairs (descText, statusText), (errorText, buttonText),
        // (labelText, footerText). When earlier texts are null the list starts further down, so
        // cursor 0 maps to a later pair. Screen 2 is opened even when nothing was copied.
        if (descText != null) {
            if (cursorY2 == 0) {
                redraw = true;
                accountName = descText;
                currentValue = statusText;
            } else if (cursorY2 == 1) {
                redraw = true;
                accountName = errorText;
                currentValue = buttonText;
            } else if (cursorY2 == 2) {
                redraw = true;
                accountName = labelText;
                currentValue = footerText;
            }
        } else if (buttonText != null) {
            if (cursorY2 == 0) {
                redraw = true;
                accountName = errorText;
                currentValue = buttonText;
            } else if (cursorY2 == 1) {
                redraw = true;
                accountName = labelText;
                currentValue = footerText;
            }
        } else if (footerText != null) {
            if (cursorY2 == 0) {
                redraw = true;
                accountName = labelText;
                currentValue = footerText;
            }
        }
        goToScreen(2);
    }

    public void setPhase(int phase) {
        // Every phase starts with no selection, no drag and posY -30. animSpeed is 17 for phase 1
        // and unknown phases, and 24 for phases 2..4. updateLayout runs only after these fields
        // are set.
        posY = (short) -30;
        subScreen = phase;
        redraw = true;
        itemSelection = -1;
        selectedIndex = -1;
        dragOffset = 0;
        switch (phase) {
            case 1:
                animSpeed = 17;
                break;
            case 2:
                animSpeed = 24;
                break;
            case 3:
                animSpeed = 24;
                break;
            case 4:
                animSpeed = 24;
                break;
            default:
                animSpeed = 17;
                break;
        }
        updateLayout();
    }

    public void handleBottomTouch(int screenX, int screenY) {
        // No touch is handled until actionReady is nonzero.
        if (actionReady == 0) {
            return;
        }
        if (screenY < 20) {
            if (screenX >= 200 && pendingCount > 0) {
                claimReward();
            }
        } else if (screenY >= 291 && screenY <= 315) {
            if (screenX >= 167 && screenX <= 233) {
                // Event 66 is sent before closing only when menuAction is 2.
                if (menuAction == 2) {
                    actionSender.handleEvent(66, playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                }
                closePanel();
            } else if (screenX >= 8 && screenX <= 75) {
                actionSender.handleEvent(66, playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                buttonState = 1;
            } else if (screenX >= 88 && screenX <= 153 && buttonIndex != 0) {
                showInputDialog("发言", "", 1, 100);
            }
        } else {
            // Tab switching is limited to the strip at y 21..45, x >= 118. Any other touch in the
            // middle area goes to the message hit areas.
            if (screenY < 21 || screenY > 45 || screenX < 118) {
                // 消息点击区域
                for (int aa = 0; aa < 20; aa++) {
                    // The hit-area table is read as a list ended by the first null slot or a slot
                    // whose left is 0; nothing after that is checked, even within the 20 slots.
                    if (hitAreas[aa] == null || hitAreas[aa].left == 0) {
                        return;
                    }
                    if (screenX >= hitAreas[aa].left && screenX <= hitAreas[aa].right
                            && screenY >= hitAreas[aa].top && screenY <= hitAreas[aa].bottom) {
                        // Indexes of 40 or more fall back to message 0 before messages is indexed.
                        if ((selectedIndex = (short) hitAreas[aa].index) >= 40) {
                            selectedIndex = 0;
                        }
                        actionSender.handleEvent(1020, playerName, messages[selectedIndex].length, 0, 0, 0, 0, "", "", "", 1);
                        return;
                    }
                }
                return;
            }
            // 顶部标签切换
            if (screenX > 205) {
                if (buttonIndex != 0) {
                    buttonIndex = 0;
                    dirty = true;
                }
            } else if (screenX > 176) {
                if (buttonIndex != 5) {
                    buttonIndex = 5;
                    dirty = true;
                }
            } else if (screenX > 147) {
                if (buttonIndex != 4) {
                    buttonIndex = 4;
                    dirty = true;
                }
            } else if (buttonIndex != 1) {
                buttonIndex = 1;
                dirty = true;
            }
        }
    }

    void handleNameTouch(int screenX, int screenY) {
        int offsetY;
        // Rows shift down by offsetY / 2, i.e. 15 px when defaultHeight is 100, so the first row
        // becomes 59..75.
        if (LogicConstants.defaultHeight == 100) {
            offsetY = 30;
        } else {
            offsetY = 0;
        }

        if (descText != null) {
            if (screenX < 191 && screenX >= 44) {
                // Rows are 16 px high and share their edge lines. At an edge the earlier check
                // wins. Every path, including touches outside any row, ends on screen 2.
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    cursorY2 = 0;
                    redraw = true;

                    accountName = descText;
                    currentValue = statusText;
                    goToScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 76 + offsetY / 2 && screenY >= 60 + offsetY / 2) {
                    cursorY2 = 1;
                    redraw = true;

                    accountName = errorText;
                    currentValue = buttonText;
                    goToScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 91 + offsetY / 2 && screenY >= 76 + offsetY / 2) {
                    cursorY2 = 2;
                    redraw = true;
                    accountName = labelText;
                    currentValue = footerText;
                }
            }
        } else if (buttonText != null) {
            if (screenX < 191 && screenX >= 44) {
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    cursorY2 = 0;
                    redraw = true;

                    accountName = errorText;
                    currentValue = buttonText;
                    goToScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 76 + offsetY / 2 && screenY >= 60 + offsetY / 2) {
                    cursorY2 = 1;
                    redraw = true;
                    accountName = labelText;
                    currentValue = footerText;
                }
            }
        } else if (footerText != null) {
            if (screenX < 191 && screenX >= 44) {
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    cursorY2 = 0;
                    redraw = true;
                    accountName = labelText;
                    currentValue = footerText;
                }
            }
        }
        goToScreen(2);
    }

}
