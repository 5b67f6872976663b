package com.dranoto.sg.logic;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    SurfaceHolder holder;
    public GameFlow gameState;
    public GameController controller;
    public boolean running = false;
    public static float scaleX = GameConfig.scaleX;
    public int mode = 0;
    public int screenHeight = GameConfig.currentLevel;

    void applyUnitHpChanges() {
        for (int num = 0; num < this.gameState.sessions[this.gameState.sessionIndex].flag; num++) {
            short sp = this.gameState.sessions[this.gameState.sessionIndex].slots[num].x;
            this.gameState.avatars[num].values = new short[6];
            // Only slots with a nonzero change, or whose member index falls in a different group
            // of six than the session's x, get a number and an HP update. Every slot up to flag
            // still gets its digit array cleared.
            if (this.gameState.sessions[this.gameState.sessionIndex].slots[num].y != 0 || this.gameState.sessions[this.gameState.sessionIndex].x / 6 != this.gameState.sessions[this.gameState.sessionIndex].slots[num].x / 6) {
                this.gameState.avatars[num].total = this.gameState.sessions[this.gameState.sessionIndex].slots[num].y;
                int num2 = this.gameState.avatars[num].total;
                if (num2 < 0) {
                    num2 = -num2;
                }
                // width of the number in 9 px glyphs, one extra glyph for the minus sign
                int offsetx = 0;
                if (this.gameState.avatars[num].total < 0) {
                    offsetx = 9;
                }
                int sub = 1;
                int count = 6;
                // split the value into digits, filled from the right
                while (true) {
                    count--;
                    if (count < 0) {
                        break;
                    } else if (count >= 0) {
                        // At most six digits are written, from values[5] leftward. A short needs
                        // five at most, so no digit is lost. A total of 0 still writes one 0 digit
                        // before sub exceeds it.
                        this.gameState.avatars[num].values[count] = (short) ((num2 / sub) % 10);
                        sub *= 10;
                        offsetx += 9;
                        if (sub > num2) {
                            break;
                        }
                    }
                }
                // This centers the number on patch + 12. For example, patch 100 and total -345
                // give offsetx 36 (three digits plus the sign), so type is 100 + 12 - 18 = 94.
                this.gameState.avatars[num].type = (short) ((this.gameState.members[sp].patch + 12) - (offsetx / 2));
                this.gameState.avatars[num].count = (short) (this.gameState.members[sp].revision - 10);
                this.gameState.avatars[num].size = (short) 1;
                // rateLimit is kept within 0..bufferSize. The effect fires whenever the result is
                // 0 or below, even if the member was already at 0.
                this.gameState.members[sp].rateLimit += this.gameState.avatars[num].total;
                if (this.gameState.members[sp].rateLimit > this.gameState.members[sp].bufferSize) {
                    this.gameState.members[sp].rateLimit = this.gameState.members[sp].bufferSize;
                } else if (this.gameState.members[sp].rateLimit <= 0) {
                    this.gameState.members[sp].rateLimit = 0;
                    allocateEffect(this.gameState.members[sp].patch, this.gameState.members[sp].revision, 13, 0);
                }
            }
        }
    }

    void tickCooldowns() {
        // Exactly 20 holders are walked, so effectHolders must hold at least 20 entries. Counters
        // stop at 0 and never go negative.
        for (int i = 0; i < 20; i++) {
            if (this.gameState.effectHolders[i].first > 0) {
                this.gameState.effectHolders[i].first--;
            }
        }
    }

    void drawInfoPanel(Canvas g, Rect clipRect, int color) {
        Rect clip = new Rect(5, 100, 96, 74);
        drawSprite(g, 10, 4, 67, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            if (this.gameState.bitmapsTier1[i] != null) {
                // Icons sit 29 px apart from x 12. An unloaded slot leaves a gap instead of
                // shifting the others.
                drawBitmapWithScale(g, this.gameState.bitmapsTier1[i], (i * 29) + 12, 67, 21, 21, 0, 0, 0, true);
            }
        }
        drawOutlinedText(g, this.gameState.heroData.description, 10, 103, clip, color, 0);
        // label bytes followed by the value's digits
        byte[] offsetText = new StringBuilder().append(this.gameState.heroData.offset).toString().getBytes();
        byte[] offsetLine = new byte[LogicConstants.offsetLabel.length + offsetText.length];
        // The returned position is where the value's digits start, right after the label.
        int pos = GameFlow.copyBytes(offsetLine, LogicConstants.offsetLabel, 0, LogicConstants.offsetLabel.length);
        GameFlow.copyBytes(offsetLine, offsetText, pos, offsetText.length);
        drawOutlinedText(g, offsetLine, 10, 117, clip, Color.rgb(220, 220, 220), 0);
        byte[] sizeText = new StringBuilder().append(this.gameState.heroData.size).toString().getBytes();
        byte[] sizeLine = new byte[LogicConstants.sizeLabel.length + sizeText.length];
        int pos2 = GameFlow.copyBytes(sizeLine, LogicConstants.sizeLabel, 0, LogicConstants.sizeLabel.length);
        GameFlow.copyBytes(sizeLine, sizeText, pos2, sizeText.length);
        drawOutlinedText(g, sizeLine, 10, 131, clip, Color.rgb(255, 255, 0), 0);
        drawOutlinedText(g, LogicConstants.flagsLabel, 10, 147, clip, Color.rgb(161, 188, 230), 0);
        drawOutlinedText(g, new StringBuilder().append(this.gameState.heroData.flags).toString().getBytes(), 30, 159, clip, Color.rgb(161, 188, 230), 0);
        if (this.gameState.noticeFlag != 0) {
            // Light top and left edges with dark bottom and right edges give the red box a raised
            // look.
            fillColorRect(g, 44, 131, 50, 13, 240, 0, 0);
            drawLineWide(g, 43, 130, 43, 144, 240, 100, 100);
            drawLineWide(g, 43, 130, 95, 130, 240, 100, 100);
            drawLineWide(g, 95, 131, 95, 145, 120, 0, 0);
            drawLineWide(g, 43, 145, 95, 145, 120, 0, 0);
            drawOutlinedText(g, LogicConstants.noticeLabel, 46, 132, clipRect, Color.rgb(250, 250, 250), 0);
        }
    }

    // sprite id used for a unit whose bitmap of the given tier is not loaded
    int getSpriteIndex(int tier, int memIdx) {
        int i = 92;
        // Member 6, or member 0 in any battleType except 0, 1 and 10, uses the first id table. All
        // other members use the 116..133 table.
        if (memIdx == 6 || (memIdx == 0 && this.gameState.battleType != 0 && this.gameState.battleType != 1 && this.gameState.battleType != 10)) {
            // Any timestamp outside 1..3, or tier outside 1..3, falls back to 92. Within each
            // table, platform 1 selects the other column.
            switch (this.gameState.members[memIdx].timestamp) {
                case 1:
                    if (this.gameState.members[memIdx].platform == 1) {
                        switch (tier) {
                            case 2:
                                return 104;
                            case 3:
                                return 110;
                            default:
                                return i;
                        }
                    }
                    switch (tier) {
                        case 1:
                            return 95;
                        case 2:
                            return 107;
                        case 3:
                            return 113;
                        default:
                            return i;
                    }
                case 2:
                    if (this.gameState.members[memIdx].platform == 1) {
                        switch (tier) {
                            case 1:
                                return 93;
                            case 2:
                                return 105;
                            case 3:
                                return 111;
                            default:
                                return i;
                        }
                    }
                    switch (tier) {
                        case 1:
                            return 96;
                        case 2:
                            return 108;
                        case 3:
                            return 114;
                        default:
                            return i;
                    }
                case 3:
                    if (this.gameState.members[memIdx].platform == 1) {
                        switch (tier) {
                            case 1:
                                return 94;
                            case 2:
                                return 106;
                            case 3:
                                return 112;
                            default:
                                return i;
                        }
                    }
                    switch (tier) {
                        case 1:
                            return 97;
                        case 2:
                            return 109;
                        case 3:
                            return 115;
                        default:
                            return i;
                    }
                default:
                    return i;
            }
        }
        switch (this.gameState.members[memIdx].timestamp) {
            case 1:
                if (this.gameState.members[memIdx].platform == 1) {
                    switch (tier) {
                        case 1:
                            return 116;
                        case 2:
                            return 122;
                        case 3:
                            return 128;
                        default:
                            return i;
                    }
                }
                switch (tier) {
                    case 1:
                        return 119;
                    case 2:
                        return 125;
                    case 3:
                        return 131;
                    default:
                        return i;
                }
            case 2:
                if (this.gameState.members[memIdx].platform == 1) {
                    switch (tier) {
                        case 1:
                            return 117;
                        case 2:
                            return 123;
                        case 3:
                            return 129;
                        default:
                            return i;
                    }
                }
                switch (tier) {
                    case 1:
                        return 120;
                    case 2:
                        return 126;
                    case 3:
                        return 132;
                    default:
                        return i;
                }
            case 3:
                if (this.gameState.members[memIdx].platform == 1) {
                    switch (tier) {
                        case 1:
                            return 118;
                        case 2:
                            return 124;
                        case 3:
                            return 130;
                        default:
                            return i;
                    }
                }
                switch (tier) {
                    case 1:
                        return 121;
                    case 2:
                        return 127;
                    case 3:
                        return 133;
                    default:
                        return i;
                }
            default:
                return i;
        }
    }

    void drawSprite(Canvas g, int imgId, int x, int y, int anchor, int w, int h) {
        // Special tiles skip the image lookup entirely. A missing image draws nothing.
        if (isSpecialTile(imgId)) {
            drawSpecialTile(g, imgId, x, y, anchor);
            return;
        }
        Bitmap b = this.gameState.getImage(this, imgId);
        if (b != null) {
            if (anchor == 0) {
                drawScaledBitmap(g, b, x, y, true);
                return;
            }
            // With a nonzero anchor, only the top-left 1/4.5 of the bitmap in each axis is drawn.
            // The w and h arguments are never used.
            drawBitmapRegion(g, b, 0, 0, (int) (((float) b.getWidth()) / 4.5f), (int) (((float) b.getHeight()) / 4.5f), anchor, x, y, true);
        }
    }

    public float getDrawFontSize() {
        float lv = scaleX > 1.3f ? 15.0f : 12.0f;
        if (scaleX == 2.0f) {
            lv = 22.0f;
            // The prefix test matches releases starting with "4." or "5." only, not "14.". For
            // example, scaleX 2.2 on release 5.1 gives 28.
            if (Build.VERSION.RELEASE.indexOf("4.") == 0 || Build.VERSION.RELEASE.indexOf("5.") == 0) {
                lv = 23.0f;
            }
        }
        if (scaleX > 2.0f && scaleX <= 2.5f) {
            lv = 26.0f;
            if (Build.VERSION.RELEASE.indexOf("4.") == 0 || Build.VERSION.RELEASE.indexOf("5.") == 0) {
                lv = 28.0f;
            }
        }
        if (scaleX > 2.5f && scaleX < 3.0f) {
            lv = 28.0f;
        }
        if (scaleX >= 3.0f) {
            lv = 35.0f;
        }
        // The retryCount and frameCount rules override the scaleX size, so their order matters.
        // Reordering would change which size wins.
        if (GameConfig.retryCount >= 5) {
            return 75.0f;
        }
        if (GameConfig.retryCount >= 3) {
            return 70.0f;
        }
        if (GameConfig.retryCount >= 1 && GameConfig.coins == 0) {
            return 50.0f;
        }
        // 60 is used only when frameCount is exactly 240 and screenWidth is at least 1080.
        // Otherwise the scaleX size is used.
        if (GameConfig.frameCount != 240 || GameConfig.screenWidth < 1080) {
            return lv;
        }
        return 60.0f;
    }

    void drawUnitSprite(Canvas g, int tier, int memIdx, int x, int y, int w, int h, int anchor, int offsetx, int offsety) {
        Bitmap b;
        boolean isFallback;
        int imgId = 0;
        switch (tier) {
            case 1:
                b = this.gameState.bitmapsTier1[memIdx];
                if (b != null) {
                    isFallback = false;
                } else {
                    // A missing per-member bitmap falls back to a shared sprite. If that is
                    // missing too, nothing is drawn.
                    imgId = getSpriteIndex(tier, memIdx);
                    b = this.gameState.getImage(this, imgId);
                    isFallback = true;
                }
                break;
            case 2:
                b = this.gameState.bitmapsTier2[memIdx];
                // The code value is unused, but the lookup still runs. For tiers 2 and 3,
                // timestamp must be at least 1 and within pageInfos, or this throws.
                byte code = GameFlow.pageInfos[this.gameState.members[memIdx].timestamp - 1].code;
                if (b != null) {
                    isFallback = false;
                } else {
                    imgId = getSpriteIndex(tier, memIdx);
                    b = this.gameState.getImage(this, imgId);
                    isFallback = true;
                }
                break;
            case 3:
                b = this.gameState.bitmapsTier3[memIdx];
                byte alt = GameFlow.pageInfos[this.gameState.members[memIdx].timestamp - 1].alt;
                if (b != null) {
                    isFallback = false;
                } else {
                    imgId = getSpriteIndex(tier, memIdx);
                    b = this.gameState.getImage(this, imgId);
                    isFallback = true;
                }
                break;
            // An unknown tier draws nothing.
            default:
                b = null;
                isFallback = false;
                break;
        }
        if (b == null) {
            return;
        }
        if (GameConfig.soundEnabled) {
            // Per-member bitmaps are drawn rescaled. Fallback sprites, and member 6 outside stage
            // 1, are drawn unscaled as a region. imgId stays 0 for per-member bitmaps, so
            // isSpecialTile(0) decides their filter flag.
            if ((memIdx != 6 && !isFallback) || (GameConfig.stageIndex == 1 && memIdx == 6 && !isFallback)) {
                drawBitmapWithScale(g, b, x, y, w, h, anchor, offsetx, offsety, isSpecialTile(imgId) ? false : true);
            } else {
                drawBitmapRegion(g, b, offsetx, offsety, w, h, anchor, x, y, isSpecialTile(imgId) ? false : true);
            }
        } else {
            drawBitmapWithScale(g, b, x, y, w, h, anchor, offsetx, offsety, isSpecialTile(imgId) ? false : true);
        }
    }

    void drawBitmapScaled(Canvas g, Bitmap bitmap, int x, int y, int w, int h, int anchor, int offsetx, int offsety) {
        if (GameConfig.soundEnabled) {
            Matrix localMatrix = new Matrix();
            if (GameConfig.retryCount >= 1) {
                localMatrix.postScale(GameConfig.musicVolume, GameConfig.musicVolume);
            } else {
                localMatrix.postScale(1.33f, 1.33f);
            }
            // A new scaled copy is made on every call. The factor is musicVolume after a retry,
            // otherwise 1.33.
            drawBitmapRegion(g, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), localMatrix, true), offsetx, offsety, w, h, anchor, x, y, true);
            return;
        }
        drawBitmapRegion(g, bitmap, offsetx, offsety, w, h, anchor, x, y, true);
    }

    void drawBitmapWithScale(Canvas g, Bitmap bitmap, int x, int y, int w, int h, int anchor, int offsetx, int offsety, boolean filter) {
        if (GameConfig.soundEnabled) {
            Matrix localMatrix = new Matrix();
            if (GameConfig.retryCount >= 1) {
                if (filter) {
                    // Filtered bitmaps scale by musicVolume and unfiltered ones by effectVolume,
                    // but only when retryCount is at least 1.
                    localMatrix.postScale(GameConfig.musicVolume, GameConfig.musicVolume);
                } else {
                    localMatrix.postScale(GameConfig.effectVolume, GameConfig.effectVolume);
                }
            } else {
                localMatrix.postScale(1.33f, 1.33f);
            }
            drawBitmapRegion(g, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), localMatrix, true), offsetx, offsety, w, h, anchor, x, y, filter);
            return;
        }
        drawBitmapRegion(g, bitmap, offsetx, offsety, w, h, anchor, x, y, filter);
    }

    void drawPlayerStatus(Canvas g, Rect clipRect, int color) {
        drawOutlinedText(g, this.gameState.heroData.payload, 38, 30, clipRect, color, 0);
        if (this.gameState.heroData.retries > 0) {
            // Bars are 64 px when full. For example, startTime 30 of 120 retries fills 30*64/120 =
            // 16 px. The retries > 0 check keeps the division from being by zero.
            int hp = (this.gameState.heroData.startTime * 64) / this.gameState.heroData.retries;
            if (hp > 64) {
                hp = 64;
            }
            drawBar(g, 11, 37, 44, hp, 7, 0, 0, 0);
            if (this.gameState.heroData.startTime > 0 && this.gameState.heroData.startTime < this.gameState.heroData.retries) {
                // This places a 2 px marker at the end of the fill, never left of x 37. It is only
                // drawn while the bar is partly full.
                int hpDelta = (hp - 2 >= 0 ? hp - 2 : 0) + 37;
                drawBar(g, 11, hpDelta, 44, 2, 7, 0, 64, 0);
            }
        }
        if (this.gameState.heroData.limit > 0) {
            int hp2 = (this.gameState.heroData.endTime * 64) / this.gameState.heroData.limit;
            if (hp2 > 64) {
                hp2 = 64;
            }
            drawBar(g, 11, 37, 54, hp2, 7, 0, 0, 7);
            if (this.gameState.heroData.startTime > 0 && this.gameState.heroData.endTime < this.gameState.heroData.limit) {
                int hpDelta2 = (hp2 - 2 >= 0 ? hp2 - 2 : 0) + 37;
                drawBar(g, 11, hpDelta2, 54, 2, 7, 0, 64, 7);
            }
        }
        int spx = 92;
        // version below 50 selects the first sprite set. In either set, kind % 10 outside 1..3
        // keeps 92, and mode 0 selects the other id of each pair.
        if (this.gameState.heroData.version < 50) {
            switch (this.gameState.heroData.kind % 10) {
                case 1:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 95;
                        break;
                    } else {
                        spx = 92;
                        break;
                    }
                case 2:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 96;
                        break;
                    } else {
                        spx = 93;
                        break;
                    }
                case 3:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 97;
                        break;
                    } else {
                        spx = 94;
                        break;
                    }
            }
        } else {
            switch (this.gameState.heroData.kind % 10) {
                case 1:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 101;
                        break;
                    } else {
                        spx = 98;
                        break;
                    }
                case 2:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 102;
                        break;
                    } else {
                        spx = 99;
                        break;
                    }
                case 3:
                    if (this.gameState.heroData.mode == 0) {
                        spx = 103;
                        break;
                    } else {
                        spx = 100;
                        break;
                    }
            }
        }
        drawSprite(g, spx, 9, 33, 0, 0, 0);
    }

    void drawTextCentered(Canvas g, byte[] dotTextArr, int y, Rect clippingRegion, int color) {
        // This centers on x 120. For example, a width of 60 starts the text at x 90.
        drawOutlinedText(g, dotTextArr, 120 - (GameFlow.measureWidth(dotTextArr) / 2), y, clippingRegion, color, 0);
    }
}
