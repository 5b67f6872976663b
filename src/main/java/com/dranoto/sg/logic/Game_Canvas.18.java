package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.security.SecurityUtils;
import com.dranoto.sg.config.ConnectionWatcher;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
        /**
         * 暂停标记
         */
        public boolean paused;
        /**
         * 退出游戏标记
         */
        public boolean finished;
        /**
         * 暂停画面标记
         */
        public boolean drawingPaused;
        /**
         * 游戏状态
         */
        public GameState gameState;
        public int mode = 0;
        public int targetFps = 60;
        Canvas bufferCanvas = null;
        private PointF touchPoint = new PointF();

        public static float scaleX = GameConfig.scaleX;

        /**
         * 画居中的轮廓文字（带背景图）
         */
        void drawCenteredText(Canvas canvas, byte[] s, int x, int y, Rect anchor, int color, int n) {
                // Centres the text inside a 65-pixel-wide box starting at x; for example, text 25
                // wide at x = 100 starts at 120.
                int textX = (65 - GameState.measureWidth(s)) / 2 + x;
                color = Color.rgb(221, 201, 151);
                int color2 = Color.rgb(0, 0, 0);
                drawSprite(canvas, 91, x, y, 0, 0, 0);
                // Text sits 7 pixels below the top of the background sprite.
                int textY = y + 7;
                // The outline is drawn before the fill so the fill stays on top.
                drawTextOutline(canvas, s, textX, textY, anchor, color2, 0);
                drawTextFill(canvas, s, textX, textY, anchor, color, 0);
        }
        SurfaceHolder holder;

        @Override
        public void run() {

                try {
                        while (!finished) {
                                // Each branch clears both flags before sending, so one request
                                // goes out per trigger. If both are set, only the first request is
                                // sent.
                                if (GameConfig.netReady) {
                                        GameConfig.netReady = false;
                                        GameConfig.debugMode = false;
                                        gameState.actionSender.sendRequest(1, "", 0, 0, 0, 0, LogicConstants.defaultLimit, "360login", "", "", 1);
                                }

                                if (GameConfig.debugMode) {
                                        GameConfig.netReady = false;
                                        GameConfig.debugMode = false;
                                        gameState.actionSender.sendRequest(1, "", 0, 0, 0, 0, LogicConstants.defaultLimit, "QQlogin", "", "", 1);
                                }
                                // The finished flag is not checked while paused.
                                while (paused) {
                                        Thread.sleep(100);
                                }
                                if (ConnectionWatcher.enabled) {
                                        Thread.sleep(100);
                                }
                                if (!drawingPaused) {

                                        long time = System.currentTimeMillis();
                                        // The buffer is drawn even when lockCanvas returns null.
                                        synchronized (holder) {
                                                Canvas canvas = holder.lockCanvas(null);
                                                // save and restore keep canvas state from carrying
                                                // over into the next frame.
                                                bufferCanvas.save();
                                                drawFrame5(bufferCanvas);
                                                bufferCanvas.restore();
                                                if (canvas != null) {
                                                        drawOverlay(canvas);
                                                        holder.unlockCanvasAndPost(canvas);
                                                }
                                        }
                                        // This pads each frame up to defaultTimeout. With a 50 ms
                                        // timeout, a 20 ms frame sleeps 30 ms. Overlong frames
                                        // skip the sleep.
                                        int durTime = (int) (System.currentTimeMillis() - time);
                                        if (durTime > GameConfig.defaultTimeout)
                                                continue;
                                        try {
                                                Thread.sleep(GameConfig.defaultTimeout - durTime);
                                        } catch (Exception localException) {
                                        }

                                }

                        }
                        SecurityUtils.exitApp();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

}
