package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

/**
 * Surface view whose drawing runs on its own thread, started once the surface exists.
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static float scaleX = GameConfig.scaleX;
    public static float scaleY = GameConfig.scaleY;
    private Thread gameThread;
    public GameFlow gameState;
    public int mode = 0;
    private PointF touchDown = new PointF();
    private PointF touchMove = new PointF();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Every surfaceCreated call starts a new thread; the field keeps only the most recent
            // one.
            gameThread = new Thread(this);
            gameThread.start();
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Draws the exit list with its highlight, then the minimap with its label, current position,
     * selected-exit marker, route and typed markers. Replaces gameState.rowDirections and may set
     * gameState.selectedRow, so input handling that reads them sees this frame's layout.
     */
    void drawPanel(Canvas canvas, Rect clipRect, int frameCounter) {
        int yPos;
        int colorBlack = Color.rgb(0, 0, 0);
        // Rebuilt every frame, so codes from an earlier map never linger. Rows are packed in the
        // order up, left, right, down, extra, and selectedRow indexes this array. The codes are
        // right 1, down 2, left 3, up 4 and extra 9; unused slots stay 0 and match no case below.
        gameState.rowDirections = new byte[6];
        int colorWhite = Color.rgb(250, 250, 230);
        int widgetIndex = 0;

        // Fall back to the default row when nothing is selected yet
        if (gameState.autoSelect > 0 && gameState.selectedRow < 0) {
            gameState.selectedRow = gameState.defaultRow;
        }

        // One row per available exit; each row records its direction code
        yPos = 30;
        if (gameState.mapInfo.exitUp != 0) {
            if (gameState.selectedRow == 0) {
                drawSprite(canvas, 49, 109, 29, 0, 0, 0);
                drawSprite(canvas, 49, 140, 29, 0, 0, 0);
                drawSprite(canvas, 49, 171, 29, 0, 0, 0);
                drawSprite(canvas, 49, 202, 29, 0, 0, 0);
            }
            drawSprite(canvas, 54, 115, 30, 0, 0, 0);
            drawSprite(canvas, LogicConstants.iconSprites[gameState.mapInfo.exitUpIcon], 137, 29, 0, 0, 0);
            // Two black copies offset by one and two pixels, then the light copy on top, give the
            // label a shadow. Keep this order or the shadow covers the text.
            drawText(canvas, gameState.mapInfo.exitUpLabel, 171, 34, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitUpLabel, 172, 35, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitUpLabel, 170, 33, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 4;
        }

        if (gameState.mapInfo.exitLeft != 0) {
            if (gameState.selectedRow == widgetIndex) {
                // The first row's highlight sits one pixel above yPos and later rows two.
                // Whichever exit lands at index 0 gets 30 - 1 = 29, the same as the fixed value
                // used for the up row.
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            drawSprite(canvas, 55, 115, yPos, 0, 0, 0);
            drawSprite(canvas, LogicConstants.iconSprites[gameState.mapInfo.exitLeftIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 3;
        }

        if (gameState.mapInfo.exitRight != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            // The right row reuses the left row's sprite 55 with 1 in place of 0, and the down row
            // reuses the up row's sprite 54 with 2.
            drawSprite(canvas, 55, 115, yPos, 1, 0, 0);
            drawSprite(canvas, LogicConstants.iconSprites[gameState.mapInfo.exitRightIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 1;
        }

        if (gameState.mapInfo.exitDown != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            drawSprite(canvas, 54, 115, yPos, 2, 0, 0);
            drawSprite(canvas, LogicConstants.iconSprites[gameState.mapInfo.exitDownIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 2;
        }

        if (gameState.mapInfo.exitExtra != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            // The extra row has no arrow sprite, so its icon and label start further left than the
            // other rows.
            drawSprite(canvas, LogicConstants.iconSprites[gameState.mapInfo.exitExtraIcon], 120, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 151, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 152, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 150, yPos + 3, clipRect, colorWhite, 0);
            // This is the last row, so neither yPos nor widgetIndex advances; at most five of the
            // six slots are ever filled.
            gameState.rowDirections[widgetIndex] = 9;
        }

        drawSpriteRegion(canvas, 1, 0, 65, 107, 18, 0, 0, 56);

        // Minimap frame, map image and map label
        drawSprite(canvas, 145, 3, 79, 0, 0, 0);
        int mapInfoColor = Color.rgb(250, 250, 230);
        // Without a minimap image a placeholder sprite fills the frame, and the position, route
        // and marker drawing below is skipped.
        if (gameState.miniMap != null) {
            drawBitmapScaled(canvas, gameState.miniMap, 3, 99, 99, 75, 0, 0, 0);
        } else {
            drawSprite(canvas, 148, 3, 99, 0, 0, 0);
        }

        switch (gameState.mapInfo.mapId) {
            case 1:
                drawText(canvas, LogicConstants.mapLabel1, 35, 83, clipRect, mapInfoColor, 0);
                break;
            case 23:
                drawText(canvas, LogicConstants.mapLabel23, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 39:
                drawText(canvas, LogicConstants.mapLabel39, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 40:
                drawText(canvas, LogicConstants.mapLabel40, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 41:
                drawText(canvas, LogicConstants.mapLabel41, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 42:
                drawText(canvas, LogicConstants.mapLabel42, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 43:
                drawText(canvas, LogicConstants.mapLabel43, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 44:
                drawText(canvas, LogicConstants.mapLabel44, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 45:
                drawText(canvas, LogicConstants.mapLabel45, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 46:
                drawText(canvas, LogicConstants.mapLabel46, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 47:
                drawText(canvas, LogicConstants.mapLabel47, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 48:
                drawText(canvas, LogicConstants.mapLabel48, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 49:
                drawText(canvas, LogicConstants.mapLabel49, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 50:
                drawText(canvas, LogicConstants.mapLabel50, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 51:
                drawText(canvas, LogicConstants.mapLabel51, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 52:
                drawText(canvas, LogicConstants.mapLabel52, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 53:
                drawText(canvas, LogicConstants.mapLabel53, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 54:
                drawText(canvas, LogicConstants.mapLabel54, 41, 83, clipRect, mapInfoColor, 0);
                break;
            // Maps 56 and 58 reuse map 1's label and its x of 35.
            case 56:
            case 58:
                drawText(canvas, LogicConstants.mapLabel1, 35, 83, clipRect, mapInfoColor, 0);
                break;
            default:
                drawText(canvas, LogicConstants.mapLabelDefault, 41, 83, clipRect, mapInfoColor, 0);
                break;
        }

        // Current position on the minimap and the marker of the selected exit
        if (gameState.mapInfo.mapId != 0 && gameState.miniMap != null) {
            int userX = 0;
            int userY = 0;
            if (gameState.mapInfo.currentX != 0 || gameState.mapInfo.currentY != 0) {
                // Drawn at x - 1 and y + 97, which is two pixels above the point in minimap space
                // (99 - 2).
                drawSprite(canvas, 147, gameState.mapInfo.currentX - 1, gameState.mapInfo.currentY + 97, 0, 0, 0);
            }
            // A selected row whose slot holds 0 leaves userX/userY at 0. Then no marker is drawn,
            // and the fallback arrow switch matches nothing either.
            if (gameState.selectedRow >= 0) {
                switch (gameState.rowDirections[gameState.selectedRow]) {
                    case 1:
                        if (gameState.mapInfo.exitRight != 0) {
                            userX = gameState.mapInfo.exitRightX;
                            userY = gameState.mapInfo.exitRightY;
                        }
                        break;
                    case 2:
                        if (gameState.mapInfo.exitDown != 0) {
                            userX = gameState.mapInfo.exitDownX;
                            userY = gameState.mapInfo.exitDownY;
                        }
                        break;
                    case 3:
                        if (gameState.mapInfo.exitLeft != 0) {
                            userX = gameState.mapInfo.exitLeftX;
                            userY = gameState.mapInfo.exitLeftY;
                        }
                        break;
                    case 4:
                        if (gameState.mapInfo.exitUp != 0) {
                            userX = gameState.mapInfo.exitUpX;
                            userY = gameState.mapInfo.exitUpY;
                        }
                        break;
                    case 9:
                        if (gameState.mapInfo.exitExtra != 0) {
                            userX = gameState.mapInfo.exitExtraX;
                            userY = gameState.mapInfo.exitExtraY;
                        }
                        break;
                }
            } else {
                userX = gameState.mapInfo.currentX;
                userY = gameState.mapInfo.currentY;
            }
            if (userX != 0 || userY != 0) {
                // The minimap origin is (3, 99). The 11x11 marker is centred horizontally (x + 3 -
                // 5 = x - 2) and sits directly above the point (y + 99 - 11 = y + 88). For
                // example, an exit at (40, 20) draws at (38, 108).
                drawSpriteRegion(canvas, 146, userX - 2, userY + 88, 11, 11, 0, 0, 0);
            } else if (gameState.mapInfo.currentX != 0 || gameState.mapInfo.currentY != 0) {
                // No marker position: show an arrow at the minimap edge for the exit's direction
                switch (gameState.rowDirections[gameState.selectedRow]) {
                    case 1:
                        if (gameState.mapInfo.exitRight != 0) {
                            drawSprite(canvas, 55, 83, 127, 1, 0, 0);
                        }
                        break;
                    case 2:
                        if (gameState.mapInfo.exitDown != 0) {
                            drawSprite(canvas, 54, 43, 155, 2, 0, 0);
                        }
                        break;
                    case 3:
                        if (gameState.mapInfo.exitLeft != 0) {
                            drawSprite(canvas, 55, 5, 127, 0, 0, 0);
                        }
                        break;
                    case 4:
                        if (gameState.mapInfo.exitUp != 0) {
                            drawSprite(canvas, 54, 43, 101, 0, 0, 0);
                        }
                        break;
                }
            }
        }

        // Route segments and typed markers on the minimap
        if (gameState.mapInfo.mapId != 0 && gameState.miniMap != null) {
            for (int i = 0; i < gameState.routeCount; i++) {
                // Only mode 1 draws anything; in any other mode the loop still runs routeCount
                // times but skips every segment.
                if (gameState.routeMode == 1) {
                    // Segment coordinates are minimap-relative; adding 3 and 99 moves them to the
                    // minimap's screen origin.
                    int x = gameState.routeSegments[i].first + 3;
                    int y = gameState.routeSegments[i].second + 99;
                    int x2 = gameState.routeSegments[i].third + 3;
                    int y2 = gameState.routeSegments[i].fourth + 99;
                    drawLine(canvas, x, y, x2, y2, 255, 255, 0);
                    // Dot at the segment's end point
                    fillColorRect(canvas, gameState.routeSegments[i].third - 1 + 3,
                            gameState.routeSegments[i].fourth - 1 + 99,
                            3, 3, 255, 0, 0);
                }
            }

            for (int j = 0; j < gameState.markerCount; j++) {
                if (gameState.markerTypes[j] == 1) {
                    // Each icon is 14 high and drawn just above its point, shifted left by about
                    // half its width: 15 wide gives -7, 9 wide gives -4, 5 wide gives -2. The -1
                    // centres the 3x3 dot on the point.
                    drawSpriteRegion(canvas, 283, (gameState.markerXs[j] - 7 + 3), (gameState.markerYs[j] - 15 + 99), 15, 14, 0, 0, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 0, 247, 206);
                } else if (gameState.markerTypes[j] == 2) {
                    drawSpriteRegion(canvas, 283, (gameState.markerXs[j] - 7 + 3), (gameState.markerYs[j] - 15 + 99), 14, 14, 0, 15, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 132, 247, 16);
                } else if (gameState.markerTypes[j] == 3) {
                    drawSpriteRegion(canvas, 283, (gameState.markerXs[j] - 2 + 3), (gameState.markerYs[j] - 15 + 99), 5, 14, 0, 29, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 255, 239, 0);
                } else if (gameState.markerTypes[j] == 4) {
                    drawSpriteRegion(canvas, 283, (gameState.markerXs[j] - 4 + 3), (gameState.markerYs[j] - 15 + 99), 9, 14, 0, 34, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 165, 0, 0);
                }
            }
        }
    }

}
