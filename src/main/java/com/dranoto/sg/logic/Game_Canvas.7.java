package com.dranoto.sg.logic;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Rect;

/**
 * Surface view that draws the game screens. Coordinates throughout are in a fixed 240x320 layout,
 * which is why each clip rect here is (0, 0, 240, 320).
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public static float scaleX = GameConfig.scaleX;
    public int mode = 0;
    public boolean running = false;
    int tick = 0;
    private PointF touchDown = new PointF();
    private PointF touchMove = new PointF();
    SurfaceHolder holder;
    public GameController resources;
    public GameFlow gameState;


    void drawFrame4(Canvas canvas) {
        int color;
        int primaryColor;
        int lastY;
        GameFlow gameFlow = this.gameState;
        // A pending redraw forces drawStep back to 0, so the full layout below runs again instead
        // of only the blinking parts.
        if (gameFlow.needsRedraw) gameFlow.drawStep = 0;

        // frameCount 2403 has its own dialog layout: a centred icon with no title, names or
        // portraits. Every other frameCount uses the general layout further down.
        if (this.gameState.frameCount == 2403) {
            // The full layout is drawn once, when drawStep is 0 and the slide-in has ended. It
            // then sets drawStep to 1, so later frames only repaint the animated cursor and text.
            if (this.gameState.drawStep == 0 && this.gameState.slideOffset == 0 && this.gameState.frameCount > 0) {
                int primaryColor2 = Color.rgb(250, 250, 250);
                Rect clipRect = new Rect(0, 0, 240, 320);
                // hitAreas is rebuilt on every full draw so no boxes are left over from an earlier
                // dialog. Slots that are not filled stay null.
                this.gameState.hitAreas = new IntQuint[200];
                drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
                this.gameState.lastX = -100;
                drawTurnIndicator(canvas, clipRect, primaryColor2);
                drawSpriteFrame(canvas, 56, 0, 21, 120, 63, 2, 0, 0);
                drawSpriteFrame(canvas, 56, 120, 21, 120, 63, 6, 0, 0);
                drawSpriteFrame(canvas, 56, 0, 253, 120, 67, 0, 0, 0);
                drawSpriteFrame(canvas, 56, 120, 253, 120, 67, 1, 0, 0);
                fillColorRect(canvas, 0, 84, 240, 169, 0, 4, 40);
                strokeRect(canvas, 4, 87, 232, 163, 150, 150, 150);
                Bitmap rewardIcon = this.gameState.background;
                // The icon is shrunk by 4.5 and centred on (120, 50). For example, a
                // 180-pixel-wide bitmap becomes 40 wide and is drawn at x = 120 - 20 = 100.
                if (rewardIcon != null) drawScaledBitmap(canvas, rewardIcon, 120 - ((int) (((float) rewardIcon.getWidth()) / 4.5f)) / 2, 50 - ((int) (((float) this.gameState.background.getHeight()) / 4.5f)) / 2, true);
                fillColorRect(canvas, 5, 88, 230, 161, 0, 0, 0);
                Rect descRect = new Rect(11, 94, 223, 200);
                if (this.gameState.messageText != null) {
                    // Text height is pages * 14. Text under 56 pixels (three lines or fewer)
                    // starts at 107 instead of 95. For example, 3 lines give 42, so y is 107.
                    lastY = (GameFlow.countPages(this.gameState.messageText, 223) * 14 < 56) ? 107 : 95;
                    drawText(canvas, this.gameState.messageText, 11, lastY, descRect, primaryColor2, 90);
                }
                int warnColor = Color.rgb(250, 250, 0);
                if (this.gameState.choiceMode < 2) {
                    fillColorRect(canvas, 5, 225, 230, 23, 0, 4, 40);
                    drawLineWide(canvas, 5, 225, 234, 225, 90, 90, 115);
                    if (this.gameState.optionTexts[0] != null) {
                        // Centres the option on the 240-pixel width. With a width of 60, x is 90
                        // and the hit area begins 10 further left, at 80.
                        lastY = (240 - GameFlow.measureWidth(this.gameState.optionTexts[0])) / 2;
                        drawText(canvas, this.gameState.optionTexts[0], lastY, 231, descRect, warnColor, 0);
                        this.gameState.hitAreas[0] = new IntQuint();
                        // Only first is set in this mode. The incremental branch redraws the text
                        // at first + 10 and the cursor at first - 6, so both must match the x used
                        // here.
                        this.gameState.hitAreas[0].first = lastY - 10;
                    } else {
                        drawText(canvas, LogicConstants.confirmText, 113, 231, descRect, warnColor, 0);
                        this.gameState.hitAreas[0] = new IntQuint();
                        // 103 + 10 = 113, so the blinking redraw lands exactly on the confirm text
                        // drawn above.
                        this.gameState.hitAreas[0].first = 103;
                    }
                }
                this.gameState.needsRedraw = false;
                this.gameState.drawStep = 1;
                this.gameState.slideOffset = 0;
                this.gameState.overlayFlag = false;
            } else {
                int textColor = Color.rgb(250, 250, 250);
                int color1 = Color.rgb(150, 150, 150);
                Rect rect = new Rect(0, 0, 240, 320);
                drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
                this.gameState.lastX = -100;
                drawTurnIndicator(canvas, rect, textColor);
                if (this.gameState.slideOffset > 0) {
                    if (this.gameState.slideOffset > 0) {
                        // The slide offset shrinks by a fifth plus 3 each frame, for example 40 ->
                        // 29 -> 21 -> 14. The +3 makes sure it reaches zero even when offset / 5
                        // is 0, and the clamp below stops it going negative.
                        this.gameState.slideOffset = (short) (this.gameState.slideOffset - ((this.gameState.slideOffset / 5) + 3));
                    }
                    if (this.gameState.slideOffset < 0) {
                        this.gameState.slideOffset = 0;
                    }
                    if (67 - this.gameState.slideOffset > 0) {
                        drawSpriteFrame(canvas, 56, 0, 21, 120, 63 - this.gameState.slideOffset, 2, 0, 0);
                        drawSpriteFrame(canvas, 56, 120, 21, 120, 63 - this.gameState.slideOffset, 6, 0, 0);
                    }
                    int drawHeight = 85;
                    // The bottom pieces move down by the offset and are clipped at the 320 edge.
                    // With offset 10: 263 + 85 = 348, so the height is cut to 57.
                    if ((253 + this.gameState.slideOffset) + 85 > 320) drawHeight = 320 - (253 + this.gameState.slideOffset);
                    if (drawHeight < 0) drawHeight = 0;
                    drawSpriteFrame(canvas, 56, 0, this.gameState.slideOffset + 253, 120, drawHeight, 0, 0, 0);
                    drawSpriteFrame(canvas, 56, 120, this.gameState.slideOffset + 253, 120, drawHeight, 1, 0, 0);
                    // The panel opens from its centre: the top moves down by the offset and the
                    // height loses twice the offset. With offset 20, y is 104 and height is 129.
                    fillColorRect(canvas, 0, this.gameState.slideOffset + 84, 240, 169 - (this.gameState.slideOffset * 2), 0, 0, 20);
                    strokeRect(canvas, 4, this.gameState.slideOffset + 87, 232, 163 - (this.gameState.slideOffset * 2), 150, 150, 150);
                } else {
                    if (this.gameState.busy) {
                        if (this.gameState.frameCount == 0) {
                            fillColorRect(canvas, 5, 146, 230, 22, 0, 0, 20);
                            // The brightness cycles through 50, 70, ... 230 as clickCounter goes
                            // round mod 10.
                            int glow = (this.gameState.clickCounter % 10 * 20) + 50;
                            drawText(canvas, LogicConstants.waitingText, 80, 150, rect, Color.rgb(glow, glow, glow), 0);
                        } else if (this.gameState.selectedIndex >= 0) {
                            if (this.gameState.choiceMode < 2) {
                                if (this.gameState.optionTexts[0] != null) {
                                    // clickCounter / 2 % 2 toggles every two counts, so the
                                    // selected text blinks between white and grey.
                                    if (this.gameState.clickCounter / 2 % 2 != 0) {
                                        primaryColor = textColor;
                                    } else {
                                        primaryColor = color1;
                                    }
                                    drawText(canvas, this.gameState.optionTexts[0], this.gameState.hitAreas[0].first + 10, 231, rect, primaryColor, 0);
                                } else {
                                    int primaryColor3;
                                    if (this.gameState.clickCounter / 2 % 2 != 0) {
                                        primaryColor3 = textColor;
                                    } else {
                                        primaryColor3 = color1;
                                    }
                                    drawText(canvas, LogicConstants.confirmText, this.gameState.hitAreas[0].first + 10, 231, rect, primaryColor3, 0);
                                }
                            } else if (this.gameState.choiceMode == 2) {
                                drawText(canvas, this.gameState.optionTexts[this.gameState.selectedIndex], this.gameState.hitAreas[this.gameState.selectedIndex].first + 10, this.gameState.hitAreas[this.gameState.selectedIndex].second + 2, rect, this.gameState.clickCounter / 2 % 2 != 0 ? textColor : color1, 0);
                            }
                        }
                    }
                    // Fills the 14x14 cursor cell before drawing so the previous frame is erased.
                    // clickCounter % 6 * 14 steps through six 14-pixel frames in sprite 70.
                    if (this.gameState.selectedIndex >= 0 && this.gameState.messageText != null && this.gameState.choiceMode < 2) {
                        fillColorRect(canvas, this.gameState.hitAreas[0].first - 6, 230, 14, 14, 0, 4, 40);
                        drawSpriteFrame(canvas, 70, this.gameState.hitAreas[0].first - 6, 230, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    }
                }
            }
        } else if (this.gameState.drawStep == 0 && this.gameState.slideOffset == 0 && this.gameState.frameCount > 0) {
            color = Color.rgb(250, 250, 250);
            Rect clipRect = new Rect(0, 0, 240, 320);
            this.gameState.hitAreas = new IntQuint[200];
            GameConfig.collectGarbage();
            drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
            drawTurnIndicator(canvas, clipRect, color);
            drawSpriteFrame(canvas, 56, 0, 21, 120, 63, 2, 0, 0);
            drawSpriteFrame(canvas, 56, 120, 21, 120, 63, 6, 0, 0);
            drawSpriteFrame(canvas, 56, 0, 253, 120, 67, 0, 0, 0);
            drawSpriteFrame(canvas, 56, 120, 253, 120, 67, 1, 0, 0);
            fillColorRect(canvas, 0, 84, 240, 169, 0, 4, 40);
            strokeRect(canvas, 4, 87, 232, 163, 150, 150, 150);
            int warnColor = Color.rgb(250, 0, 0);
            drawOutlinedText(canvas, this.gameState.titleText, 66, 27, clipRect, color, warnColor);
            byte[] username = this.gameState.profileData.nameText;
            if (username != null) {
                lastY = GameFlow.measureWidth(username);
                // Right-aligns the name so it ends at x = 172. A name 40 wide starts at 132.
                drawOutlinedText(canvas, this.gameState.profileData.nameText, 172 - lastY, 55, clipRect, color, warnColor);
            }
            Bitmap leftPortrait = this.gameState.background;
            if (leftPortrait != null) {
                // How the portrait is fitted into the 50x50 box depends on the kind of resource
                // imageUrl names. For the second kind the scale is width / 50, so a 100-wide
                // bitmap is halved.
                if (GameConfig.isHdResource(this.gameState.imageUrl)) {
                    drawCroppedBitmap(canvas, this.gameState.background, 11, 27, 50, 50, 1);
                } else if (GameConfig.isHd2Resource(this.gameState.imageUrl)) {
                    drawScaledIcon(canvas, this.gameState.background, 11, 27, 1, ((float) this.gameState.background.getWidth()) / 50.0f);
                } else {
                    drawBitmapScaled(canvas, this.gameState.background, 11, 27, 50, 50, 1, 0, 0);
                }
            } else {
                drawSprite(canvas, 134, 11, 27, 0, 0, 0);
            }
            Bitmap portraitSelf = this.gameState.sidePortrait;
            if (portraitSelf != null) {
                drawBitmapScaled(canvas, portraitSelf, 177, 27, 50, 50, 0, 0, 0);
            } else {
                drawSprite(canvas, 134, 177, 27, 0, 0, 0);
            }
            fillColorRect(canvas, 5, 88, 230, 161, 0, 0, 0);
            Rect descRect = new Rect(11, 94, 223, 200);
            // lastLineY tracks the bottom of the text drawn so far, so the warning follows the
            // message and the option rows start below both. With no message, it starts at 95.
            int lastLineY = 95;
            if (this.gameState.messageText != null) {
                int height = GameFlow.countPages(this.gameState.messageText, 223) * 14;
                int descY = (height < 56) ? 107 : 95;
                drawText(canvas, this.gameState.messageText, 11, descY, descRect, color, 90);
                lastLineY = descY + height;
            }
            // An empty warning array is skipped the same way as a null one.
            if (this.gameState.warningText != null && this.gameState.warningText.length > 0) {
                int height = GameFlow.countPages(this.gameState.warningText, 223) * 14;
                color = Color.rgb(250, 0, 0);
                drawText(canvas, this.gameState.warningText, 11, lastLineY, descRect, color, 90);
                lastLineY = lastLineY + height;
            }
            int warnColor2 = Color.rgb(250, 250, 0);
            if (this.gameState.choiceMode < 2) {
                fillColorRect(canvas, 5, 225, 230, 23, 0, 4, 40);
                drawLineWide(canvas, 5, 225, 234, 225, 90, 90, 115);
                this.gameState.hitAreas[0] = new IntQuint();
                if (this.gameState.optionTexts[0] != null) {
                    lastY = (240 - GameFlow.measureWidth(this.gameState.optionTexts[0])) / 2;
                    drawText(canvas, this.gameState.optionTexts[0], lastY, 231, descRect, warnColor2, 0);
                    this.gameState.hitAreas[0].first = lastY - 10;
                } else {
                    drawText(canvas, LogicConstants.confirmText, 113, 231, descRect, warnColor2, 0);
                    this.gameState.hitAreas[0].first = 103;
                }
            } else if (this.gameState.choiceMode == 2) {
                // The option area starts 5 pixels below the text but never above 175, and always
                // reaches down to 248. If text ends at 200, the area is y 205 with height 43.
                int rowY = lastLineY + 5;
                if (rowY < 175) rowY = 175;
                fillColorRect(canvas, 5, rowY, 230, 248 - rowY, 0, 4, 40);
                drawLineWide(canvas, 5, rowY, 234, rowY, 90, 90, 115);
                int optionRowY = rowY + 8;

                // With fewer than five options they share one x: the smallest centred x, capped at
                // 100, so their left edges line up. Widths 60 and 100 give 90 and 70, so x is 70.
                int centerOptionX = 100;
                if (this.gameState.optionCount < 5) {
                    for (int optionIndex = 0; optionIndex < this.gameState.optionCount; optionIndex++) {
                        int measuredX = (240 - GameFlow.measureWidth(this.gameState.optionTexts[optionIndex])) / 2;
                        if (centerOptionX > measuredX) centerOptionX = measuredX;
                    }
                }

                // Five or more options use two columns. Options 0-3 sit at x 29 with 16-pixel
                // rows; options 4 and up restart at the top at x 160 with 14-pixel rows.
                for (byte optionIndex = 0; optionIndex < this.gameState.optionCount; optionIndex = (byte) (optionIndex + 1)) {
                    int drawX;
                    int drawY = (optionIndex * 16) + optionRowY;
                    if (this.gameState.optionCount < 5) {
                        drawX = centerOptionX;
                    } else if (optionIndex > 3) {
                        drawY = ((optionIndex - 4) * 14) + optionRowY;
                        drawX = 160;
                    } else {
                        drawX = 29;
                    }
                    drawText(canvas, this.gameState.optionTexts[optionIndex], drawX, drawY, descRect, warnColor2, 0);
                    // Each hit box spans from 10 left of the text to 105 right of it, and from 2
                    // above to 14 below: 115 by 16 pixels.
                    this.gameState.hitAreas[optionIndex] = new IntQuint();
                    this.gameState.hitAreas[optionIndex].first = drawX - 10;
                    this.gameState.hitAreas[optionIndex].second = drawY - 2;
                    this.gameState.hitAreas[optionIndex].third = drawX + 105;
                    this.gameState.hitAreas[optionIndex].fourth = drawY + 14;
                }
            }
            Rect infoRect = new Rect(0, 250, 240, 100);
            drawCenteredText(canvas, LogicConstants.confirmText, 168, 291, infoRect, Color.rgb(250, 250, 250), warnColor);
            this.gameState.needsRedraw = false;
            this.gameState.drawStep = 1;
            this.gameState.slideOffset = 0;
        } else {
            int color2 = Color.rgb(250, 250, 250);
            int color12 = Color.rgb(150, 150, 150);
            Rect rect = new Rect(0, 0, 240, 320);
            drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
            drawTurnIndicator(canvas, rect, color2);
            if (this.gameState.slideOffset > 0) {
                if (this.gameState.slideOffset > 0) {
                    this.gameState.slideOffset = (short) (this.gameState.slideOffset - ((this.gameState.slideOffset / 5) + 3));
                }
                if (this.gameState.slideOffset < 0) {
                    this.gameState.slideOffset = 0;
                }
                if (67 - this.gameState.slideOffset > 0) {
                    drawSpriteFrame(canvas, 56, 0, 21, 120, 63 - this.gameState.slideOffset, 2, 0, 0);
                    drawSpriteFrame(canvas, 56, 120, 21, 120, 63 - this.gameState.slideOffset, 6, 0, 0);
                }
                int drawHeight = 85;
                if ((253 + this.gameState.slideOffset) + 85 > 320) drawHeight = 320 - (253 + this.gameState.slideOffset);
                if (drawHeight < 0) drawHeight = 0;
                drawSpriteFrame(canvas, 56, 0, this.gameState.slideOffset + 253, 120, drawHeight, 0, 0, 0);
                drawSpriteFrame(canvas, 56, 120, this.gameState.slideOffset + 253, 120, drawHeight, 1, 0, 0);
                fillColorRect(canvas, 0, this.gameState.slideOffset + 84, 240, 169 - (this.gameState.slideOffset * 2), 0, 0, 20);
                strokeRect(canvas, 4, this.gameState.slideOffset + 87, 232, 163 - (this.gameState.slideOffset * 2), 150, 150, 150);
            } else {
                if (this.gameState.busy) {
                    if (this.gameState.frameCount == 0) {
                        fillColorRect(canvas, 5, 146, 220, 22, 0, 0, 20);
                        int glow = (this.gameState.clickCounter % 10 * 20) + 50;
                        drawText(canvas, LogicConstants.waitingText, 80, 150, rect, Color.rgb(glow, glow, glow), 0);
                    } else if (this.gameState.selectedIndex >= 0) {
                        if (this.gameState.choiceMode < 2) {
                            if (this.gameState.optionTexts[0] != null) {
                                if (this.gameState.clickCounter / 2 % 2 != 0) {
                                    lastY = color2;
                                } else {
                                    lastY = color12;
                                }
                                // In this mode the full draw fills only hitAreas[0], so a
                                // selection here must be index 0.
                                drawText(canvas, this.gameState.optionTexts[0], this.gameState.hitAreas[this.gameState.selectedIndex].first + 10, 231, rect, lastY, 0);
                            } else {
                                if (this.gameState.clickCounter / 2 % 2 != 0) {
                                    primaryColor = color2;
                                } else {
                                    primaryColor = color12;
                                }
                                drawText(canvas, LogicConstants.confirmText, this.gameState.hitAreas[this.gameState.selectedIndex].first + 10, 231, rect, primaryColor, 0);
                            }
                        } else if (this.gameState.choiceMode == 2) {
                            drawText(canvas, this.gameState.optionTexts[this.gameState.selectedIndex], this.gameState.hitAreas[this.gameState.selectedIndex].first + 10, this.gameState.hitAreas[this.gameState.selectedIndex].second + 2, rect, this.gameState.clickCounter / 2 % 2 != 0 ? color2 : color12, 0);
                        }
                    }
                }
                if (this.gameState.selectedIndex >= 0 && this.gameState.messageText != null) {
                    if (this.gameState.choiceMode < 2) {
                        fillColorRect(canvas, this.gameState.hitAreas[0].first - 6, 230, 14, 14, 0, 4, 40);
                        drawSpriteFrame(canvas, 70, this.gameState.hitAreas[0].first - 6, 230, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    } else if (this.gameState.choiceMode == 2 && this.gameState.hitAreas[0] != null) {
                        // Erases the whole cursor column from the first row down to 248. The
                        // second column is erased only when hitAreas[4] exists, which means there
                        // are at least five options. Then the cursor is drawn at the selected row.
                        fillColorRect(canvas, this.gameState.hitAreas[0].first - 6, this.gameState.hitAreas[0].second, 14, 248 - this.gameState.hitAreas[0].second, 0, 4, 40);
                        if (this.gameState.hitAreas[4] != null && this.gameState.hitAreas[4].first > 0) {
                            fillColorRect(canvas, this.gameState.hitAreas[4].first - 6, this.gameState.hitAreas[4].second, 14, 248 - this.gameState.hitAreas[4].second, 0, 4, 40);
                        }
                        drawSpriteFrame(canvas, 70, this.gameState.hitAreas[this.gameState.selectedIndex].first - 6, this.gameState.hitAreas[this.gameState.selectedIndex].second, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    }
                }
                // Once nothing is busy, no message is shown and frameCount is 0, the screen moves
                // on to phase 1.
                if (!(this.gameState.busy || this.gameState.messageText != null || this.gameState.frameCount != 0)) {
                    this.gameState.setPhase(1);
                }
            }
        }
    }

    void onTimerEvent(SessionInfo sessionInfo) {
        // Stage 50 starts effect 6 on each member whose slot in the current group has state 0. The
        // group's flag field is used as the number of slots to scan.
        if (this.gameState.eventStage == 50) {
            int index = 0;
            while (true) {
                if (index >= this.gameState.slotGroups[this.gameState.slotGroupIndex].flag) {
                    break;
                }
                if (this.gameState.slotGroups[this.gameState.slotGroupIndex].slots[index].state == 0) {
                    allocateEffect(this.gameState.members[this.gameState.slotGroups[this.gameState.slotGroupIndex].slots[index].memberIndex].major, this.gameState.members[this.gameState.slotGroups[this.gameState.slotGroupIndex].slots[index].memberIndex].minor, 6, 0);
                }
                index++;
            }
        } else if (this.gameState.eventStage == 60) {
            this.gameState.eventStage = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.levelValue = 10;
            this.gameState.extraA = 0;
            sessionInfo.flagsShort = 1;
        }
    }

    void drawRankList(Canvas canvas) {
        short iconFrame;
        int color2 = Color.rgb(250, 215, 19);
        // Nothing is drawn until lastX2 equals panelHeight. The panel height follows lastX2, and
        // the inner frames each step 1 pixel in and 2 pixels shorter.
        if (gameState.lastX2 == gameState.panelHeight) {
            fillColorRect(canvas, 16, 47, 208, gameState.lastX2 + 1, 24, 91, 97);
            strokeRect(canvas, 18, 48, 204, gameState.lastX2 - 2, 132, 183, 186);
            strokeRect(canvas, 24, 54, 192, gameState.lastX2 - 12, 72, 153, 147);
            strokeRect(canvas, 26, 56, 188, (gameState.lastX2 - 35) - 2, 22, 105, 115);
            strokeRect(canvas, 27, 57, 186, (gameState.lastX2 - 35) - 4, 27, 122, 126);
            strokeRect(canvas, 28, 58, 184, (gameState.lastX2 - 35) - 6, 14, 96, 100);
            strokeRect(canvas, 29, 59, 182, (gameState.lastX2 - 35) - 8, 15, 72, 79);
            strokeRect(canvas, 30, 60, 180, (gameState.lastX2 - 35) - 10, 15, 72, 79);
            drawSpriteFrame(canvas, 277, 17, 47, 28, 37, 0, 0, 0);
            drawSpriteFrame(canvas, 277, 195, 47, 28, 37, 1, 0, 0);
            drawSpriteFrame(canvas, 277, 17, gameState.panelHeight + 11, 28, 37, 2, 0, 0);
            drawSpriteFrame(canvas, 277, 195, gameState.panelHeight + 11, 28, 37, 6, 0, 0);
            Rect rect = new Rect(0, 0, 240, 320);
            int color3 = Color.rgb(255, 255, 255);
            int color4 = Color.rgb(255, 0, 0);
            drawCenteredText(canvas, LogicConstants.rankFooterText, 89, gameState.panelHeight + 19, rect, color3, color4);
            drawLineWide(canvas, 24, (gameState.panelHeight + 54) - 12 - 1, 216, (gameState.panelHeight + 54) - 12 - 1, 24, 91, 97);
            // Entry 0 is drawn alone as the heading at y 75. Entries from 1 onward form rows at 90
            // + 15 * i, so entry 1 is at 105.
            drawOutlinedText(canvas, gameState.rankEntries[0].title, 69, 75, rect, color2, 2);
            for (int i = 1; i < gameState.rankCount; i++) {
                byte[] rankName = gameState.rankEntries[i].title;
                int rowY = 90 + (i * 15);
                drawOutlinedText(canvas, rankName, 45, rowY, rect, color2, 2);
                // Title, name, detail and value are laid end to end, each starting where the
                // measured width of the previous one ends.
                int badgeX2 = 45 + GameFlow.measureWidth(gameState.rankEntries[i].title);
                drawOutlinedText(canvas, gameState.rankEntries[i].name, badgeX2, rowY, rect, color2, 2);
                int iconIndex = GameFlow.measureWidth(gameState.rankEntries[i].name) + badgeX2;
                drawOutlinedText(canvas, gameState.rankEntries[i].detail, iconIndex, rowY, rect, color2, 2);
                int afterX = iconIndex + GameFlow.measureWidth(gameState.rankEntries[i].detail);
                drawOutlinedText(canvas, gameState.rankEntries[i].value, afterX, rowY, rect, Color.rgb(237, 28, 36), 2);
                if (gameState.rankEntries[i].iconCode.length != 0) {
                    // an icon code "#NN" picks icon NN (1..47), anything else the last icon
                    if (gameState.rankEntries[i].iconCode[0] == 35 && gameState.rankEntries[i].iconCode[1] >= 48 && gameState.rankEntries[i].iconCode[1] <= 57 && gameState.rankEntries[i].iconCode[2] >= 48 && gameState.rankEntries[i].iconCode[2] <= 57) {
                        // "#12" gives 12, which is frame 11. Values of 0 or above 47 fall back to
                        // 1, which is frame 0.
                        short flagIndex = (short) ((gameState.rankEntries[i].iconCode[1] - 48) * 10);
                        short iconIndex2 = (short) (flagIndex + (gameState.rankEntries[i].iconCode[2] - 48));
                        if (iconIndex2 <= 0 || iconIndex2 > 47) iconIndex2 = 1;
                        iconFrame = (short) (iconIndex2 - 1);
                    } else {
                        iconFrame = 46;
                    }
                    // Icons are 13-pixel cells laid side by side in sprite 275, so frame 11 is
                    // read from source x 143.
                    drawSpriteFrame(canvas, 275, 190, rowY, 13, 13, 0, iconFrame * 13, 0);
                }
            }
        }
    }

    /**
     * Stage 50 starts effect 6 at the target's position. Stage 60 does the same reset as
     * onTimerEvent, flagging the source session.
     */
    void onTriggerPair(SessionInfo sourceInfo, SessionInfo targetInfo) {
        if (this.gameState.eventStage == 50) {
            allocateEffect(targetInfo.major, targetInfo.minor, 6, 0);
        } else if (this.gameState.eventStage == 60) {
            this.gameState.eventStage = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.levelValue = 10;
            this.gameState.extraA = 0;
            sourceInfo.flagsShort = 1;
        }
    }
}
