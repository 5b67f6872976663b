package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.security.SecurityUtils;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Rect;

import java.io.UnsupportedEncodingException;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    public static float scaleX= GameConfig.scaleX;
    private Thread gameThread;
    public int screenWidth = GameConfig.gameState;//屏幕宽度
    public int mode=0;
    Bitmap backBuffer=null;
    int i=0;
    private PointF startPoint = new PointF();
    private PointF currentPoint = new PointF();
    private PointF lastPoint = new PointF();
	SurfaceHolder holder;
	public GameController resources; 
    public GameFlow gameState;

	/**
	 * Draws the dialog panel and lays out gameState.items from cursorIndex. While drawing, it
	 * rewrites item positions, hitAreas, input box bookkeeping, listStart, the scroll bar fields
	 * and reachedEnd, so it must run before touch handling reads them.
	 */
	void drawMessageWindow(Canvas canvas){
		// Background panel colors keyed by the window theme.
		int bgR, bgG, bgB; // background fill
		int barR, barG, barB; // alternating highlight row fill
		// The window theme picks the panel fill and the stripe colour for alternating rows. Themes
		// outside 0-9 use the default.
		switch(gameState.windowTheme){
			case 0: bgR=0; bgG=0; bgB=0; barR=64; barG=64; barB=64; break;
			case 1: bgR=42; bgG=42; bgB=42; barR=95; barG=95; barB=95; break;
			case 2: bgR=0; bgG=2; bgB=54; barR=31; barG=33; barB=84; break;
			case 3: bgR=52; bgG=0; bgB=52; barR=102; barG=64; barB=103; break;
			case 4: bgR=5; bgG=59; bgB=0; barR=68; barG=108; barB=61; break;
			case 5: bgR=7; bgG=55; bgB=58; barR=69; barG=105; barB=107; break;
			case 6: bgR=82; bgG=43; bgB=0; barR=125; barG=96; barB=64; break;
			case 7: bgR=90; bgG=9; bgB=9; barR=131; barG=71; barB=71; break;
			case 8: bgR=108; bgG=107; bgB=6; barR=145; barG=144; barB=68; break;
			case 9: bgR=5; bgG=38; bgB=40; barR=68; barG=92; barB=94; break;
			default: bgR=0; bgG=0; bgB=66; barR=66; barG=66; barB=113; break;
		}
		int COLOR_WHITE = toColor(255, 255, 255);
		int COLOR_RED = toColor(255, 0, 0);
		Rect clip = new Rect(0, 0, screenWidth, 320);

		//绘制背景
		drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
		drawTurnIndicator(canvas, clip, COLOR_WHITE);
		fillColorRect(canvas, 0, 21, 240, 300, bgR, bgG, bgB);//整个对话大框
		fillColorRect(canvas, gameState.borderInset + 1, 21, 3, 300, 183, 183, 183); // left edge
		fillColorRect(canvas, 236 - gameState.borderInset, 21, 3, 300, 183, 183, 183); // right edge
		drawSprite(canvas, 89, gameState.borderInset - 18, 21, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.borderInset, 21, 1, 0, 0);
		drawSprite(canvas, 89, gameState.borderInset - 18, 131, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.borderInset, 131, 1, 0, 0);
		drawFramedSprite(canvas, 89, gameState.borderInset - 18, 241, 19, 80, 0, 0, 0);
		drawFramedSprite(canvas, 89, 239 - gameState.borderInset, 241, 19, 80, 1, 0, 0);

		//绘制说话人名
		byte[] speakerData = gameState.speakerName; // 对话人
		int speakerWidth = GameFlow.measureWidth(speakerData);
		int speakerX = (240 - speakerWidth) / 2 ;
		drawOutlinedText(canvas, speakerData, speakerX, 26, clip, COLOR_WHITE, COLOR_RED);

		//设置多行字体表区域
	   	Rect blockRect = new Rect(30, 50, 180, 240);
		short j = gameState.cursorIndex;
		int lineY = 50, prevHeight = 0, rowId = 0, blockHeight = 0, offset = 30, currentIndex = 0; //lineY的位置
		
		// Drawing stops at the first null item or once lineY reaches 280. Items from there on are
		// left for the next page, starting at listStart.
		while (j < gameState.itemCount) {
			if (gameState.items[j] == null || lineY >= 280) {
				break;
			}
			int itemWidth = GameFlow.measureWidth(gameState.items[j].data);
			speakerWidth = speakerWidth > 230 ? 230 : speakerWidth;
			int itemGroup = gameState.items[j].group;
			// A new row starts at a group-1 item or the very first item, but only at or after
			// cursorIndex and never for a separator (type 99). All items up to the next item with
			// group > 0 are joined so the row height covers every item that shares the row.
			if ((itemGroup == 1 || j == 0) 
					&& j >= gameState.cursorIndex 
					&& gameState.items[j].type < 99) {
					// 合并本段各项, 用于计算段高
					byte[] seg = new byte[0];
					// Each row moves down by the previous row's block height plus a 6 px gap. For
					// example, a 42 px row above moves lineY down by 48.
					prevHeight += 6;
					lineY = prevHeight + lineY;
					rowId++;
					for (int m = j; m < gameState.itemCount; m++) {
						if (gameState.items[m] == null
								|| gameState.items[m].group > 0 && m > j) {
							break;
						}
						byte[] merged = new byte[seg.length + gameState.items[m].data.length];
						int off = GameFlow.copyBytes(merged, seg, 0, seg.length) + 0;
						GameFlow.copyBytes(merged,
								gameState.items[m].data, off, gameState.items[m].data.length);
						seg = merged;
					}
					// Row height is 14 px per page of the merged text at width 176. For example,
					// merged text that takes 3 pages gives a 42 px block. Later items in the same
					// row reuse this height for their boxes and hit areas.
					blockHeight = GameFlow.countPages(seg, 176) * 14;
					if (lineY >= 280) {
						break;
					}
					// Odd-numbered rows (1st, 3rd, …) get the highlight bar, which gives
					// alternating stripes.
					if (rowId % 2 == 1) {
						short inset = gameState.borderInset;
						fillColorRect(canvas, inset + 4, lineY - 3, 240 - (inset + 4) * 2,
									blockHeight + 6,barR,barG,barB);
					}
					offset = 30;
			} else if (gameState.items[j].group == 2) {
				offset = 120;
			} else if (gameState.items[j].type == 99) {
				// A separator adds the 6 px gap and takes a fixed height of 2 px.
				prevHeight += 6;
				lineY = prevHeight + lineY;
				offset = 30;
				blockHeight = 2;
			}
			// Each item starts out white, and type-specific cases below override this.
			int color = toColor(255, 255, 255);
			
			// 画线分隔符
			if (gameState.items[j].type == 99) {
				drawLineWide(canvas, 32, lineY , 207, lineY ,
						180, 180, 180);	
			} else if (gameState.items[j].type >= 10
					&& gameState.items[j].type <= 20) {
				// 设置字体颜色
				String headerName = "";
				switch (gameState.items[j].type) {
				case 11:					
					color = toColor(0, 0, 0);
					break;
				case 12:
					color =toColor(255, 0, 0);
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
				// Types 16-19 (and 76-78 below) draw a coloured copy shifted by 1 px right and 1
				// px down first, so the main text drawn at lineY+2 looks shadowed.
				case 16: {
					int shadeColor = toColor(255, 0, 0);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 17: {
					int shadeColor = toColor(0, 150, 0);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 18: {
					int shadeColor = toColor(0, 0, 230);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 19: {
					int shadeColor = toColor(230, 230, 0);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 20:
					color = toColor(200, 200, 200);
					break;
				default:
					break;
				}						
				// 画对白文字
				if(gameState.items[j].data!=null){
					try {
						headerName = new String(gameState.items[j].data, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}				
				
				byte [] titledata;
				int titleX;
				if (headerName.length() > 0) {
					try {
						// Text starting right of x=30 is padded and drawn from x=30 instead,
						// unless it is only one to three spaces. With sound enabled, the pad width
						// is 12 larger.
						if (offset > 30&&!headerName.equals("   ")&&!headerName.equals("  ")&&!headerName.equals(" ")) {
							if(GameConfig.soundEnabled){
								titledata=padString(headerName,offset+12,30).getBytes("gbk");
							}else{
								titledata=padString(headerName,offset,30).getBytes("gbk");							
							}
							titleX = 30;
						} else {
							titledata = gameState.items[j].data;
							titleX = offset;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						titledata = null;
						titleX = 30;
					}
				} else {
					titledata = gameState.items[j].data;
					titleX = offset;
				}
				
				drawPlainText(canvas, titledata, titleX, lineY + 2, blockRect, color);
			} else if (gameState.items[j].type >= 50
					&& gameState.items[j].type < 70) {
				itemWidth += 16;
				int top = lineY - 2;
				int left = offset;
				int color1 = 0, color2 = 0,color3=0;  //内部	
				int bo_color_1 = 185, bo_color_2 = 120, bo_color_3 = 120;//外侧边框	
				int sh_color_1 = 120, sh_color_2 = 120, sh_color_3 = 120;//阴影					
				// The button's right edge is kept at or left of x=210, clear of the scroll bar at
				// x=214. If the button already starts past 210, it still gets a width of 3.
				if (left + itemWidth > 210) {
					itemWidth = 210 - left;
					if (itemWidth <= 0) {
						itemWidth = 3;
					}
				}
				switch (gameState.items[j].type) {
					case 51:
						color = toColor(0, 0, 0);
						bo_color_1 = 255;
						bo_color_2 = 255;
						bo_color_3 = 255;
						sh_color_1 = 120;
						sh_color_2 = 120;
						sh_color_3 = 120;
						color1 = 240;
						color2 = 240;
						color3 = 240;
						break;
					case 52:
						color = toColor(255, 255, 255);
						color1 = 20;
						color2 = 20;
						color3 = 20;
						bo_color_1 = 110;
						bo_color_2 = 110;
						bo_color_3 = 110;
						sh_color_1 = 0;
						sh_color_2 = 0;
						sh_color_3 = 0;
						break;
					case 53:
						color = toColor(255, 255, 255);
						bo_color_1 = 240;
						bo_color_2 = 100;
						bo_color_3 = 100;
						sh_color_1 = 120;	
						sh_color_2 = 0;
						sh_color_3 = 0;
						color1 = 240;
						color2 = 0;
						color3 = 0;
						break;
					case 54:
						color = toColor(255, 255, 255);
						bo_color_1 = 100;
						bo_color_2 = 240;
						bo_color_3 = 100;
						sh_color_1 = 0;
						sh_color_2 = 120;
						sh_color_3 = 0;
						color1 = 0;
						color2 = 240;
						color3 = 0;
						break;
					case 55:
						color = toColor(255, 255, 255);
						bo_color_1 = 100;
						bo_color_2 = 100;
						bo_color_3 = 240;
						sh_color_1 = 0;
						sh_color_2 = 0;
						sh_color_3 = 120;
						color1 = 0;
						color2 = 0;
						color3 = 240;
						break;
					case 56:
						color = toColor(94, 15, 94);
						bo_color_1 = 227;//边框颜色
						bo_color_2 = 200;
						bo_color_3 = 100;
						sh_color_1 =  104;//阴影颜色
						sh_color_2 =  82;
						sh_color_3 =  0;
						color1 =  209;//底色
						color2 =  164;
						break;
					case 57:
						color = toColor(255, 255, 255);
						bo_color_1 = 210;
						bo_color_2 = 120;
						bo_color_3 = 212;
						sh_color_1 = 90;
						sh_color_2 = 16;
						sh_color_3 = 92;
						color1 = 181;
						color2 = 33;
						color3 = 185;
						break;
					case 58:
						color = toColor(255, 255, 255);
						bo_color_1 = 206;
						bo_color_2 = 100;
						bo_color_3 = 100;
						sh_color_1 =  87;
						sh_color_2 =  0;
						sh_color_3 =  0;
						color1 =  175;
						color2 =  0;
						color3= 0;
						break;
					case 59:
						color = toColor(255, 255, 255);
						bo_color_1 = 100;
						bo_color_2 = 100;
						bo_color_3 = 189;
						sh_color_1 = 0;
						sh_color_2 = 0;
						sh_color_3 = 73;
						color1 = 0;
						color2 = 0;
						color3 = 147;
						break;
					case 60:
						color = toColor(255, 255, 255);
						bo_color_1 = 190;
						bo_color_2 = 100;
						bo_color_3 = 190;
						sh_color_1 = 75;
						sh_color_2 = 0;
						sh_color_3 = 75;
						color1 = 150;
						color2 = 0;
						color3 = 150;
						break;
					case 61:
						color = toColor(255, 255, 255);
						bo_color_1 = 138;
						bo_color_2 = 150;
						bo_color_3 = 147;
						sh_color_1 =  31;
						sh_color_2 =  41;
						sh_color_3 =  38;
						color1 =  63;
						color2 =  82;
						color3 =  77;
						break;
					case 62:
						color = toColor(255, 255, 255);
						bo_color_1 = 166;
						bo_color_2 = 166;
						bo_color_3 = 255;
						sh_color_1 =  55;
						sh_color_2 =  55;
						sh_color_3 =  127;
						color1 =  109;
						color2 =  112;
						color3= 255;
						break;
					case 63:
						color = toColor(255, 255, 255);
						bo_color_1 = 100;
						bo_color_2 = 178;
						bo_color_3 = 100;
						sh_color_1 = 0;
						sh_color_2 = 64;
						sh_color_3 = 0;
						color1 = 0;
						color2 = 128;
						color3 = 0;
						break;
					case 64:
						color = toColor(255, 255, 255);
						bo_color_1 = 211;
						bo_color_2 = 211;
						bo_color_3 = 133;
						sh_color_1 =  91;
						sh_color_2 =  91;
						sh_color_3 =  27;
						color1 =  183;
						color2 =  185;
						color3 =  55;
						break;
					case 65:
						color = toColor(255, 255, 255);
						bo_color_1 = 229;
						bo_color_2 = 149;
						bo_color_3 = 101;
						sh_color_1 =  106;
						sh_color_2 =  40;
						sh_color_3 =  1;
						color1 =  213;
						color2 =  81;
						color3 =  2;
						break;
					case 66:
						color = toColor(255, 255, 255);
						bo_color_1 = 106;
						bo_color_2 = 194;
						bo_color_3 = 185;
						sh_color_1 =  5;
						sh_color_2 =  77;
						sh_color_3 =  67;
						color1 =  10;
						color2 =  154;
						color3 =  135;
						break;
				default:
					color = toColor(255, 255, 255);
					bo_color_1 = 185;
					bo_color_2 = 185;
					bo_color_3 = 185;
					sh_color_1 = 68;
					sh_color_2 = 68;
					sh_color_3 = 68;
					color1 =  135;
					color2 =  135;
					color3 =  135;
					break;
				}				
				fillColorRect(canvas, left, top, itemWidth, blockHeight + 2,color1,color2,color3);
				
				drawLineWide(canvas, left, top, left, lineY + blockHeight,
						bo_color_1, bo_color_2, bo_color_3);
								
				drawLineWide(canvas, left, top, left + itemWidth, top,
						bo_color_1, bo_color_2, bo_color_3);
								
				drawLineWide(canvas, left + itemWidth, lineY -1, left + itemWidth,
						lineY + blockHeight,
						sh_color_1, sh_color_2, sh_color_3);
								
				drawLineWide(canvas, left + 1, lineY + blockHeight,
						left + itemWidth, lineY + blockHeight,
						sh_color_1, sh_color_2, sh_color_3);
				
				gameState.items[j].posX = left + 8;
				gameState.items[j].posY = lineY + 1;
				drawText(canvas, gameState.items[j].data, gameState.items[j].posX,
						gameState.items[j].posY, blockRect, color, 0);

				// 保存选项的点击区域
				if (gameState.items[j].value != 0) {
					gameState.hitAreas[currentIndex] = new IntQuint();
					gameState.hitAreas[currentIndex].fifth = j;
					gameState.hitAreas[currentIndex].first = left;
					gameState.hitAreas[currentIndex].second = top;
					gameState.hitAreas[currentIndex].third = left + itemWidth;
					gameState.hitAreas[currentIndex++].fourth = top + blockHeight + 2;
				}
			} else if (gameState.items[j].type >= 70
					&& gameState.items[j].type < 80) {
				switch (gameState.items[j].type) {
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
					int shadeColor = toColor(255, 0, 0);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 77: {
					int shadeColor = toColor(0, 150, 0);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 78: {
					int shadeColor = toColor(0, 0, 230);
					drawText(canvas, gameState.items[j].data, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				default:
					break;
				}
				gameState.items[j].posX = offset;
				gameState.items[j].posY = lineY;

				drawText(canvas, gameState.items[j].data, gameState.items[j].posX,
						lineY + 2, blockRect, color, 0);

				// Plain coloured text (types 70-79) is clickable only for a positive value, unlike
				// buttons, which accept any nonzero value.
				if (gameState.items[j].value > 0) {
					gameState.hitAreas[currentIndex] = new IntQuint();
					gameState.hitAreas[currentIndex].fifth = j;
					gameState.hitAreas[currentIndex].first = offset;
					gameState.hitAreas[currentIndex].second = lineY;
					gameState.hitAreas[currentIndex].third = offset + itemWidth;
					gameState.hitAreas[currentIndex++].fourth = lineY + blockHeight;
				}
			} else if (gameState.items[j].type == 30
					|| gameState.items[j].type == 35) {
				// An input box is the text width plus 12 px, at least 30 px, and is then clipped
				// so its right edge stays at x=210.
				itemWidth = itemWidth+12 >= 30 ? (itemWidth+12) : 30;
				int top = lineY - 2;
				color = toColor(0, 0, 0);
				
				itemWidth = offset + itemWidth <= 210 ? itemWidth : 210 - offset;
				
				fillColorRect(canvas, offset, top, itemWidth, blockHeight + 2, 150, 150, 150);
				fillColorRect(canvas, offset + 1, top + 1, itemWidth - 2, blockHeight,
						255, 255, 255);
				
				gameState.items[j].posX = offset + 2;
				gameState.items[j].posY = lineY + 1;
				
				if (GameFlow.initialized
						|| gameState.items[j].type == 35) {

					// For value 60001, the middle of the text is masked before it is drawn. On any
					// failure, the raw text is shown instead.
					if (gameState.items[j].value == 60001) {
						try {
							byte[] marked = SecurityUtils
									.maskMiddle(new String(
											gameState.items[j].data, "gbk"))
									.getBytes();
							drawText(canvas, marked, gameState.items[j].posX,
									gameState.items[j].posY, blockRect, color, 90);
						} catch (Exception e) {
							drawText(canvas, gameState.items[j].data, gameState.items[j].posX,
									gameState.items[j].posY, blockRect, color, 90);
						}
					} else {
						drawText(canvas, gameState.items[j].data, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, color, 90);
					}
				} else {

					// 已输入的文字优先显示
					String name1 = null;
					// Once typed text for this box is non-empty, it is drawn in place of the
					// item's own text, and the block grows by 5 px.
					if (gameState.firstInputIndex == j) {
						String previousText = gameState.firstInputText;
						new String(gameState.items[j].data);
						GameFlow.init();
						if (!gameState.firstInputText.equals("")) {
							name1 = gameState.firstInputText;
						}
					} else if (gameState.secondInputIndex == j) {
						String previousText = gameState.secondInputText;
						new String(gameState.items[j].data);
						GameFlow.init();
						if (!gameState.secondInputText.equals("")) {
							name1 = gameState.secondInputText;
						}
					} else if (gameState.thirdInputIndex == j) {
						String previousText = gameState.thirdInputText;
						new String(gameState.items[j].data);
						GameFlow.init();
						if (!gameState.thirdInputText.equals("")) {
							name1 = gameState.thirdInputText;
						}
					}
					GameFlow.init();

					if (name1 != null) {
						drawStringText(canvas, name1, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, 0, 0, 0);
						blockHeight = blockHeight + 5;
					} else {
						drawText(canvas, gameState.items[j].data, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, color, 90);
					}
				}
				
				// Input boxes always get a hit area, whatever their value.
				gameState.hitAreas[currentIndex] = new IntQuint();
				gameState.hitAreas[currentIndex].fifth = j;
				gameState.hitAreas[currentIndex].first = offset;
				gameState.hitAreas[currentIndex].second = top;
				gameState.hitAreas[currentIndex].third = offset + itemWidth;
				gameState.hitAreas[currentIndex++].fourth = top + blockHeight;
				// 记录前三个输入框的位置和初始文字
				if (gameState.firstInputIndex < 0) {
					gameState.firstInputIndex = j;
					if (gameState.firstInputText.equals("")) {
						gameState.firstInputText = new String(gameState.items[j].data);
					}
				} else if (gameState.secondInputIndex < 0
						&& j != gameState.firstInputIndex) {
					gameState.secondInputIndex = j;
					if (gameState.secondInputText.equals("")) {
						gameState.secondInputText = new String(gameState.items[j].data);
					}
				} else if (gameState.thirdInputIndex < 0
						&& j != gameState.firstInputIndex
						&& j != gameState.secondInputIndex) {
					gameState.thirdInputIndex = j;
					if (gameState.thirdInputText.equals("")) {
						gameState.thirdInputText = new String(gameState.items[j].data);
					}
				}
			}
			// Items in one row sit side by side: the next one starts 3 px after this one's width.
			// For example, offset 30 plus a button of 50+16 px gives the next offset 99.
			itemWidth += 3;
			offset = itemWidth + offset;
			j++;
			// The height carried into the next row's spacing is the last item's blockHeight, so
			// the +5 added for typed input text also pushes the next row down.
			prevHeight = blockHeight;
		}
		// The first item not drawn, which is where the next page can start.
		gameState.listStart = j;

		//滚动条
		if(gameState.cursorIndex>0||j<gameState.itemCount-1||lineY>=280){ //可以上下滚动
			// The scroll bar track is 235 px tall from y=45, and the thumb is scaled by items
			// shown over itemCount. For example, cursorIndex 10, j 20 and itemCount 40 give a
			// length of 58 and a top of 103.
			gameState.scrollBarLength = (short)((j-gameState.cursorIndex)*235/gameState.itemCount);
			gameState.scrollBarTop = (short)(gameState.cursorIndex*235/gameState.itemCount+45);	
			fillColorRect(canvas, 214, 45, 3, 235, 0, 0, 0);
			fillColorRect(canvas, 214, gameState.scrollBarTop, 3, gameState.scrollBarLength, 255, 255, 0);
		}else{
			gameState.scrollBarLength = 0;
			gameState.scrollBarTop = 0;
		}
		//检测到底部
		if(j>=gameState.itemCount-1&&(lineY) < 280){
 			gameState.reachedEnd = true;
		}else{
			gameState.reachedEnd = false;
		}
		Rect boundsRect = new Rect(0,0,240,320); 
		int footerWhite = toColor(255, 255, 255);
		int footerRed = toColor(255, 0, 0);
		drawCenteredText(canvas, LogicConstants.footerText, 168, 291, boundsRect, footerWhite, footerRed);
		boolean canDown = !gameState.reachedEnd;
		if (canDown) {
			drawSprite(canvas, 91, 89, 291, 0, 0, 0);
			drawFramedSprite(canvas, 90, 112, 291, 19, 24, 0, 0, 0);
		}
		// The up arrow is shown whenever the list is scrolled past its first item.
		if (gameState.cursorIndex > 0) {
			drawSprite(canvas, 91, 10, 291, 0, 0, 0);
			drawFramedSprite(canvas, 90, 33, 291, 19, 24, 0, 0, 24);
		}
	 }
}
