package com.dranoto.sg.logic;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.support.text.util.DebugLog;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ByteOctet;
import com.dranoto.sg.protocol.Frame;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static float scaleX = GameConfig.scale;
    public int screenWidth = GameConfig.screenWidth;
    public int backMode = 0;
    public boolean running = false;
    Bitmap canvasBitmap = null;
    int tick = 0;
    private PointF touchPoint = new PointF();
    SurfaceHolder holder;
    public GameController resources;
    public GameFlow gee;

    void drawUnitInfo(android.graphics.Canvas canvas) {
        Rect clipRect1 = new Rect(0, 0, 240, 320);
        int txtColor0 = Color.rgb(250, 250, 250);
        int txtColor1 = Color.rgb(0, 0, 0);
        ByteOctet tempT0 = null;

        for (int i = 0; i < gee.cursorX; ++i) {
            short ki = gee.membersP2[i].mode;
            switch (gee.membersP2[i].timestamp) {
                case 1: tempT0 = gee.spriteDefsA[ki]; break;
                case 2: tempT0 = gee.spriteDefsB[ki]; break;
                case 3: tempT0 = gee.spriteDefsC[ki]; break;
                default: tempT0 = gee.spriteDefsA[ki]; break;
            }
            drawOutlinedText(canvas, gee.membersP2[i].deviceToken, (gee.membersP2[i].major + tempT0.part0 + gee.extraA + 22), (gee.membersP2[i].minor + tempT0.part1 + gee.extraB - 5), clipRect1, txtColor0, txtColor1);
        }

        for (int j = 0; j < gee.cursorY; ++j) {
            short ki = gee.membersP2[j + 6].mode;
            switch (gee.membersP2[j + 6].timestamp) {
                case 1: tempT0 = gee.spriteDefsA[ki]; break;
                case 2: tempT0 = gee.spriteDefsB[ki]; break;
                case 3: tempT0 = gee.spriteDefsC[ki]; break;
                default: tempT0 = gee.spriteDefsA[ki]; break;
            }
            drawOutlinedText(canvas, gee.membersP2[j + 6].deviceToken, (gee.membersP2[j + 6].major + tempT0.part0 + gee.extraA - 8), (gee.membersP2[j + 6].minor + tempT0.part1 + gee.extraB - 5), clipRect1, txtColor0, txtColor1);
        }
        for (int i = 0; i < 10; ++i) {
            short ki = gee.membersP2[i].mode;
            switch (gee.membersP2[i].timestamp) {
                case 1: tempT0 = gee.spriteDefsA[ki]; break;
                case 2: tempT0 = gee.spriteDefsB[ki]; break;
                case 3: tempT0 = gee.spriteDefsC[ki]; break;
                default: tempT0 = gee.spriteDefsA[ki]; break;
            }

            int h0 = 0;
            int h1 = 0;
            if (gee.membersP2[i].timestamp > 0) {
                Frame f = gee.frameRects[gee.membersP2[i].timestamp - 1];
                h0 = (tempT0.part2 == 1) ? f.topNormal : f.topAlt;
                h1 = (tempT0.part5 == 1) ? f.bottomNormal : f.bottomAlt;

                for (int t = 0; t < gee.shortE3; ++t) {
                    if (gee.sessionsD3[t].x == i && gee.sessionsD3[t].slotId > 0 && gee.sessionsD3[t].slotId < 20) {
                        if (gee.sessionsD3[t].z == 2 || gee.sessionsD3[t].z == 20) {
                            gee.hitBoxes[i].value = gee.sessionsD3[t].slotId;
                            gee.hitBoxes[i].type = gee.sessionsD3[t].z;
                        }
                    }
                }

                gee.hitBoxes[i].index = i;
                gee.hitBoxes[i].left = gee.membersP2[i].major + gee.extraA;
                gee.hitBoxes[i].top = gee.membersP2[i].minor + tempT0.part1 + gee.extraB;
                gee.hitBoxes[i].right = gee.membersP2[i].major + tempT0.part0 + gee.extraA + 21;
                gee.hitBoxes[i].bottom = gee.membersP2[i].minor + tempT0.part1 + gee.extraB + 21 + h0 + h1 - 9;
                gee.hitBoxes[i].checksum = gee.membersP2[i].checksum;
            }
        }

        //如果此时selectedIndex>=0的情况下就是要显示面板的时候
        if (gee.cooldown >= 0) {
            int panX = 84;
            int panY = 105;
            int anchorX = 72;
            int anchorY = 103;
            int ii = 30;
            int iii = 30;
            int iiii = 30;

            //绘制固定的大小矩形
            fillColorRect(canvas, panX, panY, anchorX, anchorY, ii, iii, iiii);
            strokeRect(canvas, panX + 1, panY + 1, anchorX - 2, anchorY - 2, 250, 250, 0);

            drawLineWide(canvas, panX + 2, panY + 17, panX + anchorX - 3, panY + 17, 160, 160, 30);
            fillColorRect(canvas, panX + 3, panY + 19, anchorX - 6, 7 * 4, 230, 230, 230);

            drawLineWide(canvas, panX + 2, panY + 48, panX + anchorX - 3, panY + 48, 160, 160, 30);

            int skillListTextColor0 = Color.rgb(250, 255, 0);
            drawText(canvas, gee.membersP2[gee.cooldown].sessionKey, panX + 4, panY + 3, clipRect1, skillListTextColor0, 90);

            int skillListTextColor1 = Color.rgb(250, 0, 0);
            drawText(canvas, GameFlow.getImageBytes(DebugLog.d("").append(gee.membersP2[gee.cooldown].rateLimit).toString()), panX + 4, panY + 20, clipRect1, skillListTextColor1, 90);
            drawText(canvas, GameFlow.getImageBytes(DebugLog.d("").append(gee.membersP2[gee.cooldown].bufferSize).toString()), panX + 4, panY + 49, clipRect1, skillListTextColor1, 90);

            int skillListTextColor2 = Color.rgb(0, 0, 240);
            drawText(canvas, GameFlow.getImageBytes(DebugLog.d("").append(gee.membersP2[gee.cooldown].windowSize).toString()), panX + 4, panY + 34, clipRect1, skillListTextColor2, 90);
            drawText(canvas, GameFlow.getImageBytes(DebugLog.d("").append(gee.membersP2[gee.cooldown].packetCount).toString()), panX + 4, panY + 62, clipRect1, skillListTextColor2, 90);

            drawSpriteRegion(canvas, 146, gee.hitBoxes[gee.cooldown].left + 7, gee.hitBoxes[gee.cooldown].top - 11,
                    11, 11, 0, (gee.clickCounter/4)%3*11, 0);

            int skillListTextColor3 = Color.rgb(160, 50, 230);
            drawText(canvas, GameFlow.getImageBytes(DebugLog.d("").append(gee.hitBoxes[gee.cooldown].checksum).toString()), panX + 4, panY + 75, clipRect1, skillListTextColor3, 90);

            if (gee.hitBoxes[gee.cooldown].value > 0 && getStatusName(gee.hitBoxes[gee.cooldown].value) != null) {
                drawText(canvas, getStatusName(gee.hitBoxes[gee.cooldown].value), panX + 4, panY + 88, clipRect1, skillListTextColor3, 90);
            }
        }
    }

    //绘制信息框
    void drawHeroFace(android.graphics.Canvas canvas) {
        if (gee.battleFlag != 0) {
            Rect clip;
            fillColorRect(canvas, 84, 115, 72, 95, 30, 30, 30);
            strokeRect(canvas, 84 + 1, 115 + 1, 72 - 2, 95 - 2, 250, 250, 0);
            drawLineWide(canvas, 84 + 2, 115 + 23, 84 + 69, 115 + 23, 160, 160, 30);
            fillColorRect(canvas, 84 + 3, 115 + 25, 72 - 6, 16, 230, 230, 230);
            fillColorRect(canvas, 84 + 4, 115 + 35, 72 - 8, 5, 200, 200, 200);

            byte[] byteArray_upper_alphabet = LogicConstants.encodedBytesUpperJ0;
            if (gee.flagZ2 == 1) {
                byteArray_upper_alphabet = LogicConstants.encodedBytesUpperJ0;
            } else if (gee.flagZ2 == 3 || gee.flagZ2 == 5) {
                switch (gee.currentType) {
                    case 5: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperS0; break;
                    case 6: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperT0; break;
                    case 7: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperU0; break;
                    case 8: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperV0; break;
                    case 9: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperW0; break;
                    case 10:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperX0; break;
                    case 11:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperY0; break;
                    case 12:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:byteArray_upper_alphabet = LogicConstants.encodedBytesA1; break;
                    case 14:byteArray_upper_alphabet = LogicConstants.encodedBytesB1; break;
                    case 15:byteArray_upper_alphabet = LogicConstants.encodedBytesC1; break;
                    case 16:byteArray_upper_alphabet = LogicConstants.encodedBytesD1; break;
                    case 17:byteArray_upper_alphabet = LogicConstants.encodedBytesE1; break;
                    case 18:byteArray_upper_alphabet = LogicConstants.encodedBytesG1; break;
                    case 19:byteArray_upper_alphabet = LogicConstants.encodedBytesF1; break;
                    case 3: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperR0; break;
                    case 1: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperQ0; break;
                }
            } else if (gee.flagZ2 == 4) {
                byteArray_upper_alphabet = LogicConstants.encodedBytesUpperP0;
            }

            clip = new Rect(0, 0, 240, 320);
            int tc = gee.busy ? gee.clickCounter%2 != 0 ? Color.rgb(250, 250, 250) : Color.rgb(100, 100, 100) : Color.rgb(250, 250, 0);
            drawText(canvas, byteArray_upper_alphabet, (80+18), 115 + 7, clip, tc, 0);

            int colorText;
            colorText = Color.rgb(0, 0, 50);
            drawText(canvas, gee.membersP2[gee.cursor].sessionKey, (88 + 3), 115 + 28, clip, colorText, 0);
            if (gee.cursor < 6 && (gee.membersP2[gee.cursor].appId & 64) > 0) {
                colorText = Color.rgb(250, 0, 0);
                drawText(canvas, LogicConstants.encodedBytesQ, (88 + 3), 115 + 45, clip, colorText, 0);
                colorText = Color.rgb(50, 50, 230);
                drawText(canvas, LogicConstants.encodedBytesR, (88 + 3), 115 + 60, clip, colorText, 0);
                colorText = Color.rgb(160, 50, 230);
                drawText(canvas, LogicConstants.encodedBytesS, (88 + 3), 115 + 77, clip, colorText, 0);
            } else {
                colorText = Color.rgb(250, 0, 0);
                drawText(canvas, GameFlow.concatBytes(LogicConstants.encodedBytesUpperE0, DebugLog.d("").append(gee.membersP2[gee.cursor].rateLimit).toString().getBytes()), (88 + 3), 115 + 45, clip, colorText, 0);
                colorText = Color.rgb(50, 50, 230);
                drawText(canvas, GameFlow.concatBytes(LogicConstants.encodedBytesUpperF0, DebugLog.d("").append(gee.membersP2[gee.cursor].windowSize).toString().getBytes()), (88 + 3), 115 + 60, clip, colorText, 0);
                colorText = Color.rgb(160, 50, 230);
                drawText(canvas, GameFlow.concatBytes(LogicConstants.encodedBytesUpperG0, gee.membersP2[gee.cursor].deviceToken), (88 + 3), 115 + 77, clip, colorText, 0);
            }
            gee.battleFlag = 0;
        } else if (gee.busy) {
            byte[] byteArray_upper_alphabet = LogicConstants.encodedBytesUpperJ0;
            Rect clipRect1;
            if (gee.flagZ2 == 1) {
                byteArray_upper_alphabet = LogicConstants.encodedBytesUpperJ0;
            } else if (gee.flagZ2 == 3 || gee.flagZ2 == 5) {
                switch (gee.currentType) {
                    case 5: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperS0; break;
                    case 6: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperT0; break;
                    case 7: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperU0; break;
                    case 8: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperV0; break;
                    case 9: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperW0; break;
                    case 10:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperX0; break;
                    case 11:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperY0; break;
                    case 12:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:byteArray_upper_alphabet = LogicConstants.encodedBytesA1; break;
                    case 14:byteArray_upper_alphabet = LogicConstants.encodedBytesB1; break;
                    case 15:byteArray_upper_alphabet = LogicConstants.encodedBytesC1; break;
                    case 16:byteArray_upper_alphabet = LogicConstants.encodedBytesD1; break;
                    case 17:byteArray_upper_alphabet = LogicConstants.encodedBytesE1; break;
                    case 18:byteArray_upper_alphabet = LogicConstants.encodedBytesG1; break;
                    case 19:byteArray_upper_alphabet = LogicConstants.encodedBytesF1; break;
                    case 3: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperR0; break;
                    case 1: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperQ0; break;
                }
            } else if (gee.flagZ2 == 4) {
                byteArray_upper_alphabet = LogicConstants.encodedBytesUpperP0;
            }

            clipRect1 = new Rect(0, 0, 240, 320);
            int c_use = gee.clickCounter%2 != 0 ? Color.rgb(250, 250, 250) : Color.rgb(150, 150, 150);
            drawText(canvas, byteArray_upper_alphabet, (80+18), 115 + 7, clipRect1, c_use, 0);//上左
        }
    }

    //显示技能列表
    void drawSkillList(android.graphics.Canvas canvas) {
        if (gee.battleFlag != 0) {
            gee.hitAreas = new IntQuint[200];

            int c2 = 0;
            int row = 0;
            int ia = 0;
            int ib = 0;
            int icc = 30;

            fillColorRect(canvas, (81 + ia), 90 + ib, 78, gee.activeSkillCount * 18 + 21 + 18, icc, icc, icc);
            strokeRect(canvas, (81 + ia) + 1, 90 + ib + 1, 78 - 2, gee.activeSkillCount * 18 + 21 + 18 - 2, 250, 200, 0);
            int tc = Color.rgb(250, 190, 0);
            drawText(canvas, LogicConstants.encodedBytesH1, (90 + ia) + 6, (90 + ib) + 4, new Rect(0, 0, 240, 320), tc, 0);
            int j1 = 0;
            for (; j1 < 4; ++j1) {
                if (gee.membersP2[gee.activeIndex].keys[j1] <= 0)break;
                c2 = row * 18 + 94 + ib + 14;
                gee.hitAreas[j1] = new IntQuint();
                gee.hitAreas[j1].first = 6 + 79;
                gee.hitAreas[j1].second = c2;
                gee.hitAreas[j1].third = 79 + 76;
                gee.hitAreas[j1].fourth = c2 + 17;
                gee.hitAreas[j1].fifth = gee.membersP2[gee.activeIndex].keys[j1];

                byte[] byteArray_upper_alphabet;
                if (gee.itemCursor == j1) {
                    fillColorRect(canvas, 6 + 79, c2, 76 - 6, 17, 142, 0, 0);
                    tc = Color.rgb(250, 250, 0);
                } else {
                    fillColorRect(canvas, 6 + 79, c2, 76 - 6, 17, 90, 90, 90);
                    tc = Color.rgb(250, 250, 250);
                }

                byteArray_upper_alphabet = LogicConstants.encodedBytesW0;
                switch (gee.membersP2[gee.activeIndex].keys[j1]) {
                    case 5: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperS0; break;
                    case 6: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperT0; break;
                    case 7: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperU0; break;
                    case 8: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperV0; break;
                    case 9: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperW0; break;
                    case 10:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperX0; break;
                    case 11:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperY0; break;
                    case 12:byteArray_upper_alphabet = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:byteArray_upper_alphabet = LogicConstants.encodedBytesA1; break;
                    case 14:byteArray_upper_alphabet = LogicConstants.encodedBytesB1; break;
                    case 15:byteArray_upper_alphabet = LogicConstants.encodedBytesC1; break;
                    case 16:byteArray_upper_alphabet = LogicConstants.encodedBytesD1; break;
                    case 17:byteArray_upper_alphabet = LogicConstants.encodedBytesE1; break;
                    case 18:byteArray_upper_alphabet = LogicConstants.encodedBytesG1; break;
                    case 19:byteArray_upper_alphabet = LogicConstants.encodedBytesF1; break;
                    case 3: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperR0; break;
                    case 1: byteArray_upper_alphabet = LogicConstants.encodedBytesUpperQ0; break;
                }
                drawText(canvas,
                        byteArray_upper_alphabet,
                        2 + 79 + 15, c2 + 2 + 1, new Rect(0, 0, 240, 320), tc, 0);
                ++row;
            }
            // 列表末尾的返回项
            c2 = row * 18 + 94 + ib + 14;
            gee.hitAreas[j1] = new IntQuint();
            gee.hitAreas[j1].first = 6 + 79;
            gee.hitAreas[j1].second = c2;
            gee.hitAreas[j1].third = 79 + 76;
            gee.hitAreas[j1].fourth = c2 + 17;
            gee.hitAreas[j1].fifth = 0;

            if (gee.itemCursor == row) {
                fillColorRect(canvas, 6 + 79, c2, 76 - 6, 17, 142, 0, 0);
                tc = Color.rgb(250, 250, 0);
            } else {
                fillColorRect(canvas, 6 + 79, c2, 76 - 6, 17, 90, 90, 90);
                tc = Color.rgb(250, 250, 250);
            }
            drawText(canvas, LogicConstants.encodedBytesI0, 89 + 18, c2 + 2 + 1, new Rect(0, 0, 240, 320), tc, 0);
        }

        return;
    }

    void drawProgressBar(android.graphics.Canvas canvas) {
        Rect clip = new Rect(0, 112, 240, 70);
        if (gee.byteC1 == 0) {
            drawRectShadow(canvas, clip);
            gee.byteC1 = 1;
            gee.clickCounter = 0;
        } else {
            drawRectShadow(canvas, clip);
        }

        int tc = Color.rgb(200, 200, 200);
        drawText(canvas, LogicConstants.encodedBytesR0,
                75, 128, clip, tc, 0);
        int X = gee.clickCounter%22*10;
        // 两段相向移动的短线
        fillColorRect(canvas, X, 156, 20, 2, 250, 50, 50);
        fillColorRect(canvas, 220 - X, 156, 20, 2, 250, 50, 50);
        fillColorRect(canvas, X, 160, 20, 2, 250, 50, 50);
        fillColorRect(canvas, 220 - X, 160, 20, 2, 250, 50, 50);
        drawLineWide(canvas, 0, 115, 240,       115, 100, 100, 100);
        drawLineWide(canvas, 0, 178, 240,       178, 100, 100, 100);
    }

    void drawLevelIcon(android.graphics.Canvas canvas) {
        switch (gee.subScreen) {
            case 1: drawSprite(canvas, 50, gee.posY + 162, 153, 0, 0, 0); break;
            case 2: drawSprite(canvas, 51, gee.posY + 162, 153, 0, 0, 0); break;
            case 3: drawSprite(canvas, 52, gee.posY + 162, 153, 0, 0, 0); break;
            case 4: drawSprite(canvas, 53, gee.posY + 162, 153, 0, 0, 0); break;
            default: break;
        }
    }

    //按超出宽度的部分在字符串前补齐
    String padString(String sourceString, int useSize, int screenWidth) {
        if (useSize > screenWidth) {
            useSize -= screenWidth;
            useSize /= 6;
            if (useSize >= 300)return sourceString;
            for (int i2 = 0; i2 < useSize + 0; i2++) {
                sourceString = DebugLog.a("", sourceString) ;
            }
        }
        return sourceString;
    }

    //绘制最后一行文字
    void drawMessage(android.graphics.Canvas canvas) {
        short j1 = gee.lastIndex;
        int textColor;
        if (j1 < 10)
            textColor = Color.rgb(250, 250, 250);
        else
            textColor = j1 % 2 != 0 ? Color.rgb(250, 0, 0) : Color.rgb(250, 250, 0);

        Rect clip1 = new Rect(0, 208, 240, 25);
        fillColorRect(canvas, 0, 208, 240, 28, 0, 0, 0);//背景条
        drawText(canvas, gee.bufferL0x, 6, 217, clip1, textColor, 0);
        gee.lastIndex--;
    }

    void drawTurnIndicator(android.graphics.Canvas canvas, Rect clip, int textColor) {
        if (gee.lastX < 0 || gee.hidden) {
            //gee.lastX是弹出框结束的位置
            drawSprite(canvas, 13, 0, 0, 0, 0, 0);
            drawSpriteRegion(canvas, 13, 120, 0, 120, 20, 1, 0, 0);
            gee.lastX += ((10- gee.lastX)/8);
            if (gee.lastX > 0)gee.lastX = 0;
            int spriteToDraw = gee.dialogData.index;
            if (spriteToDraw == 0)spriteToDraw = 16;
            drawSprite(canvas, spriteToDraw, gee.lastX, 0, 0, 0, 0);
            int x2 = (240 - GameFlow.measureWidth(gee.dialogData.text))/2;
            drawText(canvas, gee.dialogData.text, x2, gee.lastX + 3, clip, textColor, 0);
        } else if (
        gee.screenId != 95
        && (gee.pendingCount > 0 && gee.pendingCount < 10)
        && (gee.clickCounter%3 == 0)) {
            //闪烁的提示图标
            int ic012 = 0;

            if (gee.pendingCount < 10) {
                if (gee.pendingCount == 1)ic012 = 0;
                else if (gee.pendingCount == 2)ic012 = 38;
                else if (gee.pendingCount == 3)ic012 = 76;
            }

            //准备高亮
            if ((gee.clickCounter/3)%2 == 0) {
                drawSpriteRegion(canvas, 31, 220, 3, 19, 13, 0, ic012, 0);
            } else {
                ic012 += 19;
                drawSpriteRegion(canvas, 31, 220, 3, 19, 13, 0, ic012, 0);
            }
        } else if (gee.screenId != 95 && gee.pendingCount >= 10) {
            int ic012 = 0;

            if (gee.pendingCount != 10){
                if(gee.pendingCount == 20)ic012 = 38;
                else if(gee.pendingCount == 30)ic012 = 76;
            }

            //准备高亮
            if (gee.clickCounter%2 == 0) {
                drawSpriteRegion(canvas, 31, 220, 3, 19, 13, 0, ic012, 0);
            } else {
                ic012 += 19;
                drawSpriteRegion(canvas, 31, 220, 3, 19, 13, 0, ic012, 0);
            }
        }
        return;
    }

    //占用第一个空闲的效果槽
    void allocateEffect(int num, int mode, int i1, int i2) {
        for (int i = 0; i < 10; i++) {
            if (gee.holdersX3[i].level != 0)continue;
            gee.holdersX3[i].code = (short)num;
            gee.holdersX3[i].mode = (short)mode;
            gee.holdersX3[i].group = (short)i1;
            gee.holdersX3[i].extra = (short)i2;
            gee.holdersX3[i].level = 1;
            break;
        }
    }
}
