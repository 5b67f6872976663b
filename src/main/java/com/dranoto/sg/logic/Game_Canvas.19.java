package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.security.util.AppCantant;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Rect;

import java.io.UnsupportedEncodingException;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private PointF touchDown = new PointF();
    private PointF touchMove = new PointF();
    
    public static float scaleX = GameConfig.scaleX;

    Bitmap backBuffer = null;
    private PointF touchPoint = new PointF();

    int tick = 0;
    public int mode = 0;
    public int screenWidth = GameConfig.screenWidth;

    SurfaceHolder holder;
    public GameController controller;
    public GameFlow gameState;

 
	void drawGame(Canvas canvas) {
		int r, g, b;
		// Any style outside 0 to 9 falls back to the default colour.
		switch (gameState.backgroundStyle) {
		case 0:
			r = 0;
			g = 0;
			b = 0;
			break;
		case 1:
			r = 42;
			g = 42;
			b = 42;
			break;
		case 2:
			r = 0;
			g = 2;
			b = 54;
			break;
		case 3:
			r = 52;
			g = 0;
			b = 52;
			break;
		case 4:
			r = 5;
			g = 59;
			b = 0;
			break;
		case 5:
			r = 7;
			g = 55;
			b = 58;
			break;
		case 6:
			r = 82;
			g = 43;
			b = 0;
			break;
		case 7:
			r = 90;
			g = 9;
			b = 9;
			break;
		case 8:
			r = 108;
			g = 107;
			b = 6;
			break;
		case 9:
			r = 5;
			g = 38;
			b = 40;
			break;
		default:
			r = 115;
			g = 60;
			b = 0;
			break;
		}

		int txtColor = toColor(255, 255, 255);
		int borderColor = toColor(255, 0, 0);
		Rect rect = new Rect(0, 0, screenWidth, 320);
		// Each frame starts a fresh array of 200 hit areas, so regions from an earlier layout
		// never linger; btCount indexes it and must stay below 200.
		gameState.hitAreas = new IntQuint[200];

		// 画顶部横线
		drawLine(canvas, 0, 20, 240, 20, 0, 0, 0);

		drawTurnIndicator(canvas, rect, txtColor);
		// 画长方形背景
		fillColorRect(canvas, 0, 21, 240, 300, r, g, b);
		// 画两侧边框
		fillColorRect(canvas, gameState.itemCount3 + 1, 21, 3, 300, 0xb7, 0xb7, 0xb7);
		// The borders mirror each other across the 240-wide layout. With itemCount3 0, they sit at
		// x 1 and x 236.
		fillColorRect(canvas, 236 - gameState.itemCount3, 21, 3, 300, 0xb7, 0xb7, 0xb7);
		drawSprite(canvas, 89, gameState.itemCount3 - 18, 21, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.itemCount3, 21, 1, 0, 0);
		drawSprite(canvas, 89, gameState.itemCount3 - 18, 131, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.itemCount3, 131, 1, 0, 0);

		drawSpriteClip(canvas, 89, gameState.itemCount3 - 18, 241, 19, 0x50, 0, 0, 0);
		drawSpriteClip(canvas, 89, 239 - gameState.itemCount3, 241, 19, 80, 1, 0, 0);
		// 画提示信息

		int msgWidth = GameFlow.measureWidth(gameState.titleText);
		
		// This centres the title on the 240-wide layout. A 100-wide title starts at x 70; a title
		// wider than 240 gets a negative x.
		int msgX = (240 - msgWidth) / 2;
		drawTitleText(canvas, gameState.titleText, msgX, 25, rect, txtColor, borderColor);
		// 画图标
		if (gameState.cursorIndex == 0 && gameState.imageUrl != null && gameState.imageUrl.length() > 0) {
			// 先画边框
			strokeRect(canvas, 159, 42, 52, 52, 0, 0, 0);
			// 画背景
			if (gameState.background != null) {
				// These action codes get a near-white fill under the icon before it is drawn.
				if (gameState.actionCode == 1020 || gameState.actionCode == 1000 || gameState.actionCode == 1009
						|| gameState.actionCode == 714 || gameState.actionCode == 715) {
					fillColorRect(canvas, 160, 43, 50, 50, 250, 255, 255);
				}
				if (GameConfig.isHdResource(gameState.imageUrl)) {
					drawBitmapFit(canvas, gameState.background, 160, 43, 50, 50, 0);
				} else if (GameConfig.isHd2Resource(gameState.imageUrl)) {
					int s;
					s = gameState.background.getWidth();
					// The scale factor is width / 50, so a 100-pixel-wide bitmap gives 2.0.
					drawBitmapScaledBy(canvas, gameState.background, 160, 43, 0,
							s / 50.0f);
				} else {
					drawBitmapScaled(canvas, gameState.background, 160, 43, 50, 50, 0, 0, 0);
				}
			} else if (gameState.actionCode == 1020 ||
					gameState.actionCode == 1000 || gameState.actionCode == 1009 || gameState.actionCode == 714
					|| gameState.actionCode == 715) {
				drawSprite(canvas, 134, 160, 43, 0, 0, 0);
			} else {
				drawSprite(canvas, 135, 160, 43, 0, 0, 0);
			}
		}
		Rect lRect = new Rect(0x1e, 40, 176, 250);
		int y = 36;
		int lastGap = 0;
		int maxHeight = 0;
		int gapY = 0;
		int x = 0x1e;
		int btCount = 0;

		// i lives outside the loop so listStart can record where layout stopped.
		short i = gameState.cursorIndex;
		for (; i < gameState.itemCount2; i++) {
			if (gameState.items[i] == null) {
				break;
			}
			// 判断是否写入坐标中
			if (y >= 280) {
				break;
			}
			int w = GameFlow.measureWidth(gameState.items[i].data); // 字符串长度
			// 最大这能这样了
			msgWidth = msgWidth > 230 ? 230 : msgWidth;
			// A new row starts at item 0 or at a flag-1 item whose type is below 99. The data of
			// this item and the following unflagged items is joined, and countPages at width 176
			// gives the line count. Each line is 16 high, so text that wraps to 3 lines gives gapY
			// 48.
			if ((gameState.items[i].flag == 1 || i == 0)
					&& i >= gameState.cursorIndex && gameState.items[i].type < 99) {
				// 需要换行 计算因为需要换行而要增加多少高度
				byte[] tmpData = {};
				// y moves down by the previous row's height plus 4 spacing. lastGap holds the
				// previous gapY from the end of the loop.
				lastGap += 4;
				y += lastGap;
				for (int i1 = i; i1 < gameState.itemCount2; i1++) {
					if (gameState.items[i1] == null
							|| (gameState.items[i1].flag > 0 && i1 > i)) {
						break;
					}
					int oLen = tmpData.length;
					byte[] tmpData1 = new byte[oLen
							+ gameState.items[i1].data.length];
					int m = GameFlow.copyBytes(tmpData1, tmpData, 0, oLen);
					GameFlow.copyBytes(tmpData1, gameState.items[i1].data, m,
							gameState.items[i1].data.length);
					tmpData = tmpData1;
				}
				int n = GameFlow.countPages(tmpData, 176);
				gapY = n * 16; // 中文高度
				if (y >= 280) {
					break;
				}
				x = 30;
			} else if (gameState.items[i].flag == 2) {
				// 同一行靠右排放
				x = 120;
			} else if (gameState.items[i].type == 99) {// 下划线
				lastGap += 4;
				y = lastGap + y;
				x = 0x1e;
				gapY = 2;
			}
			
			maxHeight = maxHeight < gapY ? gapY : maxHeight;
			// 绘制
			int color = toColor(255, 255, 255);
			if (gameState.items[i].type == 99) {// 下划线
				// 画一条上面隔线
				drawLine(canvas, 0x20, y, 0xcf, y, 180, 180, 180);
			} else if ((gameState.items[i].type) >= 10 && (gameState.items[i].type) <= 20) {
				
				// 画字符串，自已进行转换Color
				byte[] pData = null;
				String text = "";
				if (gameState.items[i].data != null) {
					try {
						text = new String(gameState.items[i].data, "gbk");
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				}
				int textX;
				if (text.length() > 0) {
					try {
						// Text that would start right of 30 is passed through padString and drawn
						// from 30 instead. Strings of one to three spaces keep their own x. If gbk
						// is unsupported, pData becomes null and x falls back to 30.
						if (x > 0x1e
								&& !(text.equals("   ") || text.equals("  ") || text.equals(" "))) {
							text = padString(text, x, 0x1e);
							pData = text.getBytes("gbk");
							textX = 0x1e;
						} else {
							pData = gameState.items[i].data;
							textX = x;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						pData = null;
						textX = 0x1e;
					}
				} else {
					pData = gameState.items[i].data;
					textX = x;
				}
				// Types 16 to 19 first draw a coloured copy offset by (+1, +3), then the main text
				// on top in the default white.
				switch (gameState.items[i].type) {
				case 10:
					break;
				case 11:
					color = toColor(0, 0, 0);
					break;
				case 12:
					color = toColor(255, 0, 0);
					break;
				case 13:
					color = toColor(0, 255, 0);
					break;
				case 14:
					color = toColor(0, 0, 230);
					break;
				case 15:
					color = toColor(255, 255, 0);
					break;
				case 16:
					drawTextBytes(canvas, pData, textX + 1, y + 3, lRect, toColor(255, 0, 0), 90);
					break;
				case 17:
					drawTextBytes(canvas, pData, textX + 1, y + 3, lRect, toColor(0, 150, 0), 90);
					break;
				case 18:
					drawTextBytes(canvas, pData, textX + 1, y + 3, lRect, toColor(0, 0, 230), 90);
					break;
				case 19:// 黄色
					drawTextBytes(canvas, pData, textX + 1, y + 3, lRect, toColor(230, 230, 0), 90);
					break;
				case 20:
					color = toColor(200, 200, 200);
					break;
				}
				drawTextBytes(canvas, pData, textX, y + 2, lRect, color, 90);
				
			} else if ((gameState.items[i].type) >= 50 && (gameState.items[i].type) < 70) { // 框

				// The box is 16 wider than the text and is clipped at the right edge 210. At x
				// 200, width becomes 10. At x 210 or more, it falls to 3.
				w += 16;
				int h = y - 2;
				// 加上画边框
				if (x + w > 210) {
					// 超长处理
					w = 210 - x;
					w = w > 0 ? w : 3;
				}
				int textColor;

				// 填充色、左上边框色、右下边框色
				int fcr, fcg, fcb;
				int lcr, lcg, lcb;
				int dcr, dcg, dcb;
				switch (gameState.items[i].type) {
				case 51:
					fcr = 240;
					fcg = 240;
					fcb = 240;
					lcr = 255;
					lcg = 255;
					lcb = 255;
					dcr = 120;
					dcg = 120;
					dcb = 120;
					textColor = toColor(0, 0, 0);
					break;
				case 52: // 质感黑
					fcr = 20;
					fcg = 20;
					fcb = 20;
					lcr = 110;
					lcg = 110;
					lcb = 110;
					dcr = 0;
					dcg = 0;
					dcb = 0;
					textColor = toColor(255, 255, 255);
					break;
				case 53:// 质感红
					fcr = 240;
					fcg = 0;
					fcb = 0;
					lcr = 240;
					lcg = 100;
					lcb = 100;
					dcr = 120;
					dcg = 0;
					dcb = 0;
					textColor = toColor(255, 255, 255);
					break;
				case 54:// 质感绿
					fcr = 0;
					fcg = 240;
					fcb = 0;
					lcr = 100;
					lcg = 240;
					lcb = 100;
					dcr = 0;
					dcg = 120;
					dcb = 0;
					textColor = toColor(255, 255, 255);
					break;
				case 55:// 质感蓝
					fcr = 0;
					fcg = 0;
					fcb = 240;
					lcr = 100;
					lcg = 100;
					lcb = 240;
					dcr = 0;
					dcg = 0;
					dcb = 120;
					textColor = toColor(255, 255, 255);
					break;
				case 56:
					fcr = 209;
					fcg = 164;
					fcb = 0;
					lcr = 227;
					lcg = 200;
					lcb = 100;
					dcr = 104;
					dcg = 82;
					dcb = 0;
					textColor = toColor(94, 15, 94);
					break;
				case 57:
					fcr = 181;
					fcg = 33;
					fcb = 185;
					lcr = 210;
					lcg = 120;
					lcb = 212;
					dcr = 90;
					dcg = 16;
					dcb = 92;
					textColor = toColor(255, 255, 255);
					break;
				case 58:
					fcr = 175;
					fcg = 0;
					fcb = 0;
					lcr = 206;
					lcg = 100;
					lcb = 100;
					dcr = 87;
					dcg = 0;
					dcb = 0;
					textColor = toColor(255, 255, 255);
					break;
				case 59:
					fcr = 0;
					fcg = 0;
					fcb = 147;
					lcr = 100;
					lcg = 100;
					lcb = 189;
					dcr = 0;
					dcg = 0;
					dcb = 73;
					textColor = toColor(255, 255, 255);
					break;
				case 60:
					fcr = 150;
					fcg = 0;
					fcb = 150;
					lcr = 190;
					lcg = 100;
					lcb = 190;
					dcr = 75;
					dcg = 0;
					dcb = 75;
					textColor = toColor(255, 255, 255);
					break;
				case 61:
					fcr = 63;
					fcg = 82;
					fcb = 77;
					lcr = 138;
					lcg = 150;
					lcb = 147;
					dcr = 31;
					dcg = 41;
					dcb = 38;
					textColor = toColor(255, 255, 255);
					break;
				case 62:
					fcr = 109;
					fcg = 112;
					fcb = 255;
					lcr = 166;
					lcg = 166;
					lcb = 255;
					dcr = 55;
					dcg = 55;
					dcb = 127;
					textColor = toColor(255, 255, 255);
					break;

				case 63:
					fcr = 0;
					fcg = 128;
					fcb = 0;
					lcr = 100;
					lcg = 178;
					lcb = 100;
					dcr = 0;
					dcg = 64;
					dcb = 0;
					textColor = toColor(255, 255, 255);
					break;
				case 64:
					// 黄色
					fcr = 183;
					fcg = 185;
					fcb = 55;
					lcr = 211;
					lcg = 211;
					lcb = 133;
					dcr = 91;
					dcg = 91;
					dcb = 27;
					textColor = toColor(255, 255, 255);
					break;
				case 65:
					// 橙色
					fcr = 213;
					fcg = 81;
					fcb = 2;
					lcr = 229;
					lcg = 149;
					lcb = 101;
					dcr = 106;
					dcg = 40;
					dcb = 1;
					textColor = toColor(255, 255, 255);
					break;
				case 66:
					fcr = 10;
					fcg = 154;
					fcb = 135;
					lcr = 106;
					lcg = 194;
					lcb = 185;
					dcr = 5;
					dcg = 77;
					dcb = 67;
					textColor = toColor(255, 255, 255);
					break;
				default:
					// 默认灰色背景
					fcr = 135;
					fcg = 135;
					fcb = 135;
					lcr = 185;
					lcg = 185;
					lcb = 185;
					dcr = 68;
					dcg = 68;
					dcb = 68;
					textColor = toColor(255, 255, 255);
					break;
				}
				// 填充色
				fillColorRect(canvas, x, h, w, gapY + 2, fcr, fcg, fcb);
				// 左上右下顺序画边框
				drawLine(canvas, x, h, x, y + gapY, lcr, lcg, lcb);
				drawLine(canvas, x, h, x + w, h, lcr, lcg, lcb);

				// The top and left edges use the light colour and the bottom and right edges the
				// dark one, which gives the bevel.
				drawLine(canvas, x + w, y - 1, x + w, y + gapY, dcr, dcg, dcb);
				drawLine(canvas, x + 1, y + gapY, x + w, y + gapY, dcr, dcg, dcb);
				// 画字符串，自已进行转换Color
				gameState.items[i].posX = x + 8;
				gameState.items[i].posY = y + 1;
				drawTextBytes(canvas, gameState.items[i].data, gameState.items[i].posX, gameState.items[i].posY, lRect,
						textColor, 0);
				// Boxes get a hit area for any non-zero linkId, but clickable text further down
				// needs linkId > 0. A negative linkId therefore makes a box clickable but not
				// text.
				if (gameState.items[i].linkId != 0) {
					gameState.hitAreas[btCount] = new IntQuint();
					gameState.hitAreas[btCount].fifth = i;
					gameState.hitAreas[btCount].first = x;
					gameState.hitAreas[btCount].second = h;
					gameState.hitAreas[btCount].third = x + w;
					gameState.hitAreas[btCount].fourth = h + gapY + 2;
					btCount++;
				}
			} else if (gameState.items[i].type >= 70 && gameState.items[i].type < 80) { // 可点击文字

				// 画字符串，自已进行转换Color
				switch (gameState.items[i].type) {
				case 71:
					color = toColor(0, 0, 0);
					break;
				case 72:
					color = toColor(255, 0, 0);
					break;
				case 73:
					color = toColor(0, 255, 0);
					break;
				case 74:
					color = toColor(0, 0, 230);
					break;
				case 75:
					color = toColor(255, 255, 0);
					break;
				case 76: {
					int shadowColor = toColor(255, 0, 0);
					drawTextBytes(canvas, gameState.items[i].data, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}
				case 77: {
					int shadowColor = toColor(0, 150, 0);
					drawTextBytes(canvas, gameState.items[i].data, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}
				case 78: {
					int shadowColor = toColor(0, 0, 230);
					drawTextBytes(canvas, gameState.items[i].data, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}

				}
				gameState.items[i].posX = x;
				gameState.items[i].posY = y;
				drawTextBytes(canvas, gameState.items[i].data, gameState.items[i].posX, y + 2,
						lRect, color, 90);
				if (gameState.items[i].linkId > 0) {
					gameState.hitAreas[btCount] = new IntQuint();
					gameState.hitAreas[btCount].fifth = i;
					gameState.hitAreas[btCount].first = x;
					gameState.hitAreas[btCount].second = y;
					gameState.hitAreas[btCount].third = x + w;
					// Clickable text gets a fixed hit height of 14.
					gameState.hitAreas[btCount].fourth = y + 14;
					btCount++;
				}

			} else if (gameState.items[i].type == 30
					|| gameState.items[i].type == 35) {
				// 输入框，画边框
				w += 16;
				// Input width is at least 30 and is clipped at the right edge 210.
				if (w < 30) {
					w = 30;
				}
				if (x + w > 210) {
					w = 210 - x;
				}
				int h = y - 2;
				// 画边框
				int textColor = toColor(0, 0, 0);
				fillColorRect(canvas, x, h, w, gapY + 2, 150, 150, 150);
				fillColorRect(canvas, x + 1, h + 1, w - 2, gapY, 255, 255, 255);
				// 画字符串，自已进行转换Color
				gameState.items[i].posX = x + 2;
				gameState.items[i].posY = y + 1;
				String hintText = null;
				// When GameFlow is initialized, or for type 35, the item data is drawn as is.
				// linkId 60001 goes through AppCantant.maskMiddle first, and any exception falls
				// back to the plain data.
				if (GameFlow.initialized
						|| gameState.items[i].type == 35) {
					try {
						int ly = gameState.items[i].linkId;
						GameFlow.init();
						if (gameState.items[i].linkId == 60001) {
							drawTextBytes(canvas, AppCantant.maskMiddle(new String(gameState.items[i].data, "gbk")).getBytes(),
									gameState.items[i].posX, gameState.items[i].posY, lRect, textColor,
									90);
						} else {
							drawTextBytes(canvas, gameState.items[i].data, gameState.items[i].posX,
									gameState.items[i].posY, lRect, textColor, 90);
						}
					} catch (Exception e) {
						drawTextBytes(canvas, gameState.items[i].data, gameState.items[i].posX,
								gameState.items[i].posY, lRect, textColor, 90);
					}
				} else {

					// Otherwise, if this item holds one of the three field slots and its stored
					// text is non-empty, the stored text is drawn instead of the item data. gapY
					// then grows by 5, which also makes the hit area taller.
					if (gameState.fieldIndexC == i) {
						String tmp1 = gameState.emptyTextA;

						tmp1 = new String(gameState.items[i].data);
						GameFlow.init();
						if (!gameState.emptyTextA.equals("")) {
							hintText = gameState.emptyTextA;
						} else {
							hintText = null;
						}
					} else if (gameState.fieldIndexD == i) {
						String tmp2 = gameState.fieldTextB;
						tmp2 = new String(gameState.items[i].data);
						GameFlow.init();

						if (!gameState.fieldTextB.equals("")) {
							hintText = gameState.fieldTextB;
						} else {
							hintText = null;
						}
					} else if (gameState.fieldIndexE == i) {
						String tmp3 = gameState.emptyTextB;
						tmp3 = new String(gameState.items[i].data);
						GameFlow.init();

						if (!gameState.emptyTextB.equals("")) {
							hintText = gameState.emptyTextB;
						} else {
							hintText = null;
						}
					}
					GameFlow.init();
					if (hintText != null) {
						drawString(canvas, hintText, gameState.items[i].posX, gameState.items[i].posY,
								lRect, 0, 0, 0);
						gapY += 5;
					} else {
						drawTextBytes(canvas, gameState.items[i].data, gameState.items[i].posX,
								gameState.items[i].posY, lRect, textColor, 90);
					}
				}
				// Input fields always get a hit area, whatever their linkId.
				gameState.hitAreas[btCount] = new IntQuint();
				gameState.hitAreas[btCount].fifth = i;
				gameState.hitAreas[btCount].first = x;
				gameState.hitAreas[btCount].second = h;
				gameState.hitAreas[btCount].third = x + w;
				gameState.hitAreas[btCount].fourth = h + gapY;
				btCount++;

				// 记录输入框的序号和初始文本
				if (gameState.fieldIndexC < 0) {
					gameState.fieldIndexC = i;
					if (gameState.emptyTextA.equals("")) {
						gameState.emptyTextA = new String(gameState.items[i].data);
					}
				} else if (gameState.fieldIndexD < 0 && i != gameState.fieldIndexC) {
					gameState.fieldIndexD = i;
					if (gameState.fieldTextB.equals("")) {
						gameState.fieldTextB = new String(gameState.items[i].data);
					}
				} else if ((gameState.fieldIndexE < 0 && i != gameState.fieldIndexC
						&& i != gameState.fieldIndexD)) {
					gameState.fieldIndexE = i;
					if (gameState.emptyTextB.equals("")) {
						gameState.emptyTextB = new String(gameState.items[i].data);
					}
				}

			}
			// 指向下一个坐标.
			x = w + x + 3;
			lastGap = gapY;
		}
		gameState.listStart = i;
		
		//画滚动条
		if (gameState.cursorIndex > 0 || i < gameState.itemCount2 - 1 || y >= 280) { // 需要滚动条
			gameState.scrollBarHeight = (short) ((i - gameState.cursorIndex) * 235 / gameState.itemCount2);
			gameState.scrollBarTop = (short) (gameState.cursorIndex * 235 / gameState.itemCount2 + 45);
			fillColorRect(canvas, 214, 45, 3, 235, 0, 0, 0);
			fillColorRect(canvas, 214, gameState.scrollBarTop, 3, gameState.scrollBarHeight, 255, 255, 0);
		} else {// 不需要滚动条
			gameState.scrollBarHeight = 0;
			gameState.scrollBarTop = 0;
		}
		// The list counts as ended only when the last item was reached with room to spare. This
		// also decides whether the down arrow shows.
		if (i >= gameState.itemCount2 - 1 && y < 280) {
			
			gameState.listEnded = true;
		} else {
			gameState.listEnded = false;
		}
		//画确认按钮
		Rect bounds = new Rect(0, 0, 240, 320);
		int textColor = toColor(255, 255, 255);
		int bColor = toColor(255, 0, 0);
		// Action code 6701 shows no confirm button.
		if (gameState.actionCode != 6701) {
			drawButtonText(canvas, SGInlinePlayer.confirmLabel, 168, 291, bounds,
					textColor, bColor);
		}
		if (!gameState.listEnded) {
			drawSprite(canvas, 91, 89, 291, 0, 0, 0);
			drawSpriteClip(canvas, 90, 112, 291, 19, 0x18, 0, 0, 0);
		}
		// The up arrow only shows once the list has scrolled past its first item.
		if (gameState.cursorIndex > 0) {
			drawSprite(canvas, 91, 10, 291, 0, 0, 0);
			drawSpriteClip(canvas, 90, 33, 291, 19, 24, 0, 0, 24);
		}
	}


}
