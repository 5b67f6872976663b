package com.dranoto.sg.logic;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.security.SecurityUtils;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Static, so it is read from GameConfig only once, when the class is first initialized; later
	 * changes to GameConfig.scaleX/scaleY are not picked up.
	 */
	public static float scaleX = GameConfig.scaleX;
	public static float scaleY = GameConfig.scaleY;
	/**
	 * Copied once per instance; widthTmp and heightTmp serve as the full-screen size when
	 * drawOverlay2 repaints everything.
	 */
	public int heightTmp = GameConfig.currentLevel;
	public int widthTmp = GameConfig.gameState;
	public int modeA = 0;
	public boolean running = false;
	int counter = 0;
	SurfaceHolder surfaceHolder;
	public GameState gameState; // 游戏主数据类
	// 1. 角色状态图标绘制
	void drawUnitStatus(Canvas c) {
		// Assumes membersP2 holds at least 10 members. Indices 0-5 stack their icons leftwards
		// from the anchor, and 6-9 stack them rightwards.
		for (int i = 0; i < 10; i++) // 遍历10个成员
		{
			// appId carries one bit per status (1 to 128). A member is skipped when appId is zero
			// or negative, or when rateLimit is not positive.
			if (gameState.membersP2[i].appId > 0 && gameState.membersP2[i].rateLimit > 0) {
				int frame, px, py;        // 帧号、像素X/Y
				// buffOffset is the running distance from the anchor. Each drawn icon adds its
				// width, so the next icon sits beyond it.
				int buffOffset = 6;       // 图标横向偏移量，初始为6

				// 状态1
				if ((gameState.membersP2[i].appId & 1) != 0) {
					// Bob cycle: (clickCounter/2)%4 gives 0,1,2,3. Mapping 3 to 1 and subtracting
					// 1 gives -1,0,1,0, changing every two ticks. For example, clickCounter 6
					// gives 3, then 1, then 0. A negative clickCounter would give a negative
					// remainder.
					frame = (gameState.clickCounter / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					// 绘制
					if (i < 6) {
						// On the left side the icon's right edge sits 6 left of the anchor, since
						// buffOffset is still 6 at this point.
						px = gameState.membersP2[i].major + 11 + gameState.extraA - 6 - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 12, 0, 0, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + 6;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 12, 0, 0, 0);
					}
					buffOffset += 14;
				}
				// 状态2
				if ((gameState.membersP2[i].appId & 2) != 0) {
					// The +1 shifts the phase so neighbouring icons don't bob in step. Each later
					// status adds one more.
					frame = ((gameState.clickCounter + 1) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					// 绘制
					if (i < 6) {
						// Left side: the right edge lands buffOffset left of the anchor, so the
						// icon's own width is subtracted as well.
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 17;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 17, 18, 0, 14, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 17, 18, 0, 14, 0);
					}
					buffOffset += 17;
				}
				// 状态3
				if ((gameState.membersP2[i].appId & 4) != 0) {
					frame = ((gameState.clickCounter + 2) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 16;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 16, 13, 0, 31, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 16, 13, 0, 31, 0);
					}
					buffOffset += 16;
				}
				// 状态4
				if ((gameState.membersP2[i].appId & 8) != 0) {
					frame = ((gameState.clickCounter + 3) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 15, 0, 47, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 15, 0, 47, 0);
					}
					buffOffset += 14;
				}
				// 状态5
				if ((gameState.membersP2[i].appId & 16) != 0) {
					frame = ((gameState.clickCounter + 4) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 19, 0, 61, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 19, 0, 61, 0);
					}
					buffOffset += 14;
				}
				// 状态6
				if ((gameState.membersP2[i].appId & 32) != 0) {
					frame = ((gameState.clickCounter + 5) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 15, 15, 0, 75, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 15, 15, 0, 75, 0);
					}
					buffOffset += 14;
				}
				// 状态7
				if ((gameState.membersP2[i].appId & 64) != 0) {
					frame = ((gameState.clickCounter + 6) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 18, 0, 90, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 18, 0, 90, 0);
					}
					buffOffset += 14;
				}
				// 状态8
				if ((gameState.membersP2[i].appId & 128) != 0) {
					// Last status, so buffOffset is not advanced after it.
					frame = ((gameState.clickCounter + 7) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.membersP2[i].major + 11 + gameState.extraA - buffOffset - 14;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 18, 0, 104, 0);
					} else {
						px = gameState.membersP2[i].major + 11 + gameState.extraA + buffOffset;
						py = gameState.membersP2[i].minor + gameState.extraB + frame;
						drawImageRegion(c, 226, px, py, 14, 18, 0, 104, 0);
					}
				}
			}
		}
	}
	// 2. 选中框闪烁与整屏重绘
	void drawOverlay2(Canvas c) {
		Rect rect;

		// Nothing is drawn at all when defaultLimit is 2024 or 2097.
		if (LogicConstants.defaultLimit != 2024 && LogicConstants.defaultLimit != 2097) {
			// A clickCounter of 1 or a set needsRedraw forces the full repaint. Otherwise only the
			// selection frame is drawn.
			if (gameState.clickCounter != 1 && !gameState.needsRedraw) {
				Paint p = new Paint();
				p.setStyle(Paint.Style.STROKE);

				// 闪烁选中框
				if (gameState.clickCounter % 5 == 0) {
					if (gameState.clickCounter % 10 == 0)
						p.setARGB(255, 255, 255, 255);
					else
						p.setARGB(255, 255, 0, 0);

					// These go straight to the Canvas, so coordinates are multiplied by
					// scaleX/scaleY here. Tabs 0-2 trace the boxes at y 38, 55 and 72, tab 3
					// frames the row at y 230, and any other value draws nothing.
					if (gameState.formTab == 0)
						c.drawRect(64 * scaleX, 38 * scaleY, 210 * scaleX, 53 * scaleY, p);
					if (gameState.formTab == 1)
						c.drawRect(64 * scaleX, 55 * scaleY, 210 * scaleX, 70 * scaleY, p);
					if (gameState.formTab == 2)
						c.drawRect(64 * scaleX, 72 * scaleY, 210 * scaleX, 87 * scaleY, p);
					if (gameState.formTab == 3)
						c.drawRect(75 * scaleX, 230 * scaleY, (168) * scaleX, 253 * scaleY, p);
				}
			} else {
				// ================== 整屏重绘 ==================
				rect = new Rect(0, 0, widthTmp, heightTmp);
				Color.rgb(0, 0, 0);
				// The background is filled first; everything after paints over it.
				fillColorRect(c, 0, 0, widthTmp, heightTmp, 3, 0, 69);

				// lastX is reset before it offsets the header sprites and the divider bar at 28.
				gameState.lastX = 0;
				drawSprite(c, 136, 0, 0, 0, 0, 0);
				drawSprite(c, 256, 58, gameState.lastX, 0, 0, 0);
				drawImageRegion(c, 136, 182, gameState.lastX, 58, 28, 1, 0, 0);
				int tmp2 = Color.rgb(255, 255, 255);

				int tmp22 = Color.rgb(250, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperL1, 94, 5, rect, tmp22, tmp2);

				fillColorRect(c, 0, 28 + gameState.lastX, 240, 4, 62, 81, 74);
				// ========== 标签与输入框 ==========
				drawText(c, LogicConstants.encodedBytesUpperH1, 20, 39, rect, tmp2, 2);
				drawText(c, LogicConstants.encodedBytesUpperJ1, 20, 56, rect, tmp2, 2);
				drawText(c, LogicConstants.encodedBytesUpperO1, 20, 73, rect, tmp2, 2);

				// Each grey 147x16 fill is followed by a white 145x14 fill one pixel inside,
				// leaving a 1px grey border.
				fillColorRect(c, 64, 38, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 39, 145, 14, 255, 255, 255);
				fillColorRect(c, 64, 55, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 56, 145, 14, 255, 255, 255);
				fillColorRect(c, 64, 72, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 73, 145, 14, 255, 255, 255);

				tmp2 = Color.rgb(0, 0, 0);
				// accountName is drawn as is; the two fields below go through maskMiddle first.
				drawText(c, gameState.accountName.getBytes(), 65, 40, rect, tmp2, 2);

				drawText(c, SecurityUtils.maskMiddle(gameState.detailText).getBytes(), 65, 58, rect, tmp2, 2);
				drawText(c, SecurityUtils.maskMiddle(gameState.confirmText).getBytes(), 65, 75, rect, tmp2, 2);

				// The panel uses the same trick: a 202x122 outer fill, then a 200x120 fill inset
				// by one pixel.
				fillColorRect(c, 19, 89, 202, 122, 250, 250, 250);
				fillColorRect(c, 20, 90, 200, 120, 4, 2, 33);
				drawSprite(c, 12, 25, 93, 0, 0, 0);

				Rect textRect = new Rect(20, 80, 200, 150);
				tmp2 = Color.rgb(255, 255, 255);
				drawText(c, LogicConstants.encodedBytesUpperN1, 45, 145, textRect, tmp2, 90);
				drawImageRegion(c, 56, 0, 275, 120, 45, 0, 0, 0);
				drawImageRegion(c, 56, 120, 275, 120, 45, 1, 0, 0);
				drawImageRegion(c, 91, 75, 230, 50, 24, 0, 0, 0);
				drawImageRegion(c, 91, 114, 230, 55, 24, 0, 10, 0);

				int tmp3 = Color.rgb(255, 255, 255);
				int tmp33 = Color.rgb(250, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperL1, 98, 237, rect, tmp3, tmp33);

				drawImageRegion(c, 91, 10, 290, 65, 24, 0, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperM1, 30, 296, rect, tmp3, tmp33);

				// Cleared last, so the next tick returns to the blinking frame unless something
				// sets it again.
				gameState.needsRedraw = false;
			}
		}
	}

	/**
	 * All ranges are inclusive.
	 */
	public static boolean isSpecialTile(int code) {
		return (code >= 149 && code <= 200) ||
			(code >= 32 && code <= 48) ||
			(code >= 284 && code <= 289) ||
			(code >= 92 && code <= 133) ||
			(code >= 212 && code <= 214) ||
			code == 209 || code == 219 || code == 217 || code == 283 || code == 146 || code == 147 ||
			code == 224 || code == 221 || code == 215 || code == 216 || code == 218 || code == 226 ||
			code == 205 || code == 204 || code == 275;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
