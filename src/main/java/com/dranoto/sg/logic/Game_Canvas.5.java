package com.dranoto.sg.logic;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.Rect;

/**
 * Surface view that draws the battle and menu screens in a 240x320 logical frame. Everything here
 * reads and writes the shared gameState, so the animation steps below depend on animStep advancing
 * between calls.
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    SurfaceHolder holder;
    public int mode = 0;
    public Game_Logic gameState;
    public boolean running = false;
    public Game_ResourceLoader resources;
    public static float scaleX = GameConfig.scaleX;
    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();
    private PointF thirdPoint = new PointF();

    void updateCutscene(Canvas canvas, SessionInfo actor, SessionInfo target) {
        // Members whose slot value is negative alternate between pose 5 and pose 6
        int animFrame = gameState.animStep;
        // Runs only on even steps from 62 to 84. The pose is 6 when the step is a multiple of 4
        // (64 gives 32, which is even) and 5 otherwise (62 gives 31), so the pose flips on every
        // even step.
        if (animFrame > 60 && animFrame < 85 && animFrame % 2 == 0) {
            int effectPose = 5;
            if ((animFrame / 2) % 2 == 0) effectPose = 6;
            // The group's flag field is the loop bound, so slots must hold at least that many
            // entries.
            for (int i = 0; i < gameState.groups[gameState.currentGroup].flag; i++) {
                if (gameState.groups[gameState.currentGroup].slots[i].second < 0) {
                    short memberIdx = gameState.groups[gameState.currentGroup].slots[i].first;
                    gameState.members[memberIdx].flagsShort = (short) effectPose;
                    if (effectPose == 6) {
                        if (gameState.groups[gameState.currentGroup].x >= 6)
                            allocateEffect(gameState.members[memberIdx].major + 15, gameState.members[memberIdx].minor, 1, 0);
                        else allocateEffect(gameState.members[memberIdx].major + 15, gameState.members[memberIdx].minor, 1, 1);
                    }
                }
            }
        }

        // Center the camera on the target, then draw the scattered sprites
        if (gameState.animStep == 50) {
            // Puts the target at x = 120, the middle of the 240-wide frame. For example,
            // target.major 200 gives offset -80.
            gameState.cameraOffset = (short) -(target.major - 120);
        } else if (gameState.animStep > 50 && gameState.animStep < 85) {
            int dir = 0;
            if (gameState.groups[gameState.currentGroup].x < 6) dir = 1;
            // Picks one of three fixed ten-sprite layouts by step, so the sprites change every
            // frame.
            switch (gameState.animStep % 3) {
                case 0:
                    drawSprite(canvas, 223, 150, 80, dir, 0, 0);
                    drawSprite(canvas, 223, 83, 79, dir, 0, 0);
                    drawSprite(canvas, 223, 68, 112, dir, 0, 0);
                    drawSprite(canvas, 223, 115, 116, dir, 0, 0);
                    drawSprite(canvas, 223, 48, 128, dir, 0, 0);
                    drawSprite(canvas, 223, 101, 135, dir, 0, 0);
                    drawSprite(canvas, 223, 77, 146, dir, 0, 0);
                    drawSprite(canvas, 223, 49, 158, dir, 0, 0);
                    drawSprite(canvas, 223, 86, 163, dir, 0, 0);
                    drawSprite(canvas, 223, 85, 173, dir, 0, 0);
                    break;
                case 1:
                    drawSprite(canvas, 223, 128, 88, dir, 0, 0);
                    drawSprite(canvas, 223, 88, 101, dir, 0, 0);
                    drawSprite(canvas, 223, 146, 112, dir, 0, 0);
                    drawSprite(canvas, 223, 75, 115, dir, 0, 0);
                    drawSprite(canvas, 223, 104, 124, dir, 0, 0);
                    drawSprite(canvas, 223, 138, 138, dir, 0, 0);
                    drawSprite(canvas, 223, 79, 142, dir, 0, 0);
                    drawSprite(canvas, 223, 123, 149, dir, 0, 0);
                    drawSprite(canvas, 223, 146, 169, dir, 0, 0);
                    drawSprite(canvas, 223, 97, 176, dir, 0, 0);
                    break;
                case 2:
                    drawSprite(canvas, 223, 139, 93, dir, 0, 0);
                    drawSprite(canvas, 223, 97, 102, dir, 0, 0);
                    drawSprite(canvas, 223, 143, 108, dir, 0, 0);
                    drawSprite(canvas, 223, 122, 131, dir, 0, 0);
                    drawSprite(canvas, 223, 140, 138, dir, 0, 0);
                    drawSprite(canvas, 223, 105, 145, dir, 0, 0);
                    drawSprite(canvas, 223, 118, 156, dir, 0, 0);
                    drawSprite(canvas, 223, 171, 149, dir, 0, 0);
                    drawSprite(canvas, 223, 158, 168, dir, 0, 0);
                    drawSprite(canvas, 223, 148, 186, dir, 0, 0);
                    break;
            }
        } else if (gameState.animStep == 90) {
            // Steps 85 to 89 draw nothing, and step 90 ends the cutscene. The value 1000 matches
            // none of the step checks in this method, and the camera and actor pose go back to
            // their defaults.
            applyUnitHpChanges();
            gameState.animStep = 1000;
            gameState.cancelFlag = 0;
            gameState.levelValue = 10;
            gameState.cameraOffset = 0;
            actor.flagsShort = 1;
        }
    }

    /* ================================================================
     * 绘制2
     * ================================================================ */
    void drawFrame2(Canvas canvas) {
        // Overlays are drawn only when clickCounter is not 1 and no full redraw is pending.
        // Otherwise the whole game is redrawn and the request is cleared.
        if (gameState.clickCounter != 1 && !gameState.needRedraw) {
            Rect rect1 = new Rect(0, 0, 240, 320);
            int tryCap = Color.rgb(250, 250, 250);
            Color.rgb(250, 250, 250);
            drawTurnIndicator(canvas, rect1, tryCap);

            // Side frames slide in until they reach offset 18
            if (gameState.slideOffset < 18) {
                // Eases the frames in by a fifth of the remaining gap to 22. With integer division
                // the offset goes 0, 4, 7, 10, 12, 14, 15, 16, 17, 18. The step stays at least 1
                // while the offset is 17 or less, so it always reaches 18.
                gameState.slideOffset = (short) ((22 - gameState.slideOffset) / 5 + gameState.slideOffset);
                // Caps the offset at 18 so the frames stop exactly at their resting place.
                if (gameState.slideOffset > 18)
                    gameState.slideOffset = 18;

                fillColorRect(canvas, gameState.slideOffset + 1, 21, 3, 300, 0, 0, 0);
                fillColorRect(canvas, 236 - gameState.slideOffset, 21, 3, 300, 0, 0, 0);

                drawSprite(canvas, 89, gameState.slideOffset - 18, 21, 0, 0, 0);
                drawSprite(canvas, 89, 239 - gameState.slideOffset, 21, 1, 0, 0);
                drawSprite(canvas, 89, gameState.slideOffset - 18, 131, 0, 0, 0);
                drawSprite(canvas, 89, 239 - gameState.slideOffset, 131, 1, 0, 0);
                drawBlock(canvas, 89, gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
                drawBlock(canvas, 89, 239 - gameState.slideOffset, 241, 19, 80, 1, 0, 0);
                rect1 = new Rect(0, 0, 240, 320);
                tryCap = Color.rgb(255, 255, 255);
                int peakIndex = Color.rgb(255, 0, 0);
                if (gameState.actionCode != 6701) {
                    drawCenteredText(canvas, LogicConstants.buttonText, 168, 291, rect1, tryCap, peakIndex);
                }
            }
            if (gameState.busy && gameState.selectedIndex == -2 && gameState.overlayMode == 0) {
                // Blinking frame around the button
                if ((gameState.clickCounter / 2 % 2) != 0) {
                    strokeRect(canvas, 167, 290, 67, 26, 200, 200, 0);
                } else {
                    strokeRect(canvas, 167, 290, 67, 26, 20, 20, 0);
                }
            } else if (gameState.busy && gameState.selectedIndex >= 0 && gameState.overlayMode == 0) {
                Rect rect5 = new Rect(30, 40, 176, 250);
                int lastClick = Color.rgb(255, 255, 255);
                int textIdx = Color.rgb(100, 100, 100);
                // Kinds 50 to 69 get a framed box. Only 51 to 66 have their own colors, and 50 and
                // 67 to 69 fall to the grey default.
                if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind >= 50)
                        && (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind < 70)) {
                    int boxWidth = Game_Logic.measureWidth(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text);
                    int bulletKind = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind;
                    int textColor;
                    int fillR;
                    int fillG;
                    int fillB;
                    int edgeR;
                    int edgeG;
                    int edgeB;
                    switch (bulletKind) {
                        case 51:
                            textColor = Color.rgb(0, 0, 0);
                            fillR = 120; fillG = 120; fillB = 120;
                            edgeR = 255; edgeG = 255; edgeB = 255;
                            break;

                        case 52:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 0;
                            edgeR = 110; edgeG = 110; edgeB = 110;
                            break;

                        case 53:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 120; fillG = 0; fillB = 0;
                            edgeR = 240; edgeG = 100; edgeB = 100;
                            break;

                        case 54:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 120; fillB = 0;
                            edgeR = 100; edgeG = 240; edgeB = 100;
                            break;

                        case 55:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 120;
                            edgeR = 100; edgeG = 100; edgeB = 240;
                            break;

                        case 56:
                            textColor = Color.rgb(255, 250, 230);
                            fillR = 104; fillG = 82; fillB = 0;
                            edgeR = 227; edgeG = 200; edgeB = 100;
                            break;

                        case 57:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 90; fillG = 16; fillB = 92;
                            edgeR = 210; edgeG = 120; edgeB = 212;
                            break;

                        case 58:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 87; fillG = 0; fillB = 0;
                            edgeR = 206; edgeG = 100; edgeB = 100;
                            break;

                        case 59:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 73;
                            edgeR = 100; edgeG = 100; edgeB = 189;
                            break;

                        case 60:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 75; fillG = 0; fillB = 75;
                            edgeR = 190; edgeG = 100; edgeB = 190;
                            break;

                        case 61:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 31; fillG = 41; fillB = 38;
                            edgeR = 138; edgeG = 150; edgeB = 147;
                            break;

                        case 62:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 55; fillG = 55; fillB = 127;
                            edgeR = 166; edgeG = 166; edgeB = 255;
                            break;

                        case 63:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 64; fillB = 0;
                            edgeR = 100; edgeG = 178; edgeB = 100;
                            break;

                        case 64:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 91; fillG = 91; fillB = 27;
                            edgeR = 211; edgeG = 211; edgeB = 133;
                            break;

                        case 65:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 106; fillG = 40; fillB = 1;
                            edgeR = 229; edgeG = 149; edgeB = 101;
                            break;

                        case 66:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 5; fillG = 77; fillB = 67;
                            edgeR = 106; edgeG = 194; edgeB = 185;
                            break;

                        default:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 68; fillG = 68; fillB = 68;
                            edgeR = 185; edgeG = 185; edgeB = 185;
                            break;
                    }

                    // Framed box behind the text, clipped at x = 210
                    int boxLeft = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x - 8;
                    int boxTop = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y - 3;
                    boxWidth += 16;
                    if (boxLeft + boxWidth > 210) {
                        boxWidth = 210 - boxLeft;
                        if (boxWidth <= 0)
                            boxWidth = 3;
                    }

                    fillColorRect(canvas, boxLeft, boxTop, boxWidth, 18, fillR, fillG, fillB);
                    // The bottom line sits one below the 18-high fill. The left and top edges are
                    // dark and the right and bottom use the kind's edge color, giving a bevel.
                    int boxBottom = boxTop + 3 + 16;
                    drawLineWide(canvas, boxLeft, boxTop, boxLeft, boxBottom, 10, 10, 10);
                    int boxRight = boxWidth + boxLeft;
                    drawLineWide(canvas, boxLeft, boxTop, boxRight, boxTop, 10, 10, 10);
                    drawLineWide(canvas, boxRight, boxTop, boxRight, boxBottom, edgeR, edgeG, edgeB);
                    drawLineWide(canvas, boxLeft + 1, boxBottom, boxRight, boxBottom, edgeR, edgeG, edgeB);
                    // Text is offset by 1,1 inside the box and blinks between grey and the kind's
                    // text color.
                    drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x + 1,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y + 1, rect5,
                            gameState.clickCounter / 2 % 2 == 0 ? textIdx : textColor, 0);
                } else if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind >= 70)
                        && (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind < 80)) {
                    // Kinds 70 to 79 are drawn as bare text. Kinds not listed keep white and grey,
                    // and 71 also changes its alternate color to red.
                    switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind) {
                        case 71:
                            lastClick = Color.rgb(0, 0, 0);
                            textIdx = Color.rgb(255, 0, 0);
                            break;

                        case 72:
                            lastClick = Color.rgb(255, 0, 0);
                            break;

                        case 73:
                            lastClick = Color.rgb(0, 255, 0);
                            break;

                        case 74:
                            lastClick = Color.rgb(0, 0, 230);
                            break;

                        case 75:
                            lastClick = Color.rgb(255, 255, 0);
                            break;
                    }

                    drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y + 2, rect5,
                            gameState.clickCounter / 2 % 2 != 0 ? lastClick : textIdx, 0);
                }
            } else if (gameState.selectedIndex >= 0 && gameState.overlayMode == 0) {
                // Pulsing frame around the selected area
                int pulse = gameState.clickCounter % 20;
                if (pulse > 10) {
                    pulse = 20 - pulse;
                }
                // Grows the hit area by 1 on the left and top. The width is third - first + 3 and
                // the height is fourth - second + 4.
                strokeRect(canvas, gameState.hitAreas[gameState.selectedIndex].first - 1,
                        gameState.hitAreas[gameState.selectedIndex].second - 1,
                        gameState.hitAreas[gameState.selectedIndex].third - gameState.hitAreas[gameState.selectedIndex].first + 3,
                        gameState.hitAreas[gameState.selectedIndex].fourth - gameState.hitAreas[gameState.selectedIndex].second + 4,
                        255, pulse * 20 + 55, pulse * 9);
            }
        } else {
            drawGame(canvas);
            gameState.needRedraw = false;
        }

        // The if-branch is empty on purpose. refreshSelf runs only for the listed action codes,
        // only when not busy, and only when clickCounter is a multiple of 200, including 0.
        if (gameState.actionCode != 718 && gameState.actionCode != 1028 && gameState.actionCode != 1413 &&
                gameState.actionCode != 1531 && gameState.actionCode != 1532 && gameState.actionCode != 1542 &&
                gameState.actionCode != 2056 && gameState.actionCode != 1213 && gameState.actionCode != 2065 &&
                gameState.actionCode != 1332) {
        } else if (!gameState.busy && gameState.clickCounter % 200 == 0) {
            gameState.refreshSelf();
        }
    }

    void updateStage(SessionInfo actor, SessionInfo target) {
        if (gameState.animStep == 50) {
            actor.flagsShort = 3;
        } else if (gameState.animStep < 70) {
            // Scroll the camera by 10 until the target is centered
            if (gameState.cameraOffset > -(target.major - 120)) {
                gameState.cameraOffset -= 10;
                if (gameState.cameraOffset < -(target.major - 120)) {
                    gameState.cameraOffset = (short) -(target.major - 120);
                }
            } else if (gameState.cameraOffset < -(target.major - 120)) {
                gameState.cameraOffset += 10;
                if (gameState.cameraOffset > -(target.major - 120)) {
                    gameState.cameraOffset = (short) -(target.major - 120);
                }
            } else gameState.animStep = 70;
        } else if (gameState.animStep == 72) {
            // Each hit is an effect spawn followed three steps later by hitCounter = 3 and a
            // target pose, which alternates between 6 and 5.
            allocateEffect(target.major + 11, target.minor + 36, 2, 1);
        } else if (gameState.animStep == 75) {
            gameState.hitCounter = 3;
            target.flagsShort = 6;
        } else if (gameState.animStep == 80) {
            allocateEffect(target.major + 31, target.minor + 56, 2, 1);
        } else if (gameState.animStep == 83) {
            gameState.hitCounter = 3;
            target.flagsShort = 5;
        } else if (gameState.animStep == 85) {
            allocateEffect(target.major, target.minor + 40, 2, 1);
        } else if (gameState.animStep == 88) {
            gameState.hitCounter = 3;
            target.flagsShort = 6;
        } else if (gameState.animStep == 95) {
            allocateEffect(target.major + 20, target.minor + 20, 2, 1);
        } else if (gameState.animStep == 98) {
            gameState.hitCounter = 3;
            target.flagsShort = 5;
        } else if (gameState.animStep == 100) {
            allocateEffect(target.major - 5, target.minor + 33, 2, 1);
        } else if (gameState.animStep == 103) {
            gameState.hitCounter = 3;
            target.flagsShort = 6;
        } else if (gameState.animStep >= 110) {
            applyUnitHpChanges();
            gameState.animStep = 1000;
            gameState.cancelFlag = 0;
            gameState.levelValue = 10;
            gameState.cameraOffset = 0;
            actor.flagsShort = 1;
            target.flagsShort = 1;
        }
    }

}
