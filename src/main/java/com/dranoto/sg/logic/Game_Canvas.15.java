package com.dranoto.sg.logic;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.TextRegion;
import app.security.SecurityUtils;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * These are copied once, when the class is initialised, not read live from GameConfig.
     */
    public static float scaleX = GameConfig.scaleX;
    public static float scaleY = GameConfig.scaleY;
    /**
     * Both fields are copied from GameConfig once, when the object is built. Later changes to
     * those config values are not seen here.
     */
    public int screenHeight = GameConfig.currentLevel;
    public int screenWidth = GameConfig.gameState;
    public GameState gameState;
    public boolean finished;
    public boolean paused;
    public int mode = 0;
    Bitmap offscreenBitmap = null;
    Canvas offscreenCanvas = null;
    int renderCount = 0;

    public void drawFrame5(Canvas canvas) {
        // Returns before the counter advances, so timing-based blinking and timeouts freeze while
        // paused.
        if (paused) return;
        gameState.clickCounter++;
        // Wraps to 6 rather than 0 so the counter never lands on 1 again; the "== 1" checks treat
        // 1 as the first frame of a screen and would otherwise force a spurious full repaint.
        // Example: 90000 becomes 90001, which resets to 6.
        if (gameState.clickCounter > 90000) {
            gameState.clickCounter = 6;
        }
        // A requested redraw also restarts redrawStage from 0.
        if (gameState.redraw) {
            gameState.redrawStage = 0;
        }
        switch (gameState.screenId) {
            case 0:
                GameState.connected = false;
                // Full repaint runs on the first frame of the screen unless busy, or whenever
                // redraw or dirty is set. All other frames only overlay the prompt.
                if ((gameState.clickCounter == 1 && !gameState.busy) || gameState.redraw || gameState.dirty) {
                    // Tile offsets that close gaps on some screen sizes
                    int introSequence = 0;
                    int introX = 0;
                    // These values come from GameConfig. On 640x960 at frameCount 240, the third
                    // column is also drawn one unit to the left to cover a seam.
                    if (GameConfig.screenWidth == 640 && GameConfig.screenHeight == 960 && GameConfig.frameCount == 240) {
                        introSequence = 1;
                    }
                    // At frameCount 480 or below, or 560 with height 2712, rows 2 to 5 are also
                    // drawn one unit higher.
                    if (GameConfig.frameCount <= 480 || (GameConfig.frameCount == 560 && GameConfig.screenHeight == 2712)) {
                        introX = 1;
                    }
                    drawSprite(canvas, 227, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 228, 80, 0, 0, 0, 0);
                    // The shifted copies go first so the tile at the exact position is drawn over
                    // them.
                    if (introSequence > 0) {
                        drawSprite(canvas, 229, 160 - introSequence, 0, 0, 0, 0);
                    }
                    drawSprite(canvas, 229, 160, 0, 0, 0, 0);
                    if (introX > 0) {
                        drawSprite(canvas, 230, 0, 80 - introX, 0, 0, 0);
                        drawSprite(canvas, 231, 80, 80 - introX, 0, 0, 0);
                        drawSprite(canvas, 232, 160, 80 - introX, 0, 0, 0);
                        drawSprite(canvas, 233, 0, 160 - introX, 0, 0, 0);
                        drawSprite(canvas, 234, 80, 160 - introX, 0, 0, 0);
                        drawSprite(canvas, 235, 160, 160 - introX, 0, 0, 0);
                        drawSprite(canvas, 236, 0, 240 - introX, 0, 0, 0);
                        drawSprite(canvas, 237, 80, 240 - introX, 0, 0, 0);
                        drawSprite(canvas, 238, 160, 240 - introX, 0, 0, 0);
                        // The fifth row at y 320 is drawn only when currentLevel is 400. Three
                        // 80-wide columns fill the 240 width, and four or five 80-high rows fill
                        // 320 or 400.
                        if (GameConfig.currentLevel == 400) {
                            drawSprite(canvas, 270, 0, 320 - introX, 0, 0, 0);
                            drawSprite(canvas, 271, 80, 320 - introX, 0, 0, 0);
                            drawSprite(canvas, 272, 160, 320 - introX, 0, 0, 0);
                        }
                    }
                    drawSprite(canvas, 230, 0, 80, 0, 0, 0);
                    drawSprite(canvas, 231, 80, 80, 0, 0, 0);
                    if (introSequence > 0) {
                        drawSprite(canvas, 232, 160 - introSequence, 80, 0, 0, 0);
                    }
                    drawSprite(canvas, 232, 160, 80, 0, 0, 0);
                    drawSprite(canvas, 233, 0, 160, 0, 0, 0);
                    drawSprite(canvas, 234, 80, 160, 0, 0, 0);
                    if (introSequence > 0) {
                        drawSprite(canvas, 235, 160 - introSequence, 160, 0, 0, 0);
                    }
                    drawSprite(canvas, 235, 160, 160, 0, 0, 0);
                    drawSprite(canvas, 236, 0, 240, 0, 0, 0);
                    drawSprite(canvas, 237, 80, 240, 0, 0, 0);
                    if (introSequence > 0) {
                        drawSprite(canvas, 238, 160 - introSequence, 240, 0, 0, 0);
                    }
                    drawSprite(canvas, 238, 160, 240, 0, 0, 0);
                    if (GameConfig.currentLevel == 400) {
                        drawSprite(canvas, 270, 0, 320, 0, 0, 0);
                        drawSprite(canvas, 271, 80, 320, 0, 0, 0);
                        if (introSequence > 0) {
                            drawSprite(canvas, 272, 160 - introSequence, 320, 0, 0, 0);
                        }
                        drawSprite(canvas, 272, 160, 320, 0, 0, 0);
                    }
                    TextRegion textRegion = new TextRegion(0, 0, GameConfig.gameState, GameConfig.currentLevel);
                    Color.rgb(255, 255, 255);
                    drawLabel(canvas, "版本:HQ158", 2, 5, textRegion, 255, 0, 0);
                    if (gameState.titleShown == 0) {
                        gameState.titleShown = 1;
                    }
                    // Clearing both flags sends later frames to the blinking-prompt branch.
                    gameState.redraw = false;
                    gameState.dirty = false;
                } else if (gameState.dialogState == 0) {
                    // Blinking start prompt
                    if (gameState.clickCounter / 5 % 2 != 0) {
                        TextRegion textRegion = new TextRegion(0, 0, 240, 320);
                        int color = Color.rgb(255, 255, 255);
                        int color2 = Color.rgb(0, 0, 50);
                        if (gameState.promptStyle == 1) {
                            drawOutlinedText(canvas, LogicConstants.startPromptAlt, 75, 250, textRegion, color, color2);
                        } else {
                            drawOutlinedText(canvas, LogicConstants.startPrompt, 75, 250, textRegion, color, color2);
                        }
                    } else {
                        gameState.redraw = true;
                    }
                }
                break;
            case 1:
                drawScene(canvas);
                break;
            case 2:
                // Incremental frames only redraw the focus outline and the blinking login text.
                // Everything else stays from the last full repaint, which runs on the first frame
                // or when redraw is set.
                if (gameState.clickCounter != 1 && !gameState.redraw) {
                    int topOffset;
                    // In the phone-account layout (defaultLimit 100), the password field moves
                    // down 30 and the account field moves down 15 (topOffset / 2).
                    if (LogicConstants.defaultLimit == 100) {
                        topOffset = 30;
                    } else {
                        topOffset = 0;
                    }
                    Paint cursorPaint = new Paint();
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    TextRegion textRegion = new TextRegion(0, 0, 240, 320);
                    int color = Color.rgb(255, 255, 255);
                    int color2 = Color.rgb(200, 0, 0);
                    int color3 = Color.rgb(100, 100, 100);
                    // The outline is redrawn only on every fifth frame. It alternates white on
                    // multiples of 10 and red otherwise, and stays on screen between those frames.
                    if (!gameState.busy && gameState.clickCounter % 5 == 0) {
                        if (gameState.clickCounter % 10 == 0) {
                            cursorPaint.setARGB(255, 255, 255, 255);
                        } else {
                            cursorPaint.setARGB(255, 255, 0, 0);
                        }
                        // fieldMode picks the focused control: 0 the account box, 1 the small
                        // button at x 175, 2 the password box, 3 the login button.
                        if (gameState.fieldMode == 0) {
                            // Raw Canvas calls take pixels, so layout coordinates are multiplied
                            // by scaleX and scaleY here.
                            canvas.drawRect(scaleX * 45, scaleY * (topOffset / 2 + 39), scaleX * 189, scaleY * (topOffset / 2 + 52), cursorPaint);
                        }
                        if (gameState.fieldMode == 1) {
                            canvas.drawRect(scaleX * 175, scaleY * (topOffset / 2 + 39), scaleX * 188, scaleY * (topOffset / 2 + 52), cursorPaint);
                        }
                        if (gameState.fieldMode == 2) {
                            canvas.drawRect(scaleX * 45, scaleY * (topOffset + 56), scaleX * 189, scaleY * (topOffset + 69), cursorPaint);
                        }
                        if (gameState.fieldMode == 3) {
                            canvas.drawRect(scaleX * 75, scaleY * (topOffset / 2 + 210), scaleX * 169, scaleY * (topOffset / 2 + 233), cursorPaint);
                        }
                    }
                    // While a login is in progress, the button text is redrawn on even frames,
                    // alternating white and grey. Example: counter 2 gives white, counter 4 gives
                    // grey.
                    if (gameState.busy && gameState.fieldMode == 3 && gameState.clickCounter % 2 == 0) {
                        int color1 = gameState.clickCounter / 2 % 2 == 1 ? color : color3;
                        drawOutlinedText(canvas, LogicConstants.loginText, 98, topOffset / 2 + 216, textRegion, color1, color2);
                    }
                } else {
                    TextRegion textRegion = new TextRegion(0, 0, screenWidth, screenHeight);
                    Color.rgb(0, 0, 0);
                    fillColorRect(canvas, 0, 0, screenWidth, screenHeight, 3, 0, 69);
                    drawSprite(canvas, 136, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 256, 58, 0, 0, 0, 0);
                    drawImageRegion(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
                    int color = Color.rgb(255, 255, 255);
                    int color2 = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.loginText, 94, 5, textRegion, color2, color);
                    int topOffset2;
                    if (LogicConstants.defaultLimit == 100) {
                        drawText(canvas, LogicConstants.phoneAccountLabel, 10, 38, textRegion, color, 2);
                        topOffset2 = 30;
                    } else {
                        drawText(canvas, LogicConstants.accountLabel, 10, 38, textRegion, color, 2);
                        topOffset2 = 0;
                    }
                    // A grey 147x16 rectangle with a white 145x14 rectangle inset by one unit
                    // forms a bordered input box.
                    fillColorRect(canvas, 44, topOffset2 / 2 + 38, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 45, topOffset2 / 2 + 39, 145, 14, 255, 255, 255);
                    drawSprite(canvas, 255, 175, topOffset2 / 2 + 39, 0, 0, 0);
                    drawImageRegion(canvas, 255, 175, topOffset2 / 2 + 39, 14, 14, 0, 0, 0);
                    // The source x offset cycles through 6 frames, each 14 wide. Because it is
                    // read only on full repaint, the frame changes only when the screen is
                    // redrawn.
                    drawImageRegion(canvas, 70, 74, topOffset2 / 2 + 275, 14, 14, 0, gameState.clickCounter % 6 * 14, 0);
                    drawText(canvas, LogicConstants.passwordLabel, 10, topOffset2 / 2 + 56, textRegion, color, 2);
                    fillColorRect(canvas, 44, topOffset2 + 55, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 45, topOffset2 + 56, 145, 14, 255, 255, 255);
                    // The height shrinks by the offset so the notes box always ends at 191: 79 +
                    // 112 = 191, or 109 + 82 = 191.
                    fillColorRect(canvas, 19, topOffset2 + 79, 202, 112 - topOffset2, 250, 250, 250);
                    fillColorRect(canvas, 20, topOffset2 + 80, 200, 110 - topOffset2, 4, 2, 33);
                    drawSprite(canvas, 12, 25, topOffset2 + 86, 0, 0, 0);
                    int color4 = Color.rgb(255, 255, 255);
                    // For defaultLimit 2024 and 2097, a different note is shown and the right-hand
                    // button is left out.
                    if (LogicConstants.defaultLimit == 2024 || LogicConstants.defaultLimit == 2097) {
                        TextRegion textRegion2 = new TextRegion(30, topOffset2 + 80, 190, 150);
                        drawText(canvas, GameState.toGbkBytes("备注:忘记密码或问题反馈,请联系星辰游戏客服电话:400-000-0000"), 30, topOffset2 + 145, textRegion2, color4, 90);
                    } else if (LogicConstants.defaultLimit == 100) {
                        TextRegion textRegion2 = new TextRegion(80, topOffset2 + 87, 140, 150);
                        drawText(canvas, GameState.toGbkBytes("帐号为您注册时的手机号或旧的普通帐号,密码为5-15位英文字母或数字"), 80, topOffset2 + 88, textRegion2, color4, 90);
                    } else {
                        TextRegion textRegion2 = new TextRegion(30, topOffset2 + 80, 180, 150);
                        drawText(canvas, LogicConstants.loginHint, 30, topOffset2 + 145, textRegion2, color4, 90);
                    }
                    int color5 = Color.rgb(0, 0, 0);
                    // Saved users are reloaded on every full repaint of this screen.
                    gameState.loadSavedUsers();
                    // When no account is entered, the saved entries are tried in order: descText,
                    // then errorText, then labelText. The paired value comes along as the
                    // password.
                    if (gameState.accountName != null && !gameState.accountName.equals("")) {
                        drawText(canvas, gameState.accountName.getBytes(), 47, topOffset2 / 2 + 41, textRegion, color5, 2);
                    } else {
                        // Fall back to the most recent saved account
                        if (gameState.descText == null) {
                            if (gameState.errorText == null) {
                                if (gameState.labelText != null) {
                                    gameState.accountName = gameState.labelText;
                                    gameState.currentValue = gameState.footerText;
                                }
                            } else {
                                gameState.accountName = gameState.errorText;
                                gameState.currentValue = gameState.buttonText;
                            }
                        } else {
                            gameState.accountName = gameState.descText;
                            gameState.currentValue = gameState.statusText;
                        }
                        drawText(canvas, gameState.accountName.getBytes(), 47, topOffset2 / 2 + 41, textRegion, color5, 2);
                        // The password is masked in the middle before it is drawn.
                        drawText(canvas, SecurityUtils.maskMiddle(gameState.currentValue).getBytes(), 47, topOffset2 + 58, textRegion, color5, 2);
                    }
                    // This redraw happens whenever a value is present and the account is
                    // non-empty, including after the fallback above has set them.
                    if (gameState.currentValue != null && !gameState.accountName.equals("")) {
                        drawText(canvas, SecurityUtils.maskMiddle(gameState.currentValue).getBytes(), 47, topOffset2 + 58, textRegion, color5, 2);
                    }
                    drawImageRegion(canvas, 56, 0, 275, 120, 45, 0, 0, 0);
                    drawImageRegion(canvas, 56, 120, 275, 120, 45, 1, 0, 0);
                    drawImageRegion(canvas, 91, 75, topOffset2 / 2 + 210, 50, 24, 0, 0, 0);
                    drawImageRegion(canvas, 91, 114, topOffset2 / 2 + 210, 55, 24, 0, 10, 0);
                    int color6 = Color.rgb(255, 255, 255);
                    int color7 = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.loginText, 98, topOffset2 / 2 + 216, textRegion, color6, color7);
                    TextRegion textRegion2 = new TextRegion(30, topOffset2 + 80, 180, 150);
                    drawText(canvas, GameState.toGbkBytes(GameConfig.userId), 10, 260, textRegion2, color6, 90);
                    drawImageRegion(canvas, 91, 10, 290, 65, 24, 0, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.leftButtonText, 30, 296, textRegion, color6, color7);
                    if (LogicConstants.defaultLimit != 2024 && LogicConstants.defaultLimit != 2097) {
                        drawImageRegion(canvas, 91, 160, 290, 50, 24, 0, 0, 0);
                        drawImageRegion(canvas, 91, 180, 290, 55, 24, 0, 10, 0);
                        drawOutlinedText(canvas, LogicConstants.rightButtonText, 173, 296, textRegion, color6, color7);
                    }
                    gameState.redraw = false;
                }
                break;
            case 6:
                if (gameState.clickCounter != 1 && !gameState.redraw) {
                    TextRegion textRegion = new TextRegion(0, 0, 240, 320);
                    int color = Color.rgb(255, 255, 255);
                    int color2 = Color.rgb(200, 0, 0);
                    int color3 = Color.rgb(100, 100, 100);
                    Paint highlightPaint = new Paint();
                    highlightPaint.setStyle(Paint.Style.STROKE);
                    if (gameState.clickCounter % 5 == 0) {
                        if (gameState.clickCounter % 10 == 0) {
                            highlightPaint.setARGB(255, 255, 255, 255);
                        } else {
                            highlightPaint.setARGB(255, 255, 0, 0);
                        }
                        // bonusTimer works as the focus index here: 0 the account box, 1 the
                        // password box, 2 the register button.
                        if (gameState.bonusTimer == 0) {
                            canvas.drawRect((int) (scaleX * 78), scaleY * 38, (int) (scaleX * 224), scaleY * 53, highlightPaint);
                        }
                        if (gameState.bonusTimer == 1) {
                            canvas.drawRect((int) (scaleX * 78), scaleY * 55, (int) (scaleX * 224), scaleY * 70, highlightPaint);
                        }
                        if (gameState.bonusTimer == 2) {
                            canvas.drawRect((int) (scaleX * 75), scaleY * 230, (int) (scaleX * 168), scaleY * 253, highlightPaint);
                        }
                    }
                    if (gameState.busy && gameState.bonusTimer == 2 && gameState.clickCounter % 2 == 0) {
                        int color1 = gameState.clickCounter / 2 % 2 == 1 ? color : color3;
                        drawOutlinedText(canvas, LogicConstants.registerText, 98, 237, textRegion, color1, color2);
                        break;
                    }
                } else {
                    TextRegion textRegion = new TextRegion(0, 0, screenWidth, screenHeight);
                    fillColorRect(canvas, 0, 0, screenWidth, screenHeight, 70, 0, 0);
                    drawSprite(canvas, 136, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 256, 58, 0, 0, 0, 0);
                    drawImageRegion(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
                    int color = Color.rgb(255, 255, 255);
                    int color2 = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.registerText, 94, 5, textRegion, color2, color);
                    fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
                    drawText(canvas, GameState.toGbkBytes("您的手机号:"), 10, 38, textRegion, color, 2);
                    fillColorRect(canvas, 78, 38, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 79, 39, 145, 14, 255, 255, 255);
                    int color5 = Color.rgb(0, 0, 0);
                    // accountName and currentValue must both be non-null by the time this screen
                    // is fully repainted.
                    drawText(canvas, gameState.accountName.getBytes(), 81, 41, textRegion, color5, 2);
                    int color4 = Color.rgb(255, 255, 255);
                    drawText(canvas, LogicConstants.registerPasswordLabel, 10, 56, textRegion, color4, 2);
                    fillColorRect(canvas, 78, 55, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 79, 56, 145, 14, 255, 255, 255);
                    int color6 = Color.rgb(0, 0, 0);
                    drawText(canvas, gameState.currentValue.getBytes(), 81, 57, textRegion, color6, 2);
                    fillColorRect(canvas, 19, 79, 202, 132, 250, 250, 250);
                    fillColorRect(canvas, 20, 80, 200, 130, 4, 2, 33);
                    drawSprite(canvas, 12, 25, 86, 0, 0, 0);
                    int color7 = Color.rgb(255, 255, 255);
                    if (LogicConstants.defaultLimit == 2024 || LogicConstants.defaultLimit == 2097) {
                        TextRegion textRegion2 = new TextRegion(30, 80, 190, 150);
                        drawText(canvas, GameState.toGbkBytes("备注:字母或数字,帐号长度为4-10位,密码长度为6-16位.找回密码,请联系星辰游戏客服:400-000-0000"), 30, 145, textRegion2, color7, 90);
                    } else {
                        TextRegion textRegion2 = new TextRegion(30, 80, 180, 150);
                        drawText(canvas, GameState.toGbkBytes("请使用您的手机号注册帐号,密码为5-15位英文字母或数字"), 30, 145, textRegion2, color7, 90);
                    }
                    drawImageRegion(canvas, 56, 0, 275, 120, 45, 0, 0, 0);
                    drawImageRegion(canvas, 56, 120, 275, 120, 45, 1, 0, 0);
                    drawImageRegion(canvas, 91, 75, 230, 50, 24, 0, 0, 0);
                    drawImageRegion(canvas, 91, 114, 230, 55, 24, 0, 10, 0);
                    int color8 = Color.rgb(255, 255, 255);
                    int color9 = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.registerText, 98, 237, textRegion, color8, color9);
                    drawImageRegion(canvas, 91, 10, 290, 65, 24, 0, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.leftButtonText, 30, 296, textRegion, color8, color9);
                    gameState.redraw = false;
                }
                break;
            case 7:
                drawTitle(canvas);
                break;
            case 9:
                drawOverlay2(canvas);
                break;
            case 12:
                drawNameList(canvas);
                break;
            case 20:
                drawMenu2(canvas);
                break;
            case 30:
                drawItemList(canvas);
                break;
            case 50:
                drawCharacterCreate(canvas);
                break;
            case 60:
                drawMenu3(canvas);
                break;
            case 65:
                drawMenu(canvas);
                break;
            case 90:
                // While not busy, this screen only resets state. The progress bar shows only while
                // busy.
                if (!gameState.busy) {
                    gameState.resetState2();
                } else {
                    drawProgressBar(canvas);
                }
                break;
            case 95:
                drawFrame(canvas);
                break;
            case 110:
                drawFrame2(canvas);
                break;
            case 198:
                drawSlots(canvas);
                break;
            case 205:
                drawFrame4(canvas);
                break;
            case 310:
                drawFrame3(canvas);
                break;
        }
        // The bottom bar is drawn only when the height taken from currentLevel is at least 400.
        if (screenHeight >= 400) {
            drawBottomBar(canvas, gameState.clickCounter);
        }
        // Drawn after the screen content so the dialog sits on top.
        if (gameState.dialogState != 0) {
            drawPendingDialog(canvas);
            // A type-1 dialog times out 10 seconds after timeStamp.
            if (gameState.dialogState == 1 && System.currentTimeMillis() - gameState.timeStamp > 10000) {
                gameState.resetTimer();
            }
        } else if (LogicConstants.counterShort == 1) {
            // A pending flag draws the rank list once and is then cleared. Otherwise the panel
            // grows a step each frame until it reaches panelTargetHeight.
            if (LogicConstants.flagEnabled) {
                drawRankList(canvas);
                LogicConstants.flagEnabled = false;
            } else if (gameState.lastX2 < gameState.panelTargetHeight) {
                // Grow the panel towards its target height
                int animHeight = (20 + (gameState.panelTargetHeight - gameState.lastX2)) / 3;
                gameState.lastX2 = animHeight + gameState.lastX2;
                // This fill uses the height before clamping, so it can reach up to 6 units past
                // the target. The clamp and second fill follow it.
                fillColorRect(canvas, 16, 47, 208, gameState.lastX2 + 1, 24, 91, 97);
                if (gameState.lastX2 > gameState.panelTargetHeight) {
                    gameState.lastX2 = gameState.panelTargetHeight;
                }
                fillColorRect(canvas, 16, 47, 208, gameState.lastX2 + 1, 24, 91, 97);
                strokeRect(canvas, 18, 48, 204, gameState.lastX2 - 2, 132, 183, 186);
                strokeRect(canvas, 24, 54, 192, gameState.lastX2 - 12, 72, 153, 147);
                strokeRect(canvas, 26, 56, 188, (gameState.lastX2 - 35) - 2, 22, 105, 115);
                strokeRect(canvas, 27, 57, 186, (gameState.lastX2 - 35) - 4, 27, 122, 126);
                strokeRect(canvas, 28, 58, 184, (gameState.lastX2 - 35) - 6, 14, 96, 100);
                strokeRect(canvas, 29, 59, 182, (gameState.lastX2 - 35) - 8, 15, 72, 79);
                strokeRect(canvas, 30, 60, 180, (gameState.lastX2 - 35) - 10, 15, 72, 79);
                drawRankList(canvas);
            }
        }
        if (gameState.screenId == 1 && !paused && gameState.clickCounter % 300 == 0) {
            boolean busy = gameState.busy;
        }
        // Watchdog for the busy flag. Over 900 consecutive busy frames clear it, and any non-busy
        // frame restarts the count.
        if (gameState.busy) {
            gameState.itemCount++;
            if (gameState.itemCount > 900) {
                gameState.busy = false;
            }
        } else {
            gameState.itemCount = 0;
        }
        // Expired sessions are swept every 100 frames.
        if (gameState.clickCounter % 100 == 0) {
            GameState.evictExpiredSessions();
        }
    }
}
