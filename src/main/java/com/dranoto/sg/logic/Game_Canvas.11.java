package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.security.SecurityUtils;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ByteOctet;
import com.dranoto.sg.protocol.Frame;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The value is copied once when the class is initialized. Later changes to GameConfig.scaleX
	 * are not seen here.
	 */
	public  static float scaleX =GameConfig.scaleX;

	public int mode=0;
	public boolean running = false;
	int tick=0;

	SurfaceHolder holder;
	public GameController resources;
	public GameState gameState;

	void drawScreen(Canvas canvas) {
		// Both bands end at y 236: 70 + 166 and 50 + 186.
		int y_歧义坐标;
		int h_歧义高度;
		if (gameState.screenMode == 3) {
			y_歧义坐标 =70;
			h_歧义高度 =166;
		} else {
			y_歧义坐标 =50;
			h_歧义高度 =166+20;
		}

		// The flash states 1 and 2 last one frame and leave levelValue at 10. The next call turns
		// it back to 0 with battleFlag set and draws the normal scene in that same call.
		if (gameState.levelValue == 10) {
			gameState.levelValue = 0;
			gameState.battleFlag = 1;
		}
		if (gameState.levelValue == 0) {
			switch (gameState.cancelFlag) {
				case 0:
					// The centre panel is skipped only in screenMode 1 before battleFlag is set.
					if ((gameState.screenMode != 1) || (gameState.battleFlag != 0)) {
						fillColorRect(canvas, 84, 85, 72, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					}

					if (gameState.battleFlag != 0) {
						// sideLayout 1 swaps each pair between x 0 and x 120 and passes 1 as the
						// fifth argument.
						if (gameState.sideLayout == 1) {
							drawSprite(canvas, gameState.eventIdI, 120, 201, 1, 0, 0);
							drawSprite(canvas, gameState.eventIdJ, 0, 201, 1, 0, 0);
						} else {
							drawSprite(canvas, gameState.eventIdI, 0, 201, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdJ, 120, 201, 0, 0, 0);
						}
						if ((gameState.screenMode == 1) && ((gameState.flagZ2 == 1) || (gameState.flagZ2 == 3) || (gameState.flagZ2 == 4) || (gameState.flagZ2 == 5))) {
							final Rect rect = new Rect(0, 0, 240, 320);
							int 浅灰色 = Color.rgb(250, 250, 250);
							drawSheetSprite(canvas, 276, 4, 212, 39,0x18, 0, 127, 1);
							drawTextPlain(canvas, LogicConstants.leftPromptText, 11, 218, rect, 浅灰色 , 0);
						}
						if ((gameState.screenMode == 1) && (gameState.flagZ2 == 0) && ((gameState.actionType == 0) || (gameState.actionType == -1) || (gameState.actionType == 2))) {
							final Rect rect = new Rect(0, 0, 240, 320);
							int 浅灰色 = Color.rgb(250, 250, 250);
							int 黑色 = Color.rgb(0, 0, 0);
							drawSheetSprite(canvas, 276, 197, 212, 39,0x18, 0, 127, 1);
							if ((gameState.actionType == 0) || (gameState.actionType == -1))
								drawOutlinedText(canvas, LogicConstants.rightPromptText, 203, 218, rect, 浅灰色 , 黑色);
							else {
								drawOutlinedText(canvas, LogicConstants.rightPromptAltText, 203, 218, rect, 浅灰色 , 黑色);
							}
						}
						if (gameState.screenMode == 3) {
							drawLineWide(canvas, 0, 50, 240, 50, 0, 0, 0);
							drawLineWide(canvas, 0, 69, 240, 69, 0, 0, 0);
							drawLineWide(canvas, 0, 51, 240, 51, 138, 0, 217);
							drawLineWide(canvas, 0, 68, 240, 68, 138, 0, 217);
							fillColorRect(canvas, 45, 52, 150, 16, 0, 53, 75);
							drawSprite(canvas, 203, 0, 52, 1, 0, 0);
							drawSprite(canvas, 203, 195, 52, 0, 0, 0);
						} else {
							if (gameState.sideLayout == 1) {
								drawSprite(canvas, gameState.eventIdE, 120, 50, 1, 0, 0);
								drawSprite(canvas, gameState.eventIdF, 0, 50, 1, 0, 0);
							} else {
								drawSprite(canvas, gameState.eventIdE, 0, 50, 0, 0, 0);
								drawSprite(canvas, gameState.eventIdF, 120, 50, 0, 0, 0);
							}
						}
					}

					if ((gameState.screenMode == 3) || (gameState.battleFlag != 0)) {
						if (gameState.sideLayout == 1) {
							drawSprite(canvas, gameState.eventIdG, 120, 70, 1, 0, 0);
							drawSprite(canvas, gameState.eventIdH, 0, 70, 1, 0, 0);
						} else {
							drawSprite(canvas, gameState.eventIdG, 0, 70, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdH, 120, 70, 0, 0, 0);
						}
					}
					// The side panels are filled after the sprites at y 70. They cover any part of
					// those sprites within x 0-84 and 156-240, from y 85 down to 201.
					fillColorRect(canvas, 0, 85, 84, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					fillColorRect(canvas, 156, 85, 84, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					switch (gameState.sideLayout) {
						case 0:
							drawSprite(canvas, gameState.eventIdK, 8, 87, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdK, 189, 174, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdL, 1, 186, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdL, 120, 75, 0, 0, 0);
							break;
						case 1:
							drawSprite(canvas, gameState.eventIdL, 8, 87, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdL, 189, 174, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdK, 30, 186, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdK, 120, 75, 0, 0, 0);
							break;
						case 2:
							drawSprite(canvas, gameState.eventIdK, 139, 80, 0, 0, 0);
							drawSprite(canvas, gameState.eventIdL, 184, 175, 0, 0, 0);
					}
					if (gameState.rightFigure > 0) {
						if ((gameState.clickCounter >= 20) && (gameState.screenMode == 3)) {
							// The sprite pair bobs: for 4 frames it sits 1 and 2 pixels lower,
							// then 4 frames higher. Each time tick wraps to 0, a session of kind 6
							// spawns an effect.
							if (tick < 4) {
								drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 2), 193, 79, 0, 0, 0);
								drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 1), 187, 82, 0, 0, 0);
							} else {
								drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 2), 193, 78, 0, 0, 0);
								drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 1), 187, 80, 0, 0, 0);
							}
							tick += 1;
							if (tick == 8) {
								tick = 0;
								if (gameState.sessionsD3[gameState.sessionIndex].kind == 6) {
									allocateEffect(199, 80, 6, 0);
								}
							}
						} else {
							// Resetting tick restarts the bob cycle from its lower phase once the
							// condition holds again.
							tick = 0;
							drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 2), 193, 78, 0, 0, 0);
							drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 1), 187, 80, 0, 0, 0);
						}
						drawSprite(canvas, SecurityUtils.partSprite(gameState.rightFigure, 3), 193, 96, 0, 0, 0);
						// Residues 0 and 1 fire two effects on consecutive counts once every 200.
						// The left figure uses 10 and 11, so the two sides never fire on the same
						// count.
						if (gameState.clickCounter % 200 == 0) {
							allocateEffect(190, 95, 6, 0);
						}
						if (gameState.clickCounter % 200 == 1) {
							allocateEffect(205, 95, 6, 0);
						}
					}
					if (gameState.leftFigure > 0) {
						drawSprite(canvas, SecurityUtils.figureSprite(gameState.leftFigure), 20, 92, 1, 0, 0);
						if (gameState.clickCounter % 200 == 10) {
							allocateEffect(38, 95, 6, 0);
						}
						if (gameState.clickCounter % 200 == 11) {
							allocateEffect(23, 95, 6, 0);
						}
					}
					break;
				case 1:
					if ((gameState.screenMode == 3) && (gameState.baseX == 1)) {
						drawLineWide(canvas, 0, 50, 240, 50, 0, 0, 0);
						drawLineWide(canvas, 0, 69, 240, 69, 0, 0, 0);
						drawLineWide(canvas, 0, 51, 240, 51, 138, 0, 217);
						drawLineWide(canvas, 0, 68, 240, 68, 138, 0, 217);
						fillColorRect(canvas, 45, 52, 150, 16, 0, 53, 75);
						drawSprite(canvas, 203, 0, 52, 1, 0, 0);
						drawSprite(canvas, 203, 195, 52, 0, 0, 0);
					}
					fillColorRect(canvas, 0, y_歧义坐标, 240, h_歧义高度, 0, 0, 0);
					break;
				case 2:
					// 绿色渐亮，每帧加 2，最多到 100
					if (gameState.fadeLevel < 100) {
						gameState.fadeLevel += 2;
						if (gameState.fadeLevel > 100) {
							gameState.fadeLevel = 100;
						}
					}
					fillColorRect(canvas, 0, y_歧义坐标, 240, h_歧义高度, 0, gameState.fadeLevel, 0);
					if ((gameState.baseX == 1) && (gameState.screenMode == 3)) {
						drawLineWide(canvas, 0, 50, 240, 50, 0, 0, 0);
						drawLineWide(canvas, 0, 69, 240, 69, 0, 0, 0);
						drawLineWide(canvas, 0, 51, 240, 51, 138, 0, 217);
						drawLineWide(canvas, 0, 68, 240, 68, 138, 0, 217);
						fillColorRect(canvas, 45, 52, 150, 16, 0, 53, 75);
						drawSprite(canvas, 203, 0, 52, 1, 0, 0);
						drawSprite(canvas, 203, 195, 52, 0, 0, 0);
					}
					break;
			}
		}else if (gameState.levelValue == 1) {
			fillColorRect(canvas, 0, y_歧义坐标, 240, h_歧义高度, 220, 220, 220);
			gameState.levelValue = 10;
		} else if (gameState.levelValue == 2) {
			fillColorRect(canvas, 0, y_歧义坐标, 240, h_歧义高度, 250, 0, 0);
			gameState.levelValue = 10;
		}
	}


	void drawEffects(Canvas canvas) {
		int x;
		int y;
		for (int i = 0; i < 20; i++) {
			// first is 1-based: 0 marks an empty slot, first 1 selects offset 0 in the 9 pixel
			// wide strip, and first 2 selects offset 9.
			if (gameState.holdersZ3[i].first > 0) {
				// The slot is freed as soon as the member named by third has rateLimit at or below
				// zero.
				if (gameState.membersP2[gameState.holdersZ3[i].third].rateLimit <= 0) {
					gameState.holdersZ3[i].first = 0;
				} else {
					// Members below 6 are offset -5 from patch and members from 6 up are offset
					// +15.
					if (gameState.holdersZ3[i].second < 6) {
						x = gameState.membersP2[gameState.holdersZ3[i].second].patch - 5 + gameState.extraA;
						y = gameState.membersP2[gameState.holdersZ3[i].second].revision + 22 + gameState.extraB;
						drawSheetSprite(canvas, 224, x, y, 0xb,0xe, 0, gameState.clickCounter % 2 * 0xb, 0);
					} else {
						x = gameState.membersP2[gameState.holdersZ3[i].second].patch + 15 + gameState.extraA;
						y = gameState.membersP2[gameState.holdersZ3[i].second].revision + 22 + gameState.extraB;
						drawSheetSprite(canvas, 224, x, y, 0xb,0xe, 0, gameState.clickCounter % 2 * 0xb, 0);
					}
					drawSheetSprite(canvas, 210, x + 8, y - 5, 9,0xb, 0, (gameState.holdersZ3[i].first - 1) * 9, 0);
				}
			}
		}
	}

	void drawIcon(Canvas canvas) {
		int frameOffset;
		int slot;
		// The icon shows only once clickCounter passes 10, switching between the frames at offsets
		// 0 and 22 on every count.
		if (gameState.clickCounter > 10) {
			if (gameState.clickCounter % 2 == 0)
				frameOffset = 22;
			else
				frameOffset = 0;
			slot = gameState.iconSlot;
			// Odd slots sit at x 78 with the flag set and even ones at x 140. y steps by 16 per
			// slot from 106, so slot 3 is at 138. Slots outside 1 to 7 draw nothing.
			if (slot == 1) {
				drawSheetSprite(canvas, 239, 78, 106, 22, 22, 1, frameOffset, 0);
			} else if (slot == 2) {
				drawSheetSprite(canvas, 239, 140, 122, 22, 22, 0, frameOffset, 0);
			} else if (slot == 3) {
				drawSheetSprite(canvas, 239, 78, 138, 22, 22, 1, frameOffset, 0);
			} else if (slot == 4) {
				drawSheetSprite(canvas, 239, 140, 154, 22, 22, 0, frameOffset, 0);
			} else if (slot == 5) {
				drawSheetSprite(canvas, 239, 78, 170, 22, 22, 1, frameOffset, 0);
			} else if (slot == 6) {
				drawSheetSprite(canvas, 239, 140, 186, 22, 22, 0, frameOffset, 0);
			} else if (slot == 7) {
				drawSheetSprite(canvas, 239, 78, 202, 22, 22, 1, frameOffset, 0);
			}
		}
	}

	void drawEnemy(Canvas canvas, int index, int style) {
		if ((gameState.unitsHidden == 0) && (gameState.readyR2) && (gameState.membersP2[index].timestamp > 0)) {
			int pose = gameState.membersP2[index].mode;
			// timestamp is both the 1-based index into frameRects and the table selector. Values
			// other than 1 to 3 fall back to spriteDefsA.
			Frame frame = GameState.frameRects[gameState.membersP2[index].timestamp - 1];
			ByteOctet octet;
			switch (gameState.membersP2[index].timestamp) {
				case 1:
					octet = GameState.spriteDefsA[pose];
					break;
				case 2:
					octet = GameState.spriteDefsB[pose];
					break;
				case 3:
					octet = GameState.spriteDefsC[pose];
					break;
				default:
					octet = GameState.spriteDefsA[pose];
			}
			byte srcX2;
			byte srcY2;
			byte width2;
			byte height2;
			if (octet.part2 == 1) {
				srcX2 = frame.layer2SrcX;
				srcY2 = frame.layer2SrcY;
				width2 = frame.layer2Width;
				height2 = frame.layer2Height;
			} else {
				srcX2 = frame.layer2AltSrcX;
				srcY2 = frame.layer2AltSrcY;
				width2 = frame.layer2AltWidth;
				height2 = frame.layer2AltHeight;
			}
			byte srcX3;
			byte srcY3;
			byte width3;
			byte height3;
			if (octet.part5 == 1) {
				srcX3 = frame.layer3SrcX;
				srcY3 = frame.layer3SrcY;
				width3 = frame.layer3Width;
				height3 = frame.layer3Height;
			} else {
				srcX3 = frame.layer3AltSrcX;
				srcY3 = frame.layer3AltSrcY;
				width3 = frame.layer3AltWidth;
				height3 = frame.layer3AltHeight;
			}
			if ((index >= 6) && (style == 0)) {
				// Layers are drawn 3, 2, then the 21 by 21 layer 1, so layer 1 ends up on top.
				if (gameState.membersP2[index].rateLimit > 0) {
					// Units from index 6 are mirrored: offsets are subtracted and the width taken
					// off, so the part is anchored at its right edge. For example, major 100,
					// part6 3 and width3 10 give 100 - 3 - 10 + 24 = 111 before extraA.
					drawUnitSprite(canvas, 3, index, (gameState.membersP2[index].major - octet.part6 - width3) + 24 + gameState.extraA, gameState.membersP2[index].minor + octet.part7 + gameState.extraB, width3, height3, 1, srcX3, srcY3);
					drawUnitSprite(canvas, 2, index, (gameState.membersP2[index].major - octet.part3 - width2) + 24 + gameState.extraA, gameState.membersP2[index].minor + octet.part4 + gameState.extraB, width2, height2, 1, srcX2, srcY2);
					drawUnitSprite(canvas, 1, index, (gameState.membersP2[index].major - octet.part0 - 21) + 24 + gameState.extraA, gameState.membersP2[index].minor + octet.part1 + gameState.extraB, 0x15, 0x15, 1, 0, 0);
				} else if (index == 6) {
					drawSprite(canvas, 212, gameState.membersP2[index].major + octet.part6 + gameState.extraA, gameState.membersP2[index].minor + octet.part7 + gameState.extraB, 0, 0, 0);
				} else {
					drawSprite(canvas, 213, gameState.membersP2[index].major + 4 + gameState.extraA, gameState.membersP2[index].minor + 20 + gameState.extraB, 0, 0, 0);
				}
			} else {
				if ((gameState.membersP2[index].rateLimit > 0)) {
					drawUnitSprite(canvas, 3, index, gameState.membersP2[index].major + octet.part6 + gameState.extraA, gameState.membersP2[index].minor + octet.part7 + gameState.extraB, width3, height3, 0, srcX3, srcY3);
					drawUnitSprite(canvas, 2, index, gameState.membersP2[index].major + octet.part3 + gameState.extraA, gameState.membersP2[index].minor + octet.part4 + gameState.extraB, width2, height2, 0, srcX2, srcY2);
					drawUnitSprite(canvas, 1, index, gameState.membersP2[index].major + octet.part0 + gameState.extraA, gameState.membersP2[index].minor + octet.part1 + gameState.extraB, 0x15, 0x15, 0, 0, 0);
				} else if ((gameState.battleType == 1) || (gameState.battleType == 0) || (gameState.battleType == 10) || (index != 0)) {
					drawSprite(canvas, 213, gameState.membersP2[index].major + 4 + gameState.extraA, gameState.membersP2[index].minor + 20 + gameState.extraB, 1, 0, 0);
				} else {
					drawSprite(canvas, 212, gameState.membersP2[index].major + octet.part6 + gameState.extraA, gameState.membersP2[index].minor + octet.part7 + gameState.extraB, 1, 0, 0);
				}
			}
		}
	}

	void updateEnemies(Canvas canvas) {
		int period;
		if (!gameState.readyR2)
			return;
		int count = 0;
		int[] order;
		order = new int[10];
		for (int i = 0; i < 10; i++) {
			if (gameState.membersP2[i] != null) {
				if (gameState.membersP2[i].status >= 0) {
					if ((gameState.screenMode == 1) || (gameState.screenMode == 2)) {
						if (i >= 6) {
							// Units 6 and up slide 8 per frame toward patch and are clamped onto
							// it. For example, major 130 heading for 115 goes to 122, then 115.
							// flagsShort stays 2 while moving and becomes 1 on arrival.
							if (gameState.membersP2[i].major > gameState.membersP2[i].patch) {
								gameState.membersP2[i].flagsShort = 2;
								gameState.membersP2[i].major -= 8;
								if (gameState.membersP2[i].major < gameState.membersP2[i].patch)
									gameState.membersP2[i].major = gameState.membersP2[i].patch;
							} else if (gameState.membersP2[i].major < gameState.membersP2[i].patch) {
								gameState.membersP2[i].flagsShort = 2;
								gameState.membersP2[i].major += 8;
								if (gameState.membersP2[i].major > gameState.membersP2[i].patch) {
									gameState.membersP2[i].major = gameState.membersP2[i].patch;
								}
							} else if (gameState.membersP2[i].flagsShort == 2) {
								gameState.membersP2[i].flagsShort = 1;
							}
						}
					}
					count++;
				}
				order[i] = i;
			}
		}
		// Only the first count entries are drawn, so units with negative status, which the sort
		// moves to the tail, are skipped.
		if (count > 0) {
			// 按纵坐标排序后依次绘制
			for (int i = 0; i < count; i++) {
				// The inner loop sorts by minor, lowest first, so units higher on screen are drawn
				// first and lower ones overlap them. A unit with negative status is swapped behind
				// any live one.
				int j = i + 1;
				while (j < 10) {
					if ((gameState.membersP2[order[j]].status >= 0)
							&& ((gameState.membersP2[order[j]].minor < gameState.membersP2[order[i]].minor)
							|| (gameState.membersP2[order[i]].status < 0))) {
						int tmp = order[i];
						order[i] = order[j];
						order[j] = tmp;
					}
					j++;
				}
				int unit = order[i];
				if (gameState.membersP2[unit].flagsShort < 20) {
					switch (gameState.membersP2[unit].flagsShort) {
						case 1:
							// The period grows with timestamp. For example, timestamp 2 gives 16,
							// with mode 1 for 8 counts out of 16. Adding unit offsets each unit's
							// phase so they do not move in step.
							period = gameState.membersP2[unit].timestamp * 3 + 10;
							// cancelFlag 1 holds idle units at mode 0.
							if (((gameState.clickCounter + unit) % period >= period / 2) && (gameState.cancelFlag != 1)) {
								gameState.membersP2[unit].mode = 1;
							} else {
								gameState.membersP2[unit].mode = 0;
							}
							break;
						// When a unit enters this state from another mode it shows mode 3 for one
						// frame, then stays at 2 while flagsShort remains 2.
						case 2:
							if ((gameState.membersP2[unit].mode == 2) || (gameState.membersP2[unit].mode == 3)) {
								gameState.membersP2[unit].mode = 2;
							} else {
								gameState.membersP2[unit].mode = 3;
							}
							break;
						// Same pattern as state 2: mode 4 for one frame, then 5.
						case 3:
							if ((gameState.membersP2[unit].mode == 4) || (gameState.membersP2[unit].mode == 5)) {
								gameState.membersP2[unit].mode = 5;
							} else {
								gameState.membersP2[unit].mode = 4;
							}
							break;
						case 4:
							gameState.membersP2[unit].mode = 0;
							break;
						case 5:
							gameState.membersP2[unit].mode = 6;
							break;
						case 6:
							gameState.membersP2[unit].mode = 7;
					}
					drawEnemy(canvas, unit, 0);
				}
			}
		}
	}

	void drawTimer(Canvas canvas) {
		// The text is red below 10 and on every fourth value, yellow otherwise, so it flickers as
		// gold counts down.
		int color;
		if (gameState.gold < 10)
			color = Color.rgb(250, 0, 0);
		else if (gameState.gold % 4 == 0)
			color = Color.rgb(250, 0, 0);
		else {
			color = Color.rgb(250, 250, 0);
		}
		final Rect rect = new Rect(0, 0, 240, 20);
		fillColorRect(canvas, 0, 0, 240, 20, 0, 0, 0);
		drawTextPlain(canvas, LogicConstants.timerText, 2, 4, rect, color, 90);
		// gold drops by one on every call, so it counts the frames in which the timer is drawn.
		gameState.gold--;
	}

}
