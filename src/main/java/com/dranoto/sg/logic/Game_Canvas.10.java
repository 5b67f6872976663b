package com.dranoto.sg.logic;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.Rect;

//此处为游戏核心函数，包括绘制，其他或者定时刷新或者触发
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	SurfaceHolder holder;
	/**
	 * These scale logical 240x320 coordinates to device pixels wherever the Canvas is drawn on
	 * without the helpers.
	 */
	public static float scaleX = GameConfig.scaleX, scaleY = GameConfig.scaleY;
	public int screenHeight = GameConfig.currentLevel;
	public int screenWidth = GameConfig.gameState;
	int tick = 0;
	public GameFlow gameState;
	public GameController resources;
	public int mode = 0;
	public boolean running =false;

	// 按当前技能编号在目标位置生成特效
	void drawSkillEffect(SessionInfo hexx2, SessionInfo mbinf) {
		int r, r0, r1;
		// While valueG3 is in 51..69, extraA eases by 20 per call toward +60 or -60, depending on
		// which side the x value puts the session on. It is clamped so it lands exactly on the
		// target: 0, -20, -40, -60, then holds.
		if (gameState.valueG3 >50 && gameState.valueG3 <70 ) {
			if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
				if (gameState.extraA >60) {
					gameState.extraA -= 20;
					if (gameState.extraA <60)
						gameState.extraA = 60;
				} else if (gameState.extraA <60) {
					gameState.extraA += 20;
					if (gameState.extraA >60)
						gameState.extraA = 60;
				}
			} else {
				if (gameState.extraA >-60) {
					gameState.extraA -= 20;
					if (gameState.extraA <-60)
						gameState.extraA = -60;
				} else if (gameState.extraA <-60) {
					gameState.extraA += 20;
					if (gameState.extraA >-60)
						gameState.extraA = -60;
				}
			}
		}
		if (gameState.valueG3 == 50) 
		  {if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
				// Step k of five (valueG3 50, 51, 53, 55, 57) moves the effect k/5 of the way from
				// hexx2 toward (50, 128), plus an (11, 30) offset. With major 150 and minor 228,
				// both fifths are 20, so step 1 lands at (141, 238) and step 5 at (61, 158).
				// Values 52, 54 and 56 spawn nothing.
				r1 = (int) (hexx2.major - ((hexx2.major - 50) / 5) + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) + 30);
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				// This side adds (50 + major) / 5 per step instead, so with major 150 it moves
				// right by 40 each step: 201 at step 1, 361 at step 5. The vertical path matches
				// the other side.
				r1 = (int) (hexx2.major + (50 + hexx2.major) / 5 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) + 30);
				this.allocateEffect(r1, r0, 8, 0);
			} 
		  }
		 else if (gameState.valueG3 == 51){
			if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
				r1 = (int) (hexx2.major - ((hexx2.major - 50) / 5) * 2 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 2 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = (int) (hexx2.major + (50 + hexx2.major) / 5 * 2 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 2 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			}

		}
		 else if (gameState.valueG3 == 53){
			if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
				r1 = (int) (hexx2.major - ((hexx2.major - 50) / 5) * 3 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 3 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = (int) (hexx2.major + (50 + hexx2.major) / 5 * 3 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 3 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			}
		} 
		else if (gameState.valueG3 == 55){
			if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
				r1 = (int) (hexx2.major - ((hexx2.major - 50) / 5) * 4 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 4 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = (int) (hexx2.major + (50 + hexx2.major) / 5 * 4 + 11);
				r = 128;
				r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 4 + 30);
				this.allocateEffect(r1, r0, 8, 0);
			}
		} 
		else if (gameState.valueG3 == 57){
				if (gameState.sessionsD3[gameState.shortF3].x >= 6) {
					r1 = (int) (hexx2.major - ((hexx2.major - 50) / 5) * 5 + 11);
					r = 128;
					r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 5 + 30);
					this.allocateEffect(r1, r0, 8, 0);
				} else {
					r1 = (int) (hexx2.major + (50 + hexx2.major) / 5 * 5 + 11);
					r = 128;
					r0 = (int) (hexx2.minor - ((hexx2.minor - r) / 5) * 5 + 30);
					this.allocateEffect(r1, r0, 8, 0);
				}
			} 
		else if (gameState.valueG3 == 59) {
			this.allocateEffect(mbinf.major + 10, 180, 8, 0);
		}
		else if (gameState.valueG3 == 61){
			int i=0;
			// Only the first flag slots are read. Members on a negative side get flagsShort 5
			// before the effect spawns.
			for (; i < gameState.sessionsD3[gameState.shortF3].flag; i++) {
				if ((gameState.sessionsD3[gameState.shortF3].slots[i].side<0)) {
					int char_id = gameState.sessionsD3[gameState.shortF3].slots[i].memberIndex;
					gameState.membersP2[char_id].flagsShort =5;
				}
			}
			 this.allocateEffect(mbinf.major +28 , mbinf.minor , 8, 0);
		}
		else if (gameState.valueG3 == 62){
			this.allocateEffect(mbinf.major +34 , 190 , 8, 0);
		}
		else if (gameState.valueG3 == 64){
							r1=20;
							r=210;
			this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 66){
				   r1=-27;
					r=180;
					this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 68){
				   r1=-12;
					r=150;
					this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 70){  //两个效果
			   r1=-18;
				r=215;
				this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
				r1=20;
				r=190;
				this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 71){
							r1=20;
							r=150;
			this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 72){
							r1=33;
							r=195;
			this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 74){
							r1=19;
							r=214;
			this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 76){
				   r1=-27;
					r=180;
					this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 78){
				   r1=-12;
					r=150;
					this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
		}
		else if (gameState.valueG3 == 80){
			   r1=-18;
				r=220;
				this.allocateEffect(mbinf.major +r1 ,r , 8, 0);
	
		}
	  	else if (gameState.valueG3 == 90) { //特效结束，复位状态
			  applyUnitHpChanges(); 
			  gameState.valueG3 = 1000;
			  gameState.cancelFlag = 0;
			  gameState.levelValue = 10;
			  gameState.extraA = 0;
			  hexx2.flagsShort = 1; 	
	  	}
		
	}
	
	/**
	 * Runs one step of the enemy-marker sequence. It ends at valueG3 60 by resetting the shared
	 * sequence state.
	 */
	void drawEnemyMarkers(Canvas canvas, SessionInfo hexx2, SessionInfo mbinf) {
		if (gameState.valueG3 == 50) {
			// Example: mbinf.major 180 gives extraA -60, 120 gives 0. The result is truncated to
			// short.
			gameState.extraA = (short) -(mbinf.major - 120);
		} else if (gameState.valueG3 == 52) {
			if (gameState.sessionsD3[gameState.shortF3].flag > 0) {
				int i = 0;
				for (; i < gameState.sessionsD3[gameState.shortF3].flag; i++) {
					if (gameState.sessionsD3[gameState.shortF3].slots[i].side
							== 0) {
						int char_id = gameState.sessionsD3[gameState.shortF3].slots[i].memberIndex;

						this.allocateEffect(gameState.membersP2[char_id].major,
								gameState.membersP2[char_id].minor, 9, 0);
					}
				}
			}
		} else if (gameState.valueG3 > 50 && gameState.valueG3 < 60 && gameState.sessionsD3[gameState.shortF3].flag == 0) {
			this.drawSprite(canvas, 209, 100, gameState.valueG3 + 70, 0, 0, 0);
		} else if (gameState.valueG3 == 60) {
			// The same reset as at the end of the other sequences, but without applyUnitHpChanges.
			gameState.valueG3 = 1000;
			gameState.cancelFlag = 0;
			gameState.levelValue = 10;
			gameState.extraA = 0;
			hexx2.flagsShort = 1;

		}
	}

	/**
	 * Moves hexx2 horizontally toward patch, then runs the step-specific action for valueG3.
	 */
	void updateMovement(SessionInfo hexx2, SessionInfo mbinf) {
		// 每帧向目标横坐标移动 20，到达后置状态
		if (hexx2.major < hexx2.patch) {
			hexx2.major += 20;
			if (hexx2.major > hexx2.patch) {
				hexx2.major = hexx2.patch;
				hexx2.flagsShort = 1;
			}
		} else if (hexx2.major > hexx2.patch) {
			hexx2.major -= 20;
			if (hexx2.major < hexx2.patch) {
				hexx2.major = hexx2.patch;
				hexx2.flagsShort = 1;
			}
		}
		if (gameState.valueG3 == 50) {
			gameState.extraA = (short) -(mbinf.major - 120);
		} else if (gameState.valueG3 == 54) {
		  gameState.levelValue = 1;
		} else if (gameState.valueG3 == 55) {
			this.allocateEffect(mbinf.major, mbinf.minor, 10, 0);
			gameState.byteW3x = 7;
		} else if (gameState.valueG3 == 60) {
			// Snaps straight to the target's position, and flagsShort becomes 2 rather than the
			// arrival value 1.
			hexx2.major = mbinf.major;
			hexx2.minor = mbinf.minor;
			hexx2.flagsShort =2;
		} 
			else if (gameState.valueG3 == 70) {
			  applyUnitHpChanges(); 
			  gameState.valueG3 = 1000;
			  gameState.cancelFlag = 0;
			  gameState.levelValue = 10;
			  gameState.extraA = 0;
			  hexx2.flagsShort = 1;
			}
	}

	/**
	 * Draws the three-entry menu with its icons, texts and selection mask. The header and footer
	 * are painted only when dirty is set.
	 */
	void drawMenu3(Canvas canvas) {

		// A full redraw happens only when clickCounter is 1 and not busy, or when redraw or dirty
		// is set. Otherwise only the selection frame blinks and the method returns.
		if (gameState.clickCounter != 1 || gameState.busy) {
			if (!gameState.redraw && !gameState.dirty) {
				// 无需重绘时只闪烁当前选中框
				if (gameState.busy) {
					int temp2 = gameState.cursorIndex;
					int ypos = 38 + (temp2 * 75);
					// Odd clickCounter draws the frame white, even draws it grey, so the frame
					// alternates on every count.
					if (gameState.clickCounter % 2 != 0) {
						strokeRect(canvas, (int) 5, (int) (ypos), (int) (230), (int) (66), 255, 255, 255);
						strokeRect(canvas, (int) 6, (int) (ypos + 1), (int) (228), (int) (64), 255, 255, 255);
					} else {
						strokeRect(canvas, (int) 5, (int) (ypos), (int) (230), (int) (66), 155, 155, 155);
						strokeRect(canvas, (int) 6, (int) (ypos + 1), (int) (228), (int) (64), 155, 155, 155);
					}
				}
				return;
			}
		}

		Rect clipRect = new Rect(32, 0, 206, 320);
		if (gameState.dirty) {
			fillColorRect(canvas, 0, 32, 240, 232, 3, 0, 69);
		}

		if (gameState.dirty) {
			drawSprite(canvas, 136, 0, 0, 0, 0, 0);
			drawSprite(canvas, 138, 58, 0, 0, 0, 0);
			drawSpriteRegion(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
			fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
			drawSpriteRegion(canvas, 56, 0, 261, 120, 59, 0, 0, 0);
			drawSpriteRegion(canvas, 56, 120, 261, 120, 59, 1, 0, 0);
		}

		int ypx = 0;
		for (int i = 0; i < gameState.buttonList.length; i++) {
			// ypx always equals i. Rows sit at a 75-pixel pitch from y 38, so row 2's frame starts
			// at 188.
			int yPos = 38 + (ypx * 75);
			strokeRect(canvas, 5, yPos, 230, 66, 255, 255, 255);
			int iconYPos = 39 + (ypx * 75);
			strokeRect(canvas, 6, iconYPos, 228, 64, 255, 255, 255);
			if (gameState.buttonList[ypx].value > 0) {
				int iconY = 46 + (ypx * 75);
				// Only rows 0..2 have an icon source. A later row with a positive value gets no
				// icon.
				if (ypx == 0) {
					if (!(gameState.background == null)) {
						drawBitmapScaled(canvas, gameState.background, 12, iconY, 50, 50, 1, 0, 0);
					} else {
						drawSprite(canvas, 134, 12, iconY, 0, 0, 0);
					}
				} else if (ypx == 1) {
					if (!(gameState.bitmapY1 == null)) {
						drawBitmapScaled(canvas, gameState.bitmapY1, 12, iconY, 50, 50, 1, 0, 0);
					} else {
						drawSprite(canvas, 134, 12, iconY, 0, 0, 0);
					}
				} else if (ypx == 2) {
					if (!(gameState.bitmapB1 == null)) {
						drawBitmapScaled(canvas, gameState.bitmapB1, 12, iconY, 50, 50, 1, 0, 0);
					} else {
						drawSprite(canvas, 134, 12, iconY, 0, 0, 0);
					}
				}
			} else {
				int iconYAlt = 46 + (ypx * 75);
				fillColorRect(canvas, 12, iconYAlt, 50, 50, 255, 255, 255);
				drawSprite(canvas, 144, 26, iconYAlt + 5, 0, 0, 0);
			}

			int statsYPos = 40 + (ypx * 75);
			drawSprite(canvas, 140, 7, statsYPos, 0, 0, 0);
			drawSprite(canvas, 141, 63, statsYPos, 0, 0, 0);
			drawSprite(canvas, 142, 148, statsYPos, 0, 0, 0);

			if (gameState.buttonList[ypx].value > 0) {

				int yOffset = 52 + (ypx * 75);
				int textColor = Color.rgb(250, 250, 250);

				int statusYPos = 75 + (ypx * 75);
				drawText(canvas, gameState.buttonList[ypx].title, 80, yOffset, clipRect, textColor, 0);

				int descColor = Color.rgb(210, 210, 210);
				drawText(canvas, gameState.buttonList[ypx].subtitle, 80, statusYPos, clipRect, descColor, 0);
				int nameColor2 = gameState.cursorIndex == ypx
						? Color.rgb(250, 240, 0)
						: Color.rgb(210, 210, 210);
				drawText(canvas, gameState.buttonList[ypx].label, 160, yOffset + 11, clipRect, nameColor2, 0);

			} else {
				int textColor = Color.rgb(250, 250, 250);
				drawText(canvas, LogicConstants.encodedBytesT0, 100, 62 + (ypx * 75), clipRect, textColor, 0);
				int nameColor = gameState.cursorIndex == ypx
						? Color.rgb(250, 240, 0)
						: Color.rgb(210, 210, 210);
				drawText(canvas, LogicConstants.encodedBytesU0, 160, 62 + (ypx * 75), clipRect, nameColor, 0);

			}

			if (gameState.buttonList[ypx].kind ==5) {
				int yPosMarker = 39 + (ypx * 75);
				drawSprite(canvas, 143, 198, yPosMarker, 0, 0, 0);
			}

			// 未选中的条目加半透明遮罩
			if (gameState.cursorIndex != ypx) {
				Paint fPaint = new Paint();
				fPaint.setARGB(150, 0, 0, 0);
				fPaint.setStyle(Paint.Style.FILL);
				// Drawn with the Canvas directly, so the logical coordinates are scaled here by
				// hand. The top edge reaches one device pixel above the row frame.
				canvas.drawRect((float) (4 * scaleX), (float) ((38 + (ypx * 75)) * scaleY) - 1,
						(float) (235 * scaleX), (float) ((38 + (ypx * 75) + 66) * scaleY), fPaint);
			}
			ypx++;
		}

		if (gameState.dirty) {

			drawSpriteRegion(canvas, 91, 75, 273, 50, 24, 0, 0, 0);
			drawSpriteRegion(canvas, 91, 114, 273, 55, 24, 0, 10, 0);
			int color1 = Color.rgb(255, 255, 255);
			int color2 = Color.rgb(255, 0, 0);
			drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 98, 280, clipRect, color1, color2);
			color1 = Color.rgb(195, 158, 250);
			drawText(canvas, gameState.bufferI1, 10, 304, clipRect, color1, 0);

			Rect clipRect2 = new Rect(0, 0, 240, 320);

			color1 = Color.rgb(205, 205, 205);

			if (LogicConstants.defaultLimit == 170) {
				drawText(canvas, GameFlow.toGbkBytes("回首页"), 190, 304, clipRect2,color1, 0);
			} else {
				drawText(canvas, LogicConstants.encodedBytesI0, 190,304, clipRect2,color1, 0);
			}
		}

		// Clearing both flags sends the next call down the blink-only path.
		gameState.redraw = false;
		gameState.dirty = false;
	}

	/**
	 * Draws the small option box when clickCounter is 1 or a redraw is requested.
	 */
	void drawNameList(Canvas canvas) {
		if (gameState.clickCounter == 1 || gameState.redraw) {
			short ss3;
			if (LogicConstants.defaultLimit == 100) {
				ss3 = 100;
				// 100 / 100 * 30 is 30, so in this mode every row shifts down by 15. Otherwise the
				// shift is 0.
				ss3 = (short) (ss3 / 100 * 30);
			} else
				ss3 = (short) 0;
			Rect clipRect = new Rect(0, 0, screenWidth, screenHeight);
			int textColor = Color.rgb(250, 250, 250);

			try {
				// The first non-null text wins: three rows, two rows or one row. Rows sit at a
				// 16-pixel pitch (44, 60, 76) with 15-pixel highlights.
				if (gameState.statusText != null) {
					fillColorRect(canvas, 44, 44 + (ss3 / 2), 147, 47, 150, 150,150);
					if (gameState.cursorY2 == 0)
						fillColorRect(canvas, 44, 44 + (ss3 / 2), 147, 15, 222, 105, 0);
					if (gameState.cursorY2 == 1)
						fillColorRect(canvas, 44, 60 + (ss3 / 2), 147, 15, 222, 105, 0);
					if (gameState.cursorY2 == 2)
						fillColorRect(canvas, 44, 76 + (ss3 / 2), 147, 15, 222, 105, 0);
					// getBytes() without a charset encodes with the platform default charset.
					drawText(canvas, gameState.statusLabel.getBytes(), 44, 45 + (ss3 / 2), clipRect,textColor, 2);
					drawText(canvas, gameState.buttonLabel.getBytes(), 44, 61 + (ss3 / 2), clipRect, textColor, 2);
					drawText(canvas, gameState.footerLabel.getBytes(), 44, 77 + (ss3 / 2), clipRect, textColor, 2);
				} else if (gameState.buttonText != null) {
					fillColorRect(canvas, 44, 44 + (ss3 / 2), 147, 31, 150, 150, 150);
					if (gameState.cursorY2 == 0)
						fillColorRect(canvas, 44, 44 + (ss3 / 2), 147, 15, 222, 105, 0);
					if (gameState.cursorY2 == 1)
						fillColorRect(canvas, 44, 60 + (ss3 / 2), 147, 15, 222, 105, 0);
					drawText(canvas, gameState.buttonLabel.getBytes(), 44, 45 + (ss3 / 2), clipRect,textColor, 2);
					drawText(canvas, gameState.footerLabel.getBytes(), 44, 61 + (ss3 / 2), clipRect, textColor, 2);
				} else if (gameState.footerText != null) {
					fillColorRect(canvas, 44, 44 + (ss3 / 2), 147, 16, 222, 105, 0);
					drawText(canvas, gameState.footerLabel.getBytes(), 44, 45 + (ss3 / 2), clipRect,	textColor, 2);
				}

			} catch (Exception xc) {
				xc.printStackTrace();
			}

			gameState.redraw = false;
		}
	}

	/**
	 * Returns null for 0, 2, 4 and any index outside 1..19. Callers must handle null.
	 */
	byte[] getImageBytes(int index0) {
		byte[] imageByte2 = null;
		switch (index0) {
		case 1:
			imageByte2 = LogicConstants.encodedBytesUpperQ0;
			break;
		case 3:
			imageByte2 = LogicConstants.encodedBytesUpperR0;
			break;
		case 5:
			imageByte2 = LogicConstants.encodedBytesUpperS0;
			break;
		case 6:
			imageByte2 = LogicConstants.encodedBytesUpperT0;
			break;
		case 7:
			imageByte2 = LogicConstants.encodedBytesUpperU0;
			break;
		case 8:
			imageByte2 = LogicConstants.encodedBytesUpperV0;
			break;
		case 9:
			imageByte2 = LogicConstants.encodedBytesUpperW0;
			break;
		case 10:
			imageByte2 = LogicConstants.encodedBytesUpperX0;
			break;
		case 11:
			imageByte2 = LogicConstants.encodedBytesUpperY0;
			break;
		case 12:
			imageByte2 = LogicConstants.encodedBytesUpperZ0;
			break;
		case 13:
			imageByte2 = LogicConstants.encodedBytesA1;
			break;
		case 14:
			imageByte2 = LogicConstants.encodedBytesB1;
			break;
		case 15:
			imageByte2 = LogicConstants.encodedBytesC1;
			break;
		case 16:
			imageByte2 = LogicConstants.encodedBytesD1;
			break;
		case 17:
			imageByte2 = LogicConstants.encodedBytesE1;
			break;
		case 18:
			imageByte2 = LogicConstants.encodedBytesG1;
			break;
		case 19:
			imageByte2 = LogicConstants.encodedBytesF1;
			break;

		default:
			imageByte2 = null;
			break;
		}
		return imageByte2;
	}

}
