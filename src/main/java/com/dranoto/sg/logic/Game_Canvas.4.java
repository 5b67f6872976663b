package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

import java.io.UnsupportedEncodingException;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static float scaleX = GameConfig.SCALE;
    private Thread gameThread;
    public GameState gameState;
    SurfaceHolder holder;
    public int mode = 0;
    public boolean newSession = false;
    public GameController resources;
    int tick = 0;
    public int screenWidth = GameConfig.CANVAS_WIDTH;
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    private PointF lastMove = new PointF();

    void drawMenu(Canvas g) {
        int a = 0;
        // A dirty flag forces menuState back to 0, so the first frame at clickX 20 rebuilds the
        // whole menu and its hit areas.
        if (this.gameState.dirty) {
            this.gameState.menuState = (byte) 0;
        }
        // Full redraw once the panel has finished sliding into place
        if (this.gameState.menuState == 0 && this.gameState.clickX == 20) {
            this.gameState.hitAreas = new IntQuint[200];
            Color.rgb(255, 255, 255);
            int yw = Color.rgb(255, 255, 0);
            Rect rect = new Rect(0, 0, this.screenWidth, 320);
            Rect rect1 = new Rect(5, 0, 235, 320);
            fillColorRect(g, 0, this.gameState.clickX + 80, 240, 150, 0, 0, 0);
            drawImageAnchor(g, 56, 0, this.gameState.clickX, 0, 0, 0);
            drawImageAnchor(g, 56, 120, this.gameState.clickX, 1, 0, 0);
            drawImageAnchor(g, 56, 0, this.gameState.clickX + 215, 2, 0, 0);
            drawImageAnchor(g, 56, 120, this.gameState.clickX + 215, 6, 0, 0);
            drawImageAnchor(g, 58, 116, this.gameState.clickX + 1, 0, 0, 0);
            if (this.gameState.buttonState == 0) {
                // Mark the selected tab and clear its highlight bit
                switch (this.gameState.buttonIndex) {
                    case 0:
                        drawImageAnchor(g, 59, 206, this.gameState.clickX + 3, 0, 0, 0);
                        // Tabs map to highlight bits as 0 to 8, 1 to 1, 4 to 2 and 5 to 4. The
                        // label colours and the partial-path blink use the same pairing.
                        // Subtracting only when the bit is set clears it without touching the
                        // other bits.
                        if ((this.gameState.highlightMask & 8) != 0) {
                            this.gameState.highlightMask = (byte) (this.gameState.highlightMask - 8);
                            break;
                        }
                        break;
                    case 1:
                        drawImageAnchor(g, 59, 118, this.gameState.clickX + 3, 0, 0, 0);
                        if ((this.gameState.highlightMask & 1) != 0) {
                            this.gameState.highlightMask = (byte) (this.gameState.highlightMask - 1);
                            break;
                        }
                        break;
                    case 4:
                        drawImageAnchor(g, 59, 147, this.gameState.clickX + 3, 0, 0, 0);
                        if ((this.gameState.highlightMask & 2) != 0) {
                            this.gameState.highlightMask = (byte) (this.gameState.highlightMask - 2);
                            break;
                        }
                        break;
                    case 5:
                        drawImageAnchor(g, 59, 176, this.gameState.clickX + 3, 0, 0, 0);
                        if ((this.gameState.highlightMask & 4) != 0) {
                            this.gameState.highlightMask = (byte) (this.gameState.highlightMask - 4);
                            break;
                        }
                        break;
                }
            }
            int c = (this.gameState.highlightMask & 1) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawTextLeft(g, LogicConstants.firstTabLabel, 132, 25, rect, c, 0);
            int cd = (this.gameState.highlightMask & 2) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawTextLeft(g, LogicConstants.secondTabLabel, 160, 25, rect, cd, 0);
            int c2 = (this.gameState.highlightMask & 4) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawTextLeft(g, LogicConstants.thirdTabLabel, 189, 25, rect, c2, 0);
            int f = (this.gameState.highlightMask & 8) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawTextLeft(g, LogicConstants.fourthTabLabel, 219, 25, rect, f, 0);
            int w = Color.rgb(255, 255, 255);
            int y = 0;
            int n = 0;
            while (true) {
                if (n < this.gameState.cellCount) {
                    // Listing stops once a row would start at y 280 or below, which keeps it above
                    // the key labels at y 291.
                    if (y + 46 < 280) {
                        // Only entries of the current tab are listed, where checksum is matched
                        // against buttonIndex. Cells with zero length or no body are skipped.
                        if (this.gameState.cells[n].checksum == this.gameState.buttonIndex && this.gameState.cells[n].length > 0 && this.gameState.cells[n].body != null) {
                            byte[] datax = GameState.concatBytes(GameState.concatBytes(this.gameState.cells[n].footer, this.gameState.cells[n].header), this.gameState.cells[n].body);
                            drawTextLeft(g, this.gameState.cells[n].footer, 3, 46 + y, rect, w, 90);
                            int k = GameState.measureTextWidth(this.gameState.cells[n].header);
                            // One 14 px tall box is recorded per listed entry, spanning the header
                            // from x 45 to its width plus 50. The blink code finds rows here by
                            // cell index.
                            this.gameState.hitAreas[a] = new IntQuint();
                            this.gameState.hitAreas[a].index = n;
                            this.gameState.hitAreas[a].left = 45;
                            this.gameState.hitAreas[a].top = 46 + y;
                            this.gameState.hitAreas[a].right = k + 50;
                            this.gameState.hitAreas[a].bottom = 60 + y;
                            drawTextLeft(g, this.gameState.cells[n].header, 35, 46 + y, rect, yw, 90);
                            a++;
                            String strMsg = "";
                            if (this.gameState.cells[n].body != null) {
                                try {
                                    strMsg = new String(this.gameState.cells[n].body, "gbk");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            byte[] bB = null;
                            // If the body decodes to nothing, including after an encoding failure,
                            // or the header has no width, the raw body is drawn unpadded. If
                            // re-encoding the padded text fails, bB stays null.
                            if (strMsg.length() > 0 && k > 0) {
                                if (GameConfig.HAS_SOUND) {
                                    try {
                                        // The pad width is k + 43 with HAS_SOUND and 6 less
                                        // without it.
                                        bB = padString(strMsg, k + 43, 6).getBytes("gbk");
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    try {
                                        bB = padString(strMsg, (k + 43) - 6, 6).getBytes("gbk");
                                    } catch (UnsupportedEncodingException e3) {
                                        e3.printStackTrace();
                                    }
                                }
                            } else {
                                bB = this.gameState.cells[n].body;
                            }
                            drawWrappedText(g, bB, 5, 46 + y, rect1, w);
                            // Rows advance 14 px per wrapped line of footer, header and body
                            // together at a 230 px width. For example, a three-line entry moves y
                            // down by 42.
                            y += GameState.countPagesWithIcons(datax, 230) * 14;
                        }
                        n++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            Rect rect2 = new Rect(0, 0, 240, 320);
            int w2 = Color.rgb(255, 255, 255);
            int b = Color.rgb(255, 0, 0);
            drawTextCentered(g, LogicConstants.rightKeyLabel, 168, 291, rect2, w2, b);
            drawTextCentered(g, LogicConstants.leftKeyLabel, 8, 291, rect2, w2, b);
            if (this.gameState.buttonIndex != 0) {
                drawTextCentered(g, LogicConstants.middleKeyLabel, 89, 291, rect2, w2, b);
            }
            this.gameState.dirty = false;
            // With menuState 1, later frames take the partial path. That path only animates the
            // tab label and the selected header, and it relies on the hitAreas filled above.
            this.gameState.menuState = (byte) 1;
            return;
        }
        int yc = Color.rgb(250, 250, 250);
        int b2 = Color.rgb(150, 150, 150);
        Rect rect3 = new Rect(0, 0, 240, 320);
        drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
        drawTurnIndicator(g, rect3, yc);
        // Panel is still sliding up towards y = 20
        if (this.gameState.clickX > 20) {
            if (this.gameState.clickX > 20) {
                // Each frame moves the panel up by a third of its offset plus 3 px, so it eases
                // in. From 320 it goes 211, 138, 89, 57, 35 and 21, then reaches 11, which is
                // clamped to 20.
                this.gameState.clickX = (short) (this.gameState.clickX - ((this.gameState.clickX / 3) + 3));
            }
            // The full redraw only runs when clickX equals exactly 20. Without this clamp an
            // overshoot below 20 would skip the sliding branch and never reach the full redraw.
            if (this.gameState.clickX < 20) {
                this.gameState.clickX = (short) 20;
            }
            drawImageAnchor(g, 56, 0, this.gameState.clickX, 0, 0, 0);
            drawImageAnchor(g, 56, 120, this.gameState.clickX, 1, 0, 0);
            int high = 150;
            // The black fill is shortened so it ends at the 320 px bottom. With clickX 150 it is
            // 90 px tall instead of 150.
            if (this.gameState.clickX + 80 + 150 > 320) {
                high = 320 - (this.gameState.clickX + 80);
            }
            if (high < 0) {
                high = 0;
            }
            fillColorRect(g, 0, this.gameState.clickX + 80, 240, high, 0, 0, 0);
            // The lower corner images appear only once the fill has its full 150 px. They are cut
            // to the c3 rows that still fit above y 320.
            if (high == 150) {
                int c3 = 85;
                if (this.gameState.clickX + 215 + 85 > 320) {
                    c3 = 320 - (this.gameState.clickX + 215);
                }
                if (c3 < 0) {
                    c3 = 0;
                }
                drawImageClip(g, 56, 0, this.gameState.clickX + 215, 120, c3, 2, 0, 85 - c3);
                drawImageClip(g, 56, 120, this.gameState.clickX + 215, 120, c3, 6, 0, 85 - c3);
            }
            drawImageAnchor(g, 58, 116, this.gameState.clickX + 2, 0, 0, 0);
            return;
        }
        if (this.gameState.buttonState != 0) {
            // The tab label colour cycles every 10 counts, with red and green stepping from 50 to
            // 230 by 20 and blue fixed at 100.
            int color_r = (this.gameState.clickCounter % 10) * 20;
            int color_g = 50 + color_r;
            int c4 = Color.rgb(color_g, color_g, 100);
            switch (this.gameState.buttonIndex) {
                case 0:
                    drawTextLeft(g, LogicConstants.fourthTabLabel, 219, 25, rect3, c4, 0);
                    break;
                case 1:
                    drawTextLeft(g, LogicConstants.firstTabLabel, 132, 25, rect3, c4, 0);
                    break;
                case 4:
                    drawTextLeft(g, LogicConstants.secondTabLabel, 160, 25, rect3, c4, 0);
                    break;
                case 5:
                    drawTextLeft(g, LogicConstants.thirdTabLabel, 189, 25, rect3, c4, 0);
                    break;
            }
        }
        // Blink the header of the selected entry
        if (this.gameState.menuState != 0 && this.gameState.busy && this.gameState.selectedIndex >= 0 && this.gameState.selectedIndex < 16) {
            // The header switches between yellow and grey every two counts.
            int c5 = (this.gameState.clickCounter / 2) % 2 != 0 ? Color.rgb(255, 255, 0) : Color.rgb(155, 155, 155);
            // At most 20 hit areas are scanned for the selected cell, and the header is redrawn at
            // the top of the row where the scan stops.
            while (a < 20 && this.gameState.hitAreas[a].left != 0 && this.gameState.hitAreas[a].index != this.gameState.selectedIndex) {
                a++;
            }
            drawTextLeft(g, this.gameState.cells[this.gameState.selectedIndex].header, 35, this.gameState.hitAreas[a].top, rect3, c5, 90);
        }
    }

    void drawFrame(Canvas g) {
        if (this.gameState.phase != 9) {
            int w2 = Color.rgb(255, 255, 255);
            int b = Color.rgb(255, 0, 0);
            Rect rect = new Rect(0, 0, this.screenWidth, 320);
            if (this.gameState.lastX < 0) {
                this.gameState.lastX = 0;
            }
            // Setting redraw here makes the bottom panel below repaint on every frame outside
            // phase 9.
            this.gameState.redraw = true;
            drawTurnIndicator(g, rect, w2);
            fillColorRect(g, 0, 20, 240, 30, 134, 168, 160);
            drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
            drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
            drawImageAnchor(g, 201, 0, 25, 0, 0, 0);
            drawImageAnchor(g, 201, 120, 25, 1, 0, 0);
            // The rival name is measured first so that it ends at x 228.
            int nameWidth = GameState.measureWidth(this.gameState.rivalInfo.name);
            drawOutlinedText(g, this.gameState.ownName, 12, 30, rect, w2, b);
            drawOutlinedText(g, this.gameState.rivalInfo.name, 228 - nameWidth, 30, rect, w2, b);
            int w6 = Color.rgb(0, 0, 230);
            drawOutlinedText(g, LogicConstants.headerCenterLabel, 105, 30, rect, w2, w6);
            this.gameState.battleFlag = (byte) 1;
            drawScreen2(g);
        }
        drawScreen2(g);
        if (this.gameState.clickCounter == 1 || this.gameState.dirty || this.gameState.redraw) {
            if (this.gameState.phase != 9) {
                if (this.gameState.baseX == 1) {
                    int w22 = Color.rgb(255, 255, 255);
                    int w3 = Color.rgb(0, 0, 0);
                    Rect rect2 = new Rect(0, 0, this.screenWidth, 320);
                    drawImageAnchor(g, 56, 0, 236, 0, 0, 0);
                    drawImageAnchor(g, 56, 120, 236, 1, 0, 0);
                    drawOutlinedText(g, LogicConstants.panelLabelFirst, 20, 244, rect2, w22, w3);
                    drawOutlinedText(g, LogicConstants.panelLabelSecond, 72, 244, rect2, w22, w3);
                    drawOutlinedText(g, LogicConstants.panelLabelThird, 124, 244, rect2, w22, w3);
                    drawOutlinedText(g, LogicConstants.panelLabelFourth, 176, 244, rect2, w22, w3);
                    drawImageClip(g, 282, 23, 264, 21, 25, 0, 0, 0);
                    drawImageClip(g, 280, 60, 264, 15, 25, 1, 0, 0);
                    if (this.gameState.hitCount == 2) {
                        drawImageAnchor(g, 281, 98, 258, 0, 0, 0);
                    } else if (this.gameState.pendingFlag == 1) {
                        drawImageAnchor(g, 279, 100, 258, 0, 0, 0);
                    } else {
                        drawImageAnchor(g, 281, 98, 258, 0, 0, 0);
                    }
                    drawImageAnchor(g, 280, 142, 264, 0, 0, 0);
                    if (this.gameState.hitCount == 1) {
                        int pBuffer = Color.rgb(0, 255, 0);
                        drawOutlinedText(g, LogicConstants.greenStatusLabel, 180, 271, rect2, w22, pBuffer);
                        int k = Color.rgb(255, 0, 0);
                        drawOutlinedText(g, LogicConstants.redStatusLabel, 173, 264, rect2, w22, k);
                    } else {
                        int k2 = Color.rgb(255, 0, 0);
                        drawOutlinedText(g, LogicConstants.redStatusLabel, 180, 271, rect2, w22, k2);
                        int pBuffer2 = Color.rgb(0, 255, 0);
                        drawOutlinedText(g, LogicConstants.greenStatusLabel, 173, 264, rect2, w22, pBuffer2);
                    }
                    int b2 = Color.rgb(255, 0, 0);
                    drawTextCentered(g, LogicConstants.rightKeyLabel, 167, 291, rect2, w22, b2);
                    Rect rect3 = new Rect(0, 0, 240, 320);
                    int w32 = Color.rgb(255, 255, 255);
                    // The count is built as raw bytes so the four fixed bytes can be appended and
                    // drawn with it.
                    String sRet = this.gameState.baseY + "/" + this.gameState.baseTotal;
                    byte[] data1 = new byte[sRet.getBytes().length];
                    GameState.copyBytes(data1, sRet.getBytes(), 0, sRet.getBytes().length);
                    byte[] data = GameState.concatBytes(data1, new byte[]{-69, -40, -70, -49});
                    drawTextLeft(g, data, 103, 298, rect3, w32, 90);
                    // Progress bar frame and fill
                    fillColorRect(g, 10, 302, 90, 1, 255, 255, 255);
                    fillColorRect(g, 9, 303, 92, 2, 255, 255, 255);
                    fillColorRect(g, 10, 305, 90, 1, 255, 255, 255);
                    // The fill width is baseY * 90 / baseTotal in integer math, so 3 of 10 gives
                    // 27 px. baseTotal must not be 0, and a baseY above baseTotal runs past the 90
                    // px frame. The middle row is one pixel wider, matching its frame.
                    fillColorRect(g, 10, 302, (this.gameState.baseY * 90) / this.gameState.baseTotal, 1, 26, 81, 163);
                    fillColorRect(g, 9, 303, ((this.gameState.baseY * 90) / this.gameState.baseTotal) + 1, 2, 0, 119, 235);
                    fillColorRect(g, 10, 305, (this.gameState.baseY * 90) / this.gameState.baseTotal, 1, 0, 205, 242);
                } else {
                    drawBottomBar(g);
                }
                this.gameState.dirty = false;
                this.gameState.redraw = false;
            }
        }
        // The timed refresh and polling run only when baseX is 0, not while the progress panel is
        // shown.
        if (this.gameState.baseX == 0) {
            if (!this.gameState.busy && this.gameState.phase == 1) {
                // In phase 1 the refresh runs after a full minute idle and sets autoFlag. From
                // then on it runs on every idle frame while autoFlag stays nonzero.
                if (System.currentTimeMillis() - this.gameState.lastRefreshTime <= 60000) {
                    if (this.gameState.autoFlag != 0) {
                        this.gameState.refreshTimer();
                        this.gameState.lastRefreshTime = System.currentTimeMillis();
                        return;
                    }
                    return;
                }
                this.gameState.autoFlag = (byte) 1;
                this.gameState.refreshTimer();
                this.gameState.lastRefreshTime = System.currentTimeMillis();
                return;
            }
            if (!this.gameState.busy && this.gameState.phase == 2) {
                if (System.currentTimeMillis() - this.gameState.lastRefreshTime > 3000) {
                    // cursor must be a valid index into members.
                    this.gameState.actionSender.sendRequest(505, this.gameState.playerName, this.gameState.members[this.gameState.cursor].id, 0, 0, 0, 0, "", "", "", 1);
                    this.gameState.lastRefreshTime = System.currentTimeMillis();
                }
            } else if (this.gameState.phase == 2) {
                this.gameState.lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    void handleAction(Canvas g, SessionInfo member1, SessionInfo member2) {
        // Kinds below 6 and kinds 6 and above run the same steps mirrored. The lines cover other x
        // ranges, and in step 54 member1 is placed 60 px right or left of member2.
        if (this.gameState.sessions[this.gameState.sessionIndex].kind < 6) {
            switch (this.gameState.actionStep) {
                case 50:
                    // extraA becomes 120 minus member2.major, so a major of 150 gives -30.
                    this.gameState.extraA = (short) -(member2.major - 120);
                    drawLineWide(g, 80, member2.minor + 20, 140, member2.minor + 20, 250, 250, 250);
                    return;
                case 51:
                    this.gameState.levelValue = (short) 1;
                    return;
                case 52:
                    drawLineWide(g, 80, member2.minor + 20, 180, member2.minor + 20, 250, 250, 250);
                    return;
                case 53:
                    drawLineWide(g, 120, member2.minor + 20, 210, member2.minor + 20, 250, 250, 250);
                    return;
                case 54:
                    member1.major = (short) (member2.major + 60);
                    member1.minor = member2.minor;
                    member1.flagsShort = 3;
                    member2.flagsShort = 6;
                    allocateEffect(member1.major - 15, member1.minor + 7, 1, 0);
                    allocateEffect(member2.major + 10, member2.minor + 7, 1, 1);
                    return;
                case 66:
                    this.gameState.cancelFlag = (short) 0;
                    this.gameState.extraA = (short) 0;
                    this.gameState.levelValue = (short) 10;
                    return;
                case 70:
                    // Step 70 puts member1 back at the position held in patch and revision.
                    member1.major = member1.patch;
                    member1.minor = member1.revision;
                    member1.flagsShort = 1;
                    member1.mode = 1;
                    return;
                case 71:
                    applyUnitHpChanges();
                    // 1000 matches no case, so later calls do nothing until actionStep is set
                    // again.
                    this.gameState.actionStep = 1000;
                    return;
                default:
                    return;
            }
        } else {
            switch (this.gameState.actionStep) {
                case 50:
                    this.gameState.extraA = (short) -(member2.major - 120);
                    drawLineWide(g, 130, member2.minor + 20, 190, member2.minor + 20, 250, 250, 250);
                    return;
                case 51:
                    this.gameState.levelValue = (short) 1;
                    return;
                case 52:
                    drawLineWide(g, 90, member2.minor + 20, 190, member2.minor + 20, 250, 250, 250);
                    return;
                case 53:
                    drawLineWide(g, 60, member2.minor + 20, 150, member2.minor + 20, 250, 250, 250);
                    return;
                case 54:
                    member1.major = (short) (member2.major - 60);
                    member1.minor = member2.minor;
                    member1.flagsShort = 3;
                    member2.flagsShort = 6;
                    allocateEffect((member1.major - 5) + 15, member1.minor + 7, 1, 0);
                    allocateEffect(member2.major + 15, member2.minor + 7, 1, 1);
                    // This side adds a third effect, of type 7, at member1.major + 11 and 23 px
                    // below the first effect.
                    allocateEffect((member1.major - 9) + 20, member1.minor + 30, 7, 0);
                    return;
                case 66:
                    this.gameState.cancelFlag = (short) 0;
                    this.gameState.extraA = (short) 0;
                    this.gameState.levelValue = (short) 10;
                    return;
                case 70:
                    member1.major = member1.patch;
                    member1.minor = member1.revision;
                    member1.flagsShort = 1;
                    member1.mode = 1;
                    return;
                case 71:
                    applyUnitHpChanges();
                    this.gameState.actionStep = 1000;
                    return;
                default:
                    return;
            }
        }
    }
}
