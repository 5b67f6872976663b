package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import java.util.regex.Pattern;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static float scaleX = GameConfig.scaleX, scaleY = GameConfig.scaleY;// 缩放系数
	private Thread gameThread;
	public int   screenHeight = GameConfig.currentLevel, screenWidth = GameConfig.gameState;
	public int frameCount = 0, tickCount = 0;
	public int mode = 0, targetFps = 60;
	public boolean running = false;
	Bitmap backBuffer = null,backBuffer2 = null;
	private PointF touchDown = new PointF();
	private PointF touchMove = new PointF();
	private PointF touchPoint = new PointF();

	public GameState gameState;

	// 按切换模式裁剪画布，并推进切换动画的偏移
	void applyTransition(Canvas g) {

		// frameCount and tickCount are the x and y offsets drawFrame uses for the next draw. While
		// running is true and backBuffer2 is set, only the cropped panel is drawn. Every branch
		// that finishes puts screenMode back to 0 and targetFps back to 60, so a changed step
		// lasts for one transition only.
		if (GameConfig.screenMode > 0) {
			if (GameConfig.screenMode == 1) {
				if (gameState.screenId == 1) {

					// frameCount == 0 marks a transition not yet started, so the start value is
					// set only once. It includes one extra -targetFps because the step below is
					// added before the first draw. With scaleX 1 and targetFps 60 the sequence is
					// -183, then -123, -63, -3, 57, 117, which passes 110 and ends the slide.
					if (frameCount == 0) {
						frameCount = 0 - (int) (123 * scaleX) - targetFps;
					}

					frameCount += targetFps;
					tickCount = (int) (21 * scaleY);
					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (110 * scaleX), (int) (21 * scaleY), (int) (scaleX * 123), (int) (scaleY * 129));// 取出需要变换的图像
					g.clipRect(110 * scaleX, 21 * scaleY, GameConfig.screenWidth - 7 * scaleX, 150 * scaleY);

					running = true;
					if (frameCount >= (110 * scaleX)) {
						tickCount = 0;
						frameCount = 0;
						targetFps = 60;
						GameConfig.screenMode = 0;
						running = false;
					}
				} else if (gameState.screenId == 65) {

					if (frameCount == 0) {
						frameCount = 0 - GameConfig.screenWidth - targetFps;
					}

					frameCount += targetFps;
					g.clipRect(0, 40 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					if (frameCount >= 0) {
						frameCount = 0;
						targetFps = 60;
						GameConfig.screenMode = 0;
					}
					tickCount = 0;
				}
			} else if (GameConfig.screenMode == 11) {

				if (frameCount == 0) {
					// Here targetFps is subtracted inside the cast. With scaleX 1 the start value
					// is -150, the panel is drawn at -90 and -30, and 30 ends the slide.
					frameCount = 0 - (int) (210 * scaleX - targetFps);
				}

				frameCount += targetFps;
				tickCount = (int) (255 * scaleY);
				backBuffer2 = Bitmap.createBitmap(backBuffer, 0, (int) (255 * scaleY), (int) (210 * scaleX), (int) (65 * scaleY));// 取出需要变换的图像
				g.clipRect(0, 255 * scaleY, 210 * scaleX, 320 * scaleY);

				running = true;
				if (frameCount >= 0) {
					running = false;
					frameCount = 0;
					tickCount = 0;
					targetFps = 60;
					GameConfig.screenMode = 0;
				}
			} else if (GameConfig.screenMode == 2) {
				if (gameState.screenId == 1) {

					if (frameCount == 0) {
						// The panel slides in from the right. It starts one step past screenWidth
						// so the first drawn offset is screenWidth, and it stops once the left
						// edge reaches 110*scaleX.
						frameCount = GameConfig.screenWidth + targetFps;
					}

					frameCount -= targetFps;
					tickCount = (int) (21 * scaleY);
					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (110 * scaleX), (int) (21 * scaleY), (int) (scaleX * 123), (int) (scaleY * 129));// 取出需要变换的图像
					g.clipRect(110 * scaleX, 21 * scaleY, GameConfig.screenWidth - 7 * scaleX, 150 * scaleY);

					running = true;
					if (frameCount <= (110 * scaleX)) {
						tickCount = 0;
						running = false;
						frameCount = 0;
						targetFps = 60;
						GameConfig.screenMode = 0;
					}
				} else if (gameState.screenId == 65) {

					if (frameCount == 0) {
						frameCount = GameConfig.screenWidth + targetFps;
					}

					frameCount -= targetFps;
					tickCount = 0;
					g.clipRect(0, 40 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					if (frameCount <= 0) {
						tickCount = 0;
						frameCount = 0;
						targetFps = 60;
						GameConfig.screenMode = 0;
					}
				}
			} else if (GameConfig.screenMode == 12) {

				if (frameCount == 0) {
					frameCount = 0 - GameConfig.screenWidth - targetFps;
				}

				frameCount += targetFps;
				g.clipRect(0, 330 * scaleY, GameConfig.screenWidth, 380 * scaleY);

				if (frameCount >= 0) {
					frameCount = 0;
					targetFps = 60;
					GameConfig.screenMode = 0;
				}
				tickCount = 0;
			} else if (GameConfig.screenMode == 22) {

				if (frameCount == 0) {
					frameCount = GameConfig.screenWidth + targetFps;
				}

				frameCount -= targetFps;
				g.clipRect(0, 330 * scaleY, GameConfig.screenWidth, 380 * scaleY);

				if (frameCount <= 0) {
					frameCount = 0;
					targetFps = 60;
					GameConfig.screenMode = 0;
				}
				tickCount = 0;
			} else if (GameConfig.screenMode == 21) {

				if (frameCount == 0) {
					frameCount = (int) (210 * scaleX);
				}

				frameCount -= targetFps;
				g.clipRect(0, 255 * scaleY, 210 * scaleX, 320 * scaleY);

				if (frameCount <= 0) {
					frameCount = 0;
					targetFps = 60;
					GameConfig.screenMode = 0;
				}
				tickCount = 0;
			} else if (GameConfig.screenMode == 3) {

				if (gameState.screenId == 110 || gameState.screenId == 310) {
					// tickCount is the vertical offset here. With scaleY 1 it starts at -253, and
					// unlike the horizontal modes the first step already lands at -193. The
					// targetFps <= 0 test ends a slide that would otherwise never reach 0.
					if (tickCount == 0) {
						tickCount = 0 - (int) (253 * scaleY);
						mode = 0;
					}

					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (20 * scaleX), (int) (37 * scaleY), GameConfig.screenWidth - (int) (47 * scaleX), (int) (scaleY * 253));// 取出需要变换的图像
					g.clipRect(0, 37 * scaleY, GameConfig.screenWidth, 290 * scaleY);

					frameCount = (int) (20 * scaleX);
					tickCount = tickCount + targetFps;
					running = true;
					mode += targetFps;
					if (tickCount >= 0 || targetFps <= 0) {

						GameConfig.screenMode = 0;
						running = false;
						tickCount = 0;
						frameCount = 0;
						targetFps = 60;
					}
				} else if (gameState.screenId == 1) {

					// tickCount is set to 21*scaleY on every frame below, so this test is true
					// only on the first frame. With scaleY 1 and targetFps 60, mode then counts
					// 21, 81, 141, 201, 261 and the slide ends at 219*scaleY.
					if (tickCount == 0) {
						mode = (int) (21 * scaleY - targetFps);
					}


					backBuffer2 = Bitmap.createBitmap(backBuffer, 0, (int) (21 * scaleY), GameConfig.screenWidth, (int) (scaleY * 299));// 取出需要变换的图像
					g.clipRect(0, 21 * scaleY, GameConfig.screenWidth, 320 * scaleY);

					frameCount = 0;
					tickCount = (int) (21 * scaleY);
					running = true;
					mode += targetFps;

					if (mode >= 219 * scaleY) {

						GameConfig.screenMode = 0;
						running = false;
						tickCount = 0;
						frameCount = 0;
						mode = 0;
						targetFps = 60;
					}
				} else {
					if (tickCount == 0) {
						tickCount = 0 - (GameConfig.screenHeight - (int) (scaleY * 21)) - targetFps;
					}

					tickCount += targetFps;
					g.clipRect(0, 21 * scaleY, GameConfig.screenWidth, GameConfig.screenHeight);

					frameCount = 0;

					if (tickCount >= 0 || targetFps <= 0) {

						GameConfig.screenMode = 0;
						running = false;
						tickCount = 0;
						frameCount = 0;
						targetFps = 60;
					}
				}
			} else if (GameConfig.screenMode == 4) {

				if (gameState.screenId == 110 || gameState.screenId == 310) {
					if (tickCount == 0) {

						tickCount = (int) (313 * scaleY);
						mode = (int) (37 * scaleY);
					}

					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (20 * scaleX), (int) (37 * scaleY), GameConfig.screenWidth - (int) (47 * scaleX), (int) (scaleY * 253));// 取出需要变换的图像
					g.clipRect(0, 37 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					frameCount = (int) (20 * scaleX);
					tickCount = tickCount - targetFps;
					running = true;
					mode -= targetFps;
				}

				// On screens other than 110 and 310, tickCount is still 0 here, which is at most
				// 37*scaleY, so mode 4 ends on its first frame.
				if (tickCount <= 37 * scaleY || targetFps <= 0) {
					GameConfig.screenMode = 0;
					running = false;
					tickCount = 0;
					frameCount = 0;
					targetFps = 60;
				}
			} else {
				// Unknown modes are dropped rather than left active.
				GameConfig.screenMode = 0;
			}
		} else {
			// With no transition, the full back buffer is drawn at the origin.
			frameCount = 0;
			tickCount = 0;
			targetFps = 60;
		}
	}


	void drawSpriteAt(Canvas g, int x, int y, int width, int height, int anchor, int flag) {
		drawSpriteRect(g, x, y, width, height, anchor, flag);
	}

	void drawImageSprite(Canvas g, int resId, int x, int y, int w, int h, int transform, int srcX, int srcY) {
		// Both branches differ only in the last argument passed to drawSprite.
		if (Game_Canvas.isSpecialTile(resId)) {
			Bitmap tmp2 = gameState.getImage(this, resId);
			if (tmp2 != null) {
				drawSprite(g, tmp2, srcX, srcY, w, h, transform, x, y, false);
			}
		} else {
			Bitmap tmp2 = gameState.getImage(this, resId);
			if (tmp2 != null) {
				drawSprite(g, tmp2, srcX, srcY, w, h, transform, x, y, true);
			}
		}
	}

	/**
	 * Text bytes are decoded as GBK. Null text draws nothing, and any failure is swallowed, so bad
	 * input simply leaves nothing on screen.
	 */
	void drawText(Canvas g, byte[] text, int x, int y, Rect buf, int color, int flags) {
		try {
			if (text != null)
				drawTextLayout(g, new String(text, "gbk"), x, y, buf, Color.red(color), Color.green(color), Color.blue(color));
		} catch (Exception ex) {
		}
	}

	void drawRotatedBitmap(Canvas canvas,  Bitmap b,
                           int x, int y, int flip, float scale) {
		if (b != null) {
			Paint paint = new Paint();

			canvas.save();

			// These locals shadow the static fields and read GameConfig on every call.
			float scaleX = GameConfig.scaleX;
			float scaleY = GameConfig.scaleY;
			int shiftX = 0, shiftY = 0;
			switch (flip) {
				case 0: {//正放
					;
				}
				break;
				case 1: {
					canvas.scale(-1, 1, x * scaleX, y * scaleY);//-1,1从y方向翻
					shiftX = screenWidth;
				}
				break;
				case 2: {
					canvas.scale(-1, 1, x * scaleX, y * scaleY);//-1,1从y方向翻
					canvas.rotate(180, x * scaleX, y * scaleY);
					shiftY = screenHeight;
				}
				break;
				case 3: {//从y轴翻后顺时针转90
					canvas.scale(-1, 1, x * scaleX, y * scaleY);//-1,1从y方向翻
					canvas.rotate(90, x * scaleX, y * scaleY);
				}
				break;
				case 4: {//从y轴翻后逆时针转90
					canvas.scale(-1, 1, x * scaleX, y * scaleY);//-1,1从y方向翻
					canvas.rotate(270, x * scaleX, y * scaleY);
					shiftX = screenWidth;
					shiftY = screenHeight;
				}
				break;
				case 6: {
					canvas.rotate(180, x * scaleX, y * scaleY);
					shiftX = screenWidth;
					shiftY = screenHeight;
				}
				break;
				case 7: {
					canvas.rotate(270, x * scaleX, y * scaleY);
					shiftX = screenWidth;
				}
				break;
				case 8: {
					canvas.rotate(90, x * scaleX, y * scaleY);
					shiftY = screenHeight;
				}
				break;
			}
			x -= shiftX;
			y -= shiftY;

			canvas.clipRect(x * scaleX, y * scaleY, (x + screenWidth) * scaleX, (y + screenHeight) * scaleY);
			// scale must be nonzero. Width is scaled by effectVolume*speedX/scale and height by
			// effectVolume*speedY/scale, into a new Bitmap on every call.
			float scaleW = GameConfig.effectVolume * GameConfig.speedX/scale;
			float scaleH = GameConfig.effectVolume * GameConfig.speedY/scale;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			Bitmap tmp2 = Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(),matrix,true);
			canvas.drawBitmap(tmp2, x * scaleX, y * scaleY, paint);

			canvas.restore();
		}
	}

	/**
	 * Uses the same decoding as drawText, drawn as outline text with stroke width 8; drawThinText
	 * uses 4.
	 */
	void drawBoldText(Canvas g, byte[] text, int x, int y, Rect buf, int color, int flags) {
		try {
			if (text != null)
				drawStrokedText(g, new String(text, "gbk"), x, y, buf, Color.red(color), Color.green(color), Color.blue(color), 8);
		} catch (Exception ex) {
		}
	}

	void drawScaledSprite(Canvas g, Bitmap b,  int x, int y, int w, int h, int flag) {
		if (b != null) {
			if (GameConfig.soundEnabled) {
				Matrix matrix = new Matrix();
				// With sound enabled the bitmap is rescaled into a new Bitmap. It uses
				// effectVolume once retryCount reaches 1, otherwise 1.33, so 100 pixels becomes
				// about 133.
				if(GameConfig.retryCount >= 1) {
					float scaleW = GameConfig.effectVolume;
					float scaleH = GameConfig.effectVolume;
					matrix.postScale(scaleW, scaleH);
				}else {
					float scaleW = 1.33f;
					float scaleH = 1.33f;
					matrix.postScale(scaleW, scaleH);
				}
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

				drawSprite(g, b, 0, 0, w, h, flag, x, y, true);
			} else {
				drawSprite(g, b, 0, 0, w, h, flag, x, y, true);
			}
		}
	}

	void drawThinText(Canvas g, byte[] text, int x, int y, Rect buf, int color, int flags) {
		try {
			if (text != null)
				drawStrokedText(g, new String(text, "gbk"), x, y, buf, Color.red(color), Color.green(color), Color.blue(color), 4);
		} catch (Exception ex) {
		}
	}

	void drawBitmapById(Canvas g, int resId, int x, int y, int anchor) {
		Bitmap b = gameState.getImage(this, resId);

		if (b != null) {
			// Anchor 0 uses drawScaledBitmap; any other anchor draws the whole bitmap through
			// drawSprite with that anchor.
			if (anchor == 0) {
				drawScaledBitmap(g, b, x, y, false);
			} else {
				drawSprite(g,b,0,0,b.getWidth(),b.getHeight(),anchor,x,y, false);
			}
		}
	}

	void drawWrappedText(Canvas g, byte[] text, int x, int y, Rect buf, int color) {
		TextPaint textPaint = new TextPaint();// 画笔对象

		try {
			if (text != null) {
				String wrappedText = GameState.restoreText(new String(text, "gbk"));
				// Empty restored text draws nothing.
				if (wrappedText != null && !wrappedText.equals("")) {
					float fontSize = getDrawFontSize();
					g.save();
					// 设置文字颜色
					textPaint.setColor(color);
					// 设置文字大小
					textPaint.setTextSize(fontSize);
					// 设置画笔的锯齿效果
					textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

					// 含表情代码时用带表情的可变布局绘制
					if (Pattern.compile("f0[0-9]{2}|f10[0-7]", Pattern.CASE_INSENSITIVE).matcher(wrappedText).find()) {
						// The pattern matches codes f000 through f107 in any case. If the span
						// call throws one of the caught exceptions, spanStr stays null.
						SpannableString spanStr = null;
						try {
							spanStr = androidx.core.a.a_2.w(getContext(), wrappedText, "f0[0-9]{2}|f10[0-7]");
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						} catch (SecurityException ex) {
							ex.printStackTrace();
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						}
						DynamicLayout dynamicLayout = new DynamicLayout(spanStr, textPaint, (int) (buf.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);

						// The face path is raised 6 logical pixels instead of 3.
						g.translate((int) (x * scaleX), (int) ((y - 3-3) * scaleY));
						dynamicLayout.draw(g);
					} else {
						StaticLayout staticLayout = new StaticLayout(wrappedText, textPaint, (int) (buf.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
						g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
						staticLayout.draw(g);
					}
					g.restore();
				}
			}
		} catch (Exception e) {
		}

	}

	void drawTextLayout(Canvas g, String text, int x, int y, Rect buf, int red, int green, int blue) {
		if (text == null)
			return;
		try {
			TextPaint textPaint = new TextPaint();// 画笔对象
			float scaleFont = getDrawFontSize();
			g.save();
			// 设置文字颜色
			textPaint.setColor(Color.rgb(red, green, blue));
			// 设置文字大小
			textPaint.setTextSize(scaleFont);
			// 设置画笔的锯齿效果
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

			StaticLayout drawText = null;
			// Lines wrap at buf.width scaled to device pixels, and the text is raised 3 logical
			// pixels from y.
			drawText = new StaticLayout(text, textPaint, (int) (buf.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);

			g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
			drawText.draw(g);
			g.restore();
		} catch (Exception e) {
		}
	}

	public void drawFrame(Canvas g) {
		try {
			Paint mPaint = new Paint();
			// While paused, the frame is drawn rotated 90 degrees about the view centre, and
			// onTouchEvent swaps touch coordinates to match.
			if(GameConfig.paused){
				g.translate(getMeasuredWidth()/8, getMeasuredHeight()/6);
				g.rotate(90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			}
			applyTransition(g);

			// The cropped panel is drawn once and released. The next frame falls back to
			// backBuffer unless applyTransition makes a new crop.
			if (running && backBuffer2 != null) {
				g.drawBitmap(backBuffer2, frameCount, tickCount, null);
				running = false;
				backBuffer2 = null;
			} else if (backBuffer != null) {
				g.drawBitmap(backBuffer, frameCount, tickCount, null);
			}

		}catch(Exception e){

		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new GameInputConnection(this, false,gameState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameConfig.lastUpdateTime = System.currentTimeMillis();
		// Keys are ignored during a transition, but the idle timestamp above is still refreshed.
		if(GameConfig.screenMode == 0) {
			// Back is remapped to game codes: 1 on screens 2 and 6, 2 on other screens, and left
			// unchanged on screen 1.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(gameState.screenId != 1){
					if(gameState.screenId == 2||gameState.screenId == 6){
						keyCode = 1;
					}else {
						keyCode = 2;
					}
				}
			}
			if(gameState.screenId == 1 && keyCode == KeyEvent.KEYCODE_SEARCH){
				keyCode = 8;
			}
			gameState.handleAction(keyCode);
		}
		// Returning true consumes every key, including ones the game ignores.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Both paths return true, so every key-up is consumed with no further action.
		if (gameState.busy || gameState.keyState != 1) return true;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int c = event.getAction();
		int sx = (int) event.getX();
		int sy = (int) event.getY();
		GameConfig.lastUpdateTime = System.currentTimeMillis();
		// 横屏时交换坐标
		if(GameConfig.paused){
			// This swaps axes for the rotated view, so a touch at (20, 100) becomes (100, 300).
			int rotatedY = 320-sx;
			sx = sy;
			sy = rotatedY;
		}
		// On a 240-wide screen with height 320 or 400, raw touch coordinates are used unscaled.
		// Every other size is divided back to logical units.
		if (GameConfig.screenWidth == 240) {
			if (GameConfig.screenHeight != 320 && GameConfig.screenHeight != 400) {
				sx = (int) (sx / scaleX);
				sy = (int) (sy / scaleY);
			}
		} else {
			sx = (int) (sx / scaleX);
			sy = (int) (sy / scaleY);
		}

		// Only press and release are handled. Moves are ignored, and nothing is taken while a
		// transition runs.
		switch (c) {
			case MotionEvent.ACTION_UP: {
				if (GameConfig.screenMode == 0) {
					touchMove.set(sx, sy);
					touchPoint.x = touchMove.x - touchDown.x;
					touchPoint.y = touchMove.y - touchDown.y;
					// 位移超过30视为滑动，否则视为点击
					if (touchPoint.x < -30 || touchPoint.x > 30 || touchPoint.y < -30 || touchPoint.y > 30) {
						gameState.handleSwipe(touchPoint, touchDown);
					} else {
						gameState.handleClick(sx, sy);
					}
					touchPoint.set(0, 0);
				}
			}
			break;
			case MotionEvent.ACTION_DOWN: {
				if (GameConfig.screenMode == 0) {
					touchDown.set(sx, sy);
				}
			}
			break;
		}

		return true;
	}

	void drawStrokedText(Canvas g, String text, int x, int y, Rect buf, int red, int green, int blue, float stroke) {
		try {
			TextPaint textPaint = new TextPaint();// 画笔对象
			float scaleFont = getDrawFontSize();
			g.save();
			// 设置文字颜色
			textPaint.setColor(Color.rgb(red, green, blue));
			// 设置文字大小
			textPaint.setTextSize(scaleFont);
			// 设置画笔的锯齿效果
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setStrokeWidth(stroke);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setFakeBoldText(true);
			StaticLayout drawText = null;

			drawText = new StaticLayout(text, textPaint, (int) (buf.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
			g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
			drawText.draw(g);
			g.restore();
		} catch (Exception e) {
		}
	}

}
