package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

import java.io.UnsupportedEncodingException;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    SurfaceHolder holder;
    public GameState gameState;

    /**
     * Static fields are copied from GameConfig once when the class loads. Later changes to
     * GameConfig are not seen here.
     */
    public static float scaleX = GameConfig.scaleX;
    public static float scaleY = GameConfig.scaleY;
    public int screenWidth = GameConfig.gameState;

    public int mode = 0;
    private PointF touchPoint = new PointF();
    private Thread gameThread;

    Canvas bufferCanvas = null;

    /**
     * Draws the tab strip with its alert colours, then the entries of the open tab from y 258
     * downward. This mutates gameState.alertFlags.
     */
    void drawBottomBar(Canvas canvas) {
        int iRGB = Color.rgb(255, 255, 255);
        int iRGB1 = Color.rgb(255, 255, 0);
        Rect fullRegion = new Rect(0, 0, screenWidth, 320);
        Rect textRegion = new Rect(5, 0, 210, 320);

        drawSprite(canvas, 56, 0, 236, 0, 0, 0);
        drawSprite(canvas, 56, 120, 236, 1, 0, 0);
        drawSprite(canvas, 58, 116, 237, 0, 0, 0);

        // Highlight the selected tab and clear its alert bit
        switch (gameState.buttonIndex) {
            case 0:
                drawSprite(canvas, 59, 206, 239, 0, 0, 0);
                // Subtract only after the bit test, so only that bit is cleared. Subtracting an
                // unset bit would change the other flags.
                if ((gameState.alertFlags & 0x08) != 0) {
                    gameState.alertFlags -= 0x08;
                }
                break;
            case 1:
                drawSprite(canvas, 59, 118, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x01) != 0) {
                    gameState.alertFlags -= 0x01;
                }
                break;
            case 4:
                drawSprite(canvas, 59, 147, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x02) != 0) {
                    gameState.alertFlags -= 0x02;
                }
                break;
            case 5:
                drawSprite(canvas, 59, 176, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x04) != 0) {
                    gameState.alertFlags -= 0x04;
                }
                break;
        }


        if (gameState.screenId == 0x01) {
            drawSprite(canvas, 257, 0, 238, 0, 0, 0);
        }

        // The label colours are read after the selected tab's bit was cleared above, so the open
        // tab is never drawn red. Labels at x 132/160/189/219 match the highlight sprites at
        // 118/147/176/206.
        int effectiveColor = (gameState.alertFlags & 0x01) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.firstTabLabel, 132, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x02) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.secondTabLabel, 160, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x04) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.thirdTabLabel, 189, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x08) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.fourthTabLabel, 219, 241, fullRegion, effectiveColor, 0);

        iRGB = Color.rgb(255, 255, 255);

        if (gameState.screenId == 0x01 && gameState.buttonIndex != 0x00) {
            drawSprite(canvas, 60, 212, 282, 0, 0, 0);
        }

        int lineOffset = 0;
        for (int i = 0; i < gameState.ackCode; i++) {
            int lineY = lineOffset + 258;
            // Entries start at y 258 and stop at 320, the bottom of the drawn region. Anything
            // past that is not drawn.
            if (lineY >= 320) {
                break;
            }

            // Only entries tagged with the open tab's index are listed. Entries with no body are
            // skipped and take no space.
            if (gameState.cells[i].checksum != gameState.buttonIndex) continue;
            if (gameState.cells[i].length <= 0 || gameState.cells[i].body == null) continue;

            // combined joins footer, header and body only to count how many 190-wide lines this
            // entry takes. That count advances lineOffset by 13 each, so 2 lines move the next
            // entry down 26.
            byte[] combined = new byte[gameState.cells[i].footer.length +
                    gameState.cells[i].header.length +
                    gameState.cells[i].body.length];
            int offset = 0;
            offset += GameState.copyBytes(combined, gameState.cells[i].footer, offset, gameState.cells[i].footer.length);
            offset += GameState.copyBytes(combined, gameState.cells[i].header, offset, gameState.cells[i].header.length);
            GameState.copyBytes(combined, gameState.cells[i].body, offset, gameState.cells[i].body.length);

            drawText(canvas, gameState.cells[i].footer, 3, lineY, fullRegion, iRGB, 90);
            drawText(canvas, gameState.cells[i].header, 35, lineY, fullRegion, iRGB1, 90);
            int textWidth = GameState.measureTextWidth(gameState.cells[i].header);

            String text = "";
            if (gameState.cells[i].body != null) {
                try {
                    // Body bytes are GBK. If decoding fails, text stays empty and the raw bytes
                    // are drawn instead.
                    text = new String(gameState.cells[i].body, "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            byte[] bodyBytes = null;
            // The body is drawn at x 5 on the same row as footer and header. Padding it by the
            // header width plus 43 (37 when soundEnabled is false) moves its first line past them.
            // With an empty text or zero header width, the raw body bytes are drawn unpadded.
            if (text.length() > 0 && textWidth > 0) {
                try {
                    if (GameConfig.soundEnabled) {
                        text = padString(text, textWidth + 43, 6);
                    } else {
                        text = padString(text, textWidth + 43 - 6, 6);
                    }

                    bodyBytes = text.getBytes("gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                bodyBytes = gameState.cells[i].body;
            }
            drawWrappedText(canvas, bodyBytes, 5, lineY, textRegion, iRGB);

            int pageCount = GameState.countPagesWithIcons(combined, 190);
            lineOffset += 13 * pageCount;

        }
    }

    /**
     * Draws the panel for the current subScreen. Selections blink with clickCounter. This mutates
     * gameState.posY while it slides in.
     */
    void drawMainPanel(Canvas canvas) {
        int iRGB = Color.rgb(255, 255, 255);
        Rect fullRegion = new Rect(0, 0, screenWidth, 320);

        int pos;
        drawTurnIndicator(canvas, fullRegion, iRGB);

        if (gameState.posY < 0) {
            // posY slides toward 0 by a fifth of (30 - posY) each frame. From -50 it moves by 16
            // to -34. The clamp stops it at 0 so it cannot overshoot. The level icon shows only
            // while sliding.
            gameState.posY += (30 - gameState.posY) / 5;
            if (gameState.posY > 0) {
                gameState.posY = 0;
            }

            drawSprite(canvas, 9, 107, 152, 0, 0, 0);

            drawLevelIcon(canvas);
        }

        int font_draw_y;
        int font_draw_x;
        int rowY;

        switch (gameState.subScreen) {
            case 4:
                if (gameState.busy && gameState.bonusTimer >= 0) {
                    // Three columns chosen by bonusTimer % 3, with the row from bonusTimer / 3.
                    // bonusTimer 4 gives x 156 and y animSpeed + 32.
                    if (gameState.bonusTimer % 3 == 0) {
                        pos = 112;
                    } else {
                        if (gameState.bonusTimer % 3 == 1) {
                            pos = 156;
                        } else {
                            pos = 200;
                        }
                    }

                    iRGB = Color.rgb(100, 100, 100);

                    font_draw_x = (gameState.bonusTimer / 3) * gameState.animSpeed + 0x1d + 3;
                    // (clickCounter / 2) % 2 flips every two ticks, so the selected entry blinks
                    // between grey and white.
                    if ((gameState.clickCounter / 2) % 2 != 0) {
                        iRGB = Color.rgb(255, 255, 255);
                    }

                    drawText(canvas, gameState.heroList[gameState.bonusTimer].name, pos, font_draw_x, fullRegion, iRGB, 0);
                }
                break;
            case 3:
                if (gameState.busy && gameState.bonusTimer >= 0) {

                    iRGB = Color.rgb(100, 100, 100);
                    pos = 0;
                    rowY = 0x1e;
                    // Only options with a nonzero flag take a row. pos counts the rows shown so
                    // far, so bonusTimer indexes visible options, not fixed slots. The first row's
                    // text sits at 0x21, which is rowY 0x1e plus 3.
                    if (gameState.optionMenu.firstOption != 0) {
                        if (gameState.bonusTimer == 0) {
                            iRGB = (gameState.clickCounter / 2) % 2 != 0 ? (Color.rgb(255, 255, 255)) : iRGB;

                            drawText(canvas, gameState.optionMenu.firstLabel, 170, 0x21, fullRegion, iRGB, 0);
                        }
                        pos = 1;
                        rowY += gameState.animSpeed;
                    }
                    if (gameState.optionMenu.secondOption != 0) {
                        if (gameState.bonusTimer == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                iRGB = Color.rgb(255, 255, 255);
                            } else {
                                iRGB = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.secondLabel, 170, rowY + 3, fullRegion, iRGB, 0);
                        }
                        rowY += gameState.animSpeed;
                        pos += 1;
                    }
                    if (gameState.optionMenu.thirdOption != 0) {
                        if (gameState.bonusTimer == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                iRGB = Color.rgb(255, 255, 255);
                            } else {
                                iRGB = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.thirdLabel, 170, rowY + 3, fullRegion, iRGB, 0);
                        }
                        rowY += gameState.animSpeed;
                        pos += 1;
                    }
                    if (gameState.optionMenu.fourthOption != 0) {
                        if (gameState.bonusTimer == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                iRGB = Color.rgb(255, 255, 255);
                            } else {
                                iRGB = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.fourthLabel, 170, rowY + 3, fullRegion, iRGB, 0);
                        }
                        rowY += gameState.animSpeed;
                        pos += 1;
                    }
                    if (gameState.optionMenu.fifthOption != 0) {
                        if (gameState.bonusTimer == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                iRGB = Color.rgb(255, 255, 255);
                            } else {
                                iRGB = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.fifthLabel, 150, rowY + 3, fullRegion, iRGB, 0);
                        }
                        rowY += gameState.animSpeed;
                    }
                }

                // Source x offset of the marker frame. It switches between 22 and 0 every 5 ticks.
                if (gameState.clickCounter / 5 % 2 == 0) {
                    pos = 22;
                } else {
                    pos = 0;
                }
                rowY = 0x1e;

                // Blinking marker beside the marked option
                if (gameState.markedOption > 0) {
                    // Option rows are spaced the same as in the list above, so the marker lines up
                    // with its label. markedOption 4, 2, 1 and 3 mark the first to fourth options.
                    // The fifth option is never marked.
                    if (gameState.optionMenu.firstOption != 0) {
                        if (gameState.markedOption == 4) {
                            drawSpriteRegion(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.animSpeed;
                    }
                    if (gameState.optionMenu.secondOption != 0) {
                        if (gameState.markedOption == 2) {
                            drawSpriteRegion(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.animSpeed;
                    }
                    if (gameState.optionMenu.thirdOption != 0) {
                        if (gameState.markedOption == 1) {
                            drawSpriteRegion(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.animSpeed;
                    }
                    if (gameState.optionMenu.fourthOption != 0) {
                        if (gameState.markedOption == 3) {
                            drawSpriteRegion(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.animSpeed;
                    }
                }
                // The pointer is drawn only with no overlay, counterShort at 0, pointerShown set
                // and a background loaded.
                if (gameState.overlayState == 0 && LogicConstants.counterShort == 0 && gameState.optionMenu.pointerShown != 0
                        && gameState.background != null) {
                    // Pointer position depends on the type of the selected option
                    if (gameState.bonusTimer >= 0) {
                        // optionTypes is indexed by bonusTimer, so bonusTimer must stay below its
                        // length. Type 4 points at the first option, 3 at the second, 1 at the
                        // third, 2 at the fourth and 9 at the fifth.
                        switch (gameState.optionTypes[gameState.bonusTimer]) {
                            case 1:
                                if (gameState.optionMenu.thirdOption != 0) {
                                    font_draw_y = gameState.optionMenu.thirdX;
                                    font_draw_x = gameState.optionMenu.thirdY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 2:
                                if (gameState.optionMenu.fourthOption != 0) {
                                    font_draw_y = gameState.optionMenu.fourthX;
                                    font_draw_x = gameState.optionMenu.fourthY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 3:
                                if (gameState.optionMenu.secondOption != 0) {
                                    font_draw_y = gameState.optionMenu.secondX;
                                    font_draw_x = gameState.optionMenu.secondY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 4:
                                if (gameState.optionMenu.firstOption != 0) {
                                    font_draw_y = gameState.optionMenu.firstX;
                                    font_draw_x = gameState.optionMenu.firstY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 9:
                                if (gameState.optionMenu.fifthOption != 0) {
                                    font_draw_y = gameState.optionMenu.fifthX;
                                    font_draw_x = gameState.optionMenu.fifthY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;

                            default:
                                font_draw_y = 0;
                                font_draw_x = 0;
                        }
                    } else {
                        // With no selection (bonusTimer < 0), the pointer goes to the menu's
                        // default position.
                        font_draw_y = gameState.optionMenu.defaultX;
                        font_draw_x = gameState.optionMenu.defaultY;

                    }

                    // font_draw_y holds the x coordinate and font_draw_x the y coordinate here.
                    // (0,0) means no pointer is drawn. The sprite cycles three 11-pixel frames
                    // every 4 ticks, giving source x 0, 11, 22.
                    if (font_draw_y != 0 || font_draw_x != 0) {
                        drawSpriteRegion(canvas, 146, font_draw_y - 2, font_draw_x + 88, 11, 11, 0, (gameState.clickCounter / 4 % 3) * 11, 0);
                    }
                }
                break;
            case 2:
                if (gameState.busy && gameState.bonusTimer >= 0) {
                    iRGB = Color.rgb(100, 100, 100);
                    // Two columns: odd bonusTimer uses x 172, even uses 110. The row is bonusTimer
                    // / 2, so index 5 gives x 195 and y 2 * animSpeed + 34.
                    if (gameState.bonusTimer % 2 != 0) {
                        pos = 172;
                    } else {
                        pos = 110;
                    }

                    rowY = gameState.bonusTimer;

                    font_draw_y = 0x1D + (rowY / 2) * gameState.animSpeed + 5;
                    if (((gameState.clickCounter / 2) % 2) != 0) {
                        iRGB = Color.rgb(255, 255, 255);
                    }
                    drawText(canvas, gameState.itemSlots[gameState.bonusTimer].label, pos + 23, font_draw_y, fullRegion, iRGB, 0);
                }
                break;
            case 1:
                iRGB = Color.rgb(100, 100, 100);
                rowY = 0x1D;
                // At most 12 items are shown. The list ends at the first item whose id is 0. Every
                // slot moves rowY down one step, even when switching column.
                for (int slot = 0; slot < 12 && gameState.itemList[slot].id != 0; slot++) {
                    if (slot % 2 != 0) {
                        pos = 176 + 27;
                    } else {
                        pos = 176;
                    }
                    // Items with crc 2 and a nonzero length get a 4x15 bar that switches frames
                    // every 3 ticks. The bar is hidden while an overlay is open.
                    if (gameState.overlayState == 0 && gameState.itemList[slot].crc == 2 && gameState.itemList[slot].length != 0) {
                        if ((gameState.clickCounter / 3) % 2 != 0) {
                            drawSpriteRegion(canvas, 69, pos - 1, rowY - 1, 4, 15, 0, 0, 0);
                        } else {
                            drawSpriteRegion(canvas, 69, pos - 1, rowY - 1, 4, 15, 0, 4, 0);
                        }
                    }
                    if (gameState.busy && gameState.bonusTimer >= 0) {
                        // bonusTimer 0 to 9 selects an item's name at x 115. 10 and up selects the
                        // type label of slot bonusTimer - 10.
                        if (gameState.bonusTimer < 10 && slot == gameState.bonusTimer) {
                            if (((gameState.clickCounter / 2) % 2) != 0) {
                                iRGB = Color.rgb(255, 255, 255);
                            }

                            drawText(canvas, gameState.itemList[slot].data, 115, rowY + 1, fullRegion, iRGB, 0);
                        } else if (gameState.bonusTimer >= 10 && gameState.bonusTimer == slot + 10) {
                            if (gameState.itemList[slot].crc == 1) {
                                if (((gameState.clickCounter / 2) % 2) != 0) {
                                    iRGB = Color.rgb(255, 255, 255);
                                }

                                drawText(canvas, LogicConstants.typeOneLabel, pos + 5, rowY, fullRegion, iRGB, 0);
                            } else if (gameState.itemList[slot].crc == 2) {
                                if (((gameState.clickCounter / 2) % 2) != 0) {
                                    iRGB = Color.rgb(255, 255, 255);
                                }

                                drawText(canvas, LogicConstants.typeTwoLabel, pos + 5, rowY, fullRegion, iRGB, 0);
                            }
                        }
                    }
                    rowY += gameState.animSpeed;
                }
                break;
        }


        // The special selections below apply only while busy. -5 shows the action label. Otherwise
        // selectedIndex -3 blinks the title, -6 blinks a frame, and -8 draws a boxed label.
        if (gameState.busy) {
            if (gameState.bonusTimer == -5) {
                iRGB = Color.rgb(0xa0, 0xab, 0xff);

                font_draw_x = 0xb2;
                font_draw_y = 0xd9;

                if (((gameState.clickCounter / 2) % 2) != 0) {
                    iRGB = Color.rgb(0xff, 0xff, 0xff);
                }

                drawText(canvas, gameState.actionLabel, font_draw_x, font_draw_y, fullRegion, iRGB, 0);

            } else {
                if (gameState.selectedIndex == -3) {
                    font_draw_y = 0x1D + 1;
                    font_draw_x = 0x26;
                    iRGB = Color.rgb(150, 150, 150);
                    if (((gameState.clickCounter / 2) % 2) != 0) {
                        iRGB = Color.rgb(255, 255, 255);
                    }

                    drawText(canvas, gameState.headerInfo.title, font_draw_x, font_draw_y, fullRegion, iRGB, 0);
                } else {
                    if (gameState.selectedIndex == -6) {
                        if (((gameState.clickCounter / 2) % 2) != 0) {
                            strokeRect(canvas, 3, 66, 100, 28, 255, 246, 0);
                        } else {
                            strokeRect(canvas, 3, 66, 100, 28, 155, 155, 155);
                        }
                    } else {
                        if (gameState.selectedIndex == -8) {
                            iRGB = Color.rgb(200, 200, 0);

                            // The 51x13 fill sits inside a 52x14 outline. The dark top and left
                            // edges and the light red bottom and right edges give it a raised
                            // look.
                            fillColorRect(canvas, 44, 131, 51, 13, 120, 0, 0);

                            drawLineWide(canvas, 43, 130, 43, 143, 10, 10, 10);
                            drawLineWide(canvas, 43, 130, 43 + 0x34, 130, 10, 10, 10);
                            drawLineWide(canvas, 43 + 0x34, 131, 43 + 0x34, 143 + 1, 240, 100, 100);
                            drawLineWide(canvas, 43, 144, 43 + 0x34, 144, 240, 100, 100);

                            if (((gameState.clickCounter / 2) % 2) != 0) {
                                iRGB = Color.rgb(0xff, 0xff, 0xff);
                            }

                            drawText(canvas, LogicConstants.boxLabel, 47, 133, fullRegion, iRGB, 0);
                        }
                    }
                }
            }
        }
    }

}
