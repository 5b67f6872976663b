package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static float scaleX = GameConfig.scaleX;
	public int screenWidth = GameConfig.gameState;
	public int mode = 0;
	public boolean running = false;

	Canvas bufferCanvas = null;
	int tick = 0;

	public GameController resources;
	public GameState gameState;
	private PointF touchMove = new PointF();
	private PointF touchPoint = new PointF();
	/**
	 * 绘制部分*/
	void drawScene(Canvas canvas)
	{

		// Full redraw of the upper panel happens on clickCounter 0 or 1, on redrawAll or
		// cursorMoved, and on every 25th count while overlayState is 0 and counterShort is not 1.
		// For example, count 50 redraws and 51 takes the drawMainPanel branch instead.
		if(gameState.clickCounter < 2 || gameState.redrawAll || gameState.cursorMoved || (gameState.clickCounter % 25 == 0 && gameState.overlayState == 0 && LogicConstants.counterShort != 1))
		{

			//背景
			int color = Color.rgb(255,255,255);
			Rect rect = new Rect(0,0,screenWidth,320);

			drawLineWide(canvas,0,20,240,20,0,0,0);
			fillColorRect(canvas,0,20,240,5,167,84,29);

			// Sprites 1 to 4 and the lower frame are drawn only on the first count or a full
			// redraw.
			if(gameState.clickCounter == 1 || gameState.redrawAll)
			{
				drawSprite(canvas,1,0,25,0,0,0);
				drawSprite(canvas,2,0,99,0,0,0);
				drawSprite(canvas,3,0+3+99,99,0,0,0);
				drawSprite(canvas,4,0+3,174,0,0,0);
				fillColorRect(canvas,0+3,99,100,75,38,23,4);//下框底色栏
				strokeRect(canvas,0+3,99,100,75,251,196,4);
			}

			drawSprite(canvas,5,3+104,25,0,0,0);
			drawSprite(canvas,6,3+104,64,0,0,0);
			drawSprite(canvas,7,3+104,103,0,0,0);
			drawSprite(canvas,8,3+104,142,0,0,0);
			drawSprite(canvas,9,3+104,152,0,0,0);

			//文字
			drawTurnIndicator(canvas,rect,color);

			if(gameState.clickCounter == 1 || gameState.redrawAll)
			{
				switch (gameState.subScreen) {
					case 1:
						if(gameState.statusInfo.value < 100)
						{
							drawPlayerStatus(canvas,rect,color);
							drawInfoPanel(canvas,rect,color);
						}
						break;
					case 2:
						drawPlayerStatus(canvas,rect,color);
						drawInfoPanel(canvas,rect,color);
						break;
					case 3:
						drawPlayerStatus(canvas,rect,color);
						break;
					case 4:
						drawPlayerStatus(canvas,rect,color);
						drawInfoPanel(canvas,rect,color);
						break;
				}
			}
			drawLevelIcon(canvas);

			int curr = 25;

			// 分隔线从第一行之后开始绘制
			while(gameState.animSpeed != 0)
			{
				curr += gameState.animSpeed;
				if(curr >= 160)
					break;
				drawLineWide(canvas,109,curr,234,curr,214,160,92);
			}

			//////////////////////////////////////////////绘制子菜单//////////////////////


			switch(gameState.subScreen)
			{
				case 1:
				{
					Color.rgb(250,0,0);
					int shadow = Color.rgb(0, 0, 0);
					int y = 27;
					int i = 0;
					while(i < 8 && gameState.itemList[i].id != 0)
					{
						int x = 176;
						int itemW = 16;
						if(i % 2 != 0)
						{
							x = 203;
							itemW = 15;
						}
						if(gameState.itemSelection == i)
						{
							int y2 = i == 0?y + 1:y;
							drawSpriteClipped(canvas,49,109,y2,30,14,0,0,0);
							drawSpriteClipped(canvas,49,139,y2,30,14,0,0,0);
						}
						else if((gameState.itemSelection - 10) == i)
						{
							int y2 = i == 0?y + 1:y;
							drawSpriteClipped(canvas,49,171,y2,32,14,0,0,0);
							drawSpriteClipped(canvas,49,203,y2,31,14,0,0,0);
						}

						// Two dark copies offset by one and two pixels go first so that the
						// coloured text drawn last stays on top.
						drawText(canvas,gameState.itemList[i].name,116,y+3 + 1,rect,shadow,0);
						drawText(canvas,gameState.itemList[i].name,117,y+3 + 2,rect,shadow,0);
						drawText(canvas,gameState.itemList[i].name,115,y+3,rect,color,0);
						if(gameState.itemList[i].tag == 1)
						{
							int logicY = y - 7;
							drawSprite(canvas,71,x,logicY,0,0,0);
							drawSpriteClipped(canvas,71,x + itemW,logicY,16,31,1,0,0);
							int shadow1 = Color.rgb(230, 0, 0);
							drawOutlinedText(canvas,LogicConstants.tagTextRed,x + 4,y+3,rect,color,shadow1);
						}
						else if(gameState.itemList[i].tag == 2)
						{
							int logicY = y - 7;
							drawSprite(canvas,71,x,logicY,0,0,0);
							drawSpriteClipped(canvas,71,x + itemW,logicY,16,31,1,0,0);
							int shadow1 = Color.rgb(0, 0, 230);
							drawOutlinedText(canvas,LogicConstants.tagTextBlue,x + 4,y+3,rect,color,shadow1);
						}
						y += gameState.animSpeed;
						++i;
					}

					// lockFlag is cleared on every redraw and set again only when the button is
					// drawn, which needs fewer than six items and an armyInfo count under 15. An
					// itemSelection of -9 outlines the button.
					gameState.lockFlag = 0;
					if(i<6 && gameState.armyInfo.count < 15)
					{
						drawSpriteClipped(canvas,91,124,115,50,24,0,0,0);
						drawSpriteClipped(canvas,91,174,115,50,24,0,15,0);
						Color.rgb(10, 10, 10);

						drawText(canvas,LogicConstants.buttonText,136,120,rect,color,0);
						gameState.lockFlag = 1;
						if(gameState.itemSelection == -9 && gameState.subScreen == 1)
							strokeRect(canvas,123,114,102,26,255,246,0);
					}
				}
				break;
				case 2:
				{
					int shadow = Color.rgb(0, 0, 0);
					int y = 29;
					// There are two columns of up to 12 slots, and y advances only after the odd,
					// right-hand slot. The highlight is one pixel higher from the third slot on.
					for(int i = 0;i < 12;++i)
					{
						if(gameState.itemSlots[i].id == 0)
							break;
						int x = 110;
						if(i %2 != 0)x = 172;
						if(gameState.itemSelection == i)
						{
							int y2 = i <= 1? y:y - 1;
							if(i %2 != 0)
							{
								drawSprite(canvas,49,0+171,y2,0,0,0);
								drawSprite(canvas,49,0+202,y2,0,0,0);
							}
							else
							{
								drawSprite(canvas,49,0+109,y2,0,0,0);
								drawSprite(canvas,49,0+140,y2,0,0,0);
							}
						}
						drawSprite(canvas, LogicConstants.itemIconIds[gameState.itemSlots[i].iconIndex] ,x,y,0,0,0);
						drawText(canvas,gameState.itemSlots[i].name,x+24,y+6,rect,shadow,0);
						drawText(canvas,gameState.itemSlots[i].name,x+25,y+7,rect,shadow,0);
						drawText(canvas,gameState.itemSlots[i].name,x+23,y+5,rect,color,0);
						if(i %2 != 0)
							y += gameState.animSpeed;

					}
				}
				break;
				case 3:
				{
					drawPanel(canvas,rect,color);
				}
				break;
				case 4:
				{
					int shadow = Color.rgb(0, 0, 0);
					int y = 29;
					// There are three columns at x 112, 156 and 200, and y advances after every
					// third hero.
					for(int i = 0;i < gameState.heroCount;++i)
					{
						if(gameState.heroList[i].id == 0)break;
						int x = 112;
						if(i %3 == 1)x = 156;
						if(i %3 == 2)x = 200;
						if(gameState.itemSelection == i)
						{
							drawSpriteClipped(canvas,49,x-4,i > 2?y-1:y,20,19,0,0,0);
							drawSpriteClipped(canvas,49,x-4+20,i > 2?y-1:y,20,19,0,0,0);
						}
						drawSprite(canvas, 61,x+4,y,0,0,0);
						drawText(canvas,gameState.heroList[i].name,x+1,y+3 + 1,rect,shadow,0);
						drawText(canvas,gameState.heroList[i].name,x+2,y+3 + 2,rect,shadow,0);
						drawText(canvas,gameState.heroList[i].name,x,y+3,rect,color,0);
						if(i %3 == 2)
							y += gameState.animSpeed;
					}
				}
				break;
			}

			// Each tab shows a disabled, active or inactive sprite. Tab 4 has no disabled state.
			if(gameState.clickCounter == 1 || gameState.redrawAll)
			{
				if(gameState.tab1Enabled == 0)
				{
					drawSprite(canvas,66,0,178,0,0,0);
				}
				else if(gameState.subScreen == 1)
				{
					drawSprite(canvas,64,0,178,0,0,0);
				}
				else
				{
					drawSprite(canvas,62,0,178,0,0,0);
				}

				if(gameState.tab2Enabled == 0)
				{
					drawSprite(canvas,67,60,178,0,0,0);
				}
				else if(gameState.subScreen == 2)
				{
					drawSprite(canvas,296,60,178,0,0,0);
				}
				else
				{
					drawSprite(canvas,293,60,178,0,0,0);
				}


				if(gameState.tab3Enabled == 0)
				{
					drawSprite(canvas,68,120,178,0,0,0);
				}
				else if(gameState.subScreen == 3)
				{
					drawSprite(canvas,297,120,178,0,0,0);
				}
				else
				{
					drawSprite(canvas,294,120,178,0,0,0);
				}
				if(gameState.subScreen == 4)
				{
					drawSprite(canvas,298,180,178,0,0,0);
				}
				else
				{
					drawSprite(canvas,295,180,178,0,0,0);
				}
			}
		}
		else
		{

			drawMainPanel(canvas);

		}
		if(gameState.clickCounter == 1 || gameState.dirty || gameState.redrawAll || gameState.lastIndex == 1)
		{
			if(gameState.lastIndex <= 1)
			{
				// A lastIndex of 1 is reset to 0 here, so it forces only one repaint of the bottom
				// bar.
				if(gameState.lastIndex == 1)gameState.lastIndex = 0;
				int color = Color.rgb(160,171,255);
				Rect rect = new Rect(0,208,240,25);
				fillColorRect(canvas,0,208,240,112,0,0,0);
				int startX = 3;
				// There are up to eight skill icons, 25 px apart from x 3, and the row stops at
				// the first id of 0 or below. The sprite depends on whether value is below 50, on
				// type % 10 and on state. Sprite 92 is kept when type % 10 is not 1 to 3, or when
				// value is under 50, the type is 1 and state is nonzero.
				for(int i = 0;i < 8;++i)
				{
					int mg = 92;
					if(gameState.skillList[i].id <= 0)
					{
						break;
					}
					if(gameState.skillList[i].value < 50)
					{
						switch((gameState.skillList[i].type%10))
						{
							case 1:
								if(gameState.skillList[i].state ==  0)
								{
									mg = 95;
								}
								break;
							case 2:
								if(gameState.skillList[i].state !=  0)
								{
									mg = 93;
								}
								else
								{
									mg = 96;
								}
								break;
							case 3:
								if(gameState.skillList[i].state !=  0)
								{
									mg = 94;
								}
								else
								{
									mg = 97;
								}
								break;
						}
					}
					else
					{
						switch((gameState.skillList[i].type%10))
						{
							case 1:
								if(gameState.skillList[i].state !=  0)
								{
									mg = 98;
								}
								else
								{
									mg = 101;
								}
								break;
							case 2:
								if(gameState.skillList[i].state !=  0)
								{
									mg = 99;
								}
								else
								{
									mg = 102;
								}
								break;
							case 3:
								if(gameState.skillList[i].state !=  0)
								{
									mg = 100;
								}
								else
								{
									mg = 103;
								}
								break;
						}
					}
					drawSprite(canvas, mg,startX,211,0,0,0);
					startX += 25;
				}
				drawText(canvas,gameState.statusText,178,217,rect,color,0);

			}
			else
			{
				drawMessage(canvas);
			}
			drawBottomBar(canvas);
			LogicConstants.flagEnabled = true;
			gameState.dirty = false;
		}

		// While lastIndex is above 1, the message is repainted every fifth count when no overlay,
		// hint or counterShort is active.
		if(gameState.lastIndex > 1 && gameState.clickCounter%5 == 0 && gameState.overlayState == 0 && gameState.hintState == 0 && LogicConstants.counterShort == 0)
		{
			drawMessage(canvas);
		}

		if(gameState.screenId == 1 && gameState.hintState > 0 && LogicConstants.counterShort == 0 && gameState.overlayState == 0)
		{
			int color = Color.rgb(255,255,50);
			Rect rect = new Rect(65,0,165,320);
			if(gameState.hintState == 2 || gameState.hintState == 3 || (gameState.hintState == 1 && gameState.subScreen == gameState.actionId))
			{
				// 提示指向的页签不可用时取消提示
				if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.actionId == 1 && gameState.tab1Enabled == 0)
				{
					gameState.hintState = 0;
				}
				else if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.actionId == 2 && gameState.tab2Enabled == 0)
				{
					gameState.hintState = 0;
				}
				else if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.actionId == 3 && gameState.tab3Enabled == 0)
				{
					gameState.hintState = 0;
				}
				else
				{
					// dragOffset eases toward 80 by adding (100 - dragOffset) / 3 each frame, so
					// from 0 it goes 0, 33, 55, 70, 80. The clamp below catches overshoot, since
					// 79 + 7 = 86 becomes 80.
					if(gameState.dragOffset < 80)
						gameState.dragOffset = (short) (gameState.dragOffset + ((80 - gameState.dragOffset + 20)/3));
					if(gameState.dragOffset > 80)
						gameState.dragOffset = 80;
					int curr = 0;
					// The hint box grows from a fixed centre, 120 or 190, because its top is the
					// centre minus half the height. At full height of 80 the top is 80 or 150.
					if(gameState.heightHint > 130 || gameState.subScreen != gameState.actionId)
						curr = 120 - gameState.dragOffset / 2;
					else
						curr = 190 - gameState.dragOffset / 2;

					if(gameState.hintState < 3)
					{
						fillColorRect(canvas,0,curr, 240,gameState.dragOffset ,0,0,0);

						if(gameState.errorCode > 0)
						{
							color = Color.rgb(255,255,250);
							// errorCode drops by one on each drawn frame. The outer red border
							// appears only on odd values, so it flashes while the inner one stays.
							if(gameState.errorCode %2>0)
								strokeRect(canvas,1,curr + 1, 238,gameState.dragOffset - 2,255,0,0);
							strokeRect(canvas,2,curr+ 2, 236,gameState.dragOffset - 4,255,0,0);
							--gameState.errorCode;

						}
						else
							strokeRect(canvas,1,curr + 1, 238,gameState.dragOffset - 2,150,150,150);
						// Hint text is measured and drawn only once the box has fully opened.
						if(gameState.dragOffset == 80)
						{
							GameState.measureWidth(gameState.buffer);
							GameState.countPages(gameState.buffer,180);
							drawSprite(canvas,12,6,curr + 15,0,0,0);

							if(gameState.subScreen == gameState.actionId)
							{
								drawText(canvas,gameState.buffer,65,curr + 15,rect,color,90);
							}
							else
							{
								if(gameState.actionId == 1)
								{
									drawText(canvas,LogicConstants.tabHint1,65,curr + 15,rect,color,90);
								}
								else if(gameState.actionId == 2)
								{
									drawText(canvas,LogicConstants.tabHint2,65,curr + 15,rect,color,90);
								}
								else if(gameState.actionId == 3)
								{
									drawText(canvas,LogicConstants.tabHint3,65,curr + 15,rect,color,90);
								}
								else if(gameState.actionId == 4)
								{
									drawText(canvas,LogicConstants.tabHint4,65,curr + 15,rect,color,90);
								}
							}
						}
					}
					else if(gameState.hintState == 3)
					{
						// (clickCounter / 5) % 2 switches every five counts, which alternates the
						// colour here and the pointer frame offset of 22 below.
						if((gameState.clickCounter/5)%2 != 0)
							color = Color.rgb(250,150,0);
						else
							color = Color.rgb(250,250,0);
						Rect rect1 = new Rect(0,208,240,25);
						fillColorRect(canvas,0,208,240,28,0,0,0);
						if(gameState.subScreen == gameState.actionId)
						{
							drawText(canvas,gameState.buffer,6,217,rect1,color,0);
						}
						else
						{
							if(gameState.actionId == 1)
							{
								drawText(canvas,LogicConstants.tabHint1,6,217,rect1,color,90);
							}
							else if(gameState.actionId == 2)
							{
								drawText(canvas,LogicConstants.tabHint2,6,217,rect1,color,90);
							}
							else if(gameState.actionId == 3)
							{
								drawText(canvas,LogicConstants.tabHint3,6,217,rect1,color,90);
							}
							else if(gameState.actionId == 4)
							{
								drawText(canvas,LogicConstants.tabHint4,6,217,rect1,color,90);
							}
						}
					}
					if(!(gameState.hintState == 3 && gameState.pointerX <=0))
					{
						int fm = 0;
						if((gameState.clickCounter/5)%2 != 0)
							fm = 22;
						if(gameState.subScreen == gameState.actionId)
						{
							// To the right of x 120 the pointer sprite is mirrored and placed left
							// of the point so it stays on screen.
							if(gameState.pointerX > 120)
								drawSpriteClipped(canvas,239,gameState.pointerX + 10 - 22,gameState.heightHint + gameState.pointerOffsetY - 5,22,22,1,fm,0);
							else
								drawSpriteClipped(canvas,239,gameState.pointerX + gameState.animOffset - 10,gameState.heightHint + gameState.pointerOffsetY - 5,22,22,0,fm,0);
						}
						else
						{
							if(gameState.actionId == 1)
							{
								drawSpriteClipped(canvas,239,50,200,22,22,0,fm,0);
							}
							else if(gameState.actionId == 2)
							{
								drawSpriteClipped(canvas,239,110,200,22,22,0,fm,0);
							}
							else if(gameState.actionId == 3)
							{
								drawSpriteClipped(canvas,239,113,200,22,22,1,fm,0);
							}
							else if(gameState.actionId == 4)
							{
								drawSpriteClipped(canvas,239,168,200,22,22,1,fm,0);
							}
						}
					}
				}
			}
		}
		// These flags are cleared only at the end so that every section of this frame sees them.
		if(gameState.redrawAll)gameState.redrawAll = false;
		if(gameState.cursorMoved)gameState.cursorMoved = false;
	}

	/**
	 * 绘制战斗场景特效*/
	void drawBattleEffect(Canvas canvas,Rect rect,int color,SessionInfo sess1,SessionInfo sess2)
	{
		//战斗特效（包括提示、战斗动作等等）
		if(gameState.battleStep < 1000)
		{
			if(gameState.battleStep == 1)
			{
				//提示状语
				drawTextCentered(canvas, gameState.battleEvents[gameState.eventIndex].caption, 55, rect, color);
				gameState.cancelFlag = 1;
			}
			else if(gameState.battleStep < 30)//地图平移到目标位置
			{
				// The map scrolls 10 px per frame toward -(sess1.major - 120), clamped so it lands
				// exactly; for major 300 the target is -180. On reaching it, battleStep jumps to
				// 30.
				if(gameState.mapScrollX > -(sess1.major - 120))
				{
					gameState.mapScrollX -= 10;
					if(gameState.mapScrollX < -(sess1.major - 120))
					{
						gameState.mapScrollX = (short) -(sess1.major - 120);
					}
				}
				else if(gameState.mapScrollX < -(sess1.major - 120))
				{
					gameState.mapScrollX += 10;
					if(gameState.mapScrollX > -(sess1.major - 120))
					{
						gameState.mapScrollX = (short) -(sess1.major - 120);
					}
				}
				else
					gameState.battleStep = 30;
			}
			else if(gameState.battleStep == 31)
			{
				// The effect is placed at an offset of 11, 16 from sess1.major and sess1.minor.
				allocateEffect(sess1.major + 11, sess1.minor + 16, 3, 0);
			}
			else
				switch (gameState.battleEvents[gameState.eventIndex].action)
				{
					case 1:
						handleAction(canvas, sess1, sess2);
						break;
					case 3:
						updateState(sess1);
						break;
					case 6:
						updateScene(sess1, sess2);
						break;
					case 7:
						handleTimer(sess1);
						break;
					case 8:
						drawSkillEffect(sess1, sess2);
						break;
					case 9:
						updateMovement(sess1, sess2);
						break;
					case 10:
						updateCutscene(canvas, sess1, sess2);
						break;
					case 13:
						updateStage(sess1, sess2);
						break;
					case 14:
						drawTransition(canvas, sess1, sess2);
						break;
					case 15:
						onTimerEvent(sess1);
						break;
					case 16:
						onTriggerPair(sess1, sess2);
						break;
					case 17:
						updateAction(sess1, sess2);
						break;
					default:
						drawEnemyMarkers(canvas, sess1, sess2);
				}
		}
		return ;

	}
}
