package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import java.util.Random;

/**
 * 三国游戏渲染画布 - 处理图像显示
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * These are copied once when the class loads. Later changes to GameConfig.scaleX and scaleY do
     * not reach them.
     */
    public static float scaleX = GameConfig.scaleX;
    public static float scaleY = GameConfig.scaleY;
    public int mode = 0;
    public int targetFps = 60;
    Bitmap backBuffer = null;
    Bitmap backBuffer2 = null;
    Canvas bufferCanvas = null;
    int tick = 0;
    SurfaceHolder holder;
    public GameState gameState;

    void drawBottomBar(Canvas canvas, int timer) {
        Rect rect = new Rect(0, 320, 220, 80);
        int whiteColor = Color.rgb(255, 255, 255);
        int darkGray = Color.rgb(37, 37, 37);
        int red = Color.rgb(250, 0, 0);
        // 功能按钮栏界面
        if (gameState.screenId == 1 || (gameState.screenId == 110 && gameState.actionCode != 6699) ||
            (gameState.screenId == 310 && gameState.actionCode != 6699) || gameState.screenId == 65) {
            fillColorRect(canvas, 0, 322, 240, 80, 0, 0, 0); // 底部黑色背景
            
            int y = 320;
            // Steps of 15 across 240 pixels lay 16 border tiles: the top row at y, the bottom row
            // at 364.
            for (int x = 0; x < 240; x += 15) { // 边框（上下方）
                drawSprite(canvas, 249, x, y, 6, 0, 0);
                drawSprite(canvas, 249, x, 364, 0, 0, 0);
            }
            
            // 底部功能按钮
            int functionType = gameState.listOffset;
            int btn1X, btn2X, btn3X, btn4X, btn5X;
            String label1, label2, label3, label4, label5;
            
            if (functionType == 1) {
                btn1X = 250; btn2X = 251; btn3X = 252; btn4X = 253; btn5X = 254;
                label1 = "宝库"; label2 = "擂台"; label3 = "好友"; label4 = "排行"; label5 = "状态";
            } else if (functionType == 2) {
                btn1X = 260; btn2X = 261; btn3X = 262; btn4X = 263; btn5X = 264;
                label1 = "任务"; label2 = "邮件"; label3 = "组队"; label4 = "副将"; label5 = "物品";
            } else if (functionType == 3) {
                btn1X = 265; btn2X = 266; btn3X = 267; btn4X = 268; btn5X = 269;
                label1 = "登出"; label2 = "攻略"; label3 = "公告"; label4 = "教派"; label5 = "训练";
            } else {
                // An unknown page value is written back as 1, so the next frame takes the first
                // branch directly and the labels stay in step with the sprites drawn below.
                gameState.listOffset = 1;
                btn1X = 250; btn2X = 251; btn3X = 252; btn4X = 253; btn5X = 254;
                label1 = "宝库"; label2 = "擂台"; label3 = "好友"; label4 = "排行"; label5 = "状态";
            }
            
            drawSprite(canvas, btn1X, 3, 342, 0, 0, 0);
            drawSprite(canvas, btn2X, 51, 342, 0, 0, 0);
            drawSprite(canvas, btn3X, 99, 342, 0, 0, 0);
            drawSprite(canvas, btn4X, 147, 342, 0, 0, 0);
            drawSprite(canvas, btn5X, 195, 342, 0, 0, 0);
            
            // 按钮文字闪烁效果
            if (gameState.busy) {
                // Codes -41 to -45 pick labels 5 down to 1, at x 13, 61, 109, 157 and 205. Only
                // the selected label gets an outline.
                if (gameState.selectedButton == -41) {
                    // clickCounter / 2 % 2 flips every two counts: counts 0 and 1 give red, 2 and
                    // 3 give dark gray, and so on.
                    drawOutlinedText(canvas, GameState.toGbkBytes(label5), 13, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedButton == -42) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label4), 61, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedButton == -43) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label3), 109, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedButton == -44) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label2), 157, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedButton == -45) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label1), 205, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
            }
            
            // The plain labels are drawn after the outlines so the white text stays on top.
            drawText(canvas, GameState.toGbkBytes(label5), 13, 382, rect, whiteColor, 0);
            drawText(canvas, GameState.toGbkBytes(label4), 61, 382, rect, whiteColor, 0);
            drawText(canvas, GameState.toGbkBytes(label3), 109, 382, rect, whiteColor, 0);
            drawText(canvas, GameState.toGbkBytes(label2), 157, 382, rect, whiteColor, 0);
            drawText(canvas, GameState.toGbkBytes(label1), 205, 382, rect, whiteColor, 0);
            return;
        }
        // 界面 0 和 20 只显示欢迎语
        if (gameState.screenId == 0 || gameState.screenId == 20) {
            // Screens 0 and 20 use a shorter 40-pixel bar that starts at 362.
            fillColorRect(canvas, 0, 362, 240, 40, 0, 0, 0);
            
            int y = 360;
            for (int x = 0; x < 240; x += 15) {
                drawSprite(canvas, 249, x, y, 6, 0, 0);
                drawSprite(canvas, 249, x, 364, 0, 0, 0);
            }
            
            drawStringOutline(canvas, "欢迎来到乱舞三国游戏", 60, 375, rect, 255, 0, 0, 8);
            drawString(canvas, "欢迎来到乱舞三国游戏", 60, 375, rect, 255, 255, 255);
            return;
        }
        // Past timer 49 the bar is redrawn only when timer is a multiple of 1000, for example 1000
        // or 2000. Values 0 to 49 redraw on every call.
        if (timer >= 50 && timer % 1000 != 0) {
            return;
        }
        // 其他界面显示欢迎语和随机提示
        fillColorRect(canvas, 0, 322, 240, 80, 0, 0, 0);
        
        int y = 321;
        for (int x = 0; x < 240; x += 15) {
            drawSprite(canvas, 249, x, y, 6, 0, 0);
            drawSprite(canvas, 249, x, 364, 0, 0, 0);
        }
        
        drawStringOutline(canvas, "欢迎来到乱舞三国游戏", 60, 340, rect, 255, 0, 0, 8);
        drawString(canvas, "欢迎来到乱舞三国游戏", 60, 340, rect, 255, 255, 255);
        
        // A tip is drawn only when timer is 1. It is kept in GameConfig.languageCode, so later
        // redraws show the same text. The split is 40, 10, 30 and 20 percent.
        if (timer == 1) {
            int rand = new Random().nextInt(100);
            if (rand < 40) {
                GameConfig.languageCode = "VIP玩家：获取VIP身份后有很多新玩法，等级越高优惠更多哦！";
            } else if (rand < 50) {
                GameConfig.languageCode = "帐号安全：定期修改密码和绑定有效手机号能有效保障帐号安全哦！";
            } else if (rand < 80) {
                GameConfig.languageCode = "优惠多多：使用官网下载版本并注册的玩家有更多充值优惠哦！";
            } else {
                GameConfig.languageCode = "温馨小贴士：在游戏场景中试着划动手指可以方便的切换界面哦。";
            }
        }
        drawString(canvas, GameConfig.languageCode, 10, 365, rect, 255, 255, 255);
    }

    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, boolean flag) {
        Paint paint = new Paint();
        float speedX = GameConfig.speedX;
        float speedY = GameConfig.speedY;
        // When flag is set, offsetX and offsetY are the scale factors instead of speedX and
        // speedY.
        if (flag) {
            speedX = GameConfig.offsetX;
            speedY = GameConfig.offsetY;
        }
        canvas.save();
        // Sizes 240x320, 240x400 and their landscape forms draw at native size. Every other size
        // builds a scaled copy of the bitmap on each call.
        if (GameConfig.screenWidth == 240 && (GameConfig.screenHeight == 320 || GameConfig.screenHeight == 400)) {
            canvas.drawBitmap(bitmap, x, y, paint);
            canvas.restore();
        } else if (GameConfig.screenHeight == 240 && (GameConfig.screenWidth == 320 || GameConfig.screenWidth == 400)) {
            canvas.drawBitmap(bitmap, x, y, paint);
            canvas.restore();
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(speedX, speedY);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Only the position uses scaleX and scaleY. The bitmap size comes from the matrix
            // factors.
            canvas.drawBitmap(scaledBitmap, x * scaleX, y * scaleY, paint);
            canvas.restore();
        }
    }

    /**
     * The outline is drawn first and the main color over it.
     */
    void drawOutlinedText(Canvas canvas, byte[] textBytes, int x, int y, Rect rect, int mainColor, int outlineColor) {
        drawTextOutline(canvas, textBytes, x, y, rect, outlineColor, 0);
        drawText(canvas, textBytes, x, y, rect, mainColor, 0);
    }
}
