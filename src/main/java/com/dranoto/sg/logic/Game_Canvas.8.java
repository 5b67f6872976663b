package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

/**
 * SurfaceView that draws the slot panel and the menu and steps the action phases, with gameState
 * as the shared state.
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Copied once when the class is initialised, so later changes to GameConfig.scaleX are not
     * seen here.
     */
    public static float scaleX = GameConfig.scaleX;
    public int screenWidth = GameConfig.canvasWidth;
    public int mode = 0;
    public boolean running = false;
    Bitmap backBuffer = null;
    int tick = 0;
    private PointF touchDown = new PointF();
    SurfaceHolder holder;
    public GameLoader resources;
    public GameState gameState;

    void drawSlots(Canvas c2) {
        int x2;
        int i2 = 87;
        int clickCounter = this.gameState.animCounter;
        // && binds tighter than ||, so a pending fullRedraw repaints the whole panel even after a
        // selection is confirmed. Without it, only the first animation frame of an unconfirmed
        // selection repaints.
        if (clickCounter == 1 && !this.gameState.selectionConfirmed || this.gameState.fullRedraw) {
            Rect rect = new Rect(35, 53, 180, 320);
            fillColorRect(c2, 20, 60, 200, 180, 0, 0, 0);
            strokeRect(c2, 21, 61, 198, 178, 150, 150, 150);
            int white = Color.rgb(255, 255, 255);
            int red = Color.rgb(255, 0, 0);
            int black = Color.rgb(0, 0, 0);
            drawText(c2, TextTable.slotTitle, 90, 70, rect, white, 90);
            drawCenteredText(c2, TextTable.slotHint, 24, 210, rect, white, red);
            int i3 = 0;
            // The grid stops at the first slot whose count is not positive. Slots after an empty
            // one are never drawn, even when actionSlotCount is larger.
            while (i3 < this.gameState.actionSlotCount && this.gameState.actionSlots[i3].count > 0) {
                // three slots per row
                int x3 = i3 % 3;
                // Column 0 sits at x 35, column 1 at 95 and column 2 at 155. Rows start at y 87
                // and step 30, so slot 4 is drawn at (95, 117).
                int n2 = 35;
                if (x3 == 1) {
                    n2 = 95;
                }
                int x4 = 155;
                if (x3 != 2) {
                    x4 = n2;
                }
                int y3 = i2;
                fillColorRect(c2, x4, y3, 50, 20, 109, 112, 255);
                int n3 = y3 + 20;
                // Light top and left edges with dark bottom and right edges give the button a
                // raised look.
                drawLineWide(c2, x4, y3, x4, n3, 166, 166, 255);
                int n4 = x4 + 50;
                drawLineWide(c2, x4, y3, n4, y3, 166, 166, 255);
                drawLineWide(c2, n4, y3 - 1, n4, n3, 55, 55, 127);
                drawLineWide(c2, x4 + 1, n3, n4, n3, 55, 55, 127);
                // The black copy one pixel down and right becomes a drop shadow under the white
                // label drawn next.
                drawText(c2, this.gameState.actionSlots[i3].label, x4 + 6, i2 + 6, rect, black, 90);
                drawText(c2, this.gameState.actionSlots[i3].label, x4 + 5, i2 + 5, rect, white, 90);
                if (x3 == 2) {
                    i2 += 30;
                }
                i3++;
            }
            // Cleared here so the next frame takes the partial path below.
            this.gameState.fullRedraw = false;
            return;
        }
        int c3 = Color.rgb(0, 0, 0);
        Color.rgb(255, 0, 0);
        Rect rect2 = new Rect(0, 0, 240, 320);
        if (this.gameState.selectionConfirmed && this.gameState.selectedSlot >= 0) {
            // blink the confirmed slot's label
            int n5 = this.gameState.selectedSlot % 3 == 1 ? 95 : 35;
            x2 = this.gameState.selectedSlot % 3 == 2 ? 155 : n5;
            int bgColor = Color.rgb(255, 255, 255);
            // Uses the same layout as the grid, with the row given by selectedSlot / 3; slot 7
            // gives y 147.
            int y2 = 87 + (this.gameState.selectedSlot / 3 * 30);
            // animCounter / 2 % 2 flips every two frames, alternating the label between black and
            // white.
            drawText(c2, this.gameState.actionSlots[this.gameState.selectedSlot].label, x2 + 5, y2 + 5, rect2, this.gameState.animCounter / 2 % 2 != 0 ? c3 : bgColor, 90);
            return;
        }
        if (this.gameState.overlayState == 0) {
            // pulsing frame around the selected slot
            int animPhase = this.gameState.animCounter % 20;
            // Folds the counter into a triangle wave 0..10..0 over 20 frames. At phase 10 the
            // frame color is (255, 255, 90), and at phase 0 it is (255, 55, 0).
            if (animPhase > 10) {
                animPhase = 20 - animPhase;
            }
            // Only slots 0 to 11, four rows, get a frame; any other index draws nothing. The 53x24
            // frame starts one pixel above and left of the 50x20 button.
            if (this.gameState.selectedSlot == 0 || this.gameState.selectedSlot == 3 || this.gameState.selectedSlot == 6 || this.gameState.selectedSlot == 9) {
                strokeRect(c2, 34, 87 + ((this.gameState.selectedSlot / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            } else if (this.gameState.selectedSlot == 1 || this.gameState.selectedSlot == 4 || this.gameState.selectedSlot == 7 || this.gameState.selectedSlot == 10) {
                strokeRect(c2, 94, 87 + (((this.gameState.selectedSlot - 1) / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            } else if (this.gameState.selectedSlot == 2 || this.gameState.selectedSlot == 5 || this.gameState.selectedSlot == 8 || this.gameState.selectedSlot == 11) {
                strokeRect(c2, 154, 87 + (((this.gameState.selectedSlot - 2) / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            }
        }
    }

    /**
     * Runs the one-shot step for the current actionPhase. Phases other than 50, 52, 53 and 60 do
     * nothing here.
     */
    void updateAction(SessionInfo info, SessionInfo duration) {
        if (this.gameState.actionPhase == 50) {
            // Stores the negated distance of duration.major from 120; major 150 gives extraA -30.
            this.gameState.extraA = (short) (-(duration.major - 120));
            return;
        }
        if (this.gameState.actionPhase == 52) {
            // For sessions with x of 6 or more the effect sits 10 left of duration.major, for the
            // others 15 right of it.
            if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                allocateEffect(duration.major - 10, duration.minor + 10, 6, 0);
            } else {
                allocateEffect(duration.major + 15, duration.minor + 10, 6, 0);
            }
            return;
        }
        if (this.gameState.actionPhase == 53) {
            short old_x = this.gameState.sessions[this.gameState.currentSession].x;
            short old_y = this.gameState.sessions[this.gameState.currentSession].y;
            // Takes the first of the 20 holders with first == 0 and marks it 4. If none is free,
            // the position is dropped.
            for (int i2 = 0; i2 < 20; i2++) {
                if (this.gameState.holders[i2].first == 0) {
                    this.gameState.holders[i2].third = old_x;
                    this.gameState.holders[i2].second = old_y;
                    this.gameState.holders[i2].first = 4;
                    return;
                }
            }
            return;
        }
        if (this.gameState.actionPhase == 60) {
            // Same reset as the end of updateState: phase 1000, counters cleared, and
            // info.flagsShort set to 1.
            this.gameState.actionPhase = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.levelValue = 10;
            this.gameState.extraA = 0;
            info.flagsShort = (short) 1;
        }
    }

    void drawMenu2(Canvas c2) {
        // Marks the connection as closed on every frame this menu is drawn.
        GameState.connected = false;
        // Frames other than the first only repaint the cursor and the highlighted item over what
        // is already on screen. The first frame, or a pending fullRedraw, rebuilds the whole menu.
        if (this.gameState.animCounter != 1 && !this.gameState.fullRedraw) {
            Rect s1 = new Rect(60, 210, 120, 90);
            Rect s2 = new Rect(60, 280, 120, 60);
            int white = Color.rgb(255, 255, 255);
            int darkRed = Color.rgb(150, 0, 0);
            int red = Color.rgb(250, 0, 0);
            int purple = Color.rgb(8, 0, 84);
            int y2 = this.gameState.menuIndex;
            if (this.gameState.overlayState == 0 && y2 >= 0) {
                drawSprite(c2, 273, 67, 215 + (y2 * 20), 0, 0, 0);
                drawSpriteClip(c2, 273, 120, 215 + (y2 * 20), 53, 21, 1, 0, 0);
                // Every 50th frame both cursor parts move 3 pixels outward, to 77 and 150 instead
                // of 80 and 147.
                if (this.gameState.animCounter % 50 == 0) {
                    drawSprite(c2, 274, 77, 219 + (y2 * 20), 0, 0, 0);
                    drawSpriteClip(c2, 274, 150, 219 + (y2 * 20), 15, 13, 1, 0, 0);
                } else {
                    drawSprite(c2, 274, 80, 219 + (y2 * 20), 0, 0, 0);
                    drawSpriteClip(c2, 274, 147, 219 + (y2 * 20), 15, 13, 1, 0, 0);
                }
            }
            if (y2 == 0) {
                if (this.gameState.selectionConfirmed) {
                    // While item 0 is confirmed, its fill alternates between dark and bright red
                    // every two frames.
                    drawOutlinedText(c2, TextTable.menuItem0, 98, 220, s1, white, this.gameState.animCounter / 2 % 2 == 0 ? darkRed : red);
                    // The loading notice is shown only on the 400-pixel-tall canvas.
                    if (GameConfig.canvasHeight == 400) {
                        String loadingText = "正在进入游戏,请稍候...";
                        drawOutlinedText(c2, GameState.toGbkBytes(loadingText), 60, 330, s2, white, purple);
                    }
                } else if (this.gameState.overlayState == 0) {
                    drawOutlinedText(c2, TextTable.menuItem0, 98, 220, s1, white, darkRed);
                }
            } else if (y2 == 1) {
                drawOutlinedText(c2, TextTable.menuItem1, 98, 240, s1, white, darkRed);
            } else if (y2 == 2) {
                drawOutlinedText(c2, TextTable.menuItem2, 98, 260, s1, white, darkRed);
            } else if (y2 == 3) {
                drawOutlinedText(c2, TextTable.menuItem3, 98, 280, s1, white, darkRed);
            }
        } else {
            // Clears any pending message and text input when the whole menu is rebuilt.
            this.gameState.messageText = "";
            this.gameState.inputText = "";
            this.gameState.fullRedraw = false;
            this.gameState.inputActive = false;
            int white = Color.rgb(255, 255, 255);
            int darkRed = Color.rgb(150, 0, 0);
            // flag is 1 only on a 640x960 screen with frameCount 240. The right column is then
            // drawn one pixel left of 160 before its normal draw, so no seam shows at its left
            // edge.
            int flag = GameConfig.screenWidth == 640 && GameConfig.screenHeight == 960 && GameConfig.frameCount == 240 ? 1 : 0;
            // flagButtom is 1 when frameCount is at most 480, or when it is 560 on a 2712-high
            // screen.
            int flagButtom = GameConfig.frameCount <= 480 || (GameConfig.frameCount == 560 && GameConfig.screenHeight == 2712) ? 1 : 0;
            // The background is a three-column grid of 80-pixel tiles, four rows high, or five
            // when canvasHeight is 400.
            drawSprite(c2, 227, 0, 0, 0, 0, 0);
            drawSprite(c2, 228, 80, 0, 0, 0, 0);
            if (flag > 0) {
                drawSprite(c2, 229, 160 - flag, 0, 0, 0, 0);
            }
            drawSprite(c2, 229, 160, 0, 0, 0, 0);
            if (flagButtom > 0) {
                // draw the tiles one pixel higher first to close gaps between them
                drawSprite(c2, 230, 0, 80 - flagButtom, 0, 0, 0);
                drawSprite(c2, 231, 80, 80 - flagButtom, 0, 0, 0);
                drawSprite(c2, 232, 160, 80 - flagButtom, 0, 0, 0);
                drawSprite(c2, 233, 0, 160 - flagButtom, 0, 0, 0);
                drawSprite(c2, 234, 80, 160 - flagButtom, 0, 0, 0);
                drawSprite(c2, 235, 160, 160 - flagButtom, 0, 0, 0);
                drawSprite(c2, 236, 0, 240 - flagButtom, 0, 0, 0);
                drawSprite(c2, 237, 80, 240 - flagButtom, 0, 0, 0);
                drawSprite(c2, 238, 160, 240 - flagButtom, 0, 0, 0);
                if (GameConfig.canvasHeight == 400) {
                    drawSprite(c2, 270, 0, 320 - flagButtom, 0, 0, 0);
                    drawSprite(c2, 271, 80, 320 - flagButtom, 0, 0, 0);
                    drawSprite(c2, 272, 160, 320 - flagButtom, 0, 0, 0);
                }
                flagButtom = 0;
            }
            drawSprite(c2, 230, 0, 80, 0, 0, 0);
            drawSprite(c2, 231, 80, 80, 0, 0, 0);
            if (flag > 0) {
                drawSprite(c2, 232, 160 - flag, 80, 0, 0, 0);
            }
            drawSprite(c2, 232, 160, 80, 0, 0, 0);
            drawSprite(c2, 233, 0, 160, 0, 0, 0);
            drawSprite(c2, 234, 80, 160, 0, 0, 0);
            if (flag > 0) {
                drawSprite(c2, 235, 160 - flag, 160, 0, 0, 0);
            }
            drawSprite(c2, 235, 160, 160, 0, 0, 0);
            drawSprite(c2, 236, 0, 240, 0, 0, 0);
            drawSprite(c2, 237, 80, 240, 0, 0, 0);
            if (flag > 0) {
                drawSprite(c2, 238, 160 - flag, 240, 0, 0, 0);
            }
            drawSprite(c2, 238, 160, 240, 0, 0, 0);
            if (GameConfig.canvasHeight == 400) {
                drawSprite(c2, 270, 0, 320, 0, 0, 0);
                drawSprite(c2, 271, 80, 320, 0, 0, 0);
                if (flag > 0) {
                    drawSprite(c2, 272, 160 - flag, 320, 0, 0, 0);
                }
                drawSprite(c2, 272, 160, 320, 0, 0, 0);
            }
            Rect rect = new Rect(60, 210, 120, 90);
            drawRectShadow(c2, rect);
            strokeRect(c2, 60, 210, 120, 90, 236, 182, 119);
            int y2 = this.gameState.menuIndex;
            // The full repaint draws the cursor in the outward pose of the 50th frame.
            if (y2 >= 0) {
                drawSprite(c2, 273, 67, 215 + (y2 * 20), 0, 0, 0);
                drawSpriteClip(c2, 273, 120, 215 + (y2 * 20), 53, 21, 1, 0, 0);
                drawSprite(c2, 274, 77, 219 + (y2 * 20), 0, 0, 0);
                drawSpriteClip(c2, 274, 150, 219 + (y2 * 20), 15, 13, 1, 0, 0);
            }
            // All four items are drawn, with item 0 using its alternate text.
            drawOutlinedText(c2, TextTable.menuItem0Alt, 98, 220, rect, white, darkRed);
            drawOutlinedText(c2, TextTable.menuItem1, 98, 240, rect, white, darkRed);
            drawOutlinedText(c2, TextTable.menuItem2, 98, 260, rect, white, darkRed);
            drawOutlinedText(c2, TextTable.menuItem3, 98, 280, rect, white, darkRed);
            Rect v2 = new Rect(0, 0, GameConfig.canvasWidth, GameConfig.canvasHeight);
            Color.rgb(255, 255, 255);
            drawString(c2, "版本:HQ158", 2, 5, v2, 255, 0, 0);
        }
    }

    /**
     * Advances the current actionPhase. Phases 70, 72, the gaps between 73 and 83, and 84 to 89
     * fall through unchanged.
     */
    void updateState(SessionInfo info) {
        if (this.gameState.actionPhase == 50) {
            info.flagsShort = (short) 3;
            return;
        }
        // Phase 50 returned above, so this branch covers the other phases below 70. extraA moves
        // 20 per call toward +60 when session x is 6 or more, else toward -60, and is clamped at
        // the target. From 0 it reaches 60 after three calls, and phase 70 is set on the fourth.
        if (this.gameState.actionPhase < 70) {
            if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                if (this.gameState.extraA > 60) {
                    this.gameState.extraA = (short) (this.gameState.extraA - 20);
                    if (this.gameState.extraA < 60) {
                        this.gameState.extraA = (short) 60;
                        return;
                    }
                    return;
                }
                if (this.gameState.extraA < 60) {
                    this.gameState.extraA = (short) (this.gameState.extraA + 20);
                    if (this.gameState.extraA > 60) {
                        this.gameState.extraA = (short) 60;
                        return;
                    }
                    return;
                }
                this.gameState.actionPhase = 70;
                return;
            }
            if (this.gameState.extraA > -60) {
                this.gameState.extraA = (short) (this.gameState.extraA - 20);
                if (this.gameState.extraA < -60) {
                    this.gameState.extraA = (short) -60;
                    return;
                }
                return;
            }
            if (this.gameState.extraA < -60) {
                this.gameState.extraA = (short) (this.gameState.extraA + 20);
                if (this.gameState.extraA > -60) {
                    this.gameState.extraA = (short) -60;
                    return;
                }
                return;
            }
            this.gameState.actionPhase = 70;
            return;
        }
        if (this.gameState.actionPhase == 71) {
            if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                allocateEffect(100, 100, 16, 0);
            } else {
                allocateEffect(100, 100, 16, 1);
            }
            return;
        }
        if (this.gameState.actionPhase == 73) {
            // Phases 73 and 81 act on odd slot positions, 77 and 83 on even ones. Only slots with
            // a negative state whose member has rateLimit above 0 get an effect and a new
            // flagsShort.
            for (int i2 = 0; i2 < this.gameState.sessions[this.gameState.currentSession].flag; i2++) {
                if (this.gameState.sessions[this.gameState.currentSession].slots[i2].state < 0) {
                    short x2 = this.gameState.sessions[this.gameState.currentSession].slots[i2].memberIndex;
                    if (i2 % 2 != 0 && this.gameState.members[x2].rateLimit > 0) {
                        if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                            allocateEffect(this.gameState.members[x2].major + 15, this.gameState.members[x2].minor, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[x2].major + 15, this.gameState.members[x2].minor, 1, 1);
                        }
                        this.gameState.members[x2].flagsShort = 6;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionPhase == 77) {
            for (int i3 = 0; i3 < this.gameState.sessions[this.gameState.currentSession].flag; i3++) {
                if (this.gameState.sessions[this.gameState.currentSession].slots[i3].state < 0) {
                    short x3 = this.gameState.sessions[this.gameState.currentSession].slots[i3].memberIndex;
                    if (i3 % 2 == 0 && this.gameState.members[x3].rateLimit > 0) {
                        if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                            allocateEffect(this.gameState.members[x3].major + 15, this.gameState.members[x3].minor, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[x3].major + 15, this.gameState.members[x3].minor, 1, 1);
                        }
                        this.gameState.members[x3].flagsShort = 6;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionPhase == 81) {
            for (int i4 = 0; i4 < this.gameState.sessions[this.gameState.currentSession].flag; i4++) {
                if (this.gameState.sessions[this.gameState.currentSession].slots[i4].state < 0) {
                    short x4 = this.gameState.sessions[this.gameState.currentSession].slots[i4].memberIndex;
                    if (i4 % 2 != 0 && this.gameState.members[x4].rateLimit > 0) {
                        if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                            // Phases 81 and 83 place the effect at minor - 5 and set flagsShort 5
                            // instead of 6.
                            allocateEffect(this.gameState.members[x4].major + 15, this.gameState.members[x4].minor - 5, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[x4].major + 15, this.gameState.members[x4].minor - 5, 1, 1);
                        }
                        this.gameState.members[x4].flagsShort = 5;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionPhase == 83) {
            for (int i5 = 0; i5 < this.gameState.sessions[this.gameState.currentSession].flag; i5++) {
                if (this.gameState.sessions[this.gameState.currentSession].slots[i5].state < 0) {
                    short x5 = this.gameState.sessions[this.gameState.currentSession].slots[i5].memberIndex;
                    if (i5 % 2 == 0 && this.gameState.members[x5].rateLimit > 0) {
                        if (this.gameState.sessions[this.gameState.currentSession].x >= 6) {
                            allocateEffect(this.gameState.members[x5].major + 15, this.gameState.members[x5].minor - 5, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[x5].major + 15, this.gameState.members[x5].minor - 5, 1, 1);
                        }
                        this.gameState.members[x5].flagsShort = 5;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionPhase >= 90) {
            // HP changes are applied before the phase is reset to 1000, so they take effect in the
            // same call.
            applyUnitHpChanges();
            this.gameState.actionPhase = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.levelValue = 10;
            this.gameState.extraA = 0;
            info.flagsShort = (short) 1;
        }
    }
}
