package com.dranoto.sg.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.IntQuint;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import android.os.Message;
import com.dranoto.sg.LwsgActivity;
import app.security.SecurityUtils;
import com.dranoto.sg.protocol.ByteOctet;
import com.dranoto.sg.protocol.Frame;
import support.strings.format.log.DebugLog;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import java.util.regex.Pattern;
import android.graphics.PaintFlagsDrawFilter;
import java.util.Random;
import com.dranoto.sg.config.ConnectionWatcher;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.StatusBlock;
import com.dranoto.sg.protocol.TableBlock;

/**
 * SurfaceView whose surface lifecycle is reported back to this class through the holder callback
 * registered in the constructor.
 */
public class Game_Canvas extends SurfaceView implements Runnable,SurfaceHolder.Callback {
	public int screenHeight;
	public int screenWidth;
	public int blitX;
	public int blitY;
	/**
	 * Copied once when the class loads; later changes to GameConfig.scaleX/scaleY reach only
	 * drawSprite, which reads GameConfig directly.
	 */
	public static float scaleX = GameConfig.scaleX;
	public static float scaleY = GameConfig.scaleY;
	
	public int slidePos;
	public int slideStep;
	public boolean cropReady;
	public boolean paused;
	public boolean finished;
	public GameController controller;
	public GameState gameState;
	public boolean drawingPaused;

	private Thread gameThread;
	SurfaceHolder holder;
	Canvas bufferCanvas;
	Bitmap backBuffer;
	Bitmap backBuffer2;
	int tick;
	
	private PointF touchDown = new PointF();
	private PointF touchMove = new PointF();
	private PointF touchPoint = new PointF();
	
	public Game_Canvas(Context context, AttributeSet set) {

		super(context, set);
		
		blitX = 0;
		blitY = 0;
		slidePos = 0;
		slideStep = 60;		
		cropReady = false;
		Paint paint;
		paint = new Paint();

		backBuffer = null;
		backBuffer2 = null;
		// The back buffer takes its size from GameConfig, so those dimensions must be set before
		// this view is constructed.
		backBuffer = Bitmap.createBitmap(GameConfig.screenWidth,
				GameConfig.screenHeight, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas();
		bufferCanvas.setBitmap(backBuffer);
		tick = 0;
		screenHeight = GameConfig.canvasHeight;
		screenWidth = GameConfig.canvasWidth;
		
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);

		finished = false;
		controller = new GameController(this);
		drawingPaused = false;
		gameState = new GameState(controller, this);

	}
	
	
	public static int toColor(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	static void drawRectShadow(Canvas g, Rect rect) {
		Paint  paint = new Paint();
		// Alpha 150 of 255 gives translucent black, so the content underneath stays visible.
		paint.setARGB(150, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);
		// The top edge starts one scaled pixel above rect.y.
		g.drawRect(rect.x * scaleX, rect.y * scaleY - 1, (rect.x + rect.width)
				* scaleX, (rect.y + rect.height) * scaleY, paint );
	}

	public static void drawSprite(Canvas g, Bitmap img, int xShift, int yShift,
			int width, int height, int flip, int xPos, int yPos, boolean expand) {
		int xShiftMod = 0;
		int yShiftMod = 0;
		int widthMod = 0;
		int heightMod = 0;
		Paint  paint = new Paint();;
		float scaleX = GameConfig.scaleX;
		float scaleY = GameConfig.scaleY;
		// Every rotate, scale and clip below is undone by the matching restore on both return
		// paths.
		g.save();
		switch (flip) {
		case 0: // no flipping
			break;
		case 6: // 180 flip
			g.rotate(180, xPos * scaleX, yPos * scaleY);
			// Turning about (xPos, yPos) would put the sprite up and left of the pivot; shifting
			// by width and height returns it to the same box. E.g. width 16, xPos 100 draws at 84,
			// which maps back to 100..116.
			xShiftMod = width;
			yShiftMod = height;
			break;
		case 1: // horizontal flip
			g.scale(-1, 1, xPos * scaleX, yPos * scaleY);
			xShiftMod = width;
			break;
		case 7: // 270 flip
			g.rotate(270, xPos * scaleX, yPos * scaleY);
			xShiftMod = width;
			break;
		case 4: // mirror + 270 flip
			g.scale(-1, 1, xPos * scaleX, yPos * scaleY);
			g.rotate(270, xPos * scaleX, yPos * scaleY);
			xShiftMod = width;
			yShiftMod = height;
			break;
		case 2: // mirror + 180 flip
			g.scale(-1, 1, xPos * scaleX, yPos * scaleY);
			g.rotate(180, xPos * scaleX, yPos * scaleY);
			yShiftMod = height;
			break;
		case 3: // mirror + 90 flip
			g.scale(-1, 1, xPos * scaleX, yPos * scaleY);
			g.rotate(90, xPos * scaleX, yPos * scaleY);
			break;
		case 8: // 90 flip
			g.rotate(90, xPos * scaleX, yPos * scaleY);
			yShiftMod = height;
			break;
		}
		xPos = xPos + widthMod - xShiftMod;
		yPos = yPos + heightMod - yShiftMod;
		// Limits drawing to one width x height frame, so only the sheet cell at (xShift, yShift)
		// shows.
		g.clipRect(xPos * scaleX, yPos * scaleY, (xPos + width) * scaleX,
				(yPos + height) * scaleY);
		Bitmap img2;
		// At these four sizes the bitmap is drawn unscaled; any other size builds a scaled copy on
		// every call.
		if ((GameConfig.screenWidth == 240 && GameConfig.screenHeight == 320)
				|| (GameConfig.screenWidth == 240 && GameConfig.screenHeight == 400)
				|| (GameConfig.screenWidth == 320 && GameConfig.screenHeight == 240)
				|| (GameConfig.screenWidth == 400 && GameConfig.screenHeight == 240)) {
			g.drawBitmap(img, (xPos - xShift) * scaleX, (yPos - yShift)
					* scaleY, paint);
			g.restore();
			return;
		} else {
			// expand picks the speed pair, otherwise the offset pair, as zoom factors.
			float zoomX = expand ? GameConfig.speedX : GameConfig.offsetX;
			float zoomY = expand ? GameConfig.speedY : GameConfig.offsetY;

			// 声明矩阵
			Matrix matrix = new Matrix();
			// 设置缩放比例
			matrix.postScale(zoomX, zoomY);
			// 新生成图像
			img2 = Bitmap.createBitmap(img, 0, 0,img.getWidth(), img.getHeight(), matrix, true);
			g.drawBitmap(img2, (xPos - xShift) * scaleX, (yPos - yShift)* scaleY, paint);
			g.restore();
		}
	}

	static void drawLineWide(Canvas g, int x1, int y1, int x2, int y2, int r,
			int gg, int b) {
		Paint  paint=new Paint();
		paint.setARGB(255, r, gg, b);
		paint.setStrokeWidth(6.0f);
		
		g.drawLine((int) (x1 * scaleX), (int) (y1 * scaleY),
				(int) (x2 * scaleX), (int) (y2 * scaleY), paint);
	}

	static void fillColorRect(Canvas g, int x, int y, int w, int h, int r,
			int gg, int b) {
		Paint  paint = new Paint();
		paint.setARGB(255, r, gg, b);
		paint.setStyle(Paint.Style.FILL); //设置矩形是实心的还是空心的
		g.drawRect((int) (x * scaleX), (int) (y * scaleY),
				(int) ((x + w) * scaleX), (int) ((y + h) * scaleY), paint);
	}

	static void strokeRect(Canvas g, int x, int y, int w, int h, int r, int gg,
			int b) {
		Paint  paint = new Paint();
		paint.setARGB(255, r, gg, b);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0f);
		// Ending at x + w - 1 keeps the outline inside the w x h box.
		g.drawRect(x * scaleX, y * scaleY, ((x + w - 1) * scaleX),
				((y + h - 1) * scaleY), paint);
	}


	/**
	 * Draws one frame and steps the action at actionIndex. actionTick counts frames within that
	 * action, and setting it to 1000 jumps to the tail. Once the increment at the bottom passes
	 * 1005, the next action starts. So an action that jumps to 1000 gets a few more frames (ticks
	 * 1001 to 1005) before it advances.
	 */
	void updateAndDraw(Canvas canvas) {
		SessionInfo[] actors = new SessionInfo[2];
		// Fixed 240x320 region in which captions are laid out.
		Rect textArea = new Rect(0, 0, 240, 320);
		// Drawn first so that captions drawn inside the switch sit on top of the background.
		this.drawBattleField(canvas);
		// screen shake: the offset swings back and forth while the counter runs towards zero
		byte shake = this.gameState.shakeTicks;
		// Example with shakeTicks = 5: battleOffsetY goes -1, 0, -1, 0, -1 and is then forced back to 0.
		// The offset only flickers between 0 and -1 and always ends at rest.
		if (shake > 0) {
			if (shake % 2 != 0) {
				this.gameState.battleOffsetY--;
			} else {
				this.gameState.battleOffsetY++;
			}

			if (--this.gameState.shakeTicks <= 0) {
				this.gameState.battleOffsetY = 0;
				this.gameState.shakeTicks = 0;
			}
		} else if (shake < 0) {
			if (shake % 2 != 0) {
				this.gameState.battleOffsetX--;
			} else {
				this.gameState.battleOffsetX++;
			}

			if (++this.gameState.shakeTicks >= 0) {
				this.gameState.battleOffsetX = 0;
				this.gameState.shakeTicks = 0;
			}
		}

		int textColor = toColor(250, 250, 250);
		// actors[0] is the acting unit (actor) and actors[1] the target (target). Both index units
		// directly, so actor and target must be valid unit slots.
		actors[0] = this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].actor];
		actors[1] = this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].target];
		// Assumes every action has at least one slot. A flagged first slot makes the target flinch
		// in place instead of being knocked back.
		boolean firstSlotFlagged = this.gameState.battleActions[this.gameState.actionIndex].slots[0].hpChange != 0;
		short actionType = this.gameState.battleActions[this.gameState.actionIndex].kind;
		switch (actionType) {
			case 1:
			case 11:
			case 12:
			case 13:
			case 14:
				// The caption shows for the first 20 ticks. The action's own text wins when
				// present, otherwise a fixed caption per action type.
				if (this.gameState.actionTick < 20) {
					if (this.gameState.battleActions[this.gameState.actionIndex].caption.length > 0) {
						this.drawTextCentered(canvas,
								this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
								textArea, textColor);
					} else if (actionType == 11) {
						this.drawText(canvas,
								LogicConstants.encodedBytesUpperK0, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 12) {
						this.drawText(canvas,
								LogicConstants.encodedBytesUpperL0, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 13) {
						this.drawText(canvas,
								LogicConstants.encodedBytesUpperM0, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 14) {
						this.drawText(canvas,
								LogicConstants.encodedBytesUpperN0, 92,
								55, textArea, textColor, 0);
					} else {
						this.drawText(canvas,
								LogicConstants.encodedBytesUpperJ0, 92,
								55, textArea, textColor, 0);
					}
				}

				// Types 1 and 2 are close-range attacks and 3 is a ranged attack. For any other
				// value nothing here moves actionTick to 1000, so the action lasts until the
				// counter passes 1005 by itself.
				switch (actors[0].kind) {
					case 1:
					case 2:
						if (this.gameState.actionTick < 1000) {
							// Units at index 6 and above approach by decreasing x, lower
							// indices by increasing it. The two branches below mirror each other.
							if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
								// Approach phase, 20 per frame. Starting from home, x reaches
								// homeX - 100 on the fifth step, which spawns the dash effect
								// once. Reaching 20 short of the target snaps into place and jumps
								// to tick 100. The increment at the bottom then makes the next
								// frame tick 101.
								if (this.gameState.actionTick < 100) {
									actors[0].x -= 20;
									actors[0].motion = 2;
									actors[0].pose = 0;
									if (actors[0].x == actors[0].homeX - 100) {
										this.allocateEffect(actors[0].x + 15, actors[0].y + 25, 7, 0);
									} else if (actors[0].x < actors[1].x + 20 && this.gameState.actionTick < 100) {
										actors[0].x = (short) (actors[1].x + 20);
										this.gameState.actionTick = 100;
										actors[0].motion = 3;
									}

									// y moves 10 per frame towards the target's y and is
									// clamped so it never overshoots.
									if (actors[0].y < actors[1].y) {
										actors[0].y += 10;
										if (actors[0].y > actors[1].y) {
											actors[0].y = actors[1].y;
										}
									} else if (actors[0].y > actors[1].y) {
										actors[0].y -= 10;
										if (actors[0].y < actors[1].y) {
											actors[0].y = actors[1].y;
										}
									}
								} else if (this.gameState.actionTick == 101) {
									if (actionType == 11) {
										this.gameState.flashState = 1;
									} else if (actionType == 12) {
										this.gameState.flashState = 2;
									}

									if (firstSlotFlagged) {
										actors[1].motion = 5;
										actors[1].pose = 0;
										actors[1].x--;
										this.allocateEffect(actors[0].x - 3, actors[0].y + 7, 1, 0);
									} else {
										actors[1].x -= 12;
									}
								} else if (this.gameState.actionTick == 102) {
									if (firstSlotFlagged) {
										actors[1].x = actors[1].homeX;
									}

									this.applyUnitHpChanges();
								} else if (this.gameState.actionTick == 105) {
									actors[1].motion = 1;
									actors[0].motion = 2;
									actors[0].pose = 0;
									if (actors[0].x < actors[0].homeX) {
										actors[0].x += 20;
									}
								} else if (this.gameState.actionTick >= 105 && this.gameState.actionTick < 300) {
									if (actors[0].x < actors[0].homeX) {
										actors[0].x += 20;
										if (actors[0].x >= actors[0].homeX) {
											actors[0].x = actors[0].homeX;
											actors[0].motion = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].x > actors[0].homeX) {
										actors[0].x -= 20;
										if (actors[0].x <= actors[0].homeX) {
											actors[0].x = actors[0].homeX;
											actors[0].motion = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].x == actors[0].homeX) {
										actors[0].x = actors[0].homeX;
										actors[0].motion = 1;
										this.gameState.actionTick = 1000;
									}

									if (actors[0].y < actors[0].homeY) {
										actors[0].y += 10;
										if (actors[0].y > actors[0].homeY) {
											actors[0].y = actors[0].homeY;
										}
									} else if (actors[0].y > actors[0].homeY) {
										actors[0].y -= 10;
										if (actors[0].y < actors[0].homeY) {
											actors[0].y = actors[0].homeY;
										}
									}
								} else if (this.gameState.actionTick > 300) {
									this.gameState.actionTick = 1000;
								}
							} else {
								if (this.gameState.actionTick < 100) {
									actors[0].x += 20;
									actors[0].motion = 2;
									actors[0].pose = 0;
									if (actors[0].x == actors[0].homeX + 100) {
										this.allocateEffect(actors[0].x, actors[0].y + 25, 7, 1);
									} else if (actors[0].x > actors[1].x - 20 && this.gameState.actionTick < 100) {
										actors[0].x = (short) (actors[1].x - 20);
										this.gameState.actionTick = 100;
										actors[0].motion = 3;
										actors[0].pose = 0;
									}

									if (actors[0].y < actors[1].y) {
										actors[0].y += 10;
										if (actors[0].y > actors[1].y) {
											actors[0].y = actors[1].y;
										}
									} else if (actors[0].y > actors[1].y) {
										actors[0].y -= 10;
										if (actors[0].y < actors[1].y) {
											actors[0].y = actors[1].y;
										}
									}
								} else if (this.gameState.actionTick == 101) {
									if (actionType == 11) {
										this.gameState.flashState = 1;
									} else if (actionType == 12) {
										this.gameState.flashState = 2;
									}

									if (firstSlotFlagged) {
										actors[1].x++;
										actors[1].motion = 5;
										actors[1].pose = 0;
										this.allocateEffect(actors[1].x + 3, actors[1].y + 7, 1, 1);
									} else {
										actors[1].x += 12;
									}
								} else if (this.gameState.actionTick == 102) {
									if (firstSlotFlagged) {
										actors[1].x = actors[1].homeX;
									}

									this.applyUnitHpChanges();
								} else if (this.gameState.actionTick == 105) {
									actors[1].motion = 1;
									actors[0].motion = 2;
									actors[1].pose = 0;
									actors[0].pose = 0;
									if (actors[0].x > actors[0].homeX) {
										actors[0].x -= 20;
									}
								} else if (this.gameState.actionTick >= 105 && this.gameState.actionTick < 300) {
									if (actors[0].x > actors[0].homeX) {
										actors[0].x -= 20;
										if (actors[0].x <= actors[0].homeX) {
											actors[0].x = actors[0].homeX;
											actors[0].motion = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].x < actors[0].homeX) {
										actors[0].x += 20;
										if (actors[0].x >= actors[0].homeX) {
											actors[0].x = actors[0].homeX;
											actors[0].motion = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].x == actors[0].homeX) {
										actors[0].x = actors[0].homeX;
										actors[0].motion = 1;
										this.gameState.actionTick = 1000;
									}

									if (actors[0].y < actors[0].homeY) {
										actors[0].y += 10;
										if (actors[0].y > actors[0].homeY) {
											actors[0].y = actors[0].homeY;
										}
									} else if (actors[0].y > actors[0].homeY) {
										actors[0].y -= 10;
										if (actors[0].y < actors[0].homeY) {
											actors[0].y = actors[0].homeY;
										}
									}
								} else if (this.gameState.actionTick > 300) {
									this.gameState.actionTick = 1000;
								}
							}
						}
						break;
					case 3:
						// Ranged sequence: pose at tick 10, projectile effect at 12, target
						// reaction at 13, HP applied at 14. The direction depends on the actor's
						// side as in the close-range branch.
						if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
							if (this.gameState.actionTick == 10) {
								actors[0].motion = 3;
							} else if (this.gameState.actionTick == 12) {
								this.allocateEffect(actors[1].x + 11, actors[1].y + 36, 2, 1);
							} else if (this.gameState.actionTick == 13) {
								if (firstSlotFlagged) {
									actors[1].motion = 5;
									actors[1].pose = 0;
									actors[1].x--;
								} else {
									actors[1].x -= 8;
								}
							} else if (this.gameState.actionTick == 14) {
								if (actionType == 11) {
									this.gameState.flashState = 1;
								} else if (actionType == 12) {
									this.gameState.flashState = 2;
								}

								if (firstSlotFlagged) {
									actors[1].x = actors[1].homeX;
								}

								this.applyUnitHpChanges();
							}
						} else if (this.gameState.actionTick == 10) {
							actors[0].motion = 3;
						} else if (this.gameState.actionTick == 12) {
							this.allocateEffect(actors[1].x + 11, actors[1].y + 36, 2, 0);
						} else if (this.gameState.actionTick == 13) {
							if (firstSlotFlagged) {
								actors[1].motion = 5;
								actors[1].pose = 0;
								actors[1].x++;
							} else {
								actors[1].x += 8;
							}
						} else if (this.gameState.actionTick == 14) {
							if (actionType == 11) {
								this.gameState.flashState = 1;
							} else if (actionType == 12) {
								this.gameState.flashState = 2;
							}

							if (firstSlotFlagged) {
								actors[1].x = actors[1].homeX;
							}

							this.applyUnitHpChanges();
						}

						// Ends the ranged attack after tick 25.
						if (this.gameState.actionTick > 25 && this.gameState.actionTick < 1000) {
							this.gameState.actionTick = 1000;
						}
						break;
				}
				break;
			case 2:
			case 20:
				this.drawBattleEffect(canvas, textArea, textColor, actors[0], actors[1]);
				break;
			case 3:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 10) {
					// Effect on the target at tick 10, HP applied at tick 20.
					this.allocateEffect(actors[1].x, actors[1].y, 6, 0);
				} else if (this.gameState.actionTick == 20) {
					this.applyUnitHpChanges();
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 4:
				if (this.gameState.actionTick < 40) {
					if (this.gameState.actionTick == 1) {
						this.drawTextCentered(canvas,
								LogicConstants.encodedBytesUpperB0, 55,
								textArea, textColor);
					}

					// The actor runs off screen, to 300 on one side and -50 on the other. Its home
					// (homeX) is moved there too, so the end-of-batch snap to homeX keeps it off
					// screen.
					if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
						actors[0].motion = 2;
						actors[0].pose = 0;
						if (actors[0].x < 300) {
							actors[0].x += 20;
						} else if (actors[0].homeX < 300) {
							actors[0].homeX = 300;
						}
					} else {
						actors[0].motion = 2;
						actors[0].pose = 0;
						if (actors[0].x > -50) {
							actors[0].x -= 20;
						} else if (actors[0].homeX > -50) {
							actors[0].homeX = -50;
						}
					}
				} else if (this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 5:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 6:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
					this.allocateEffect(actors[0].x - 24, actors[0].y - 10, 5, 0);
				} else if (this.gameState.actionTick > 25) {
					// From tick 26 the unit at slotId walks off to -50. Reaching it pins homeX
					// there and ends the action early. Otherwise the check below ends it after
					// tick 50.
					if (this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slotId].x > -50) {
						this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slotId].x -= 20;
						this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slotId].motion = 2;
					}

					if (this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slotId].x <= -50 && this.gameState.actionTick < 1000) {
						this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slotId].homeX = -50;
						this.gameState.actionTick = 1000;
					}
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 7: {
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				short actor = this.gameState.battleActions[this.gameState.actionIndex].actor;
				if (actor < 6) {
					// The cursor value maps to unit cursor + 5 and only applies above 1.
					short cursor = this.gameState.cursorY;
					if (cursor > 1 && this.gameState.cursorMode == 0) {
						this.gameState.members[cursor + 5].x = this.gameState.members[cursor + 5].homeX;
					}
				}

				if (actor < 6) {
					short previousCursor = this.gameState.cursorX;
				}

				// Slides that unit 8 per frame towards its home and clamps at homeX. Once it has
				// settled, the walking pose (2) is cleared back to 1.
				if (actor >= 6 || this.gameState.cursorMode == 1) {
					short cursor = this.gameState.cursorY;
					if (cursor > 1) {
						int unitIndex = cursor + 5;
						if (this.gameState.members[unitIndex].x > this.gameState.members[unitIndex].homeX) {
							this.gameState.members[unitIndex].motion = 2;
							this.gameState.members[unitIndex].x -= 8;
							if (this.gameState.members[unitIndex].x < this.gameState.members[unitIndex].homeX) {
								this.gameState.members[unitIndex].x = this.gameState.members[unitIndex].homeX;
							}
						} else if (this.gameState.members[unitIndex].x < this.gameState.members[unitIndex].homeX) {
							this.gameState.members[unitIndex].motion = 2;
							this.gameState.members[unitIndex].x += 8;
							if (this.gameState.members[unitIndex].x > this.gameState.members[unitIndex].homeX) {
								this.gameState.members[unitIndex].x = this.gameState.members[unitIndex].homeX;
							}
						} else if (this.gameState.members[unitIndex].motion == 2) {
							this.gameState.members[unitIndex].motion = 1;
						}
					}
				}

				if (this.gameState.actionTick > 15 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
					// segment.index is cleared right after the reload, so the role list is loaded
					// only once per action.
					if (this.gameState.segment.index == 1) {
						PacketHandler.applySegment(this,
								this.gameState.segment.bytes, this.gameState.segment.length, 7);
						this.gameState.segment.index = 0;
						if (actor < 6) {
							short cursor = this.gameState.cursorX;
							if (cursor > 1) {
								this.gameState.members[cursor - 1].motion = 2;
							}
						}
					}
				}
				break;
			}
			case 8:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 5 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}

				// Runs on ticks 1000, 1001 and 1002. The role list loads only on the first of
				// these frames because segment.index is cleared. The effect is allocated on every
				// one of them.
				if (this.gameState.actionTick >= 1000 && this.gameState.actionTick < 1003) {
					short actor = this.gameState.battleActions[this.gameState.actionIndex].actor;
					int target = this.gameState.battleActions[this.gameState.actionIndex].slotId;
					if (this.gameState.segment.index == 1) {
						PacketHandler.applySegment(this,
								this.gameState.segment.bytes, this.gameState.segment.length, 8);
						this.gameState.segment.index = 0;
					}

					GameState.init();
					int unitIndex = GameState.findMemberSlot(this.gameState, actor, target);
					GameState.init();
					this.allocateEffect(this.gameState.members[unitIndex].homeX, this.gameState.members[unitIndex].homeY, 6, 0);
				}
				break;
			case 9:
				if (this.gameState.actionTick > 10 && this.gameState.actionTick < 25) {
					// Only slots with a negative hpChange are affected, out of the first action.changeCount
					// slots. The overlay is drawn on ticks 11 to 24 for units whose hp is
					// above 0.
					for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; ++slot) {
						if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
							short unit = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
							if (this.gameState.members[unit].hp > 0) {
								this.drawFrame(canvas, 226,
										this.gameState.members[unit].x + this.gameState.battleOffsetX - 15,
										this.gameState.members[unit].y + this.gameState.battleOffsetY,
										14, 19, 0, 61, 0);
							}
						}
					}
				}

				if (this.gameState.actionTick < 5) {
					this.drawText(canvas,
							LogicConstants.encodedBytesUpperO0, 92,
							55, textArea, textColor, 0);
				} else if (this.gameState.actionTick == 20) {
					// At tick 20 affected units switch to pose 6. HP follows at tick 25.
					for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; ++slot) {
						if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
							short unit = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
							if (this.gameState.members[unit].hp > 0) {
								this.gameState.members[unit].motion = 6;
							}

							if (unit == 0 && actors[0].unitId == this.gameState.members[unit].unitId) {
								actors[0].motion = 6;
							}
						}
					}
				} else if (this.gameState.actionTick == 25) {
					this.applyUnitHpChanges();
				} else if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 10:
				if (this.gameState.actionTick < 5) {
					this.drawText(canvas,
							LogicConstants.encodedBytesC, 92, 55,
							textArea, textColor, 0);
				} else if (this.gameState.actionTick == 20) {
					this.allocateEffect(actors[1].x + 10, actors[1].y + 30, 8, 0);
					this.allocateEffect(actors[1].x + 28, actors[1].y, 8, 0);
					// Explosions come at ticks 20, 25, 30 and 35, each restarting the shake. The
					// last is longer (7). HP is applied at tick 40.
					this.gameState.shakeTicks = 5;

					// Marks at most one pending hit per blast. The first entry with countdown == 1 is
					// consumed and the scan stops.
					for (int hit = 0; hit < 20; ++hit) {
						if (this.gameState.hitMarks[hit].countdown == 1) {
							this.gameState.hitMarks[hit].countdown = 0;
							this.gameState.members[this.gameState.hitMarks[hit].target].motion = 5;
							if (this.gameState.hitMarks[hit].target == 0) {
								actors[1].motion = 5;
							}
							break;
						}
					}
				} else if (this.gameState.actionTick == 25) {
					this.allocateEffect(actors[1].x + 34, actors[1].y + 40, 8, 0);
					this.allocateEffect(actors[1].x + 20, actors[1].y + 60, 8, 0);
					this.gameState.shakeTicks = 5;
				} else if (this.gameState.actionTick == 30) {
					this.allocateEffect(actors[1].x - 27, actors[1].y + 30, 8, 0);
					this.allocateEffect(actors[1].x - 12, actors[1].y, 8, 0);
					this.gameState.shakeTicks = 5;
				} else if (this.gameState.actionTick == 35) {
					this.allocateEffect(actors[1].x - 18, actors[1].y + 65, 8, 0);
					this.allocateEffect(actors[1].x + 20, actors[1].y + 40, 8, 0);
					this.gameState.shakeTicks = 7;
				} else if (this.gameState.actionTick == 40) {
					this.applyUnitHpChanges();
				} else if (this.gameState.actionTick > 40 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 15:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 30 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 17:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
					this.allocateEffect(actors[0].x - 24, actors[0].y - 3, 5, 0);
				} else if (this.gameState.actionTick == 22) {
					// Only the first live unit among slots 0 to 5 gets the second effect.
					for (int unit = 0; unit < 6; ++unit) {
						if (this.gameState.members[unit].hp > 0 && this.gameState.members[unit].statusBits >= 0) {
							this.allocateEffect(this.gameState.members[unit].x + 25, this.gameState.members[unit].y - 3, 5, 1);
							break;
						}
					}
				} else if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 19:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 5 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			default:
				if (this.gameState.actionTick == 1) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].caption, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 30 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
		}

		// Types 6 and 7 move units through the table directly, so the actors are not written back
		// for them. hp is first refreshed from the table so these writes keep the table's
		// value.
		if (actionType != 6 && actionType != 7) {
			actors[0].hp = this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].actor].hp;
			actors[1].hp = this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].target].hp;
			this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].actor] = actors[0];
			// The target is not written back for type 4, nor for type 2 with slotId 3, 8, 10 or
			// 14.
			if ((actionType != 2 || this.gameState.battleActions[this.gameState.actionIndex].slotId != 3 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 8 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 10 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 14) && actionType != 4) {
				this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].target] = actors[1];
			}
		}

		// Overlays are drawn after this frame's position changes so they match.
		this.animateUnits(canvas);
		this.drawEffectSlots(canvas);
		this.drawDamageNumbers(canvas);
		this.drawCountdown(canvas);
		if (++this.gameState.actionTick > 1005) {
			// The last action in the batch has finished.
			if (++this.gameState.actionIndex >= this.gameState.battleActionCount) {
				// Types 7 and 8 rebuild units through applySegment, so pending unit states are not
				// applied after them.
				if (actionType != 7 && actionType != 8) {
					for (int unit = 0; unit < 10; ++unit) {
						if (this.gameState.pendingUnitStates[unit].set != 0) {
							this.gameState.members[unit].statusBits = this.gameState.pendingUnitStates[unit].statusBits;
							this.gameState.members[unit].hp = this.gameState.pendingUnitStates[unit].hp;
							this.gameState.members[unit].mp = this.gameState.pendingUnitStates[unit].mp;
						}
					}
				}

				for (int avatar = 0; avatar < 10; ++avatar) {
					this.gameState.avatars[avatar].y = 0;
				}

				// A non-zero resultReady always leads to phase 9. Otherwise replayFlag == 0 starts a new
				// round in phase 1.
				if (this.gameState.replayFlag == 0) {
					if (this.gameState.resultReady != 0) {
						this.gameState.phase = 9;
						this.gameState.clickCounter = 0;
					} else {
						this.gameState.phase = 1;
						this.gameState.initBattle();
						this.tickCooldowns();
						this.gameState.phaseStartTime = System.currentTimeMillis();
					}
				} else if (this.gameState.resultReady != 0) {
					this.gameState.phase = 9;
					this.gameState.clickCounter = 0;
				} else {
					// replayMode 2 reports the event before entering phase 2. Other replayMode values
					// leave phase unchanged, but units are still snapped home below.
					if (this.gameState.replayMode == 1) {
						this.gameState.phase = 2;
					} else if (this.gameState.replayMode == 2) {
						this.gameState.reportEvent();
						this.gameState.phaseStartTime = System.currentTimeMillis();
						this.gameState.phase = 2;
					}

					// Every unit with statusBits >= 0 returns to idle at its home (homeX, homeY),
					// which undoes leftover knock-backs.
					for (int unit = 0; unit < 10; ++unit) {
						if (this.gameState.members[unit].statusBits >= 0) {
							this.gameState.members[unit].motion = 1;
							this.gameState.members[unit].x = this.gameState.members[unit].homeX;
							this.gameState.members[unit].y = this.gameState.members[unit].homeY;
						}
					}
				}
			} else {
				// More actions remain, so battle state is prepared for the next one.
				this.gameState.initBattle();
			}

			this.gameState.actionTick = 0;
		} else {
			// Cleared on every frame on which the current action has not yet finished.
			this.gameState.battleFlag = 0;
		}
	}

	/**
	 * 绘制部分*/
	void drawScene(Canvas canvas)
	{

		// Full redraw of the upper panel happens on clickCounter 0 or 1, on redraw or
		// cursorMoved, and on every 25th count while dialogType is 0 and counterShort is not 1.
		// For example, count 50 redraws and 51 takes the drawMainPanel branch instead.
		if(gameState.clickCounter < 2 || gameState.redraw || gameState.cursorMoved || (gameState.clickCounter % 25 == 0 && gameState.dialogType == 0 && LogicConstants.counterShort != 1))
		{

			//背景
			int color = Color.rgb(255,255,255);
			Rect rect = new Rect(0,0,screenWidth,320);

			drawLineWide(canvas,0,20,240,20,0,0,0);
			fillColorRect(canvas,0,20,240,5,167,84,29);

			// Sprites 1 to 4 and the lower frame are drawn only on the first count or a full
			// redraw.
			if(gameState.clickCounter == 1 || gameState.redraw)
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
			drawTopBar(canvas,rect,color);

			if(gameState.clickCounter == 1 || gameState.redraw)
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
			drawTabIcon(canvas);

			int lineY = 25;

			// 分隔线从第一行之后开始绘制
			while(gameState.tabRowHeight != 0)
			{
				lineY += gameState.tabRowHeight;
				if(lineY >= 160)
					break;
				drawLineWide(canvas,109,lineY,234,lineY,214,160,92);
			}

			//////////////////////////////////////////////绘制子菜单//////////////////////


			switch(gameState.subScreen)
			{
				case 1:
				{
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
						if(gameState.currentSelection == i)
						{
							int y2 = i == 0?y + 1:y;
							drawFrame(canvas,49,109,y2,30,14,0,0,0);
							drawFrame(canvas,49,139,y2,30,14,0,0,0);
						}
						else if((gameState.currentSelection - 10) == i)
						{
							int y2 = i == 0?y + 1:y;
							drawFrame(canvas,49,171,y2,32,14,0,0,0);
							drawFrame(canvas,49,203,y2,31,14,0,0,0);
						}

						// Two dark copies offset by one and two pixels go first so that the
						// coloured text drawn last stays on top.
						drawText(canvas,gameState.itemList[i].name,116,y+3 + 1,rect,shadow,0);
						drawText(canvas,gameState.itemList[i].name,117,y+3 + 2,rect,shadow,0);
						drawText(canvas,gameState.itemList[i].name,115,y+3,rect,color,0);
						if(gameState.itemList[i].crc == 1)
						{
							int logicY = y - 7;
							drawSprite(canvas,71,x,logicY,0,0,0);
							drawFrame(canvas,71,x + itemW,logicY,16,31,1,0,0);
							int shadow1 = Color.rgb(230, 0, 0);
							drawOutlinedText(canvas,LogicConstants.encodedBytesO0,x + 4,y+3,rect,color,shadow1);
						}
						else if(gameState.itemList[i].crc == 2)
						{
							int logicY = y - 7;
							drawSprite(canvas,71,x,logicY,0,0,0);
							drawFrame(canvas,71,x + itemW,logicY,16,31,1,0,0);
							int shadow1 = Color.rgb(0, 0, 230);
							drawOutlinedText(canvas,LogicConstants.encodedBytesP0,x + 4,y+3,rect,color,shadow1);
						}
						y += gameState.tabRowHeight;
						++i;
					}

					// lockFlag is cleared on every redraw and set again only when the button is
					// drawn, which needs fewer than six items and an armyInfo count under 15. An
					// currentSelection of -9 outlines the button.
					gameState.lockFlag = 0;
					if(i<6 && gameState.armyInfo.count < 15)
					{
						drawFrame(canvas,91,124,115,50,24,0,0,0);
						drawFrame(canvas,91,174,115,50,24,0,15,0);

						drawText(canvas,LogicConstants.encodedBytesUpperJ,136,120,rect,color,0);
						gameState.lockFlag = 1;
						if(gameState.currentSelection == -9 && gameState.subScreen == 1)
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
						if(gameState.currentSelection == i)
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
						drawSprite(canvas, LogicConstants.shortValuesM[gameState.itemSlots[i].iconIndex] ,x,y,0,0,0);
						drawText(canvas,gameState.itemSlots[i].name,x+24,y+6,rect,shadow,0);
						drawText(canvas,gameState.itemSlots[i].name,x+25,y+7,rect,shadow,0);
						drawText(canvas,gameState.itemSlots[i].name,x+23,y+5,rect,color,0);
						if(i %2 != 0)
							y += gameState.tabRowHeight;

					}
				}
				break;
				case 3:
				{
					drawMapPanel(canvas,rect,color);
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
						if(gameState.currentSelection == i)
						{
							drawFrame(canvas,49,x-4,i > 2?y-1:y,20,19,0,0,0);
							drawFrame(canvas,49,x-4+20,i > 2?y-1:y,20,19,0,0,0);
						}
						drawSprite(canvas, 61,x+4,y,0,0,0);
						drawText(canvas,gameState.heroList[i].name,x+1,y+3 + 1,rect,shadow,0);
						drawText(canvas,gameState.heroList[i].name,x+2,y+3 + 2,rect,shadow,0);
						drawText(canvas,gameState.heroList[i].name,x,y+3,rect,color,0);
						if(i %3 == 2)
							y += gameState.tabRowHeight;
					}
				}
				break;
			}

			// Each tab shows a disabled, active or inactive sprite. Tab 4 has no disabled state.
			if(gameState.clickCounter == 1 || gameState.redraw)
			{
				if(gameState.firstSectionCount == 0)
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

				if(gameState.secondSectionCount == 0)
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


				if(gameState.thirdSectionCount == 0)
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
		if(gameState.clickCounter == 1 || gameState.dirty || gameState.redraw || gameState.lastIndex == 1)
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
					int spriteId = 92;
					if(gameState.skillList[i].id <= 0)
					{
						break;
					}
					if(gameState.skillList[i].length < 50)
					{
						switch((gameState.skillList[i].type%10))
						{
							case 1:
								if(gameState.skillList[i].state ==  0)
								{
									spriteId = 95;
								}
								break;
							case 2:
								if(gameState.skillList[i].state !=  0)
								{
									spriteId = 93;
								}
								else
								{
									spriteId = 96;
								}
								break;
							case 3:
								if(gameState.skillList[i].state !=  0)
								{
									spriteId = 94;
								}
								else
								{
									spriteId = 97;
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
									spriteId = 98;
								}
								else
								{
									spriteId = 101;
								}
								break;
							case 2:
								if(gameState.skillList[i].state !=  0)
								{
									spriteId = 99;
								}
								else
								{
									spriteId = 102;
								}
								break;
							case 3:
								if(gameState.skillList[i].state !=  0)
								{
									spriteId = 100;
								}
								else
								{
									spriteId = 103;
								}
								break;
						}
					}
					drawSprite(canvas, spriteId,startX,211,0,0,0);
					startX += 25;
				}
				drawText(canvas,gameState.statusBytes,178,217,rect,color,0);

			}
			else
			{
				drawMessage(canvas);
			}
			drawChatStrip(canvas);
			LogicConstants.flagEnabled = true;
			gameState.dirty = false;
		}

		// While lastIndex is above 1, the message is repainted every fifth count when no overlay,
		// hint or counterShort is active.
		if(gameState.lastIndex > 1 && gameState.clickCounter%5 == 0 && gameState.dialogType == 0 && gameState.hintState == 0 && LogicConstants.counterShort == 0)
		{
			drawMessage(canvas);
		}

		if(gameState.screenId == 1 && gameState.hintState > 0 && LogicConstants.counterShort == 0 && gameState.dialogType == 0)
		{
			int color = Color.rgb(255,255,50);
			Rect rect = new Rect(65,0,165,320);
			if(gameState.hintState == 2 || gameState.hintState == 3 || (gameState.hintState == 1 && gameState.subScreen == gameState.guideTab))
			{
				// 提示指向的页签不可用时取消提示
				if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.guideTab == 1 && gameState.firstSectionCount == 0)
				{
					gameState.hintState = 0;
				}
				else if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.guideTab == 2 && gameState.secondSectionCount == 0)
				{
					gameState.hintState = 0;
				}
				else if((gameState.hintState == 2 || gameState.hintState == 3) && gameState.guideTab == 3 && gameState.thirdSectionCount == 0)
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
					int lineY = 0;
					// The hint box grows from a fixed centre, 120 or 190, because its top is the
					// centre minus half the height. At full height of 80 the top is 80 or 150.
					if(gameState.guideY > 130 || gameState.subScreen != gameState.guideTab)
						lineY = 120 - gameState.dragOffset / 2;
					else
						lineY = 190 - gameState.dragOffset / 2;

					if(gameState.hintState < 3)
					{
						fillColorRect(canvas,0,lineY, 240,gameState.dragOffset ,0,0,0);

						if(gameState.errorCode > 0)
						{
							color = Color.rgb(255,255,250);
							// errorCode drops by one on each drawn frame. The outer red border
							// appears only on odd values, so it flashes while the inner one stays.
							if(gameState.errorCode %2>0)
								strokeRect(canvas,1,lineY + 1, 238,gameState.dragOffset - 2,255,0,0);
							strokeRect(canvas,2,lineY+ 2, 236,gameState.dragOffset - 4,255,0,0);
							--gameState.errorCode;

						}
						else
							strokeRect(canvas,1,lineY + 1, 238,gameState.dragOffset - 2,150,150,150);
						// Hint text is measured and drawn only once the box has fully opened.
						if(gameState.dragOffset == 80)
						{
							GameState.measureWidth(gameState.guideText);
							GameState.countPages(gameState.guideText,180);
							drawSprite(canvas,12,6,lineY + 15,0,0,0);

							if(gameState.subScreen == gameState.guideTab)
							{
								drawText(canvas,gameState.guideText,65,lineY + 15,rect,color,90);
							}
							else
							{
								if(gameState.guideTab == 1)
								{
									drawText(canvas,LogicConstants.encodedBytesI,65,lineY + 15,rect,color,90);
								}
								else if(gameState.guideTab == 2)
								{
									drawText(canvas,LogicConstants.encodedBytesJ,65,lineY + 15,rect,color,90);
								}
								else if(gameState.guideTab == 3)
								{
									drawText(canvas,LogicConstants.encodedBytesK,65,lineY + 15,rect,color,90);
								}
								else if(gameState.guideTab == 4)
								{
									drawText(canvas,LogicConstants.encodedBytesL,65,lineY + 15,rect,color,90);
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
						if(gameState.subScreen == gameState.guideTab)
						{
							drawText(canvas,gameState.guideText,6,217,rect1,color,0);
						}
						else
						{
							if(gameState.guideTab == 1)
							{
								drawText(canvas,LogicConstants.encodedBytesI,6,217,rect1,color,90);
							}
							else if(gameState.guideTab == 2)
							{
								drawText(canvas,LogicConstants.encodedBytesJ,6,217,rect1,color,90);
							}
							else if(gameState.guideTab == 3)
							{
								drawText(canvas,LogicConstants.encodedBytesK,6,217,rect1,color,90);
							}
							else if(gameState.guideTab == 4)
							{
								drawText(canvas,LogicConstants.encodedBytesL,6,217,rect1,color,90);
							}
						}
					}
					if(!(gameState.hintState == 3 && gameState.pointerX <=0))
					{
						int frameOffset = 0;
						if((gameState.clickCounter/5)%2 != 0)
							frameOffset = 22;
						if(gameState.subScreen == gameState.guideTab)
						{
							// To the right of x 120 the pointer sprite is mirrored and placed left
							// of the point so it stays on screen.
							if(gameState.pointerX > 120)
								drawFrame(canvas,239,gameState.pointerX + 10 - 22,gameState.guideY + gameState.guideHeight - 5,22,22,1,frameOffset,0);
							else
								drawFrame(canvas,239,gameState.pointerX + gameState.guideWidth - 10,gameState.guideY + gameState.guideHeight - 5,22,22,0,frameOffset,0);
						}
						else
						{
							if(gameState.guideTab == 1)
							{
								drawFrame(canvas,239,50,200,22,22,0,frameOffset,0);
							}
							else if(gameState.guideTab == 2)
							{
								drawFrame(canvas,239,110,200,22,22,0,frameOffset,0);
							}
							else if(gameState.guideTab == 3)
							{
								drawFrame(canvas,239,113,200,22,22,1,frameOffset,0);
							}
							else if(gameState.guideTab == 4)
							{
								drawFrame(canvas,239,168,200,22,22,1,frameOffset,0);
							}
						}
					}
				}
			}
		}
		// These flags are cleared only at the end so that every section of this frame sees them.
		if(gameState.redraw)gameState.redraw = false;
		if(gameState.cursorMoved)gameState.cursorMoved = false;
	}

	/**
	 * 绘制战斗场景特效*/
	void drawBattleEffect(Canvas canvas,Rect rect,int color,SessionInfo actor,SessionInfo target)
	{
		//战斗特效（包括提示、战斗动作等等）
		if(gameState.actionTick < 1000)
		{
			if(gameState.actionTick == 1)
			{
				//提示状语
				drawTextCentered(canvas, gameState.battleActions[gameState.actionIndex].caption, 55, rect, color);
				gameState.cancelFlag = 1;
			}
			else if(gameState.actionTick < 30)//地图平移到目标位置
			{
				// The map scrolls 10 px per frame toward -(actor.x - 120), clamped so it lands
				// exactly; for x 300 the target is -180. On reaching it, actionTick jumps to
				// 30.
				if(gameState.battleOffsetX > -(actor.x - 120))
				{
					gameState.battleOffsetX -= 10;
					if(gameState.battleOffsetX < -(actor.x - 120))
					{
						gameState.battleOffsetX = (short) -(actor.x - 120);
					}
				}
				else if(gameState.battleOffsetX < -(actor.x - 120))
				{
					gameState.battleOffsetX += 10;
					if(gameState.battleOffsetX > -(actor.x - 120))
					{
						gameState.battleOffsetX = (short) -(actor.x - 120);
					}
				}
				else
					gameState.actionTick = 30;
			}
			else if(gameState.actionTick == 31)
			{
				// The effect is placed at an offset of 11, 16 from actor.x and actor.y.
				allocateEffect(actor.x + 11, actor.y + 16, 3, 0);
			}
			else
				switch (gameState.battleActions[gameState.actionIndex].slotId)
				{
					case 1:
						animateAllOutStrike(canvas, actor, target);
						break;
					case 3:
						animateWindAndRain(actor);
						break;
					case 6:
						animateHealingHands(actor, target);
						break;
					case 7:
						animateSoaringSpirit(actor);
						break;
					case 8:
						animateWildfire(actor, target);
						break;
					case 9:
						animateMountainCleave(actor, target);
						break;
					case 10:
						animateMountainsAndSeas(canvas, actor, target);
						break;
					case 13:
						animateFiveThunders(actor, target);
						break;
					case 14:
						animateVoodooPoison(canvas, actor, target);
						break;
					case 15:
						animateIronWall(actor);
						break;
					case 16:
						animateCicadaEscape(actor, target);
						break;
					case 17:
						animateCataclysm(actor, target);
						break;
					default:
						drawEnemyMarkers(canvas, actor, target);
				}
		}
		return ;

	}

    public boolean newSession = false;

    private PointF downPoint = new PointF();

    private PointF movePoint = new PointF();

    private PointF lastMove = new PointF();

    void drawChatScreen(Canvas g) {
        int hitIndex = 0;
        // A dirty flag forces chatDrawn back to 0, so the first frame at chatPanelY 20 rebuilds the
        // whole menu and its hit areas.
        if (this.gameState.dirty) {
            this.gameState.chatDrawn = 0;
        }
        // Full redraw once the panel has finished sliding into place
        if (this.gameState.chatDrawn == 0 && this.gameState.chatPanelY == 20) {
            this.gameState.hitAreas = new IntQuint[200];
            int yellow = Color.rgb(255, 255, 0);
            Rect rect = new Rect(0, 0, this.screenWidth, 320);
            Rect rect1 = new Rect(5, 0, 235, 320);
            fillColorRect(g, 0, this.gameState.chatPanelY + 80, 240, 150, 0, 0, 0);
            drawSprite(g, 56, 0, this.gameState.chatPanelY, 0, 0, 0);
            drawSprite(g, 56, 120, this.gameState.chatPanelY, 1, 0, 0);
            drawSprite(g, 56, 0, this.gameState.chatPanelY + 215, 2, 0, 0);
            drawSprite(g, 56, 120, this.gameState.chatPanelY + 215, 6, 0, 0);
            drawSprite(g, 58, 116, this.gameState.chatPanelY + 1, 0, 0, 0);
            if (this.gameState.chatRequested == 0) {
                // Mark the selected tab and clear its highlight bit
                switch (this.gameState.currentChatChannel) {
                    case 0:
                        drawSprite(g, 59, 206, this.gameState.chatPanelY + 3, 0, 0, 0);
                        // Tabs map to highlight bits as 0 to 8, 1 to 1, 4 to 2 and 5 to 4. The
                        // label colours and the partial-path blink use the same pairing.
                        // Subtracting only when the bit is set clears it without touching the
                        // other bits.
                        if ((this.gameState.alertFlags & 8) != 0) {
                            this.gameState.alertFlags = (byte) (this.gameState.alertFlags - 8);
                            break;
                        }
                        break;
                    case 1:
                        drawSprite(g, 59, 118, this.gameState.chatPanelY + 3, 0, 0, 0);
                        if ((this.gameState.alertFlags & 1) != 0) {
                            this.gameState.alertFlags = (byte) (this.gameState.alertFlags - 1);
                            break;
                        }
                        break;
                    case 4:
                        drawSprite(g, 59, 147, this.gameState.chatPanelY + 3, 0, 0, 0);
                        if ((this.gameState.alertFlags & 2) != 0) {
                            this.gameState.alertFlags = (byte) (this.gameState.alertFlags - 2);
                            break;
                        }
                        break;
                    case 5:
                        drawSprite(g, 59, 176, this.gameState.chatPanelY + 3, 0, 0, 0);
                        if ((this.gameState.alertFlags & 4) != 0) {
                            this.gameState.alertFlags = (byte) (this.gameState.alertFlags - 4);
                            break;
                        }
                        break;
                }
            }
            int tab1Color = (this.gameState.alertFlags & 1) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawText(g, LogicConstants.encodedBytesC0, 132, 25, rect, tab1Color, 0);
            int tab4Color = (this.gameState.alertFlags & 2) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawText(g, LogicConstants.encodedBytesD0, 160, 25, rect, tab4Color, 0);
            int tab5Color = (this.gameState.alertFlags & 4) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawText(g, LogicConstants.encodedBytesE0, 189, 25, rect, tab5Color, 0);
            int tab0Color = (this.gameState.alertFlags & 8) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
            drawText(g, LogicConstants.encodedBytesF0, 219, 25, rect, tab0Color, 0);
            int white = Color.rgb(255, 255, 255);
            int y = 0;
            int n = 0;
            while (true) {
                if (n < this.gameState.chatMessageCount) {
                    // Listing stops once a row would start at y 280 or below, which keeps it above
                    // the key labels at y 291.
                    if (y + 46 < 280) {
                        // Only entries of the current tab are listed, where channel is matched
                        // against currentChatChannel. Cells with zero id or no text are skipped.
                        if (this.gameState.cells[n].channel == this.gameState.currentChatChannel && this.gameState.cells[n].id > 0 && this.gameState.cells[n].text != null) {
                            byte[] entryText = GameState.concatBytes(GameState.concatBytes(this.gameState.cells[n].tag, this.gameState.cells[n].speaker), this.gameState.cells[n].text);
                            drawText(g, this.gameState.cells[n].tag, 3, 46 + y, rect, white, 90);
                            int headerWidth = GameState.measureTextWidth(this.gameState.cells[n].speaker);
                            // One 14 px tall box is recorded per listed entry, spanning the header
                            // from x 45 to its width plus 50. The blink code finds rows here by
                            // cell index.
                            this.gameState.hitAreas[hitIndex] = new IntQuint();
                            this.gameState.hitAreas[hitIndex].fifth = n;
                            this.gameState.hitAreas[hitIndex].left = 45;
                            this.gameState.hitAreas[hitIndex].top = 46 + y;
                            this.gameState.hitAreas[hitIndex].right = headerWidth + 50;
                            this.gameState.hitAreas[hitIndex].bottom = 60 + y;
                            drawText(g, this.gameState.cells[n].speaker, 35, 46 + y, rect, yellow, 90);
                            hitIndex++;
                            String bodyText = "";
                            if (this.gameState.cells[n].text != null) {
                                try {
                                    bodyText = new String(this.gameState.cells[n].text, "gbk");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            byte[] paddedBody = null;
                            // If the body decodes to nothing, including after an encoding failure,
                            // or the header has no width, the raw body is drawn unpadded. If
                            // re-encoding the padded text fails, paddedBody stays null.
                            if (bodyText.length() > 0 && headerWidth > 0) {
                                if (GameConfig.hdMode) {
                                    try {
                                        // The pad width is headerWidth + 43 with hdMode and 6 less
                                        // without it.
                                        paddedBody = padString(bodyText, headerWidth + 43, 6).getBytes("gbk");
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    try {
                                        paddedBody = padString(bodyText, (headerWidth + 43) - 6, 6).getBytes("gbk");
                                    } catch (UnsupportedEncodingException e3) {
                                        e3.printStackTrace();
                                    }
                                }
                            } else {
                                paddedBody = this.gameState.cells[n].text;
                            }
                            drawWrappedText(g, paddedBody, 5, 46 + y, rect1, white);
                            // Rows advance 14 px per wrapped line of tag, speaker and text
                            // together at a 230 px width. For example, a three-line entry moves y
                            // down by 42.
                            y += GameState.countPagesWithIcons(entryText, 230) * 14;
                        }
                        n++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            Rect rect2 = new Rect(0, 0, 240, 320);
            int keyColor = Color.rgb(255, 255, 255);
            int keyOutline = Color.rgb(255, 0, 0);
            drawCenteredText(g, LogicConstants.encodedBytesI0, 168, 291, rect2, keyColor, keyOutline);
            drawCenteredText(g, LogicConstants.encodedBytesH, 8, 291, rect2, keyColor, keyOutline);
            if (this.gameState.currentChatChannel != 0) {
                drawCenteredText(g, LogicConstants.encodedBytesS0, 89, 291, rect2, keyColor, keyOutline);
            }
            this.gameState.dirty = false;
            // With chatDrawn 1, later frames take the partial path. That path only animates the
            // tab label and the selected header, and it relies on the hitAreas filled above.
            this.gameState.chatDrawn = 1;
            return;
        }
        int headerColor = Color.rgb(250, 250, 250);
        int grey = Color.rgb(150, 150, 150);
        Rect rect3 = new Rect(0, 0, 240, 320);
        drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
        drawTopBar(g, rect3, headerColor);
        // Panel is still sliding up towards y = 20
        if (this.gameState.chatPanelY > 20) {
            if (this.gameState.chatPanelY > 20) {
                // Each frame moves the panel up by a third of its offset plus 3 px, so it eases
                // in. From 320 it goes 211, 138, 89, 57, 35 and 21, then reaches 11, which is
                // clamped to 20.
                this.gameState.chatPanelY = (short) (this.gameState.chatPanelY - ((this.gameState.chatPanelY / 3) + 3));
            }
            // The full redraw only runs when chatPanelY equals exactly 20. Without this clamp an
            // overshoot below 20 would skip the sliding branch and never reach the full redraw.
            if (this.gameState.chatPanelY < 20) {
                this.gameState.chatPanelY = 20;
            }
            drawSprite(g, 56, 0, this.gameState.chatPanelY, 0, 0, 0);
            drawSprite(g, 56, 120, this.gameState.chatPanelY, 1, 0, 0);
            int fillHeight = 150;
            // The black fill is shortened so it ends at the 320 px bottom. With chatPanelY 150 it is
            // 90 px tall instead of 150.
            if (this.gameState.chatPanelY + 80 + 150 > 320) {
                fillHeight = 320 - (this.gameState.chatPanelY + 80);
            }
            if (fillHeight < 0) {
                fillHeight = 0;
            }
            fillColorRect(g, 0, this.gameState.chatPanelY + 80, 240, fillHeight, 0, 0, 0);
            // The lower corner images appear only once the fill has its full 150 px. They are cut
            // to the cornerHeight rows that still fit above y 320.
            if (fillHeight == 150) {
                int cornerHeight = 85;
                if (this.gameState.chatPanelY + 215 + 85 > 320) {
                    cornerHeight = 320 - (this.gameState.chatPanelY + 215);
                }
                if (cornerHeight < 0) {
                    cornerHeight = 0;
                }
                drawFrame(g, 56, 0, this.gameState.chatPanelY + 215, 120, cornerHeight, 2, 0, 85 - cornerHeight);
                drawFrame(g, 56, 120, this.gameState.chatPanelY + 215, 120, cornerHeight, 6, 0, 85 - cornerHeight);
            }
            drawSprite(g, 58, 116, this.gameState.chatPanelY + 2, 0, 0, 0);
            return;
        }
        if (this.gameState.chatRequested != 0) {
            // The tab label colour cycles every 10 counts, with red and green stepping from 50 to
            // 230 by 20 and blue fixed at 100.
            int colorStep = (this.gameState.clickCounter % 10) * 20;
            int redGreen = 50 + colorStep;
            int tabColor = Color.rgb(redGreen, redGreen, 100);
            switch (this.gameState.currentChatChannel) {
                case 0:
                    drawText(g, LogicConstants.encodedBytesF0, 219, 25, rect3, tabColor, 0);
                    break;
                case 1:
                    drawText(g, LogicConstants.encodedBytesC0, 132, 25, rect3, tabColor, 0);
                    break;
                case 4:
                    drawText(g, LogicConstants.encodedBytesD0, 160, 25, rect3, tabColor, 0);
                    break;
                case 5:
                    drawText(g, LogicConstants.encodedBytesE0, 189, 25, rect3, tabColor, 0);
                    break;
            }
        }
        // Blink the header of the selected entry
        if (this.gameState.chatDrawn != 0 && this.gameState.busy && this.gameState.selectedIndex >= 0 && this.gameState.selectedIndex < 16) {
            // The header switches between yellow and grey every two counts.
            int headerBlink = (this.gameState.clickCounter / 2) % 2 != 0 ? Color.rgb(255, 255, 0) : Color.rgb(155, 155, 155);
            // At most 20 hit areas are scanned for the selected cell, and its header is redrawn at
            // the top of its row, if it is listed.
            while (hitIndex < 20 && this.gameState.hitAreas[hitIndex] != null && this.gameState.hitAreas[hitIndex].left != 0 && this.gameState.hitAreas[hitIndex].fifth != this.gameState.selectedIndex) {
                hitIndex++;
            }
            if (this.gameState.hitAreas[hitIndex] != null && this.gameState.hitAreas[hitIndex].fifth == this.gameState.selectedIndex) {
                drawText(g, this.gameState.cells[this.gameState.selectedIndex].speaker, 35, this.gameState.hitAreas[hitIndex].top, rect3, headerBlink, 90);
            }
        }
    }

    void drawBattleScreen(Canvas g) {
        if (this.gameState.phase != 9) {
            int white = Color.rgb(255, 255, 255);
            int red = Color.rgb(255, 0, 0);
            Rect rect = new Rect(0, 0, this.screenWidth, 320);
            if (this.gameState.slidePosition < 0) {
                this.gameState.slidePosition = 0;
            }
            // Setting redraw here makes the bottom panel below repaint on every frame outside
            // phase 9.
            this.gameState.redraw = true;
            drawTopBar(g, rect, white);
            fillColorRect(g, 0, 20, 240, 30, 134, 168, 160);
            drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
            drawLineWide(g, 0, 20, 240, 20, 0, 0, 0);
            drawSprite(g, 201, 0, 25, 0, 0, 0);
            drawSprite(g, 201, 120, 25, 1, 0, 0);
            // The rival name is measured first so that it ends at x 228.
            int nameWidth = GameState.measureWidth(this.gameState.rivalInfo.name);
            drawOutlinedText(g, this.gameState.ownName, 12, 30, rect, white, red);
            drawOutlinedText(g, this.gameState.rivalInfo.name, 228 - nameWidth, 30, rect, white, red);
            int blue = Color.rgb(0, 0, 230);
            drawOutlinedText(g, LogicConstants.encodedBytesV0, 105, 30, rect, white, blue);
            this.gameState.battleFlag = 1;
            drawBattlePhase(g);
        }
        drawBattlePhase(g);
        if (this.gameState.clickCounter == 1 || this.gameState.dirty || this.gameState.redraw) {
            if (this.gameState.phase != 9) {
                if (this.gameState.replayFlag == 1) {
                    int white = Color.rgb(255, 255, 255);
                    int black = Color.rgb(0, 0, 0);
                    Rect rect2 = new Rect(0, 0, this.screenWidth, 320);
                    drawSprite(g, 56, 0, 236, 0, 0, 0);
                    drawSprite(g, 56, 120, 236, 1, 0, 0);
                    drawOutlinedText(g, LogicConstants.encodedBytesA2, 20, 244, rect2, white, black);
                    drawOutlinedText(g, LogicConstants.encodedBytesB2, 72, 244, rect2, white, black);
                    drawOutlinedText(g, LogicConstants.encodedBytesC2, 124, 244, rect2, white, black);
                    drawOutlinedText(g, LogicConstants.encodedBytesD2, 176, 244, rect2, white, black);
                    drawFrame(g, 282, 23, 264, 21, 25, 0, 0, 0);
                    drawFrame(g, 280, 60, 264, 15, 25, 1, 0, 0);
                    if (this.gameState.replayMode == 2) {
                        drawSprite(g, 281, 98, 258, 0, 0, 0);
                    } else if (this.gameState.pendingFlag == 1) {
                        drawSprite(g, 279, 100, 258, 0, 0, 0);
                    } else {
                        drawSprite(g, 281, 98, 258, 0, 0, 0);
                    }
                    drawSprite(g, 280, 142, 264, 0, 0, 0);
                    if (this.gameState.replayMode == 1) {
                        int green = Color.rgb(0, 255, 0);
                        drawOutlinedText(g, LogicConstants.encodedBytesUpperY1, 180, 271, rect2, white, green);
                        int red = Color.rgb(255, 0, 0);
                        drawOutlinedText(g, LogicConstants.encodedBytesUpperZ1, 173, 264, rect2, white, red);
                    } else {
                        int red = Color.rgb(255, 0, 0);
                        drawOutlinedText(g, LogicConstants.encodedBytesUpperZ1, 180, 271, rect2, white, red);
                        int green = Color.rgb(0, 255, 0);
                        drawOutlinedText(g, LogicConstants.encodedBytesUpperY1, 173, 264, rect2, white, green);
                    }
                    int red = Color.rgb(255, 0, 0);
                    drawCenteredText(g, LogicConstants.encodedBytesI0, 167, 291, rect2, white, red);
                    Rect rect3 = new Rect(0, 0, 240, 320);
                    int countColor = Color.rgb(255, 255, 255);
                    // The count is built as raw bytes so the four fixed bytes can be appended and
                    // drawn with it.
                    String roundText = this.gameState.replayRound + "/" + this.gameState.replayRounds;
                    byte[] countBytes = new byte[roundText.getBytes().length];
                    GameState.copyBytes(countBytes, roundText.getBytes(), 0, roundText.getBytes().length);
                    byte[] roundLabel = GameState.concatBytes(countBytes, new byte[]{-69, -40, -70, -49});
                    drawText(g, roundLabel, 103, 298, rect3, countColor, 90);
                    // Progress bar frame and fill
                    fillColorRect(g, 10, 302, 90, 1, 255, 255, 255);
                    fillColorRect(g, 9, 303, 92, 2, 255, 255, 255);
                    fillColorRect(g, 10, 305, 90, 1, 255, 255, 255);
                    // The fill width is replayRound * 90 / replayRounds in integer math, so 3 of 10 gives
                    // 27 px. replayRounds must not be 0, and a replayRound above replayRounds runs past the 90
                    // px frame. The middle row is one pixel wider, matching its frame.
                    fillColorRect(g, 10, 302, (this.gameState.replayRound * 90) / this.gameState.replayRounds, 1, 26, 81, 163);
                    fillColorRect(g, 9, 303, ((this.gameState.replayRound * 90) / this.gameState.replayRounds) + 1, 2, 0, 119, 235);
                    fillColorRect(g, 10, 305, (this.gameState.replayRound * 90) / this.gameState.replayRounds, 1, 0, 205, 242);
                } else {
                    drawChatStrip(g);
                }
                this.gameState.dirty = false;
                this.gameState.redraw = false;
            }
        }
        // The timed refresh and polling run only when replayFlag is 0, not while the progress panel is
        // shown.
        if (this.gameState.replayFlag == 0) {
            if (!this.gameState.busy && this.gameState.phase == 1) {
                // In phase 1 the refresh runs after a full minute idle and sets autoFlag. From
                // then on it runs on every idle frame while autoFlag stays nonzero.
                if (System.currentTimeMillis() - this.gameState.lastRefreshTime <= 60000) {
                    if (this.gameState.autoFlag != 0) {
                        this.gameState.refreshTimer();
                        this.gameState.lastRefreshTime = System.currentTimeMillis();
                        return;
                    }
                    return;
                }
                this.gameState.autoFlag = 1;
                this.gameState.refreshTimer();
                this.gameState.lastRefreshTime = System.currentTimeMillis();
                return;
            }
            if (!this.gameState.busy && this.gameState.phase == 2) {
                if (System.currentTimeMillis() - this.gameState.lastRefreshTime > 3000) {
                    // cursor must be a valid index into members.
                    this.gameState.actionSender.handleEvent(505, this.gameState.playerName, this.gameState.members[this.gameState.cursor].id, 0, 0, 0, 0, "", "", "", 1);
                    this.gameState.lastRefreshTime = System.currentTimeMillis();
                }
            } else if (this.gameState.phase == 2) {
                this.gameState.lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    void animateAllOutStrike(Canvas g, SessionInfo actor, SessionInfo target) {
        // Kinds below 6 and kinds 6 and above run the same steps mirrored. The lines cover other x
        // ranges, and in step 54 actor is placed 60 px right or left of target.
        if (this.gameState.battleActions[this.gameState.actionIndex].actor < 6) {
            switch (this.gameState.actionTick) {
                case 50:
                    // battleOffsetX becomes 120 minus target.x, so an x of 150 gives -30.
                    this.gameState.battleOffsetX = (short) -(target.x - 120);
                    drawLineWide(g, 80, target.y + 20, 140, target.y + 20, 250, 250, 250);
                    return;
                case 51:
                    this.gameState.flashState = 1;
                    return;
                case 52:
                    drawLineWide(g, 80, target.y + 20, 180, target.y + 20, 250, 250, 250);
                    return;
                case 53:
                    drawLineWide(g, 120, target.y + 20, 210, target.y + 20, 250, 250, 250);
                    return;
                case 54:
                    actor.x = (short) (target.x + 60);
                    actor.y = target.y;
                    actor.motion = 3;
                    target.motion = 6;
                    allocateEffect(actor.x - 15, actor.y + 7, 1, 0);
                    allocateEffect(target.x + 10, target.y + 7, 1, 1);
                    return;
                case 66:
                    this.gameState.cancelFlag = 0;
                    this.gameState.battleOffsetX = 0;
                    this.gameState.flashState = 10;
                    return;
                case 70:
                    // Step 70 puts actor back at the position held in homeX and homeY.
                    actor.x = actor.homeX;
                    actor.y = actor.homeY;
                    actor.motion = 1;
                    actor.pose = 1;
                    return;
                case 71:
                    applyUnitHpChanges();
                    // 1000 matches no case, so later calls do nothing until actionTick is set
                    // again.
                    this.gameState.actionTick = 1000;
                    return;
                default:
                    return;
            }
        } else {
            switch (this.gameState.actionTick) {
                case 50:
                    this.gameState.battleOffsetX = (short) -(target.x - 120);
                    drawLineWide(g, 130, target.y + 20, 190, target.y + 20, 250, 250, 250);
                    return;
                case 51:
                    this.gameState.flashState = 1;
                    return;
                case 52:
                    drawLineWide(g, 90, target.y + 20, 190, target.y + 20, 250, 250, 250);
                    return;
                case 53:
                    drawLineWide(g, 60, target.y + 20, 150, target.y + 20, 250, 250, 250);
                    return;
                case 54:
                    actor.x = (short) (target.x - 60);
                    actor.y = target.y;
                    actor.motion = 3;
                    target.motion = 6;
                    allocateEffect((actor.x - 5) + 15, actor.y + 7, 1, 0);
                    allocateEffect(target.x + 15, target.y + 7, 1, 1);
                    // This side adds a third effect, of type 7, at actor.x + 11 and 23 px
                    // below the first effect.
                    allocateEffect((actor.x - 9) + 20, actor.y + 30, 7, 0);
                    return;
                case 66:
                    this.gameState.cancelFlag = 0;
                    this.gameState.battleOffsetX = 0;
                    this.gameState.flashState = 10;
                    return;
                case 70:
                    actor.x = actor.homeX;
                    actor.y = actor.homeY;
                    actor.motion = 1;
                    actor.pose = 1;
                    return;
                case 71:
                    applyUnitHpChanges();
                    this.gameState.actionTick = 1000;
                    return;
                default:
                    return;
            }
        }
    }

    private PointF firstPoint = new PointF();

    private PointF secondPoint = new PointF();

    private PointF thirdPoint = new PointF();

    void animateMountainsAndSeas(Canvas canvas, SessionInfo actor, SessionInfo target) {
        // Members whose slot value is negative alternate between pose 5 and pose 6
        int animFrame = gameState.actionTick;
        // Runs only on even steps from 62 to 84. The pose is 6 when the step is a multiple of 4
        // (64 gives 32, which is even) and 5 otherwise (62 gives 31), so the pose flips on every
        // even step.
        if (animFrame > 60 && animFrame < 85 && animFrame % 2 == 0) {
            int effectPose = 5;
            if ((animFrame / 2) % 2 == 0) effectPose = 6;
            // The group's changeCount is the loop bound, so slots must hold at least that many
            // entries.
            for (int i = 0; i < gameState.battleActions[gameState.actionIndex].changeCount; i++) {
                if (gameState.battleActions[gameState.actionIndex].slots[i].hpChange < 0) {
                    short memberIdx = gameState.battleActions[gameState.actionIndex].slots[i].unit;
                    gameState.members[memberIdx].motion = (short) effectPose;
                    if (effectPose == 6) {
                        if (gameState.battleActions[gameState.actionIndex].actor >= 6)
                            allocateEffect(gameState.members[memberIdx].x + 15, gameState.members[memberIdx].y, 1, 0);
                        else allocateEffect(gameState.members[memberIdx].x + 15, gameState.members[memberIdx].y, 1, 1);
                    }
                }
            }
        }

        // Center the camera on the target, then draw the scattered sprites
        if (gameState.actionTick == 50) {
            // Puts the target at x = 120, the middle of the 240-wide frame. For example,
            // target.x 200 gives offset -80.
            gameState.battleOffsetX = (short) -(target.x - 120);
        } else if (gameState.actionTick > 50 && gameState.actionTick < 85) {
            int dir = 0;
            if (gameState.battleActions[gameState.actionIndex].actor < 6) dir = 1;
            // Picks one of three fixed ten-sprite layouts by step, so the sprites change every
            // frame.
            switch (gameState.actionTick % 3) {
                case 0:
                    drawSprite(canvas, 223, 150, 80, dir, 0, 0);
                    drawSprite(canvas, 223, 83, 79, dir, 0, 0);
                    drawSprite(canvas, 223, 68, 112, dir, 0, 0);
                    drawSprite(canvas, 223, 115, 116, dir, 0, 0);
                    drawSprite(canvas, 223, 48, 128, dir, 0, 0);
                    drawSprite(canvas, 223, 101, 135, dir, 0, 0);
                    drawSprite(canvas, 223, 77, 146, dir, 0, 0);
                    drawSprite(canvas, 223, 49, 158, dir, 0, 0);
                    drawSprite(canvas, 223, 86, 163, dir, 0, 0);
                    drawSprite(canvas, 223, 85, 173, dir, 0, 0);
                    break;
                case 1:
                    drawSprite(canvas, 223, 128, 88, dir, 0, 0);
                    drawSprite(canvas, 223, 88, 101, dir, 0, 0);
                    drawSprite(canvas, 223, 146, 112, dir, 0, 0);
                    drawSprite(canvas, 223, 75, 115, dir, 0, 0);
                    drawSprite(canvas, 223, 104, 124, dir, 0, 0);
                    drawSprite(canvas, 223, 138, 138, dir, 0, 0);
                    drawSprite(canvas, 223, 79, 142, dir, 0, 0);
                    drawSprite(canvas, 223, 123, 149, dir, 0, 0);
                    drawSprite(canvas, 223, 146, 169, dir, 0, 0);
                    drawSprite(canvas, 223, 97, 176, dir, 0, 0);
                    break;
                case 2:
                    drawSprite(canvas, 223, 139, 93, dir, 0, 0);
                    drawSprite(canvas, 223, 97, 102, dir, 0, 0);
                    drawSprite(canvas, 223, 143, 108, dir, 0, 0);
                    drawSprite(canvas, 223, 122, 131, dir, 0, 0);
                    drawSprite(canvas, 223, 140, 138, dir, 0, 0);
                    drawSprite(canvas, 223, 105, 145, dir, 0, 0);
                    drawSprite(canvas, 223, 118, 156, dir, 0, 0);
                    drawSprite(canvas, 223, 171, 149, dir, 0, 0);
                    drawSprite(canvas, 223, 158, 168, dir, 0, 0);
                    drawSprite(canvas, 223, 148, 186, dir, 0, 0);
                    break;
            }
        } else if (gameState.actionTick == 90) {
            // Steps 85 to 89 draw nothing, and step 90 ends the cutscene. The value 1000 matches
            // none of the step checks in this method, and the camera and actor pose go back to
            // their defaults.
            applyUnitHpChanges();
            gameState.actionTick = 1000;
            gameState.cancelFlag = 0;
            gameState.flashState = 10;
            gameState.battleOffsetX = 0;
            actor.motion = 1;
        }
    }

    void drawPage(Canvas canvas) {
        // Overlays are drawn only when clickCounter is not 1 and no full redraw is pending.
        // Otherwise the whole page is redrawn and the request is cleared.
        if (gameState.clickCounter != 1 && !gameState.redraw) {
            Rect rect1 = new Rect(0, 0, 240, 320);
            int white = Color.rgb(250, 250, 250);
            drawTopBar(canvas, rect1, white);

            // Side frames slide in until they reach offset 18
            if (gameState.slideOffset < 18) {
                // Eases the frames in by a fifth of the remaining gap to 22. With integer division
                // the offset goes 0, 4, 7, 10, 12, 14, 15, 16, 17, 18. The step stays at least 1
                // while the offset is 17 or less, so it always reaches 18.
                gameState.slideOffset = (short) ((22 - gameState.slideOffset) / 5 + gameState.slideOffset);
                // Caps the offset at 18 so the frames stop exactly at their resting place.
                if (gameState.slideOffset > 18)
                    gameState.slideOffset = 18;

                fillColorRect(canvas, gameState.slideOffset + 1, 21, 3, 300, 0, 0, 0);
                fillColorRect(canvas, 236 - gameState.slideOffset, 21, 3, 300, 0, 0, 0);

                drawSprite(canvas, 89, gameState.slideOffset - 18, 21, 0, 0, 0);
                drawSprite(canvas, 89, 239 - gameState.slideOffset, 21, 1, 0, 0);
                drawSprite(canvas, 89, gameState.slideOffset - 18, 131, 0, 0, 0);
                drawSprite(canvas, 89, 239 - gameState.slideOffset, 131, 1, 0, 0);
                drawFrame(canvas, 89, gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
                drawFrame(canvas, 89, 239 - gameState.slideOffset, 241, 19, 80, 1, 0, 0);
                rect1 = new Rect(0, 0, 240, 320);
                white = Color.rgb(255, 255, 255);
                int red = Color.rgb(255, 0, 0);
                if (gameState.actionCode != 6701) {
                    drawCenteredText(canvas, LogicConstants.encodedBytesI0, 168, 291, rect1, white, red);
                }
            }
            if (gameState.busy && gameState.selectedIndex == -2 && gameState.dialogType == 0) {
                // Blinking frame around the button
                if ((gameState.clickCounter / 2 % 2) != 0) {
                    strokeRect(canvas, 167, 290, 67, 26, 200, 200, 0);
                } else {
                    strokeRect(canvas, 167, 290, 67, 26, 20, 20, 0);
                }
            } else if (gameState.busy && gameState.selectedIndex >= 0 && gameState.dialogType == 0) {
                Rect rect5 = new Rect(30, 40, 176, 250);
                int linkColor = Color.rgb(255, 255, 255);
                int blinkColor = Color.rgb(100, 100, 100);
                // Kinds 50 to 69 get a framed box. Only 51 to 66 have their own colors, and 50 and
                // 67 to 69 fall to the grey default.
                if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type >= 50)
                        && (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type < 70)) {
                    int boxWidth = GameState.measureWidth(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text);
                    int bulletKind = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type;
                    int textColor;
                    int fillR;
                    int fillG;
                    int fillB;
                    int edgeR;
                    int edgeG;
                    int edgeB;
                    switch (bulletKind) {
                        case 51:
                            textColor = Color.rgb(0, 0, 0);
                            fillR = 120; fillG = 120; fillB = 120;
                            edgeR = 255; edgeG = 255; edgeB = 255;
                            break;

                        case 52:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 0;
                            edgeR = 110; edgeG = 110; edgeB = 110;
                            break;

                        case 53:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 120; fillG = 0; fillB = 0;
                            edgeR = 240; edgeG = 100; edgeB = 100;
                            break;

                        case 54:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 120; fillB = 0;
                            edgeR = 100; edgeG = 240; edgeB = 100;
                            break;

                        case 55:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 120;
                            edgeR = 100; edgeG = 100; edgeB = 240;
                            break;

                        case 56:
                            textColor = Color.rgb(255, 250, 230);
                            fillR = 104; fillG = 82; fillB = 0;
                            edgeR = 227; edgeG = 200; edgeB = 100;
                            break;

                        case 57:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 90; fillG = 16; fillB = 92;
                            edgeR = 210; edgeG = 120; edgeB = 212;
                            break;

                        case 58:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 87; fillG = 0; fillB = 0;
                            edgeR = 206; edgeG = 100; edgeB = 100;
                            break;

                        case 59:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 0; fillB = 73;
                            edgeR = 100; edgeG = 100; edgeB = 189;
                            break;

                        case 60:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 75; fillG = 0; fillB = 75;
                            edgeR = 190; edgeG = 100; edgeB = 190;
                            break;

                        case 61:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 31; fillG = 41; fillB = 38;
                            edgeR = 138; edgeG = 150; edgeB = 147;
                            break;

                        case 62:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 55; fillG = 55; fillB = 127;
                            edgeR = 166; edgeG = 166; edgeB = 255;
                            break;

                        case 63:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 0; fillG = 64; fillB = 0;
                            edgeR = 100; edgeG = 178; edgeB = 100;
                            break;

                        case 64:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 91; fillG = 91; fillB = 27;
                            edgeR = 211; edgeG = 211; edgeB = 133;
                            break;

                        case 65:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 106; fillG = 40; fillB = 1;
                            edgeR = 229; edgeG = 149; edgeB = 101;
                            break;

                        case 66:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 5; fillG = 77; fillB = 67;
                            edgeR = 106; edgeG = 194; edgeB = 185;
                            break;

                        default:
                            textColor = Color.rgb(255, 255, 255);
                            fillR = 68; fillG = 68; fillB = 68;
                            edgeR = 185; edgeG = 185; edgeB = 185;
                            break;
                    }

                    // Framed box behind the text, clipped at x = 210
                    int boxLeft = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX - 8;
                    int boxTop = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY - 3;
                    boxWidth += 16;
                    if (boxLeft + boxWidth > 210) {
                        boxWidth = 210 - boxLeft;
                        if (boxWidth <= 0)
                            boxWidth = 3;
                    }

                    fillColorRect(canvas, boxLeft, boxTop, boxWidth, 18, fillR, fillG, fillB);
                    // The bottom line sits one below the 18-high fill. The left and top edges are
                    // dark and the right and bottom use the kind's edge color, giving a bevel.
                    int boxBottom = boxTop + 3 + 16;
                    drawLineWide(canvas, boxLeft, boxTop, boxLeft, boxBottom, 10, 10, 10);
                    int boxRight = boxWidth + boxLeft;
                    drawLineWide(canvas, boxLeft, boxTop, boxRight, boxTop, 10, 10, 10);
                    drawLineWide(canvas, boxRight, boxTop, boxRight, boxBottom, edgeR, edgeG, edgeB);
                    drawLineWide(canvas, boxLeft + 1, boxBottom, boxRight, boxBottom, edgeR, edgeG, edgeB);
                    // Text is offset by 1,1 inside the box and blinks between grey and the kind's
                    // text color.
                    drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX + 1,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY + 1, rect5,
                            gameState.clickCounter / 2 % 2 == 0 ? blinkColor : textColor, 0);
                } else if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type >= 70)
                        && (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type < 80)) {
                    // Kinds 70 to 79 are drawn as bare text. Kinds not listed keep white and grey,
                    // and 71 also changes its alternate color to red.
                    switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type) {
                        case 71:
                            linkColor = Color.rgb(0, 0, 0);
                            blinkColor = Color.rgb(255, 0, 0);
                            break;

                        case 72:
                            linkColor = Color.rgb(255, 0, 0);
                            break;

                        case 73:
                            linkColor = Color.rgb(0, 255, 0);
                            break;

                        case 74:
                            linkColor = Color.rgb(0, 0, 230);
                            break;

                        case 75:
                            linkColor = Color.rgb(255, 255, 0);
                            break;
                    }

                    drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX,
                            gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY + 2, rect5,
                            gameState.clickCounter / 2 % 2 != 0 ? linkColor : blinkColor, 0);
                }
            } else if (gameState.selectedIndex >= 0 && gameState.dialogType == 0) {
                // Pulsing frame around the selected area
                int pulse = gameState.clickCounter % 20;
                if (pulse > 10) {
                    pulse = 20 - pulse;
                }
                // Grows the hit area by 1 on the left and top. The width is right - left + 3 and
                // the height is bottom - top + 4.
                strokeRect(canvas, gameState.hitAreas[gameState.selectedIndex].left - 1,
                        gameState.hitAreas[gameState.selectedIndex].top - 1,
                        gameState.hitAreas[gameState.selectedIndex].right - gameState.hitAreas[gameState.selectedIndex].left + 3,
                        gameState.hitAreas[gameState.selectedIndex].bottom - gameState.hitAreas[gameState.selectedIndex].top + 4,
                        255, pulse * 20 + 55, pulse * 9);
            }
        } else {
            drawPageWindow(canvas);
            gameState.redraw = false;
        }

        // The if-branch is empty on purpose. refreshSelf runs only for the listed action codes,
        // only when not busy, and only when clickCounter is a multiple of 200, including 0.
        if (gameState.actionCode != 718 && gameState.actionCode != 1028 && gameState.actionCode != 1413 &&
                gameState.actionCode != 1531 && gameState.actionCode != 1532 && gameState.actionCode != 1542 &&
                gameState.actionCode != 2056 && gameState.actionCode != 1213 && gameState.actionCode != 2065 &&
                gameState.actionCode != 1332) {
        } else if (!gameState.busy && gameState.clickCounter % 200 == 0) {
            gameState.refreshSelf();
        }
    }

    void animateFiveThunders(SessionInfo actor, SessionInfo target) {
        if (gameState.actionTick == 50) {
            actor.motion = 3;
        } else if (gameState.actionTick < 70) {
            // Scroll the camera by 10 until the target is centered
            if (gameState.battleOffsetX > -(target.x - 120)) {
                gameState.battleOffsetX -= 10;
                if (gameState.battleOffsetX < -(target.x - 120)) {
                    gameState.battleOffsetX = (short) -(target.x - 120);
                }
            } else if (gameState.battleOffsetX < -(target.x - 120)) {
                gameState.battleOffsetX += 10;
                if (gameState.battleOffsetX > -(target.x - 120)) {
                    gameState.battleOffsetX = (short) -(target.x - 120);
                }
            } else gameState.actionTick = 70;
        } else if (gameState.actionTick == 72) {
            // Each hit is an effect spawn followed three steps later by shakeTicks = 3 and a
            // target pose, which alternates between 6 and 5.
            allocateEffect(target.x + 11, target.y + 36, 2, 1);
        } else if (gameState.actionTick == 75) {
            gameState.shakeTicks = 3;
            target.motion = 6;
        } else if (gameState.actionTick == 80) {
            allocateEffect(target.x + 31, target.y + 56, 2, 1);
        } else if (gameState.actionTick == 83) {
            gameState.shakeTicks = 3;
            target.motion = 5;
        } else if (gameState.actionTick == 85) {
            allocateEffect(target.x, target.y + 40, 2, 1);
        } else if (gameState.actionTick == 88) {
            gameState.shakeTicks = 3;
            target.motion = 6;
        } else if (gameState.actionTick == 95) {
            allocateEffect(target.x + 20, target.y + 20, 2, 1);
        } else if (gameState.actionTick == 98) {
            gameState.shakeTicks = 3;
            target.motion = 5;
        } else if (gameState.actionTick == 100) {
            allocateEffect(target.x - 5, target.y + 33, 2, 1);
        } else if (gameState.actionTick == 103) {
            gameState.shakeTicks = 3;
            target.motion = 6;
        } else if (gameState.actionTick >= 110) {
            applyUnitHpChanges();
            gameState.actionTick = 1000;
            gameState.cancelFlag = 0;
            gameState.flashState = 10;
            gameState.battleOffsetX = 0;
            actor.motion = 1;
            target.motion = 1;
        }
    }

	void drawMessagePage(Canvas canvas)
	{
		  if (gameState.clickCounter != 1 && !gameState.redraw)
		  {
		    drawTopBar(canvas, new Rect(0, 0, 240, 320), Color.rgb(255, 255, 255));
	
		    // side panels slide in until they reach their resting offset
		    if (gameState.slideOffset < 18)
		    {
		      // Eases the panels toward 22, a fifth of the remaining gap per frame, and stops at
		      // 18. Aiming past 18 keeps the integer step at least 1 until 18 is reached; from 0
		      // the offsets run 4, 7, 10, 12, 14, 15, 16, 17, 18.
		      gameState.slideOffset = (short)(gameState.slideOffset + (22 - gameState.slideOffset) / 5);
		      
		      // Clamps the overshoot when the step from the starting value jumps past 18.
		      if (gameState.slideOffset > 18)
		        gameState.slideOffset = 18;
		      
		      fillColorRect(canvas, gameState.slideOffset + 1, 21, 3, 300, 0, 0, 0);
		      fillColorRect(canvas, 236 - gameState.slideOffset, 21, 3, 300, 0, 0, 0);
		      
		      drawSprite(canvas, 89, gameState.slideOffset - 18, 21, 0, 0, 0);
		      drawSprite(canvas, 89, 239 - gameState.slideOffset, 21, 1, 0, 0);
		      
		      drawSprite(canvas, 89, gameState.slideOffset - 18, 131, 0, 0, 0);
		      drawSprite(canvas, 89, 239 - gameState.slideOffset, 131, 1, 0, 0);
		      
		      drawFrame(canvas, 89, gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
		      drawFrame(canvas, 89, 239 - gameState.slideOffset, 241, 19, 80, 1, 0, 0);
		      
		      drawCenteredText(canvas, LogicConstants.encodedBytesI0, 168, 291, new Rect(0, 0, 240, 320), 
		        Color.rgb(255, 255, 255), Color.rgb(255, 0, 0));
		    }
		    
		    // The else branch below runs only while busy, with selectedIndex == -2 and no popup.
		    // It draws the blinking frame around the corner button.
		    if ((!gameState.busy) || (gameState.selectedIndex != -2) || (gameState.dialogType != 0))
		    {
		      // Reaching the else branch here means busy, with a real selection (>= 0) and no
		      // popup. That branch draws the selected item's label instead of the highlight frame.
		      if ((!gameState.busy) || (gameState.selectedIndex < 0) || (gameState.dialogType != 0))
		      {
		        // Within this branch the test can pass only when not busy, so the highlight frame
		        // is never drawn while busy.
		        if ((gameState.selectedIndex >= 0) && (gameState.dialogType == 0))
		        {
		          // Pulse is a triangle wave 0..10..0 over 20 ticks. A counter of 27 gives 7, and
		          // 33 gives 13, which folds to 7. Green then runs 55..255 and blue 0..90.
		          int pulse = gameState.clickCounter % 20;
		          	if (pulse > 10) pulse = 20 - pulse;
		          
		          // The frame sits one pixel outside the hit area's left/top corner. Width and
		          // height come from the right/bottom corner, padded by 3 and 4.
		          strokeRect(canvas, gameState.hitAreas[gameState.selectedIndex].left - 1, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].top - 1, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].right - gameState.hitAreas[gameState.selectedIndex].left + 3, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].bottom - gameState.hitAreas[gameState.selectedIndex].top + 4, 
		        		  			 255, 55 + pulse * 20, 0 + pulse * 9);
		        }
		      }
		      else {
		    	Rect textArea = new Rect(30, 50, 176, 240);
	
		        int textColor = Color.rgb(255, 255, 255);
		        int dimColor = Color.rgb(100, 100, 100);

		        // kinds 50..69: label inside a coloured box with a dark top/left and a light bottom/right edge
		        if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type >= 50) && 
		        	(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type < 70))
		        {
		          // The measured text width plus 8 px of padding on each side becomes the box
		          // width.
		          int width = GameState.measureWidth(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text);
		          
		          int altColor = Color.rgb(255, 255, 255);
		          int fillR, fillG, fillB, edgeR, edgeG, edgeB;
		          switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type)
		          {
		          case 51:  altColor = Color.rgb(0, 0, 0); fillR = 120; fillG = 120; fillB = 120; edgeR = 255; edgeG = 255; edgeB = 255; break;
		          case 52:  fillR = 0; fillG = 0; fillB = 0; edgeR = 110; edgeG = 110; edgeB = 110; break;
		          case 53:  fillR = 120; fillG = 0; fillB = 0; edgeR = 240; edgeG = 100; edgeB = 100; break;
		          case 54:  fillR = 0; fillG = 120; fillB = 0; edgeR = 100; edgeG = 240; edgeB = 100; break;
		          case 55:  fillR = 0; fillG = 0; fillB = 120; edgeR = 100; edgeG = 100; edgeB = 240; break;
		          case 56:  altColor = Color.rgb(255, 250, 230); fillR = 104; fillG = 82; fillB = 0; edgeR = 227; edgeG = 200; edgeB = 100; break;
		          case 57:  fillR = 90; fillG = 16; fillB = 92; edgeR = 210; edgeG = 120; edgeB = 212; break;
		          case 58:  fillR = 87; fillG = 0; fillB = 0; edgeR = 206; edgeG = 100; edgeB = 100; break;
		          case 59:  fillR = 0; fillG = 0; fillB = 73; edgeR = 100; edgeG = 100; edgeB = 189; break;
		          case 60:  fillR = 75; fillG = 0; fillB = 75; edgeR = 190; edgeG = 100; edgeB = 190; break;
		          case 61:  fillR = 31; fillG = 41; fillB = 38; edgeR = 138; edgeG = 150; edgeB = 147; break;
		          case 62:  fillR = 55; fillG = 55; fillB = 127; edgeR = 166; edgeG = 166; edgeB = 255; break;
		          case 63:  fillR = 0; fillG = 64; fillB = 0; edgeR = 100; edgeG = 178; edgeB = 100; break;
		          case 64:  fillR = 91; fillG = 91; fillB = 27; edgeR = 211; edgeG = 211; edgeB = 133; break;
		          case 65:  fillR = 106; fillG = 40; fillB = 1; edgeR = 229; edgeG = 149; edgeB = 101; break;
		          case 66:  fillR = 5; fillG = 77; fillB = 67; edgeR = 106; edgeG = 194; edgeB = 185; break;

		          default:
		            fillR = 68; fillG = 68; fillB = 68; edgeR = 185; edgeG = 185; edgeB = 185;
		          }
	
		          int boxWidth = width + 16;
		          int left = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX - 8;
		          int top = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY - 3;
		          
		          // Keeps the box's right edge at or left of x = 210. With left 200 and a width of
		          // 30, the box shrinks to 10. When left is already at or beyond 210, it falls
		          // back to a 3 px sliver rather than a zero or negative width.
		          if (left + boxWidth > 210) {
		        	  boxWidth = 210 - left;
		        	  if (boxWidth <= 0) boxWidth = 3;
		          }
		          int right = left + boxWidth;
	
		          // The box is 19 px tall (3 above the text, 16 for the line), which matches the
		          // top + 3 + 16 used by the edges.
		          fillColorRect(canvas, left, top, boxWidth, 19, fillR, fillG, fillB);
	
		          // Dark top and left edges plus kind-coloured bottom and right edges give a
		          // bevelled look. The bottom edge starts at left + 1 so it does not paint over
		          // the dark left edge.
		          drawLineWide(canvas, left, top, left, top + 3 + 16, 10, 10, 10);
		          drawLineWide(canvas, left, top, right, top, 10, 10, 10);
		          drawLineWide(canvas, right, top, right, top + 3 + 16, edgeR, edgeG, edgeB);
		          drawLineWide(canvas, left + 1, top + 3 + 16, right, top + 3 + 16, edgeR, edgeG, edgeB);
		          
		          // The label toggles between dimColor and altColor every 2 ticks of clickCounter.
		          drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text,
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX + 1, 
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY + 1,
		        		    textArea, gameState.clickCounter / 2 % 2 == 0 ? dimColor : altColor, 0);
		        } else if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type >= 70) && 
		        		   (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type < 80))
		        {
		          int blinkColor = textColor;
		          switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].type)
		          {
		          	// Kind 71 swaps the pair to red and black. Other unlisted kinds in 70..79
		          	// blink between grey and white.
		          	case 71:  blinkColor = Color.rgb(0, 0, 0); dimColor = Color.rgb(255, 0, 0); break;
		          	case 72:  blinkColor = Color.rgb(255, 0, 0); break;
		          	case 73:  blinkColor = Color.rgb(0, 255, 0); break;
		          	case 74:  blinkColor = Color.rgb(0, 0, 230); break;
		          	case 75:  blinkColor = Color.rgb(255, 255, 0); break;

		          	default:
		            	break;
		          }
		          drawText(canvas, gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text, 
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posX, 
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].posY + 2, 
		        		    textArea, gameState.clickCounter / 2 % 2 == 0 ? dimColor : blinkColor, 0);
		        }
		      }
		    }
		    else {
		      // blinking frame around the corner button
		      if (gameState.clickCounter / 2 % 2 != 0)
		        strokeRect(canvas, 167, 290, 67, 26, 200, 200, 0);
		      else
		        strokeRect(canvas, 167, 290, 67, 26, 20, 20, 0);
		    }
		  }
		  else {
		    // This branch also runs on the first tick (clickCounter == 1). The message window is
		    // drawn once and the flag is cleared, so the next frame returns to the normal view.
		    drawMessageWindow(canvas);
		    gameState.redraw = false;
		  }
	
		  if ((gameState.actionCode == 718) || (gameState.actionCode == 1028) || 
		    (gameState.actionCode == 1413) || (gameState.actionCode == 1531) || 
		    (gameState.actionCode == 1532) || (gameState.actionCode == 1542) || 
		    (gameState.actionCode == 2056) || (gameState.actionCode == 1213) || 
		    (gameState.actionCode == 2065))
		  {
		    // For these action codes the state refreshes itself when the counter is a multiple of
		    // 200, and only when not busy.
		    if ((!gameState.busy) && (gameState.clickCounter % 200 == 0)) {
		      gameState.refreshSelf();
		    }
		  }
	}	

	/**
	 * Steps through a timed effect keyed on gameState.actionTick, which this method advances
	 * only at step 90. Step 50 stores an offset, 51..80 flash and apply effects, and 90 finalises.
	 */
	void animateVoodooPoison(Canvas canvas, SessionInfo actor, SessionInfo target) {
	  // Offset that would bring target.x to 120; an x of 150 gives -30.
	  if (gameState.actionTick == 50) gameState.battleOffsetX = ((short)-(target.x - 120));
	  else if ((gameState.actionTick > 50) && (gameState.actionTick <= 80))
	  {
	    // Odd and even steps draw mostly the same strokes mirrored across x = 120 (54 pairs with
	    // 186), so consecutive frames flicker left and right.
	    if (gameState.actionTick % 2 != 0)
	    {
	      drawLineWide(canvas, 54, 76, 54, 88, 0, 230, 0);
	      drawLineWide(canvas, 70, 87, 70, 100, 0, 230, 0);
	      drawLineWide(canvas, 48, 114, 48, 127, 0, 230, 0);
	      drawLineWide(canvas, 59, 135, 59, 150, 0, 230, 0);
	      drawLineWide(canvas, 51, 155, 51, 166, 0, 230, 0);
	      drawLineWide(canvas, 66, 173, 66, 181, 0, 230, 0);
	      drawLineWide(canvas, 174, 80, 174, 94, 0, 230, 0);
	      drawLineWide(canvas, 170, 173, 170, 183, 0, 230, 0);
	      drawLineWide(canvas, 85, 73, 85, 83, 0, 230, 0);
	      drawLineWide(canvas, 107, 79, 107, 92, 0, 230, 0);
	      drawLineWide(canvas, 125, 88, 125, 98, 0, 230, 0);
	      drawLineWide(canvas, 145, 76, 145, 88, 0, 230, 0);
	      drawLineWide(canvas, 99, 96, 99, 110, 0, 230, 0);
	      drawLineWide(canvas, 139, 100, 139, 116, 0, 230, 0);
	      drawLineWide(canvas, 79, 110, 79, 128, 0, 230, 0);
	      drawLineWide(canvas, 159, 109, 159, 121, 0, 230, 0);
	      drawLineWide(canvas, 119, 119, 119, 129, 0, 230, 0);
	      drawLineWide(canvas, 107, 125, 107, 144, 0, 230, 0);
	      drawLineWide(canvas, 147, 135, 147, 147, 0, 230, 0);
	      drawLineWide(canvas, 94, 145, 94, 155, 0, 230, 0);
	      drawLineWide(canvas, 161, 147, 161, 159, 0, 230, 0);
	      drawLineWide(canvas, 87, 167, 87, 174, 0, 230, 0);
	      drawLineWide(canvas, 123, 163, 123, 173, 0, 230, 0);
	      drawLineWide(canvas, 141, 165, 141, 176, 0, 230, 0);
	      drawLineWide(canvas, 107, 177, 107, 184, 0, 230, 0);
	      drawLineWide(canvas, 85, 193, 85, 203, 0, 230, 0);
	      drawLineWide(canvas, 107, 199, 107, 212, 0, 230, 0);
	      drawLineWide(canvas, 125, 108, 125, 128, 0, 230, 0);
	      drawLineWide(canvas, 145, 196, 145, 208, 0, 230, 0);
	      drawLineWide(canvas, 60, 199, 60, 212, 0, 230, 0);
	      drawLineWide(canvas, 176, 193, 176, 210, 0, 230, 0);
	    } else {
	      drawLineWide(canvas, 186, 76, 186, 88, 0, 230, 0);
	      drawLineWide(canvas, 170, 87, 170, 100, 0, 230, 0);
	      drawLineWide(canvas, 192, 114, 192, 127, 0, 230, 0);
	      drawLineWide(canvas, 181, 135, 181, 150, 0, 230, 0);
	      drawLineWide(canvas, 189, 155, 189, 166, 0, 230, 0);
	      drawLineWide(canvas, 174, 173, 174, 181, 0, 230, 0);
	      drawLineWide(canvas, 66, 80, 66, 94, 0, 230, 0);
	      drawLineWide(canvas, 70, 173, 70, 183, 0, 230, 0);
	      drawLineWide(canvas, 155, 73, 155, 83, 0, 230, 0);
	      drawLineWide(canvas, 133, 79, 133, 92, 0, 230, 0);
	      drawLineWide(canvas, 115, 88, 115, 98, 0, 230, 0);
	      drawLineWide(canvas, 95, 76, 95, 88, 0, 230, 0);
	      drawLineWide(canvas, 141, 96, 141, 110, 0, 230, 0);
	      drawLineWide(canvas, 101, 100, 101, 116, 0, 230, 0);
	      drawLineWide(canvas, 161, 110, 161, 128, 0, 230, 0);
	      drawLineWide(canvas, 81, 109, 81, 121, 0, 230, 0);
	      drawLineWide(canvas, 121, 119, 121, 129, 0, 230, 0);
	      drawLineWide(canvas, 133, 125, 133, 144, 0, 230, 0);
	      drawLineWide(canvas, 93, 135, 93, 147, 0, 230, 0);
	      drawLineWide(canvas, 146, 145, 146, 155, 0, 230, 0);
	      drawLineWide(canvas, 79, 147, 79, 159, 0, 230, 0);
	      drawLineWide(canvas, 153, 167, 153, 174, 0, 230, 0);
	      drawLineWide(canvas, 117, 163, 117, 173, 0, 230, 0);
	      drawLineWide(canvas, 99, 165, 99, 176, 0, 230, 0);
	      drawLineWide(canvas, 133, 177, 133, 184, 0, 230, 0);
	      drawLineWide(canvas, 155, 193, 155, 203, 0, 230, 0);
	      drawLineWide(canvas, 133, 199, 133, 212, 0, 230, 0);
	      drawLineWide(canvas, 115, 208, 115, 218, 0, 230, 0);
	      drawLineWide(canvas, 95, 196, 95, 208, 0, 230, 0);
	      drawLineWide(canvas, 63, 193, 63, 203, 0, 230, 0);
	      drawLineWide(canvas, 180, 199, 180, 212, 0, 230, 0);
	    }
	    
	    
	    if (gameState.actionTick == 58) gameState.flashState = 1;
	    else if (gameState.actionTick == 68) gameState.flashState = 2;
	    else if (gameState.actionTick == 72) gameState.flashState = 1;
	    else if (gameState.actionTick == 60) gameState.cancelFlag = 2;
	    else if (gameState.actionTick == 70)
	    {
	      // Marks members of slots with a negative hpChange. Assumes changeCount does not exceed the slots array
	      // length and that each slot's unit indexes members.
	      for (int i = 0; i < gameState.battleActions[gameState.actionIndex].changeCount; i++)
	      {
	        if (gameState.battleActions[gameState.actionIndex].slots[i].hpChange < 0)
	        {
	          if (gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].hp > 0)
	            gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].motion = 6;
	          
	          // The target is flagged too when slot 0 refers to a member with the same unitId.
	          if ((gameState.battleActions[gameState.actionIndex].slots[i].unit == 0) && 
	            (target.unitId == gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].unitId))
	            target.motion = 6;
	        }
	      }
	    }
	    else if (gameState.actionTick == 80)
	    {

	      for (int i = 0; i < gameState.battleActions[gameState.actionIndex].changeCount; i++)
	      {
	        if (gameState.battleActions[gameState.actionIndex].slots[i].hpChange < 0)
	        {
	          gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].motion = 6;
	          allocateEffect(gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].x, gameState.members[gameState.battleActions[gameState.actionIndex].slots[i].unit].y, 9, 0);
	        }
	      }
	    }

	  }
	  else if (gameState.actionTick == 90)
	  {
	    // HP changes are applied before the state is reset. Setting the step to 1000 matches no
	    // branch, so the effect ends, and battleOffsetX returns to 0 to undo the offset from step 50.
	    applyUnitHpChanges();
	    
	    gameState.actionTick = 1000;
	    gameState.cancelFlag = 0;
	    gameState.flashState = 10;
	    gameState.battleOffsetX = 0;
	    actor.motion = 1;
	  }
	}

    void drawTalkScreen(Canvas canvas) {
        int color;
        int primaryColor;
        int lastY;
        // A pending redraw forces drawStep back to 0, so the full layout below runs again instead
        // of only the blinking parts.
        if (this.gameState.redraw) this.gameState.drawStep = 0;

        // talkId 2403 has its own dialog layout: a centred icon with no title, names or
        // portraits. Every other talkId uses the general layout further down.
        if (this.gameState.talkId == 2403) {
            // The full layout is drawn once, when drawStep is 0 and the slide-in has ended. It
            // then sets drawStep to 1, so later frames only repaint the animated cursor and text.
            if (this.gameState.drawStep == 0 && this.gameState.slideOffset == 0 && this.gameState.talkId > 0) {
                int white = Color.rgb(250, 250, 250);
                Rect clipRect = new Rect(0, 0, 240, 320);
                // hitAreas is rebuilt on every full draw so no boxes are left over from an earlier
                // dialog. Slots that are not filled stay null.
                this.gameState.hitAreas = new IntQuint[200];
                drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
                this.gameState.slidePosition = -100;
                drawTopBar(canvas, clipRect, white);
                drawFrame(canvas, 56, 0, 21, 120, 63, 2, 0, 0);
                drawFrame(canvas, 56, 120, 21, 120, 63, 6, 0, 0);
                drawFrame(canvas, 56, 0, 253, 120, 67, 0, 0, 0);
                drawFrame(canvas, 56, 120, 253, 120, 67, 1, 0, 0);
                fillColorRect(canvas, 0, 84, 240, 169, 0, 4, 40);
                strokeRect(canvas, 4, 87, 232, 163, 150, 150, 150);
                Bitmap rewardIcon = this.gameState.background;
                // The icon is shrunk by 4.5 and centred on (120, 50). For example, a
                // 180-pixel-wide bitmap becomes 40 wide and is drawn at x = 120 - 20 = 100.
                if (rewardIcon != null) drawScaledBitmap(canvas, rewardIcon, 120 - ((int) (((float) rewardIcon.getWidth()) / 4.5f)) / 2, 50 - ((int) (((float) this.gameState.background.getHeight()) / 4.5f)) / 2, true);
                fillColorRect(canvas, 5, 88, 230, 161, 0, 0, 0);
                Rect descRect = new Rect(11, 94, 223, 200);
                if (this.gameState.messageText != null) {
                    // Text height is pages * 14. Text under 56 pixels (three lines or fewer)
                    // starts at 107 instead of 95. For example, 3 lines give 42, so y is 107.
                    lastY = (GameState.countPages(this.gameState.messageText, 223) * 14 < 56) ? 107 : 95;
                    drawText(canvas, this.gameState.messageText, 11, lastY, descRect, white, 90);
                }
                int yellow = Color.rgb(250, 250, 0);
                if (this.gameState.choiceMode < 2) {
                    fillColorRect(canvas, 5, 225, 230, 23, 0, 4, 40);
                    drawLineWide(canvas, 5, 225, 234, 225, 90, 90, 115);
                    if (this.gameState.optionTexts[0] != null) {
                        // Centres the option on the 240-pixel width. With a width of 60, x is 90
                        // and the hit area begins 10 further left, at 80.
                        lastY = (240 - GameState.measureWidth(this.gameState.optionTexts[0])) / 2;
                        drawText(canvas, this.gameState.optionTexts[0], lastY, 231, descRect, yellow, 0);
                        this.gameState.hitAreas[0] = new IntQuint();
                        // Only left is set in this mode. The incremental branch redraws the text
                        // at left + 10 and the cursor at left - 6, so both must match the x used
                        // here.
                        this.gameState.hitAreas[0].left = lastY - 10;
                    } else {
                        drawText(canvas, LogicConstants.encodedBytesK0, 113, 231, descRect, yellow, 0);
                        this.gameState.hitAreas[0] = new IntQuint();
                        // 103 + 10 = 113, so the blinking redraw lands exactly on the confirm text
                        // drawn above.
                        this.gameState.hitAreas[0].left = 103;
                    }
                }
                this.gameState.redraw = false;
                this.gameState.drawStep = 1;
                this.gameState.slideOffset = 0;
                this.gameState.overlayFlag = false;
            } else {
                int textColor = Color.rgb(250, 250, 250);
                int grey = Color.rgb(150, 150, 150);
                Rect rect = new Rect(0, 0, 240, 320);
                drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
                this.gameState.slidePosition = -100;
                drawTopBar(canvas, rect, textColor);
                if (this.gameState.slideOffset > 0) {
                    if (this.gameState.slideOffset > 0) {
                        // The slide offset shrinks by a fifth plus 3 each frame, for example 40 ->
                        // 29 -> 21 -> 14. The +3 makes sure it reaches zero even when offset / 5
                        // is 0, and the clamp below stops it going negative.
                        this.gameState.slideOffset = (short) (this.gameState.slideOffset - ((this.gameState.slideOffset / 5) + 3));
                    }
                    if (this.gameState.slideOffset < 0) {
                        this.gameState.slideOffset = 0;
                    }
                    if (67 - this.gameState.slideOffset > 0) {
                        drawFrame(canvas, 56, 0, 21, 120, 63 - this.gameState.slideOffset, 2, 0, 0);
                        drawFrame(canvas, 56, 120, 21, 120, 63 - this.gameState.slideOffset, 6, 0, 0);
                    }
                    int drawHeight = 85;
                    // The bottom pieces move down by the offset and are clipped at the 320 edge.
                    // With offset 10: 263 + 85 = 348, so the height is cut to 57.
                    if ((253 + this.gameState.slideOffset) + 85 > 320) drawHeight = 320 - (253 + this.gameState.slideOffset);
                    if (drawHeight < 0) drawHeight = 0;
                    drawFrame(canvas, 56, 0, this.gameState.slideOffset + 253, 120, drawHeight, 0, 0, 0);
                    drawFrame(canvas, 56, 120, this.gameState.slideOffset + 253, 120, drawHeight, 1, 0, 0);
                    // The panel opens from its centre: the top moves down by the offset and the
                    // height loses twice the offset. With offset 20, y is 104 and height is 129.
                    fillColorRect(canvas, 0, this.gameState.slideOffset + 84, 240, 169 - (this.gameState.slideOffset * 2), 0, 0, 20);
                    strokeRect(canvas, 4, this.gameState.slideOffset + 87, 232, 163 - (this.gameState.slideOffset * 2), 150, 150, 150);
                } else {
                    if (this.gameState.busy) {
                        if (this.gameState.talkId == 0) {
                            fillColorRect(canvas, 5, 146, 230, 22, 0, 0, 20);
                            // The brightness cycles through 50, 70, ... 230 as clickCounter goes
                            // round mod 10.
                            int glow = (this.gameState.clickCounter % 10 * 20) + 50;
                            drawText(canvas, LogicConstants.encodedBytesQ0, 80, 150, rect, Color.rgb(glow, glow, glow), 0);
                        } else if (this.gameState.selectedIndex >= 0) {
                            if (this.gameState.choiceMode < 2) {
                                if (this.gameState.optionTexts[0] != null) {
                                    // clickCounter / 2 % 2 toggles every two counts, so the
                                    // selected text blinks between white and grey.
                                    if (this.gameState.clickCounter / 2 % 2 != 0) {
                                        primaryColor = textColor;
                                    } else {
                                        primaryColor = grey;
                                    }
                                    drawText(canvas, this.gameState.optionTexts[0], this.gameState.hitAreas[0].left + 10, 231, rect, primaryColor, 0);
                                } else {
                                    int primaryColor3;
                                    if (this.gameState.clickCounter / 2 % 2 != 0) {
                                        primaryColor3 = textColor;
                                    } else {
                                        primaryColor3 = grey;
                                    }
                                    drawText(canvas, LogicConstants.encodedBytesK0, this.gameState.hitAreas[0].left + 10, 231, rect, primaryColor3, 0);
                                }
                            } else if (this.gameState.choiceMode == 2) {
                                drawText(canvas, this.gameState.optionTexts[this.gameState.selectedIndex], this.gameState.hitAreas[this.gameState.selectedIndex].left + 10, this.gameState.hitAreas[this.gameState.selectedIndex].top + 2, rect, this.gameState.clickCounter / 2 % 2 != 0 ? textColor : grey, 0);
                            }
                        }
                    }
                    // Fills the 14x14 cursor cell before drawing so the previous frame is erased.
                    // clickCounter % 6 * 14 steps through six 14-pixel frames in sprite 70.
                    if (this.gameState.selectedIndex >= 0 && this.gameState.messageText != null && this.gameState.choiceMode < 2) {
                        fillColorRect(canvas, this.gameState.hitAreas[0].left - 6, 230, 14, 14, 0, 4, 40);
                        drawFrame(canvas, 70, this.gameState.hitAreas[0].left - 6, 230, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    }
                }
            }
        } else if (this.gameState.drawStep == 0 && this.gameState.slideOffset == 0 && this.gameState.talkId > 0) {
            color = Color.rgb(250, 250, 250);
            Rect clipRect = new Rect(0, 0, 240, 320);
            this.gameState.hitAreas = new IntQuint[200];
            GameConfig.collectGarbage();
            drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
            drawTopBar(canvas, clipRect, color);
            drawFrame(canvas, 56, 0, 21, 120, 63, 2, 0, 0);
            drawFrame(canvas, 56, 120, 21, 120, 63, 6, 0, 0);
            drawFrame(canvas, 56, 0, 253, 120, 67, 0, 0, 0);
            drawFrame(canvas, 56, 120, 253, 120, 67, 1, 0, 0);
            fillColorRect(canvas, 0, 84, 240, 169, 0, 4, 40);
            strokeRect(canvas, 4, 87, 232, 163, 150, 150, 150);
            int warnColor = Color.rgb(250, 0, 0);
            drawOutlinedText(canvas, this.gameState.titleText, 66, 27, clipRect, color, warnColor);
            byte[] username = this.gameState.profileData.nameText;
            if (username != null) {
                lastY = GameState.measureWidth(username);
                // Right-aligns the name so it ends at x = 172. A name 40 wide starts at 132.
                drawOutlinedText(canvas, this.gameState.profileData.nameText, 172 - lastY, 55, clipRect, color, warnColor);
            }
            Bitmap leftPortrait = this.gameState.background;
            if (leftPortrait != null) {
                // How the portrait is fitted into the 50x50 box depends on the kind of resource
                // imageUrl names. For the second kind the scale is width / 50, so a 100-wide
                // bitmap is halved.
                if (GameConfig.isHdResource(this.gameState.imageUrl)) {
                    drawScaledSprite(canvas, this.gameState.background, 11, 27, 50, 50, 1);
                } else if (GameConfig.isHd2Resource(this.gameState.imageUrl)) {
                    drawRotatedBitmap(canvas, this.gameState.background, 11, 27, 1, ((float) this.gameState.background.getWidth()) / 50.0f);
                } else {
                    drawBitmapScaled(canvas, this.gameState.background, 11, 27, 50, 50, 1, 0, 0);
                }
            } else {
                drawSprite(canvas, 134, 11, 27, 0, 0, 0);
            }
            Bitmap portraitSelf = this.gameState.iconBitmap;
            if (portraitSelf != null) {
                drawBitmapScaled(canvas, portraitSelf, 177, 27, 50, 50, 0, 0, 0);
            } else {
                drawSprite(canvas, 134, 177, 27, 0, 0, 0);
            }
            fillColorRect(canvas, 5, 88, 230, 161, 0, 0, 0);
            Rect descRect = new Rect(11, 94, 223, 200);
            // lastLineY tracks the bottom of the text drawn so far, so the warning follows the
            // message and the option rows start below both. With no message, it starts at 95.
            int lastLineY = 95;
            if (this.gameState.messageText != null) {
                int height = GameState.countPages(this.gameState.messageText, 223) * 14;
                int descY = (height < 56) ? 107 : 95;
                drawText(canvas, this.gameState.messageText, 11, descY, descRect, color, 90);
                lastLineY = descY + height;
            }
            // An empty warning array is skipped the same way as a null one.
            if (this.gameState.warningText != null && this.gameState.warningText.length > 0) {
                int height = GameState.countPages(this.gameState.warningText, 223) * 14;
                color = Color.rgb(250, 0, 0);
                drawText(canvas, this.gameState.warningText, 11, lastLineY, descRect, color, 90);
                lastLineY = lastLineY + height;
            }
            int yellow = Color.rgb(250, 250, 0);
            if (this.gameState.choiceMode < 2) {
                fillColorRect(canvas, 5, 225, 230, 23, 0, 4, 40);
                drawLineWide(canvas, 5, 225, 234, 225, 90, 90, 115);
                this.gameState.hitAreas[0] = new IntQuint();
                if (this.gameState.optionTexts[0] != null) {
                    lastY = (240 - GameState.measureWidth(this.gameState.optionTexts[0])) / 2;
                    drawText(canvas, this.gameState.optionTexts[0], lastY, 231, descRect, yellow, 0);
                    this.gameState.hitAreas[0].left = lastY - 10;
                } else {
                    drawText(canvas, LogicConstants.encodedBytesK0, 113, 231, descRect, yellow, 0);
                    this.gameState.hitAreas[0].left = 103;
                }
            } else if (this.gameState.choiceMode == 2) {
                // The option area starts 5 pixels below the text but never above 175, and always
                // reaches down to 248. If text ends at 200, the area is y 205 with height 43.
                int rowY = lastLineY + 5;
                if (rowY < 175) rowY = 175;
                fillColorRect(canvas, 5, rowY, 230, 248 - rowY, 0, 4, 40);
                drawLineWide(canvas, 5, rowY, 234, rowY, 90, 90, 115);
                int optionRowY = rowY + 8;

                // With fewer than five options they share one x: the smallest centred x, capped at
                // 100, so their left edges line up. Widths 60 and 100 give 90 and 70, so x is 70.
                int centerOptionX = 100;
                if (this.gameState.optionCount < 5) {
                    for (int optionIndex = 0; optionIndex < this.gameState.optionCount; optionIndex++) {
                        int measuredX = (240 - GameState.measureWidth(this.gameState.optionTexts[optionIndex])) / 2;
                        if (centerOptionX > measuredX) centerOptionX = measuredX;
                    }
                }

                // Five or more options use two columns. Options 0-3 sit at x 29 with 16-pixel
                // rows; options 4 and up restart at the top at x 160 with 14-pixel rows.
                for (byte optionIndex = 0; optionIndex < this.gameState.optionCount; optionIndex = (byte) (optionIndex + 1)) {
                    int drawX;
                    int drawY = (optionIndex * 16) + optionRowY;
                    if (this.gameState.optionCount < 5) {
                        drawX = centerOptionX;
                    } else if (optionIndex > 3) {
                        drawY = ((optionIndex - 4) * 14) + optionRowY;
                        drawX = 160;
                    } else {
                        drawX = 29;
                    }
                    drawText(canvas, this.gameState.optionTexts[optionIndex], drawX, drawY, descRect, yellow, 0);
                    // Each hit box spans from 10 left of the text to 105 right of it, and from 2
                    // above to 14 below: 115 by 16 pixels.
                    this.gameState.hitAreas[optionIndex] = new IntQuint();
                    this.gameState.hitAreas[optionIndex].left = drawX - 10;
                    this.gameState.hitAreas[optionIndex].top = drawY - 2;
                    this.gameState.hitAreas[optionIndex].right = drawX + 105;
                    this.gameState.hitAreas[optionIndex].bottom = drawY + 14;
                }
            }
            Rect infoRect = new Rect(0, 250, 240, 100);
            drawCenteredText(canvas, LogicConstants.encodedBytesK0, 168, 291, infoRect, Color.rgb(250, 250, 250), warnColor);
            this.gameState.redraw = false;
            this.gameState.drawStep = 1;
            this.gameState.slideOffset = 0;
        } else {
            int white = Color.rgb(250, 250, 250);
            int grey = Color.rgb(150, 150, 150);
            Rect rect = new Rect(0, 0, 240, 320);
            drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
            drawTopBar(canvas, rect, white);
            if (this.gameState.slideOffset > 0) {
                if (this.gameState.slideOffset > 0) {
                    this.gameState.slideOffset = (short) (this.gameState.slideOffset - ((this.gameState.slideOffset / 5) + 3));
                }
                if (this.gameState.slideOffset < 0) {
                    this.gameState.slideOffset = 0;
                }
                if (67 - this.gameState.slideOffset > 0) {
                    drawFrame(canvas, 56, 0, 21, 120, 63 - this.gameState.slideOffset, 2, 0, 0);
                    drawFrame(canvas, 56, 120, 21, 120, 63 - this.gameState.slideOffset, 6, 0, 0);
                }
                int drawHeight = 85;
                if ((253 + this.gameState.slideOffset) + 85 > 320) drawHeight = 320 - (253 + this.gameState.slideOffset);
                if (drawHeight < 0) drawHeight = 0;
                drawFrame(canvas, 56, 0, this.gameState.slideOffset + 253, 120, drawHeight, 0, 0, 0);
                drawFrame(canvas, 56, 120, this.gameState.slideOffset + 253, 120, drawHeight, 1, 0, 0);
                fillColorRect(canvas, 0, this.gameState.slideOffset + 84, 240, 169 - (this.gameState.slideOffset * 2), 0, 0, 20);
                strokeRect(canvas, 4, this.gameState.slideOffset + 87, 232, 163 - (this.gameState.slideOffset * 2), 150, 150, 150);
            } else {
                if (this.gameState.busy) {
                    if (this.gameState.talkId == 0) {
                        fillColorRect(canvas, 5, 146, 220, 22, 0, 0, 20);
                        int glow = (this.gameState.clickCounter % 10 * 20) + 50;
                        drawText(canvas, LogicConstants.encodedBytesQ0, 80, 150, rect, Color.rgb(glow, glow, glow), 0);
                    } else if (this.gameState.selectedIndex >= 0) {
                        if (this.gameState.choiceMode < 2) {
                            if (this.gameState.optionTexts[0] != null) {
                                if (this.gameState.clickCounter / 2 % 2 != 0) {
                                    lastY = white;
                                } else {
                                    lastY = grey;
                                }
                                // In this mode the full draw fills only hitAreas[0], so a
                                // selection here must be index 0.
                                drawText(canvas, this.gameState.optionTexts[0], this.gameState.hitAreas[this.gameState.selectedIndex].left + 10, 231, rect, lastY, 0);
                            } else {
                                if (this.gameState.clickCounter / 2 % 2 != 0) {
                                    primaryColor = white;
                                } else {
                                    primaryColor = grey;
                                }
                                drawText(canvas, LogicConstants.encodedBytesK0, this.gameState.hitAreas[this.gameState.selectedIndex].left + 10, 231, rect, primaryColor, 0);
                            }
                        } else if (this.gameState.choiceMode == 2) {
                            drawText(canvas, this.gameState.optionTexts[this.gameState.selectedIndex], this.gameState.hitAreas[this.gameState.selectedIndex].left + 10, this.gameState.hitAreas[this.gameState.selectedIndex].top + 2, rect, this.gameState.clickCounter / 2 % 2 != 0 ? white : grey, 0);
                        }
                    }
                }
                if (this.gameState.selectedIndex >= 0 && this.gameState.messageText != null) {
                    if (this.gameState.choiceMode < 2) {
                        fillColorRect(canvas, this.gameState.hitAreas[0].left - 6, 230, 14, 14, 0, 4, 40);
                        drawFrame(canvas, 70, this.gameState.hitAreas[0].left - 6, 230, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    } else if (this.gameState.choiceMode == 2 && this.gameState.hitAreas[0] != null) {
                        // Erases the whole cursor column from the first row down to 248. The
                        // second column is erased only when hitAreas[4] exists, which means there
                        // are at least five options. Then the cursor is drawn at the selected row.
                        fillColorRect(canvas, this.gameState.hitAreas[0].left - 6, this.gameState.hitAreas[0].top, 14, 248 - this.gameState.hitAreas[0].top, 0, 4, 40);
                        if (this.gameState.hitAreas[4] != null && this.gameState.hitAreas[4].left > 0) {
                            fillColorRect(canvas, this.gameState.hitAreas[4].left - 6, this.gameState.hitAreas[4].top, 14, 248 - this.gameState.hitAreas[4].top, 0, 4, 40);
                        }
                        drawFrame(canvas, 70, this.gameState.hitAreas[this.gameState.selectedIndex].left - 6, this.gameState.hitAreas[this.gameState.selectedIndex].top, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
                    }
                }
                // Once nothing is busy, no message is shown and talkId is 0, the screen moves
                // on to phase 1.
                if (!(this.gameState.busy || this.gameState.messageText != null || this.gameState.talkId != 0)) {
                    this.gameState.setPhase(1);
                }
            }
        }
    }

    void animateIronWall(SessionInfo actor) {
        // Stage 50 starts effect 6 on each member whose slot in the current group has hpChange 0. The
        // group's changeCount is used as the number of slots to scan.
        if (this.gameState.actionTick == 50) {
            int index = 0;
            while (true) {
                if (index >= this.gameState.battleActions[this.gameState.actionIndex].changeCount) {
                    break;
                }
                if (this.gameState.battleActions[this.gameState.actionIndex].slots[index].hpChange == 0) {
                    allocateEffect(this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slots[index].unit].x, this.gameState.members[this.gameState.battleActions[this.gameState.actionIndex].slots[index].unit].y, 6, 0);
                }
                index++;
            }
        } else if (this.gameState.actionTick == 60) {
            this.gameState.actionTick = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.flashState = 10;
            this.gameState.battleOffsetX = 0;
            actor.motion = 1;
        }
    }

    void drawRankList(Canvas canvas) {
        short iconFrame;
        int color2 = Color.rgb(250, 215, 19);
        // Nothing is drawn until panelCurrentHeight equals panelHeight. The panel height follows panelCurrentHeight, and
        // the inner frames each step 1 pixel in and 2 pixels shorter.
        if (gameState.panelCurrentHeight == gameState.panelHeight) {
            fillColorRect(canvas, 16, 47, 208, gameState.panelCurrentHeight + 1, 24, 91, 97);
            strokeRect(canvas, 18, 48, 204, gameState.panelCurrentHeight - 2, 132, 183, 186);
            strokeRect(canvas, 24, 54, 192, gameState.panelCurrentHeight - 12, 72, 153, 147);
            strokeRect(canvas, 26, 56, 188, (gameState.panelCurrentHeight - 35) - 2, 22, 105, 115);
            strokeRect(canvas, 27, 57, 186, (gameState.panelCurrentHeight - 35) - 4, 27, 122, 126);
            strokeRect(canvas, 28, 58, 184, (gameState.panelCurrentHeight - 35) - 6, 14, 96, 100);
            strokeRect(canvas, 29, 59, 182, (gameState.panelCurrentHeight - 35) - 8, 15, 72, 79);
            strokeRect(canvas, 30, 60, 180, (gameState.panelCurrentHeight - 35) - 10, 15, 72, 79);
            drawFrame(canvas, 277, 17, 47, 28, 37, 0, 0, 0);
            drawFrame(canvas, 277, 195, 47, 28, 37, 1, 0, 0);
            drawFrame(canvas, 277, 17, gameState.panelHeight + 11, 28, 37, 2, 0, 0);
            drawFrame(canvas, 277, 195, gameState.panelHeight + 11, 28, 37, 6, 0, 0);
            Rect rect = new Rect(0, 0, 240, 320);
            int color3 = Color.rgb(255, 255, 255);
            int color4 = Color.rgb(255, 0, 0);
            drawCenteredText(canvas, LogicConstants.encodedBytesK0, 89, gameState.panelHeight + 19, rect, color3, color4);
            drawLineWide(canvas, 24, (gameState.panelHeight + 54) - 12 - 1, 216, (gameState.panelHeight + 54) - 12 - 1, 24, 91, 97);
            // Entry 0 is drawn alone as the heading at y 75. Entries from 1 onward form rows at 90
            // + 15 * i, so entry 1 is at 105.
            drawOutlinedText(canvas, gameState.rankEntries[0].title, 69, 75, rect, color2, 2);
            for (int i = 1; i < gameState.rankCount; i++) {
                byte[] rankName = gameState.rankEntries[i].title;
                int rowY = 90 + (i * 15);
                drawOutlinedText(canvas, rankName, 45, rowY, rect, color2, 2);
                // Title, name, detail and value are laid end to end, each starting where the
                // measured width of the previous one ends.
                int badgeX2 = 45 + GameState.measureWidth(gameState.rankEntries[i].title);
                drawOutlinedText(canvas, gameState.rankEntries[i].name, badgeX2, rowY, rect, color2, 2);
                int iconIndex = GameState.measureWidth(gameState.rankEntries[i].name) + badgeX2;
                drawOutlinedText(canvas, gameState.rankEntries[i].detail, iconIndex, rowY, rect, color2, 2);
                int afterX = iconIndex + GameState.measureWidth(gameState.rankEntries[i].detail);
                drawOutlinedText(canvas, gameState.rankEntries[i].value, afterX, rowY, rect, Color.rgb(237, 28, 36), 2);
                if (gameState.rankEntries[i].iconCode.length != 0) {
                    // an icon code "#NN" picks icon NN (1..47), anything else the last icon
                    if (gameState.rankEntries[i].iconCode[0] == 35 && gameState.rankEntries[i].iconCode[1] >= 48 && gameState.rankEntries[i].iconCode[1] <= 57 && gameState.rankEntries[i].iconCode[2] >= 48 && gameState.rankEntries[i].iconCode[2] <= 57) {
                        // "#12" gives 12, which is frame 11. Values of 0 or above 47 fall back to
                        // 1, which is frame 0.
                        short flagIndex = (short) ((gameState.rankEntries[i].iconCode[1] - 48) * 10);
                        short iconIndex2 = (short) (flagIndex + (gameState.rankEntries[i].iconCode[2] - 48));
                        if (iconIndex2 <= 0 || iconIndex2 > 47) iconIndex2 = 1;
                        iconFrame = (short) (iconIndex2 - 1);
                    } else {
                        iconFrame = 46;
                    }
                    // Icons are 13-pixel cells laid side by side in sprite 275, so frame 11 is
                    // read from source x 143.
                    drawFrame(canvas, 275, 190, rowY, 13, 13, 0, iconFrame * 13, 0);
                }
            }
        }
    }

    /**
     * Stage 50 starts effect 6 at the target's position. Stage 60 does the same reset as
     * animateIronWall, flagging the source session.
     */
    void animateCicadaEscape(SessionInfo actor, SessionInfo target) {
        if (this.gameState.actionTick == 50) {
            allocateEffect(target.x, target.y, 6, 0);
        } else if (this.gameState.actionTick == 60) {
            this.gameState.actionTick = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.flashState = 10;
            this.gameState.battleOffsetX = 0;
            actor.motion = 1;
        }
    }

    void drawSlots(Canvas canvas) {
        int slotX;
        int rowY = 87;
        int clickCounter = this.gameState.clickCounter;
        // && binds tighter than ||, so a pending redraw repaints the whole panel even after a
        // selection is confirmed. Without it, only the first animation frame of an unconfirmed
        // selection repaints.
        if (clickCounter == 1 && !this.gameState.busy || this.gameState.redraw) {
            Rect rect = new Rect(35, 53, 180, 320);
            fillColorRect(canvas, 20, 60, 200, 180, 0, 0, 0);
            strokeRect(canvas, 21, 61, 198, 178, 150, 150, 150);
            int white = Color.rgb(255, 255, 255);
            int red = Color.rgb(255, 0, 0);
            int black = Color.rgb(0, 0, 0);
            drawText(canvas, LogicConstants.encodedBytesF2, 90, 70, rect, white, 90);
            drawCenteredText(canvas, LogicConstants.encodedBytesJ0, 24, 210, rect, white, red);
            int slot = 0;
            // The grid stops at the first slot whose count is not positive. Slots after an empty
            // one are never drawn, even when actionSlotCount is larger.
            while (slot < this.gameState.actionSlotCount && this.gameState.actionSlots[slot].count > 0) {
                // three slots per row
                int column = slot % 3;
                // Column 0 sits at x 35, column 1 at 95 and column 2 at 155. Rows start at y 87
                // and step 30, so slot 4 is drawn at (95, 117).
                int columnX = 35;
                if (column == 1) {
                    columnX = 95;
                }
                int left = 155;
                if (column != 2) {
                    left = columnX;
                }
                int top = rowY;
                fillColorRect(canvas, left, top, 50, 20, 109, 112, 255);
                int bottom = top + 20;
                // Light top and left edges with dark bottom and right edges give the button a
                // raised look.
                drawLineWide(canvas, left, top, left, bottom, 166, 166, 255);
                int right = left + 50;
                drawLineWide(canvas, left, top, right, top, 166, 166, 255);
                drawLineWide(canvas, right, top - 1, right, bottom, 55, 55, 127);
                drawLineWide(canvas, left + 1, bottom, right, bottom, 55, 55, 127);
                // The black copy one pixel down and right becomes a drop shadow under the white
                // label drawn next.
                drawText(canvas, this.gameState.actionSlots[slot].label, left + 6, rowY + 6, rect, black, 90);
                drawText(canvas, this.gameState.actionSlots[slot].label, left + 5, rowY + 5, rect, white, 90);
                if (column == 2) {
                    rowY += 30;
                }
                slot++;
            }
            // Cleared here so the next frame takes the partial path below.
            this.gameState.redraw = false;
            return;
        }
        int black = Color.rgb(0, 0, 0);
        Rect rect2 = new Rect(0, 0, 240, 320);
        if (this.gameState.busy && this.gameState.selectedIndex >= 0) {
            // blink the confirmed slot's label
            int columnX = this.gameState.selectedIndex % 3 == 1 ? 95 : 35;
            slotX = this.gameState.selectedIndex % 3 == 2 ? 155 : columnX;
            int bgColor = Color.rgb(255, 255, 255);
            // Uses the same layout as the grid, with the row given by selectedIndex / 3; slot 7
            // gives y 147.
            int slotY = 87 + (this.gameState.selectedIndex / 3 * 30);
            // clickCounter / 2 % 2 flips every two frames, alternating the label between black and
            // white.
            drawText(canvas, this.gameState.actionSlots[this.gameState.selectedIndex].label, slotX + 5, slotY + 5, rect2, this.gameState.clickCounter / 2 % 2 != 0 ? black : bgColor, 90);
            return;
        }
        if (this.gameState.dialogType == 0) {
            // pulsing frame around the selected slot
            int animPhase = this.gameState.clickCounter % 20;
            // Folds the counter into a triangle wave 0..10..0 over 20 frames. At phase 10 the
            // frame color is (255, 255, 90), and at phase 0 it is (255, 55, 0).
            if (animPhase > 10) {
                animPhase = 20 - animPhase;
            }
            // Only slots 0 to 11, four rows, get a frame; any other index draws nothing. The 53x24
            // frame starts one pixel above and left of the 50x20 button.
            if (this.gameState.selectedIndex == 0 || this.gameState.selectedIndex == 3 || this.gameState.selectedIndex == 6 || this.gameState.selectedIndex == 9) {
                strokeRect(canvas, 34, 87 + ((this.gameState.selectedIndex / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            } else if (this.gameState.selectedIndex == 1 || this.gameState.selectedIndex == 4 || this.gameState.selectedIndex == 7 || this.gameState.selectedIndex == 10) {
                strokeRect(canvas, 94, 87 + (((this.gameState.selectedIndex - 1) / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            } else if (this.gameState.selectedIndex == 2 || this.gameState.selectedIndex == 5 || this.gameState.selectedIndex == 8 || this.gameState.selectedIndex == 11) {
                strokeRect(canvas, 154, 87 + (((this.gameState.selectedIndex - 2) / 3) * 30) - 1, 53, 24, 255, animPhase * 20 + 55, animPhase * 9);
            }
        }
    }

    /**
     * Runs the one-shot step for the current actionTick. Phases other than 50, 52, 53 and 60 do
     * nothing here.
     */
    void animateCataclysm(SessionInfo actor, SessionInfo target) {
        if (this.gameState.actionTick == 50) {
            // Stores the negated distance of target.x from 120; x 150 gives battleOffsetX -30.
            this.gameState.battleOffsetX = (short) (-(target.x - 120));
            return;
        }
        if (this.gameState.actionTick == 52) {
            // For sessions with actor 6 or more the effect sits 10 left of target.x, for the
            // others 15 right of it.
            if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                allocateEffect(target.x - 10, target.y + 10, 6, 0);
            } else {
                allocateEffect(target.x + 15, target.y + 10, 6, 0);
            }
            return;
        }
        if (this.gameState.actionTick == 53) {
            short old_x = this.gameState.battleActions[this.gameState.actionIndex].actor;
            short old_y = this.gameState.battleActions[this.gameState.actionIndex].target;
            // Takes the first of the 20 holders with countdown == 0 and marks it 4. If none is free,
            // the position is dropped.
            for (int i2 = 0; i2 < 20; i2++) {
                if (this.gameState.hitMarks[i2].countdown == 0) {
                    this.gameState.hitMarks[i2].actor = old_x;
                    this.gameState.hitMarks[i2].target = old_y;
                    this.gameState.hitMarks[i2].countdown = 4;
                    return;
                }
            }
            return;
        }
        if (this.gameState.actionTick == 60) {
            // Same reset as the end of animateWindAndRain: phase 1000, counters cleared, and
            // actor.motion set to 1.
            this.gameState.actionTick = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.flashState = 10;
            this.gameState.battleOffsetX = 0;
            actor.motion = 1;
        }
    }

    void drawStartMenu(Canvas canvas) {
        // Marks the connection as closed on every frame this menu is drawn.
        GameState.connected = false;
        // Frames other than the first only repaint the cursor and the highlighted item over what
        // is already on screen. The first frame, or a pending redraw, rebuilds the whole menu.
        if (this.gameState.clickCounter != 1 && !this.gameState.redraw) {
            Rect menuRect = new Rect(60, 210, 120, 90);
            Rect noticeRect = new Rect(60, 280, 120, 60);
            int white = Color.rgb(255, 255, 255);
            int darkRed = Color.rgb(150, 0, 0);
            int red = Color.rgb(250, 0, 0);
            int purple = Color.rgb(8, 0, 84);
            int item = this.gameState.currentSelection;
            if (this.gameState.dialogType == 0 && item >= 0) {
                drawSprite(canvas, 273, 67, 215 + (item * 20), 0, 0, 0);
                drawFrame(canvas, 273, 120, 215 + (item * 20), 53, 21, 1, 0, 0);
                // Every 50th frame both cursor parts move 3 pixels outward, to 77 and 150 instead
                // of 80 and 147.
                if (this.gameState.clickCounter % 50 == 0) {
                    drawSprite(canvas, 274, 77, 219 + (item * 20), 0, 0, 0);
                    drawFrame(canvas, 274, 150, 219 + (item * 20), 15, 13, 1, 0, 0);
                } else {
                    drawSprite(canvas, 274, 80, 219 + (item * 20), 0, 0, 0);
                    drawFrame(canvas, 274, 147, 219 + (item * 20), 15, 13, 1, 0, 0);
                }
            }
            if (item == 0) {
                if (this.gameState.busy) {
                    // While item 0 is confirmed, its fill alternates between dark and bright red
                    // every two frames.
                    drawOutlinedText(canvas, LogicConstants.encodedBytesP, 98, 220, menuRect, white, this.gameState.clickCounter / 2 % 2 == 0 ? darkRed : red);
                    // The loading notice is shown only on the 400-pixel-tall canvas.
                    if (GameConfig.canvasHeight == 400) {
                        String loadingText = "正在进入游戏,请稍候...";
                        drawOutlinedText(canvas, GameState.toGbkBytes(loadingText), 60, 330, noticeRect, white, purple);
                    }
                } else if (this.gameState.dialogType == 0) {
                    drawOutlinedText(canvas, LogicConstants.encodedBytesP, 98, 220, menuRect, white, darkRed);
                }
            } else if (item == 1) {
                drawOutlinedText(canvas, LogicConstants.encodedBytesUpperE1, 98, 240, menuRect, white, darkRed);
            } else if (item == 2) {
                drawOutlinedText(canvas, LogicConstants.encodedBytesUpperD1, 98, 260, menuRect, white, darkRed);
            } else if (item == 3) {
                drawOutlinedText(canvas, LogicConstants.encodedBytesUpperF1, 98, 280, menuRect, white, darkRed);
            }
        } else {
            // Clears any pending message and text input when the whole menu is rebuilt.
            this.gameState.messageText = new byte[0];
            this.gameState.inputText = "";
            this.gameState.redraw = false;
            this.gameState.inputActive = false;
            int white = Color.rgb(255, 255, 255);
            int darkRed = Color.rgb(150, 0, 0);
            // columnShift is 1 only on a 640x960 screen with densityDpi 240. The right column is then
            // drawn one pixel left of 160 before its normal draw, so no seam shows at its left
            // edge.
            int columnShift = GameConfig.screenWidth == 640 && GameConfig.screenHeight == 960 && GameConfig.densityDpi == 240 ? 1 : 0;
            // rowShift is 1 when densityDpi is at most 480, or when it is 560 on a 2712-high
            // screen.
            int rowShift = GameConfig.densityDpi <= 480 || (GameConfig.densityDpi == 560 && GameConfig.screenHeight == 2712) ? 1 : 0;
            // The background is a three-column grid of 80-pixel tiles, four rows high, or five
            // when canvasHeight is 400.
            drawSprite(canvas, 227, 0, 0, 0, 0, 0);
            drawSprite(canvas, 228, 80, 0, 0, 0, 0);
            if (columnShift > 0) {
                drawSprite(canvas, 229, 160 - columnShift, 0, 0, 0, 0);
            }
            drawSprite(canvas, 229, 160, 0, 0, 0, 0);
            if (rowShift > 0) {
                // draw the tiles one pixel higher first to close gaps between them
                drawSprite(canvas, 230, 0, 80 - rowShift, 0, 0, 0);
                drawSprite(canvas, 231, 80, 80 - rowShift, 0, 0, 0);
                drawSprite(canvas, 232, 160, 80 - rowShift, 0, 0, 0);
                drawSprite(canvas, 233, 0, 160 - rowShift, 0, 0, 0);
                drawSprite(canvas, 234, 80, 160 - rowShift, 0, 0, 0);
                drawSprite(canvas, 235, 160, 160 - rowShift, 0, 0, 0);
                drawSprite(canvas, 236, 0, 240 - rowShift, 0, 0, 0);
                drawSprite(canvas, 237, 80, 240 - rowShift, 0, 0, 0);
                drawSprite(canvas, 238, 160, 240 - rowShift, 0, 0, 0);
                if (GameConfig.canvasHeight == 400) {
                    drawSprite(canvas, 270, 0, 320 - rowShift, 0, 0, 0);
                    drawSprite(canvas, 271, 80, 320 - rowShift, 0, 0, 0);
                    drawSprite(canvas, 272, 160, 320 - rowShift, 0, 0, 0);
                }
                rowShift = 0;
            }
            drawSprite(canvas, 230, 0, 80, 0, 0, 0);
            drawSprite(canvas, 231, 80, 80, 0, 0, 0);
            if (columnShift > 0) {
                drawSprite(canvas, 232, 160 - columnShift, 80, 0, 0, 0);
            }
            drawSprite(canvas, 232, 160, 80, 0, 0, 0);
            drawSprite(canvas, 233, 0, 160, 0, 0, 0);
            drawSprite(canvas, 234, 80, 160, 0, 0, 0);
            if (columnShift > 0) {
                drawSprite(canvas, 235, 160 - columnShift, 160, 0, 0, 0);
            }
            drawSprite(canvas, 235, 160, 160, 0, 0, 0);
            drawSprite(canvas, 236, 0, 240, 0, 0, 0);
            drawSprite(canvas, 237, 80, 240, 0, 0, 0);
            if (columnShift > 0) {
                drawSprite(canvas, 238, 160 - columnShift, 240, 0, 0, 0);
            }
            drawSprite(canvas, 238, 160, 240, 0, 0, 0);
            if (GameConfig.canvasHeight == 400) {
                drawSprite(canvas, 270, 0, 320, 0, 0, 0);
                drawSprite(canvas, 271, 80, 320, 0, 0, 0);
                if (columnShift > 0) {
                    drawSprite(canvas, 272, 160 - columnShift, 320, 0, 0, 0);
                }
                drawSprite(canvas, 272, 160, 320, 0, 0, 0);
            }
            Rect rect = new Rect(60, 210, 120, 90);
            drawRectShadow(canvas, rect);
            strokeRect(canvas, 60, 210, 120, 90, 236, 182, 119);
            int item = this.gameState.currentSelection;
            // The full repaint draws the cursor in the outward pose of the 50th frame.
            if (item >= 0) {
                drawSprite(canvas, 273, 67, 215 + (item * 20), 0, 0, 0);
                drawFrame(canvas, 273, 120, 215 + (item * 20), 53, 21, 1, 0, 0);
                drawSprite(canvas, 274, 77, 219 + (item * 20), 0, 0, 0);
                drawFrame(canvas, 274, 150, 219 + (item * 20), 15, 13, 1, 0, 0);
            }
            // All four items are drawn, with item 0 using its alternate text.
            drawOutlinedText(canvas, LogicConstants.encodedBytesUpperC1, 98, 220, rect, white, darkRed);
            drawOutlinedText(canvas, LogicConstants.encodedBytesUpperE1, 98, 240, rect, white, darkRed);
            drawOutlinedText(canvas, LogicConstants.encodedBytesUpperD1, 98, 260, rect, white, darkRed);
            drawOutlinedText(canvas, LogicConstants.encodedBytesUpperF1, 98, 280, rect, white, darkRed);
            Rect versionRect = new Rect(0, 0, GameConfig.canvasWidth, GameConfig.canvasHeight);
            drawString(canvas, "版本:HQ158", 2, 5, versionRect, 255, 0, 0);
        }
    }

    /**
     * Advances the current actionTick. Phases 70, 72, the gaps between 73 and 83, and 84 to 89
     * fall through unchanged.
     */
    void animateWindAndRain(SessionInfo actor) {
        if (this.gameState.actionTick == 50) {
            actor.motion = 3;
            return;
        }
        // Phase 50 returned above, so this branch covers the other phases below 70. battleOffsetX moves
        // 20 per call toward +60 when actor is 6 or more, else toward -60, and is clamped at
        // the target. From 0 it reaches 60 after three calls, and phase 70 is set on the fourth.
        if (this.gameState.actionTick < 70) {
            if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                if (this.gameState.battleOffsetX > 60) {
                    this.gameState.battleOffsetX = (short) (this.gameState.battleOffsetX - 20);
                    if (this.gameState.battleOffsetX < 60) {
                        this.gameState.battleOffsetX = 60;
                        return;
                    }
                    return;
                }
                if (this.gameState.battleOffsetX < 60) {
                    this.gameState.battleOffsetX = (short) (this.gameState.battleOffsetX + 20);
                    if (this.gameState.battleOffsetX > 60) {
                        this.gameState.battleOffsetX = 60;
                        return;
                    }
                    return;
                }
                this.gameState.actionTick = 70;
                return;
            }
            if (this.gameState.battleOffsetX > -60) {
                this.gameState.battleOffsetX = (short) (this.gameState.battleOffsetX - 20);
                if (this.gameState.battleOffsetX < -60) {
                    this.gameState.battleOffsetX = -60;
                    return;
                }
                return;
            }
            if (this.gameState.battleOffsetX < -60) {
                this.gameState.battleOffsetX = (short) (this.gameState.battleOffsetX + 20);
                if (this.gameState.battleOffsetX > -60) {
                    this.gameState.battleOffsetX = -60;
                    return;
                }
                return;
            }
            this.gameState.actionTick = 70;
            return;
        }
        if (this.gameState.actionTick == 71) {
            if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                allocateEffect(100, 100, 16, 0);
            } else {
                allocateEffect(100, 100, 16, 1);
            }
            return;
        }
        if (this.gameState.actionTick == 73) {
            // Phases 73 and 81 act on odd slot positions, 77 and 83 on even ones. Only slots with
            // a negative state whose member has hp above 0 get an effect and a new
            // motion.
            for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; slot++) {
                if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
                    short memberIndex = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
                    if (slot % 2 != 0 && this.gameState.members[memberIndex].hp > 0) {
                        if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y, 1, 1);
                        }
                        this.gameState.members[memberIndex].motion = 6;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionTick == 77) {
            for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; slot++) {
                if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
                    short memberIndex = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
                    if (slot % 2 == 0 && this.gameState.members[memberIndex].hp > 0) {
                        if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y, 1, 1);
                        }
                        this.gameState.members[memberIndex].motion = 6;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionTick == 81) {
            for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; slot++) {
                if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
                    short memberIndex = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
                    if (slot % 2 != 0 && this.gameState.members[memberIndex].hp > 0) {
                        if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                            // Phases 81 and 83 place the effect at y - 5 and set motion 5
                            // instead of 6.
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y - 5, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y - 5, 1, 1);
                        }
                        this.gameState.members[memberIndex].motion = 5;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionTick == 83) {
            for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].changeCount; slot++) {
                if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].hpChange < 0) {
                    short memberIndex = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
                    if (slot % 2 == 0 && this.gameState.members[memberIndex].hp > 0) {
                        if (this.gameState.battleActions[this.gameState.actionIndex].actor >= 6) {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y - 5, 1, 0);
                        } else {
                            allocateEffect(this.gameState.members[memberIndex].x + 15, this.gameState.members[memberIndex].y - 5, 1, 1);
                        }
                        this.gameState.members[memberIndex].motion = 5;
                    }
                }
            }
            return;
        }
        if (this.gameState.actionTick >= 90) {
            // HP changes are applied before the phase is reset to 1000, so they take effect in the
            // same call.
            applyUnitHpChanges();
            this.gameState.actionTick = 1000;
            this.gameState.cancelFlag = 0;
            this.gameState.flashState = 10;
            this.gameState.battleOffsetX = 0;
            actor.motion = 1;
        }
    }

    /**
     * Draws the dialog box in stages. First the frame grows over several calls, then text and
     * buttons are drawn once. After that only the button highlight is repainted.
     */
    void  drawPendingDialog(Canvas canvas)
    {
        int buttonWidth = 0,
            buttonHeight = 0,
            offsetX1 = 0,
            offsetY1 = 0,
            offsetX2 = 0,
            offsetY2 = 0;
        int[] wordColor = new int[3 * 3];
        Rect rect;

         wordColor[0] = Color.rgb(255, 255, 180); 

        rect = new Rect(35, 128 - gameState.frameSize / 2 + 15, 180, 320);

        // Type 0 draws nothing. Every type other than 0 and 1 sets currentSelection to -1 on each call.
        switch (gameState.dialogType)
        {
            case 0:
                return;
            case 1:
                break;
			default:
			    gameState.currentSelection=-1;
				break;
        }
        if (gameState.dialogScroll == 0)
        {
            if (gameState.counter < gameState.frameSize)
            {
                // The +20 makes every step at least 6 px, so counter always reaches frameSize.
                // With frameSize 100 the steps go 0, 40, 66, 84, 96, then 104, which is clamped to
                // 100.
                gameState.counter = (gameState.frameSize - gameState.counter + 20) / 3 + gameState.counter;
            }
            if (gameState.counter > gameState.frameSize)
                gameState.counter = gameState.frameSize;  
            buttonWidth = 200 ;
            buttonHeight = gameState.counter;
            offsetX1 = 150 - gameState.counter / 2;
            // offsetX1 is used as the vertical position here. Keeping it at 150 - counter/2 grows
            // the box evenly around y = 150.
            this.fillColorRect(canvas, 20, offsetX1, buttonWidth, buttonHeight, 0, 0, 0);             
            this.strokeRect(canvas, 21, offsetX1 + 1, buttonWidth - 2, gameState.counter - 2, 150, 150, 150);
            
          // Text and buttons are drawn only on the call where the frame reaches full size.
          if (gameState.counter == gameState.frameSize)
          {  
                if (GameState.measureWidth(gameState.textData) < 180 && GameState.countPages(gameState.textData, 180) < 2)
                {
                    // Short single-page text is centred in the 180 px area that starts at 35. A
                    // width of 100 gives 35 + 40 = 75.
                    offsetY2 = 35 + (180 - GameState.measureWidth(gameState.textData)) / 2;
                }
                else
                {
                    offsetY2 = 35;
                }
            
                // Setting this keeps later calls off the opening path, so the text is not drawn
                // again.
                gameState.dialogScroll = 1;
              if (gameState.dialogType == 9) 
                {
                    //绘制头像边框
                    drawSprite(canvas, 12, 36, offsetX1+5, 0, 0, 0);  
                    wordColor[0] = Color.rgb(255, 255, 255);  
                  this.drawText(canvas, LogicConstants.encodedBytesUpperH, 35, offsetX1 + 58, rect, wordColor[0], 90);
       
                    wordColor[0] = Color.rgb(255, 255, 180);  
                    this.drawText(canvas, gameState.textData, offsetY2, offsetX1 + 75, rect, wordColor[0], 90);               
                }
              else
                {
                    this.drawText(canvas, gameState.textData, offsetY2, offsetX1 + 15, rect, wordColor[0], 90);  
                }
            

                // One-button dialogs centre their button at x 89. Two-button dialogs use x 40 and
                // x 136. All buttons sit 35 px above the bottom of the frame.
                switch (gameState.dialogType)
                {
                    case 1:
                        rect = new Rect(0, 0, 240, 320);

                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 

                        this.drawCenteredText(canvas, LogicConstants.encodedBytesK0, 89, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        break;
                    case 2:
                        rect = new Rect(0, 0, 240, 320);                    
                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 

                        this.drawCenteredText(canvas, LogicConstants.encodedBytesK0, 40, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);                       
                        this.drawCenteredText(canvas, gameState.rightButtonText, 136, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);                                                        
                        break;
                    case 3:
                        rect = new Rect(0, 0, 240, 320);

                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 
                        this.drawCenteredText(canvas, gameState.leftButtonText, 40, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        this.drawCenteredText(canvas, gameState.rightButtonText, 136, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);                           
                        break;
                    case 5:
                        rect = new Rect(0, 0, 240, 320);

                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0);                                            
                        this.drawCenteredText(canvas, gameState.rightButtonText, 89, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        break;
                    case 9:
                        rect = new Rect(0, 0, 240, 320);

                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 
                        this.drawCenteredText(canvas, LogicConstants.encodedBytesK0, 40, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        this.drawCenteredText(canvas, gameState.bodyBytes, 136, offsetX1+ gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        break;
                    default:
                        break;
                }               
            }          

        }
        else if (gameState.busy)
        {
            // && binds tighter than ||, so type 2 takes this branch whatever actionPending holds.
            // Type 3 takes it only when actionPending is 1.
            if (gameState.dialogType == 2 || gameState.dialogType == 3 && gameState.actionPending == 1)
            {
                rect = new Rect(0, 0, 240, 320);    
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.rightButtonText);
                // The label is centred in a 65 px button. It switches between white and grey every
                // 2 counts of clickCounter.
                this.drawText(canvas, gameState.rightButtonText, 136 + (65  - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 0);                           
            }
            else if (gameState.dialogType == 3 && gameState.actionPending == 0)
            {
                rect = new Rect(0, 0, 240, 320);    
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.leftButtonText);
                this.drawText(canvas, gameState.leftButtonText, 40 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 0);                                           
               
            }
            else if (gameState.dialogType == 5)
            {
                rect = new Rect(0, 0, 240, 320);  
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.rightButtonText);
                this.drawText(canvas, gameState.rightButtonText, 89 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 0);                                                 
            }
            else if (gameState.dialogType == 9)
            {
                rect = new Rect(0, 0, 240, 320);  
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.bodyBytes);
                this.drawText(canvas, gameState.bodyBytes, 136 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 90);                                                                                                
            }
        }
        else if (gameState.dialogType == 2 || gameState.dialogType == 3 || gameState.dialogType == 9)
        {            
            // This folds clickCounter % 20 into a triangle wave: 0 up to 10, then back to 0. The
            // outline colour pulses with it.
            offsetX1 = gameState.clickCounter % 20;
            if (offsetX1 > 10)
                offsetX1 = 20 - offsetX1;
            offsetY1 = 150 - gameState.counter / 2;
            if (gameState.actionPending == 0)//淡入淡出
            { 
                // Green runs 55 to 255 and blue runs 0 to 90. At offset 10 the colour is (255,
                // 255, 90). The 67 px outline wraps the 65 px button by 1 px on each side.
                strokeRect(canvas, 39, offsetY1 + gameState.frameSize - 36, 67, 26,
                           255, (55 + offsetX1 * 20), (offsetX1 * 9));
            }
            else if (gameState.actionPending == 1)
            {  
                strokeRect(canvas, 135, offsetY1 + gameState.frameSize - 36, 67, 26,
                           255, (55 + offsetX1 * 20), (offsetX1 * 9));
            }
        }
       
       
    }

    /**
     * In phase 50 this allocates effects for target and for the current group's slots whose y is
     * above 0. animateSoaringSpirit covers the slots whose y is 0.
     */
    void  animateHealingHands(SessionInfo actor, SessionInfo target)
    {
        int index = 0;
        
       switch (gameState.actionTick)
        {
            case 50:
                allocateEffect(target.x, target.y, 6, 0);
                // changeCount is the number of slots used in the group. Each slot's unit indexes generals.
                for (index = 0; index < gameState.battleActions[gameState.actionIndex].changeCount; index++)
                {
                    if (gameState.battleActions[gameState.actionIndex].slots[index].hpChange > 0)
                    {
                        allocateEffect(gameState.members[gameState.battleActions[gameState.actionIndex].slots[index].unit].x,
                                        gameState.members[gameState.battleActions[gameState.actionIndex].slots[index].unit].y, 6, 0);
                    }
                }
                
                break;
                case 60:
                    // HP changes are applied before the phase moves to 1000. animateSoaringSpirit's
                    // phase-60 path does the same reset but does not apply HP changes.
                    applyUnitHpChanges();
                
				gameState.actionTick = 1000;
                gameState.cancelFlag=0;
                gameState.flashState=10;
                gameState.battleOffsetX = 0;
                actor.motion = 1;
                break;
                default:
                break;

        }
    }  

    /**
     * Does a full paint on the first click or when redraw is set. Otherwise it only blinks
     * the touch prompt.
     */
    void  drawTitle(Canvas canvas)
    {
        int boxwidth=202,boxheight=117;
        int[] colorData = new int[3 * 3];
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        
        if ((gameState.clickCounter == 1 || gameState.redraw))
        {
        	colorData[1] = Color.rgb(0, 0, 0);
            this.fillColorRect(canvas,0,0,screenWidth, screenHeight,3,0,69);
            // 0 is the banner's resting position. drawServerList slides slidePosition up from negative
            // values to 0.
            gameState.slidePosition = 0;
            drawSprite(canvas, 136, 0, 0, 0, 0, 0);//顶部偏点
           	drawSprite(canvas, 256, 58, gameState.slidePosition , 0, 0, 0);//图片顶部，完全
           	drawFrame(canvas, 136, 182, gameState.slidePosition , 58, 28, 1, 0, 0);          	
          	
           //游戏名
          
            colorData[0] = Color.rgb(255, 255, 255);  
            colorData[1] = Color.rgb(250, 0, 0); 
           
            this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperG1, 94, 5, rect, colorData[1], colorData[0]);
            
            this.fillColorRect(canvas, 0, gameState.slidePosition + 28, 240, 4,62,81,74);
            
            colorData[0] = Color.rgb(255, 255, 255);  
            this.drawText(canvas, LogicConstants.encodedBytesUpperH1, 40, 38, rect, colorData[0], 2);
            this.drawText(canvas, LogicConstants.encodedBytesUpperJ1, 40, 52, rect, colorData[0], 2);
            
           
            colorData[0] = Color.rgb(255, 0, 0); 
            
            // drawText takes bytes, so these strings are encoded with the platform default
            // charset.
            this.drawText(canvas, gameState.accountName.getBytes(), 80, 38, rect, colorData[0], 2);
            this.drawText(canvas, gameState.accountPassword.getBytes(), 80, 52, rect, colorData[0], 2);
             
            
            this.fillColorRect(canvas, 19, 79, boxwidth,boxheight,250,250,250);                           
            this.fillColorRect(canvas, 20, 80, boxwidth - 2, boxheight - 2,4,2,33);
                       
            //绘制头像
            drawSprite(canvas, 12, 25, 86, 0, 0, 0);
                
            colorData[0] = Color.rgb(255, 255, 255); 
            Rect textRect = new Rect(30, 80, 160, 150);
            this.drawText(canvas, LogicConstants.encodedBytesUpperK1, 45, 145, textRect, colorData[0], 90);

            drawFrame(canvas, 56, 0, 275, 120, 45, 0, 0, 0);//游戏图标
            drawFrame(canvas, 56, 120, 275, 120, 45, 1, 0, 0); 
            
            drawFrame(canvas, 91, 85, 230, 50, 24, 0, 0, 0);//创建角色按钮
            drawFrame(canvas, 91, 114, 230, 55, 24, 0, 10, 0); 
                       
            //触屏提示文字
            colorData[0] = Color.rgb(255, 255, 255);  
            colorData[1] = Color.rgb(250, 0, 0); 
           
            this.drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 100, 235, rect, colorData[0], colorData[1]);       
            // Cleared so the following calls take the blink-only path.
            gameState.redraw = false;
           
        }
        else
        {  
        	// Only even counts repaint. Within those, clickCounter / 2 % 2 chooses a white or grey
        	// fill.
        	if (gameState.busy && gameState.clickCounter % 2 == 0) 
            {    
                colorData[0] = Color.rgb(255, 255, 255); 
                colorData[1] = Color.rgb(200, 0, 0); 
                
                if (gameState.clickCounter / 2 % 2 == 1)			//闪烁按钮
                {
                    this.drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 100, 235, rect, colorData [0], colorData [1]);
                }
                else
                {
                    colorData[2] = Color.rgb(100, 100, 100); 
                    this.drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 100, 235, rect, colorData [2], colorData [1]);
                }
            }
        }
    }     

    /**
     * Phase-50 counterpart of animateHealingHands, for slots whose y is 0. Phase 60 resets the same
     * fields, but without applyUnitHpChanges.
     */
    void   animateSoaringSpirit(SessionInfo actor)
    {
        short index = 0;
    
      switch (gameState.actionTick)
       {
            case 50:
                for (index = 0; index < gameState.battleActions[gameState.actionIndex].changeCount; index++)
                {
                    if (gameState.battleActions[gameState.actionIndex].slots[index].hpChange == 0)
                    {
                        allocateEffect(gameState.members[gameState.battleActions[gameState.actionIndex].slots[index].unit].x,
                                       gameState.members[gameState.battleActions[gameState.actionIndex].slots[index].unit].y, 6, 0);
                    }
                }
                
                break;
            case 60:
                gameState.actionTick = 1000;
                gameState.cancelFlag=0;
                gameState.flashState=10;
                gameState.battleOffsetX = 0;
                actor.motion = 1;
                break;
                default:
                break;

        }
    }  

    /**
     * The list shows 5 items per page, with actionCode as the page index. The code takes the
     * incremental path unless this is the first click (and not busy), or redraw or dirty is
     * set.
     */
    void  drawServerList(Canvas canvas)
    {
        Rect rect;
        Message msg = null;
        int index = 0, spriteIndex = 0;
        int wordColor = 0;
        int ys = 0;

        // 只做增量刷新：选中项滑入、顶部栏下滑、选中框闪烁
        if ((gameState.clickCounter != 1 || gameState.busy) && !gameState.redraw && !gameState.dirty)
        {
            // Each page holds 5 rows, 32 px apart. cursorIndex 7 is row 2, so ys is 64.
            ys = (gameState.cursorIndex % 5) * 32;
            if (gameState.slideOffset < 15) 
            {
                // The selected icon slides toward 15, each step at least 2. Starting from 0 it
                // goes 6, 10, 13, 15.
                gameState.slideOffset = (short)((20 - gameState.slideOffset) / 3 + gameState.slideOffset);                
                
                if (gameState.slideOffset > 15) 
                    gameState.slideOffset = 15;
                
                // Flag 1 maps to sprite 14 and flags 3 to 17 map to flag + 13. Every other flag
                // uses 15. This table is repeated in the full-draw loop and both copies must
                // match.
                switch (gameState.serverList[gameState.cursorIndex].status)
                {
                    case 1:
                        index = 14;
                        break;
                    case 3:
                        index = 16;
                        break;
                    case 4:
                        index = 17;
                        break;
                    case 5:
                        index = 18;
                        break;
                    case 6:
                        index = 19;
                        break;
                    case 7:
                        index = 20;
                        break;
                    case 8:
                        index = 21;
                        break;
                    case 9:
                        index = 22;
                        break;
                    case 10:
                        index = 23;
                        break;
                    case 11:
                        index = 24;
                        break;
                    case 12:
                        index = 25;
                        break;
                    case 13:
                        index = 26;
                        break;
                    case 14:
                        index = 27;
                        break;
                    case 15:
                        index = 28;
                        break;
                    case 16:
                        index = 29;
                        break;
                    case 17:
                        index = 30;
                        break;
                    default:
                        index = 15;
                        break;
                }
                // At 15 the selected icon starts 15 px further left and is 15 px wider than
                // unselected rows, which use x 166 and width 66.
                drawFrame(canvas, index, 166 - gameState.slideOffset, ys + 40, gameState.slideOffset + 66, 20, 1, 10 +  5 - gameState.slideOffset, 0);
            }
            if (gameState.slidePosition < 0)
            {
                // Each step is at least 1 while slidePosition is below 0, so the banner always reaches 0.
                // Starting from -60 it goes to -49.
                gameState.slidePosition = (short)((10 - gameState.slidePosition) / 6 + gameState.slidePosition);                
                if (gameState.slidePosition > 0) 
                    gameState.slidePosition = 0;
                
                drawSprite(canvas, 136, 0, gameState.slidePosition, 0, 0, 0);//顶部偏点
                drawSprite(canvas, 139, 58, gameState.slidePosition, 0, 0, 0);//图片顶部，完全
                drawFrame(canvas, 136, 182, gameState.slidePosition, 58, 28, 1, 0, 0);
                this.fillColorRect(canvas, 0, gameState.slidePosition + 28, 240, 4,62,81,74);
            }
            if (gameState.busy ) 
            {
                // Odd counts draw a white double outline and even counts a grey one, giving the
                // blink.
                if (gameState.clickCounter % 2 != 0)
                {
                    strokeRect(canvas, 5, ys + 37, 230, 26,
                              255, 255, 255);
 
                    strokeRect(canvas, 6, ys + 38, 228, 24,
                              255, 255, 255); 
                }
                else
                {
                    strokeRect(canvas, 5, ys + 37, 230, 26,
                              155, 155, 155);                    
                    strokeRect(canvas, 6, ys + 38, 228, 24,
                              155, 155, 155); 
                    
                }
            }
    
            // Returning here skips the full repaint below, so the rest of the screen stays as
            // already drawn.
            return;
        }

        // Sends message 98 only on the first click. This happens before anything else is drawn.
        if (gameState.clickCounter == 1)
        {
        	msg = new Message();
            msg.what = 98;
            LwsgActivity.messageHandler.sendMessage(msg);  
        }
        
        rect = new Rect(0, 0, 240, 320);
        // The bottom detail strip is cleared on every full draw, before the selected item's text
        // is written into it.
        this.fillColorRect(canvas, 0, 230, 240, 47,4,2,33);

        // dirty repaints the background, banner and icons as well as the rows.
        if (gameState.dirty)
        {
        	this.fillColorRect(canvas, 0,0,240,230,3,0,69);
        	drawSprite(canvas, 136, 0, gameState.slidePosition, 0, 0, 0);//顶部偏点
        	drawSprite(canvas, 139, 58, gameState.slidePosition, 0, 0, 0);//图片顶部，完全
        	drawFrame(canvas, 136, 182, gameState.slidePosition, 58, 28, 1, 0, 0); 
        	this.fillColorRect(canvas, 0, gameState.slidePosition + 28, 240, 4, 62, 81, 74);
        	//游戏图标
        	
        	drawFrame(canvas, 56, 0, 277, 120, 45, 0, 0, 0);
            drawFrame(canvas, 56, 120, 277, 120, 45, 1, 0, 0);        	
        }

        for (index = 0; index < 5; index++)
        {
            // Stops at the end of the list when the last page is short.
            if (gameState.actionCode * 5 + index >= gameState.listLength)
                break;

            ys = index * 32;
            
            // Also stops at the end of the items array. Items with flags 0 or less are not drawn.
            if (gameState.actionCode * 5+index < gameState.serverList.length && gameState.serverList[gameState.actionCode * 5+index].status > 0)
            {
                
                strokeRect(canvas, 5, ys + 37, 230, 26,
                          255, 255, 255);
 
                strokeRect(canvas, 6, ys + 38, 228, 24,
                           255, 255, 255); 
                this.fillColorRect(canvas, 8, ys + 40, 224, 20,49,58,49);  
                
                switch (gameState.serverList[gameState.actionCode * 5+index].status)
                {
                    case 1:
                        spriteIndex = 14;
                        break;
                    case 3:
                        spriteIndex = 16;
                        break;
                    case 4:
                        spriteIndex = 17;
                        break;
                    case 5:
                        spriteIndex = 18;
                        break;
                    case 6:
                        spriteIndex = 19;
                        break;
                    case 7:
                        spriteIndex = 20;
                        break;
                    case 8:
                        spriteIndex = 21;
                        break;
                    case 9:
                        spriteIndex = 22;
                        break;
                    case 10:
                        spriteIndex = 23;
                        break;
                    case 11:
                        spriteIndex = 24;
                        break;
                    case 12:
                        spriteIndex = 25;
                        break;
                    case 13:
                        spriteIndex = 26;
                        break;
                    case 14:
                        spriteIndex = 27;
                        break;
                    case 15:
                        spriteIndex = 28;
                        break;
                    case 16:
                        spriteIndex = 29;
                        break;
                    case 17:
                        spriteIndex = 30;
                        break;
                    default:
                        spriteIndex = 15;
                        break;
                }
                
                if (gameState.cursorIndex == gameState.actionCode * 5+index)
                    drawFrame(canvas, spriteIndex, 166 - gameState.slideOffset,  ys + 40, gameState.slideOffset + 66, 20, 1, 15 - gameState.slideOffset, 0);
                else
                	drawFrame(canvas, spriteIndex, 166,  ys + 40, 66, 20, 1, 15, 0);
                
                
                strokeRect(canvas, 7, ys + 39, 226, 22,
                		0, 0, 0);
                if (gameState.cursorIndex != gameState.actionCode * 5+index)
                {
                	// Darkens unselected rows with a 150-alpha black fill. This call goes to the
                	// Canvas directly, so the coordinates are multiplied by scaleX and scaleY by
                	// hand.
                	Paint paint = new Paint();
                	paint.setARGB(150,0, 0,0);
                	paint.setStyle(Paint.Style.FILL);
                	canvas.drawRect(4*scaleX, (ys+37)*scaleY-1.0F,235*scaleX, (ys+37+26)*scaleY, paint);
                }
                // The item's width, height and depth fields are used as the red, green and blue
                // channels, each 0 to 255.
                wordColor = Color.rgb(gameState.serverList[gameState.actionCode * 5+index].red, 
                		gameState.serverList[gameState.actionCode * 5+index].green, 
                		gameState.serverList[gameState.actionCode * 5+index].blue);
                this.drawText(canvas,gameState.serverList[gameState.actionCode * 5+index].name, 25, ys + 45, rect, wordColor, 0);
                
            }
        }

        if (gameState.dirty)
        {
            if (gameState.listLength> 5)
            {
                if (gameState.actionCode> 0)
                {
                    drawSprite(canvas, 91, 20, 200, 0, 0, 0);        	
                    drawFrame(canvas, 90, 43, 200, 19,24, 0, 0,24); 
                }
                // The next-page arrow appears only when items exist past this page. The
                // previous-page arrow appears when actionCode is above 0.
                if (gameState.actionCode * 5+5 < gameState.listLength)
                {
                    drawSprite(canvas, 91, 155, 200, 0, 0, 0);        	
                    drawFrame(canvas, 90, 178, 200, 19,24, 0, 0,0); 
                }


                //绘制页面		             
                int pageCount=gameState.listLength/5;



                // Rounds the page count up: 11 items give 3 pages, shown as "2/3" when actionCode
                // is 1.
                if (gameState.listLength%5!=0)
                	pageCount+=1;
                //分页
                
                String pageText =(gameState.actionCode+1)+"/"+pageCount;
                // The buffer is sized exactly for the prefix, the page text and the suffix.
                byte[] pageLabel = new byte[LogicConstants.encodedBytesF.length + LogicConstants.encodedBytesG.length + pageText.getBytes().length];

                int currentLen;
                // The value returned by copyBytes is used as the offset for the next write.
                currentLen = GameState.copyBytes(pageLabel, LogicConstants.encodedBytesF, 0, LogicConstants.encodedBytesF.length);
                currentLen += GameState.copyBytes(pageLabel, pageText.getBytes(), currentLen, pageText.getBytes().length);
                GameState.copyBytes(pageLabel, LogicConstants.encodedBytesG, currentLen, LogicConstants.encodedBytesG.length);
                this.drawText(canvas, pageLabel, 99, 207, rect, Color.rgb(250, 250, 250), 90);
            }



            drawFrame(canvas, 91, 75, 284, 50, 24, 0, 0, 0); 
            
            drawFrame(canvas, 91, 114, 284, 55, 24, 0, 10, 0); 
            //返回提示字符
            wordColor = Color.rgb(255, 255, 255); 
               
            int color1 = Color.rgb(255, 0, 0); 
            
            this.drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 98, 291,rect,wordColor,color1);
            
            rect = new Rect(0, 0, 240, 320);
            byte version[]=LogicConstants.encodedBytesI0;            
            
            wordColor= Color.rgb(205, 205, 205); 
            
            this.drawText(canvas, version, 190, 304,rect,wordColor, 0);
            
        }
        // The detail text is drawn only when cursorIndex is inside items and the item has iv.
        if (gameState.cursorIndex<gameState.serverList.length && gameState.serverList[gameState.cursorIndex].detail != null)
        {
        	rect = new Rect(2, 232, 236, 42);
        	wordColor= Color.rgb(250, 250, 250); 
            
            this.drawText(canvas, gameState.serverList[gameState.cursorIndex].detail, 12, 236,rect,wordColor, 90);
        }
       

        // Both flags are cleared so later calls take the incremental path.
        gameState.redraw = false;
        gameState.dirty = false;

    }

	// 按当前技能编号在目标位置生成特效
	void animateWildfire(SessionInfo actor, SessionInfo target) {
		int r, r0, r1;
		// While actionTick is in 51..69, battleOffsetX eases by 20 per call toward +60 or -60, depending on
		// which side the actor value puts the session on. It is clamped so it lands exactly on the
		// target: 0, -20, -40, -60, then holds.
		if (gameState.actionTick >50 && gameState.actionTick <70 ) {
			if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
				if (gameState.battleOffsetX >60) {
					gameState.battleOffsetX -= 20;
					if (gameState.battleOffsetX <60)
						gameState.battleOffsetX = 60;
				} else if (gameState.battleOffsetX <60) {
					gameState.battleOffsetX += 20;
					if (gameState.battleOffsetX >60)
						gameState.battleOffsetX = 60;
				}
			} else {
				if (gameState.battleOffsetX >-60) {
					gameState.battleOffsetX -= 20;
					if (gameState.battleOffsetX <-60)
						gameState.battleOffsetX = -60;
				} else if (gameState.battleOffsetX <-60) {
					gameState.battleOffsetX += 20;
					if (gameState.battleOffsetX >-60)
						gameState.battleOffsetX = -60;
				}
			}
		}
		if (gameState.actionTick == 50) 
		  {if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
				// Step k of five (actionTick 50, 51, 53, 55, 57) moves the effect k/5 of the way from
				// actor toward (50, 128), plus an (11, 30) offset. With x 150 and y 228,
				// both fifths are 20, so step 1 lands at (141, 238) and step 5 at (61, 158).
				// Values 52, 54 and 56 spawn nothing.
				r1 = actor.x - ((actor.x - 50) / 5) + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) + 30;
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				// This side adds (50 + x) / 5 per step instead, so with x 150 it moves
				// right by 40 each step: 201 at step 1, 361 at step 5. The vertical path matches
				// the other side.
				r1 = actor.x + (50 + actor.x) / 5 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) + 30;
				this.allocateEffect(r1, r0, 8, 0);
			} 
		  }
		 else if (gameState.actionTick == 51){
			if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
				r1 = actor.x - ((actor.x - 50) / 5) * 2 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 2 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = actor.x + (50 + actor.x) / 5 * 2 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 2 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			}

		}
		 else if (gameState.actionTick == 53){
			if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
				r1 = actor.x - ((actor.x - 50) / 5) * 3 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 3 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = actor.x + (50 + actor.x) / 5 * 3 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 3 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			}
		} 
		else if (gameState.actionTick == 55){
			if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
				r1 = actor.x - ((actor.x - 50) / 5) * 4 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 4 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			} else {
				r1 = actor.x + (50 + actor.x) / 5 * 4 + 11;
				r = 128;
				r0 = actor.y - ((actor.y - r) / 5) * 4 + 30;
				this.allocateEffect(r1, r0, 8, 0);
			}
		} 
		else if (gameState.actionTick == 57){
				if (gameState.battleActions[gameState.actionIndex].actor >= 6) {
					r1 = actor.x - ((actor.x - 50) / 5) * 5 + 11;
					r = 128;
					r0 = actor.y - ((actor.y - r) / 5) * 5 + 30;
					this.allocateEffect(r1, r0, 8, 0);
				} else {
					r1 = actor.x + (50 + actor.x) / 5 * 5 + 11;
					r = 128;
					r0 = actor.y - ((actor.y - r) / 5) * 5 + 30;
					this.allocateEffect(r1, r0, 8, 0);
				}
			} 
		else if (gameState.actionTick == 59) {
			this.allocateEffect(target.x + 10, 180, 8, 0);
		}
		else if (gameState.actionTick == 61){
			int i=0;
			// Only the first changeCount slots are read. Members with a negative hpChange get motion 5
			// before the effect spawns.
			for (; i < gameState.battleActions[gameState.actionIndex].changeCount; i++) {
				if ((gameState.battleActions[gameState.actionIndex].slots[i].hpChange<0)) {
					int memberIndex = gameState.battleActions[gameState.actionIndex].slots[i].unit;
					gameState.members[memberIndex].motion =5;
				}
			}
			 this.allocateEffect(target.x +28 , target.y , 8, 0);
		}
		else if (gameState.actionTick == 62){
			this.allocateEffect(target.x +34 , 190 , 8, 0);
		}
		else if (gameState.actionTick == 64){
							r1=20;
							r=210;
			this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 66){
				   r1=-27;
					r=180;
					this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 68){
				   r1=-12;
					r=150;
					this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 70){  //两个效果
			   r1=-18;
				r=215;
				this.allocateEffect(target.x +r1 ,r , 8, 0);
				r1=20;
				r=190;
				this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 71){
							r1=20;
							r=150;
			this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 72){
							r1=33;
							r=195;
			this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 74){
							r1=19;
							r=214;
			this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 76){
				   r1=-27;
					r=180;
					this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 78){
				   r1=-12;
					r=150;
					this.allocateEffect(target.x +r1 ,r , 8, 0);
		}
		else if (gameState.actionTick == 80){
			   r1=-18;
				r=220;
				this.allocateEffect(target.x +r1 ,r , 8, 0);
	
		}
	  	else if (gameState.actionTick == 90) { //特效结束，复位状态
			  applyUnitHpChanges(); 
			  gameState.actionTick = 1000;
			  gameState.cancelFlag = 0;
			  gameState.flashState = 10;
			  gameState.battleOffsetX = 0;
			  actor.motion = 1; 	
	  	}
		
	}

	/**
	 * Runs one step of the enemy-marker sequence. It ends at actionTick 60 by resetting the shared
	 * sequence state.
	 */
	void drawEnemyMarkers(Canvas canvas, SessionInfo actor, SessionInfo target) {
		if (gameState.actionTick == 50) {
			// Example: target.x 180 gives battleOffsetX -60, 120 gives 0. The result is truncated to
			// short.
			gameState.battleOffsetX = (short) -(target.x - 120);
		} else if (gameState.actionTick == 52) {
			if (gameState.battleActions[gameState.actionIndex].changeCount > 0) {
				int i = 0;
				for (; i < gameState.battleActions[gameState.actionIndex].changeCount; i++) {
					if (gameState.battleActions[gameState.actionIndex].slots[i].hpChange
							== 0) {
						int memberIndex = gameState.battleActions[gameState.actionIndex].slots[i].unit;

						this.allocateEffect(gameState.members[memberIndex].x,
								gameState.members[memberIndex].y, 9, 0);
					}
				}
			}
		} else if (gameState.actionTick > 50 && gameState.actionTick < 60 && gameState.battleActions[gameState.actionIndex].changeCount == 0) {
			this.drawSprite(canvas, 209, 100, gameState.actionTick + 70, 0, 0, 0);
		} else if (gameState.actionTick == 60) {
			// The same reset as at the end of the other sequences, but without applyUnitHpChanges.
			gameState.actionTick = 1000;
			gameState.cancelFlag = 0;
			gameState.flashState = 10;
			gameState.battleOffsetX = 0;
			actor.motion = 1;

		}
	}

	/**
	 * Moves actor horizontally toward homeX, then runs the step-specific action for actionTick.
	 */
	void animateMountainCleave(SessionInfo actor, SessionInfo target) {
		// 每帧向目标横坐标移动 20，到达后置状态
		if (actor.x < actor.homeX) {
			actor.x += 20;
			if (actor.x >= actor.homeX) {
				actor.x = actor.homeX;
				actor.motion = 1;
			}
		} else if (actor.x > actor.homeX) {
			actor.x -= 20;
			if (actor.x <= actor.homeX) {
				actor.x = actor.homeX;
				actor.motion = 1;
			}
		}
		if (gameState.actionTick == 50) {
			gameState.battleOffsetX = (short) -(target.x - 120);
		} else if (gameState.actionTick == 54) {
		  gameState.flashState = 1;
		} else if (gameState.actionTick == 55) {
			this.allocateEffect(target.x, target.y, 10, 0);
			gameState.byteW3x = 7;
		} else if (gameState.actionTick == 60) {
			// Snaps straight to the target's position, and motion becomes 2 rather than the
			// arrival value 1.
			actor.x = target.x;
			actor.y = target.y;
			actor.motion =2;
		} 
			else if (gameState.actionTick == 70) {
			  applyUnitHpChanges(); 
			  gameState.actionTick = 1000;
			  gameState.cancelFlag = 0;
			  gameState.flashState = 10;
			  gameState.battleOffsetX = 0;
			  actor.motion = 1;
			}
	}

	/**
	 * Draws the three-entry menu with its icons, texts and selection mask. The header and footer
	 * are painted only when dirty is set.
	 */
	void drawRoleMenu(Canvas canvas) {

		// A full redraw happens only when clickCounter is 1 and not busy, or when redraw or dirty
		// is set. Otherwise only the selection frame blinks and the method returns.
		if (gameState.clickCounter != 1 || gameState.busy) {
			if (!gameState.redraw && !gameState.dirty) {
				// 无需重绘时只闪烁当前选中框
				if (gameState.busy) {
					int ypos = 38 + (gameState.cursorIndex * 75);
					// Odd clickCounter draws the frame white, even draws it grey, so the frame
					// alternates on every count.
					if (gameState.clickCounter % 2 != 0) {
						strokeRect(canvas, 5, ypos, 230, 66, 255, 255, 255);
						strokeRect(canvas, 6, ypos + 1, 228, 64, 255, 255, 255);
					} else {
						strokeRect(canvas, 5, ypos, 230, 66, 155, 155, 155);
						strokeRect(canvas, 6, ypos + 1, 228, 64, 155, 155, 155);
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
			drawFrame(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
			fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
			drawFrame(canvas, 56, 0, 261, 120, 59, 0, 0, 0);
			drawFrame(canvas, 56, 120, 261, 120, 59, 1, 0, 0);
		}

		int ypx = 0;
		for (int i = 0; i < gameState.roleList.length; i++) {
			// ypx always equals i. Rows sit at a 75-pixel pitch from y 38, so row 2's frame starts
			// at 188.
			int yPos = 38 + (ypx * 75);
			strokeRect(canvas, 5, yPos, 230, 66, 255, 255, 255);
			int iconYPos = 39 + (ypx * 75);
			strokeRect(canvas, 6, iconYPos, 228, 64, 255, 255, 255);
			if (gameState.roleList[ypx].id > 0) {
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
					if (!(gameState.secondImage == null)) {
						drawBitmapScaled(canvas, gameState.secondImage, 12, iconY, 50, 50, 1, 0, 0);
					} else {
						drawSprite(canvas, 134, 12, iconY, 0, 0, 0);
					}
				} else if (ypx == 2) {
					if (!(gameState.thirdImage == null)) {
						drawBitmapScaled(canvas, gameState.thirdImage, 12, iconY, 50, 50, 1, 0, 0);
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

			if (gameState.roleList[ypx].id > 0) {

				int yOffset = 52 + (ypx * 75);
				int textColor = Color.rgb(250, 250, 250);

				int statusYPos = 75 + (ypx * 75);
				drawText(canvas, gameState.roleList[ypx].name, 80, yOffset, clipRect, textColor, 0);

				int descColor = Color.rgb(210, 210, 210);
				drawText(canvas, gameState.roleList[ypx].detail, 80, statusYPos, clipRect, descColor, 0);
				int nameColor2 = gameState.cursorIndex == ypx
						? Color.rgb(250, 240, 0)
						: Color.rgb(210, 210, 210);
				drawText(canvas, gameState.roleList[ypx].buttonText, 160, yOffset + 11, clipRect, nameColor2, 0);

			} else {
				int textColor = Color.rgb(250, 250, 250);
				drawText(canvas, LogicConstants.encodedBytesT0, 100, 62 + (ypx * 75), clipRect, textColor, 0);
				int nameColor = gameState.cursorIndex == ypx
						? Color.rgb(250, 240, 0)
						: Color.rgb(210, 210, 210);
				drawText(canvas, LogicConstants.encodedBytesU0, 160, 62 + (ypx * 75), clipRect, nameColor, 0);

			}

			if (gameState.roleList[ypx].mark ==5) {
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

			drawFrame(canvas, 91, 75, 273, 50, 24, 0, 0, 0);
			drawFrame(canvas, 91, 114, 273, 55, 24, 0, 10, 0);
			int color1 = Color.rgb(255, 255, 255);
			int color2 = Color.rgb(255, 0, 0);
			drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 98, 280, clipRect, color1, color2);
			color1 = Color.rgb(195, 158, 250);
			drawText(canvas, gameState.roleListFooter, 10, 304, clipRect, color1, 0);

			Rect clipRect2 = new Rect(0, 0, 240, 320);

			color1 = Color.rgb(205, 205, 205);

			if (LogicConstants.channel == 170) {
				drawText(canvas, GameState.toGbkBytes("回首页"), 190, 304, clipRect2,color1, 0);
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
			short rowOffset;
			if (LogicConstants.channel == 100) {
				rowOffset = 100;
				// 100 / 100 * 30 is 30, so in this mode every row shifts down by 15. Otherwise the
				// shift is 0.
				rowOffset = (short) (rowOffset / 100 * 30);
			} else
				rowOffset = 0;
			Rect clipRect = new Rect(0, 0, screenWidth, screenHeight);
			int textColor = Color.rgb(250, 250, 250);

			try {
				// The first non-null text wins: three rows, two rows or one row. Rows sit at a
				// 16-pixel pitch (44, 60, 76) with 15-pixel highlights.
				if (gameState.savedPassword1 != null) {
					fillColorRect(canvas, 44, 44 + (rowOffset / 2), 147, 47, 150, 150,150);
					if (gameState.savedAccountIndex == 0)
						fillColorRect(canvas, 44, 44 + (rowOffset / 2), 147, 15, 222, 105, 0);
					if (gameState.savedAccountIndex == 1)
						fillColorRect(canvas, 44, 60 + (rowOffset / 2), 147, 15, 222, 105, 0);
					if (gameState.savedAccountIndex == 2)
						fillColorRect(canvas, 44, 76 + (rowOffset / 2), 147, 15, 222, 105, 0);
					// getBytes() without a charset encodes with the platform default charset.
					drawText(canvas, gameState.savedName1.getBytes(), 44, 45 + (rowOffset / 2), clipRect,textColor, 2);
					drawText(canvas, gameState.savedName2.getBytes(), 44, 61 + (rowOffset / 2), clipRect, textColor, 2);
					drawText(canvas, gameState.savedName3.getBytes(), 44, 77 + (rowOffset / 2), clipRect, textColor, 2);
				} else if (gameState.savedPassword2 != null) {
					fillColorRect(canvas, 44, 44 + (rowOffset / 2), 147, 31, 150, 150, 150);
					if (gameState.savedAccountIndex == 0)
						fillColorRect(canvas, 44, 44 + (rowOffset / 2), 147, 15, 222, 105, 0);
					if (gameState.savedAccountIndex == 1)
						fillColorRect(canvas, 44, 60 + (rowOffset / 2), 147, 15, 222, 105, 0);
					drawText(canvas, gameState.savedName2.getBytes(), 44, 45 + (rowOffset / 2), clipRect,textColor, 2);
					drawText(canvas, gameState.savedName3.getBytes(), 44, 61 + (rowOffset / 2), clipRect, textColor, 2);
				} else if (gameState.savedPassword3 != null) {
					fillColorRect(canvas, 44, 44 + (rowOffset / 2), 147, 16, 222, 105, 0);
					drawText(canvas, gameState.savedName3.getBytes(), 44, 45 + (rowOffset / 2), clipRect,	textColor, 2);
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
	byte[] getStatusName(int skillId) {
		byte[] name = null;
		switch (skillId) {
		case 1:
			name = LogicConstants.encodedBytesUpperQ0;
			break;
		case 3:
			name = LogicConstants.encodedBytesUpperR0;
			break;
		case 5:
			name = LogicConstants.encodedBytesUpperS0;
			break;
		case 6:
			name = LogicConstants.encodedBytesUpperT0;
			break;
		case 7:
			name = LogicConstants.encodedBytesUpperU0;
			break;
		case 8:
			name = LogicConstants.encodedBytesUpperV0;
			break;
		case 9:
			name = LogicConstants.encodedBytesUpperW0;
			break;
		case 10:
			name = LogicConstants.encodedBytesUpperX0;
			break;
		case 11:
			name = LogicConstants.encodedBytesUpperY0;
			break;
		case 12:
			name = LogicConstants.encodedBytesUpperZ0;
			break;
		case 13:
			name = LogicConstants.encodedBytesA1;
			break;
		case 14:
			name = LogicConstants.encodedBytesB1;
			break;
		case 15:
			name = LogicConstants.encodedBytesC1;
			break;
		case 16:
			name = LogicConstants.encodedBytesD1;
			break;
		case 17:
			name = LogicConstants.encodedBytesE1;
			break;
		case 18:
			name = LogicConstants.encodedBytesG1;
			break;
		case 19:
			name = LogicConstants.encodedBytesF1;
			break;

		default:
			name = null;
			break;
		}
		return name;
	}

	void drawBattleField(Canvas canvas) {
		// Both bands end at y 236: 70 + 166 and 50 + 186.
		int bandY;
		int bandHeight;
		if (gameState.phase == 3) {
			bandY =70;
			bandHeight =166;
		} else {
			bandY =50;
			bandHeight =166+20;
		}

		// The flash states 1 and 2 last one frame and leave flashState at 10. The next call turns
		// it back to 0 with battleFlag set and draws the normal scene in that same call.
		if (gameState.flashState == 10) {
			gameState.flashState = 0;
			gameState.battleFlag = 1;
		}
		if (gameState.flashState == 0) {
			switch (gameState.cancelFlag) {
				case 0:
					// The centre panel is skipped only in phase 1 before battleFlag is set.
					if ((gameState.phase != 1) || (gameState.battleFlag != 0)) {
						fillColorRect(canvas, 84, 85, 72, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					}

					if (gameState.battleFlag != 0) {
						// sideLayout 1 swaps each pair between x 0 and x 120 and passes 1 as the
						// fifth argument.
						if (gameState.sideLayout == 1) {
							drawSprite(canvas, gameState.sceneSprite5, 120, 201, 1, 0, 0);
							drawSprite(canvas, gameState.sceneSprite6, 0, 201, 1, 0, 0);
						} else {
							drawSprite(canvas, gameState.sceneSprite5, 0, 201, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite6, 120, 201, 0, 0, 0);
						}
						if ((gameState.phase == 1) && ((gameState.menuState == 1) || (gameState.menuState == 3) || (gameState.menuState == 4) || (gameState.menuState == 5))) {
							final Rect rect = new Rect(0, 0, 240, 320);
							int lightGrey = Color.rgb(250, 250, 250);
							drawFrame(canvas, 276, 4, 212, 39,24, 0, 127, 1);
							drawText(canvas, LogicConstants.encodedBytesJ0, 11, 218, rect, lightGrey, 0);
						}
						if ((gameState.phase == 1) && (gameState.menuState == 0) && ((gameState.actionType == 0) || (gameState.actionType == -1) || (gameState.actionType == 2))) {
							final Rect rect = new Rect(0, 0, 240, 320);
							int lightGrey = Color.rgb(250, 250, 250);
							int black = Color.rgb(0, 0, 0);
							drawFrame(canvas, 276, 197, 212, 39,24, 0, 127, 1);
							if ((gameState.actionType == 0) || (gameState.actionType == -1))
								drawOutlinedText(canvas, LogicConstants.encodedBytesUpperH0, 203, 218, rect, lightGrey, black);
							else {
								drawOutlinedText(canvas, LogicConstants.encodedBytesUpperI0, 203, 218, rect, lightGrey, black);
							}
						}
						if (gameState.phase == 3) {
							drawLineWide(canvas, 0, 50, 240, 50, 0, 0, 0);
							drawLineWide(canvas, 0, 69, 240, 69, 0, 0, 0);
							drawLineWide(canvas, 0, 51, 240, 51, 138, 0, 217);
							drawLineWide(canvas, 0, 68, 240, 68, 138, 0, 217);
							fillColorRect(canvas, 45, 52, 150, 16, 0, 53, 75);
							drawSprite(canvas, 203, 0, 52, 1, 0, 0);
							drawSprite(canvas, 203, 195, 52, 0, 0, 0);
						} else {
							if (gameState.sideLayout == 1) {
								drawSprite(canvas, gameState.sceneSprite1, 120, 50, 1, 0, 0);
								drawSprite(canvas, gameState.sceneSprite2, 0, 50, 1, 0, 0);
							} else {
								drawSprite(canvas, gameState.sceneSprite1, 0, 50, 0, 0, 0);
								drawSprite(canvas, gameState.sceneSprite2, 120, 50, 0, 0, 0);
							}
						}
					}

					if ((gameState.phase == 3) || (gameState.battleFlag != 0)) {
						if (gameState.sideLayout == 1) {
							drawSprite(canvas, gameState.sceneSprite3, 120, 70, 1, 0, 0);
							drawSprite(canvas, gameState.sceneSprite4, 0, 70, 1, 0, 0);
						} else {
							drawSprite(canvas, gameState.sceneSprite3, 0, 70, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite4, 120, 70, 0, 0, 0);
						}
					}
					// The side panels are filled after the sprites at y 70. They cover any part of
					// those sprites within x 0-84 and 156-240, from y 85 down to 201.
					fillColorRect(canvas, 0, 85, 84, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					fillColorRect(canvas, 156, 85, 84, 116, gameState.bgRed, gameState.bgGreen, gameState.bgBlue);
					switch (gameState.sideLayout) {
						case 0:
							drawSprite(canvas, gameState.sceneSprite7, 8, 87, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite7, 189, 174, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite8, 1, 186, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite8, 120, 75, 0, 0, 0);
							break;
						case 1:
							drawSprite(canvas, gameState.sceneSprite8, 8, 87, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite8, 189, 174, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite7, 30, 186, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite7, 120, 75, 0, 0, 0);
							break;
						case 2:
							drawSprite(canvas, gameState.sceneSprite7, 139, 80, 0, 0, 0);
							drawSprite(canvas, gameState.sceneSprite8, 184, 175, 0, 0, 0);
					}
					if (gameState.rightFigure > 0) {
						if ((gameState.clickCounter >= 20) && (gameState.phase == 3)) {
							// The sprite pair bobs: for 4 frames it sits 1 and 2 pixels lower,
							// then 4 frames higher. Each time tick wraps to 0, a session of kind 6
							// spawns an effect.
							if (tick < 4) {
								drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 2), 193, 79, 0, 0, 0);
								drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 1), 187, 82, 0, 0, 0);
							} else {
								drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 2), 193, 78, 0, 0, 0);
								drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 1), 187, 80, 0, 0, 0);
							}
							tick += 1;
							if (tick == 8) {
								tick = 0;
								if (gameState.battleActions[gameState.actionIndex].actor == 6) {
									allocateEffect(199, 80, 6, 0);
								}
							}
						} else {
							// Resetting tick restarts the bob cycle from its lower phase once the
							// condition holds again.
							tick = 0;
							drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 2), 193, 78, 0, 0, 0);
							drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 1), 187, 80, 0, 0, 0);
						}
						drawSprite(canvas, SecurityUtils.getSlotCode(gameState.rightFigure, 3), 193, 96, 0, 0, 0);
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
						drawSprite(canvas, SecurityUtils.getDigitCode(gameState.leftFigure), 20, 92, 1, 0, 0);
						if (gameState.clickCounter % 200 == 10) {
							allocateEffect(38, 95, 6, 0);
						}
						if (gameState.clickCounter % 200 == 11) {
							allocateEffect(23, 95, 6, 0);
						}
					}
					break;
				case 1:
					if ((gameState.phase == 3) && (gameState.replayFlag == 1)) {
						drawLineWide(canvas, 0, 50, 240, 50, 0, 0, 0);
						drawLineWide(canvas, 0, 69, 240, 69, 0, 0, 0);
						drawLineWide(canvas, 0, 51, 240, 51, 138, 0, 217);
						drawLineWide(canvas, 0, 68, 240, 68, 138, 0, 217);
						fillColorRect(canvas, 45, 52, 150, 16, 0, 53, 75);
						drawSprite(canvas, 203, 0, 52, 1, 0, 0);
						drawSprite(canvas, 203, 195, 52, 0, 0, 0);
					}
					fillColorRect(canvas, 0, bandY, 240, bandHeight, 0, 0, 0);
					break;
				case 2:
					// 绿色渐亮，每帧加 2，最多到 100
					if (gameState.fadeLevel < 100) {
						gameState.fadeLevel += 2;
						if (gameState.fadeLevel > 100) {
							gameState.fadeLevel = 100;
						}
					}
					fillColorRect(canvas, 0, bandY, 240, bandHeight, 0, gameState.fadeLevel, 0);
					if ((gameState.replayFlag == 1) && (gameState.phase == 3)) {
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
		}else if (gameState.flashState == 1) {
			fillColorRect(canvas, 0, bandY, 240, bandHeight, 220, 220, 220);
			gameState.flashState = 10;
		} else if (gameState.flashState == 2) {
			fillColorRect(canvas, 0, bandY, 240, bandHeight, 250, 0, 0);
			gameState.flashState = 10;
		}
	}

	void drawEffects(Canvas canvas) {
		int x;
		int y;
		for (int i = 0; i < 20; i++) {
			// countdown is 1-based: 0 marks an empty slot, countdown 1 selects offset 0 in the 9 pixel
			// wide strip, and countdown 2 selects offset 9.
			if (gameState.hitMarks[i].countdown > 0) {
				// The slot is freed as soon as the member named by actor has hp at or below
				// zero.
				if (gameState.members[gameState.hitMarks[i].actor].hp <= 0) {
					gameState.hitMarks[i].countdown = 0;
				} else {
					// Members below 6 are offset -5 from homeX and members from 6 up are offset
					// +15.
					if (gameState.hitMarks[i].target < 6) {
						x = gameState.members[gameState.hitMarks[i].target].homeX - 5 + gameState.battleOffsetX;
						y = gameState.members[gameState.hitMarks[i].target].homeY + 22 + gameState.battleOffsetY;
						drawFrame(canvas, 224, x, y, 11,14, 0, gameState.clickCounter % 2 * 11, 0);
					} else {
						x = gameState.members[gameState.hitMarks[i].target].homeX + 15 + gameState.battleOffsetX;
						y = gameState.members[gameState.hitMarks[i].target].homeY + 22 + gameState.battleOffsetY;
						drawFrame(canvas, 224, x, y, 11,14, 0, gameState.clickCounter % 2 * 11, 0);
					}
					drawFrame(canvas, 210, x + 8, y - 5, 9,11, 0, (gameState.hitMarks[i].countdown - 1) * 9, 0);
				}
			}
		}
	}

	void drawCommandPointer(Canvas canvas) {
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
				drawFrame(canvas, 239, 78, 106, 22, 22, 1, frameOffset, 0);
			} else if (slot == 2) {
				drawFrame(canvas, 239, 140, 122, 22, 22, 0, frameOffset, 0);
			} else if (slot == 3) {
				drawFrame(canvas, 239, 78, 138, 22, 22, 1, frameOffset, 0);
			} else if (slot == 4) {
				drawFrame(canvas, 239, 140, 154, 22, 22, 0, frameOffset, 0);
			} else if (slot == 5) {
				drawFrame(canvas, 239, 78, 170, 22, 22, 1, frameOffset, 0);
			} else if (slot == 6) {
				drawFrame(canvas, 239, 140, 186, 22, 22, 0, frameOffset, 0);
			} else if (slot == 7) {
				drawFrame(canvas, 239, 78, 202, 22, 22, 1, frameOffset, 0);
			}
		}
	}

	void drawUnit(Canvas canvas, int index, int style) {
		if ((gameState.unitsHidden == 0) && (gameState.unitsReady) && (gameState.members[index].kind > 0)) {
			int pose = gameState.members[index].pose;
			// kind is both the 1-based index into frameRects and the table selector. Values
			// other than 1 to 3 fall back to spriteDefsA.
			Frame frame = GameState.frameRects[gameState.members[index].kind - 1];
			ByteOctet octet;
			switch (gameState.members[index].kind) {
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
				if (gameState.members[index].hp > 0) {
					// Units from index 6 are mirrored: offsets are subtracted and the width taken
					// off, so the part is anchored at its right edge. For example, x 100,
					// part6 3 and width3 10 give 100 - 3 - 10 + 24 = 111 before battleOffsetX.
					drawUnitSprite(canvas, 3, index, (gameState.members[index].x - octet.part6 - width3) + 24 + gameState.battleOffsetX, gameState.members[index].y + octet.part7 + gameState.battleOffsetY, width3, height3, 1, srcX3, srcY3);
					drawUnitSprite(canvas, 2, index, (gameState.members[index].x - octet.part3 - width2) + 24 + gameState.battleOffsetX, gameState.members[index].y + octet.part4 + gameState.battleOffsetY, width2, height2, 1, srcX2, srcY2);
					drawUnitSprite(canvas, 1, index, (gameState.members[index].x - octet.part0 - 21) + 24 + gameState.battleOffsetX, gameState.members[index].y + octet.part1 + gameState.battleOffsetY, 21, 21, 1, 0, 0);
				} else if (index == 6) {
					drawSprite(canvas, 212, gameState.members[index].x + octet.part6 + gameState.battleOffsetX, gameState.members[index].y + octet.part7 + gameState.battleOffsetY, 0, 0, 0);
				} else {
					drawSprite(canvas, 213, gameState.members[index].x + 4 + gameState.battleOffsetX, gameState.members[index].y + 20 + gameState.battleOffsetY, 0, 0, 0);
				}
			} else {
				if ((gameState.members[index].hp > 0)) {
					drawUnitSprite(canvas, 3, index, gameState.members[index].x + octet.part6 + gameState.battleOffsetX, gameState.members[index].y + octet.part7 + gameState.battleOffsetY, width3, height3, 0, srcX3, srcY3);
					drawUnitSprite(canvas, 2, index, gameState.members[index].x + octet.part3 + gameState.battleOffsetX, gameState.members[index].y + octet.part4 + gameState.battleOffsetY, width2, height2, 0, srcX2, srcY2);
					drawUnitSprite(canvas, 1, index, gameState.members[index].x + octet.part0 + gameState.battleOffsetX, gameState.members[index].y + octet.part1 + gameState.battleOffsetY, 21, 21, 0, 0, 0);
				} else if ((gameState.battleType == 1) || (gameState.battleType == 0) || (gameState.battleType == 10) || (index != 0)) {
					drawSprite(canvas, 213, gameState.members[index].x + 4 + gameState.battleOffsetX, gameState.members[index].y + 20 + gameState.battleOffsetY, 1, 0, 0);
				} else {
					drawSprite(canvas, 212, gameState.members[index].x + octet.part6 + gameState.battleOffsetX, gameState.members[index].y + octet.part7 + gameState.battleOffsetY, 1, 0, 0);
				}
			}
		}
	}

	void animateUnits(Canvas canvas) {
		int period;
		if (!gameState.unitsReady)
			return;
		int count = 0;
		int[] order;
		order = new int[10];
		for (int i = 0; i < 10; i++) {
			if (gameState.members[i] != null) {
				if (gameState.members[i].id >= 0) {
					if ((gameState.phase == 1) || (gameState.phase == 2)) {
						if (i >= 6) {
							// Units 6 and up slide 8 per frame toward homeX and are clamped onto
							// it. For example, x 130 heading for 115 goes to 122, then 115.
							// motion stays 2 while moving and becomes 1 on arrival.
							if (gameState.members[i].x > gameState.members[i].homeX) {
								gameState.members[i].motion = 2;
								gameState.members[i].x -= 8;
								if (gameState.members[i].x < gameState.members[i].homeX)
									gameState.members[i].x = gameState.members[i].homeX;
							} else if (gameState.members[i].x < gameState.members[i].homeX) {
								gameState.members[i].motion = 2;
								gameState.members[i].x += 8;
								if (gameState.members[i].x > gameState.members[i].homeX) {
									gameState.members[i].x = gameState.members[i].homeX;
								}
							} else if (gameState.members[i].motion == 2) {
								gameState.members[i].motion = 1;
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
				// The inner loop sorts by y, lowest first, so units higher on screen are drawn
				// first and lower ones overlap them. A unit with negative status is swapped behind
				// any live one.
				int j = i + 1;
				while (j < 10) {
					if ((gameState.members[order[j]].id >= 0)
							&& ((gameState.members[order[j]].y < gameState.members[order[i]].y)
							|| (gameState.members[order[i]].id < 0))) {
						int tmp = order[i];
						order[i] = order[j];
						order[j] = tmp;
					}
					j++;
				}
				int unit = order[i];
				if (gameState.members[unit].motion < 20) {
					switch (gameState.members[unit].motion) {
						case 1:
							// The period grows with kind. For example, kind 2 gives 16,
							// with pose 1 for 8 counts out of 16. Adding unit offsets each unit's
							// phase so they do not move in step.
							period = gameState.members[unit].kind * 3 + 10;
							// cancelFlag 1 holds idle units at pose 0.
							if (((gameState.clickCounter + unit) % period >= period / 2) && (gameState.cancelFlag != 1)) {
								gameState.members[unit].pose = 1;
							} else {
								gameState.members[unit].pose = 0;
							}
							break;
						// When a unit enters this state from another pose it shows pose 3 for one
						// frame, then stays at 2 while motion remains 2.
						case 2:
							if ((gameState.members[unit].pose == 2) || (gameState.members[unit].pose == 3)) {
								gameState.members[unit].pose = 2;
							} else {
								gameState.members[unit].pose = 3;
							}
							break;
						// Same pattern as state 2: pose 4 for one frame, then 5.
						case 3:
							if ((gameState.members[unit].pose == 4) || (gameState.members[unit].pose == 5)) {
								gameState.members[unit].pose = 5;
							} else {
								gameState.members[unit].pose = 4;
							}
							break;
						case 4:
							gameState.members[unit].pose = 0;
							break;
						case 5:
							gameState.members[unit].pose = 6;
							break;
						case 6:
							gameState.members[unit].pose = 7;
					}
					drawUnit(canvas, unit, 0);
				}
			}
		}
	}

	void drawTimer(Canvas canvas) {
		// The text is red below 10 and on every fourth value, yellow otherwise, so it flickers as
		// timerFrames counts down.
		int color;
		if (gameState.timerFrames < 10)
			color = Color.rgb(250, 0, 0);
		else if (gameState.timerFrames % 4 == 0)
			color = Color.rgb(250, 0, 0);
		else {
			color = Color.rgb(250, 250, 0);
		}
		final Rect rect = new Rect(0, 0, 240, 20);
		fillColorRect(canvas, 0, 0, 240, 20, 0, 0, 0);
		drawText(canvas, LogicConstants.encodedBytesUpperX1, 2, 4, rect, color, 90);
		// timerFrames drops by one on every call, so it counts the frames in which the timer is drawn.
		gameState.timerFrames--;
	}

    public int backMode = 0;

    Bitmap canvasBitmap = null;

    void drawUnitInfo(Canvas canvas) {
        Rect clipRect1 = new Rect(0, 0, 240, 320);
        int textColor = Color.rgb(250, 250, 250);
        int outlineColor = Color.rgb(0, 0, 0);
        ByteOctet spriteDef = null;

        for (int i = 0; i < gameState.cursorX; ++i) {
            short defIndex = gameState.members[i].pose;
            switch (gameState.members[i].kind) {
                case 1: spriteDef = gameState.spriteDefsA[defIndex]; break;
                case 2: spriteDef = gameState.spriteDefsB[defIndex]; break;
                case 3: spriteDef = gameState.spriteDefsC[defIndex]; break;
                default: spriteDef = gameState.spriteDefsA[defIndex]; break;
            }
            drawOutlinedText(canvas, gameState.members[i].speedRank, (gameState.members[i].x + spriteDef.part0 + gameState.battleOffsetX + 22), (gameState.members[i].y + spriteDef.part1 + gameState.battleOffsetY - 5), clipRect1, textColor, outlineColor);
        }

        for (int j = 0; j < gameState.cursorY; ++j) {
            short defIndex = gameState.members[j + 6].pose;
            switch (gameState.members[j + 6].kind) {
                case 1: spriteDef = gameState.spriteDefsA[defIndex]; break;
                case 2: spriteDef = gameState.spriteDefsB[defIndex]; break;
                case 3: spriteDef = gameState.spriteDefsC[defIndex]; break;
                default: spriteDef = gameState.spriteDefsA[defIndex]; break;
            }
            drawOutlinedText(canvas, gameState.members[j + 6].speedRank, (gameState.members[j + 6].x + spriteDef.part0 + gameState.battleOffsetX - 8), (gameState.members[j + 6].y + spriteDef.part1 + gameState.battleOffsetY - 5), clipRect1, textColor, outlineColor);
        }
        for (int i = 0; i < 10; ++i) {
            short defIndex = gameState.members[i].pose;
            switch (gameState.members[i].kind) {
                case 1: spriteDef = gameState.spriteDefsA[defIndex]; break;
                case 2: spriteDef = gameState.spriteDefsB[defIndex]; break;
                case 3: spriteDef = gameState.spriteDefsC[defIndex]; break;
                default: spriteDef = gameState.spriteDefsA[defIndex]; break;
            }

            int layer2Height = 0;
            int layer3Height = 0;
            if (gameState.members[i].kind > 0) {
                Frame f = gameState.frameRects[gameState.members[i].kind - 1];
                layer2Height = (spriteDef.part2 == 1) ? f.layer2Height : f.layer2AltHeight;
                layer3Height = (spriteDef.part5 == 1) ? f.layer3Height : f.layer3AltHeight;

                for (int t = 0; t < gameState.battleActionCount; ++t) {
                    if (gameState.battleActions[t].actor == i && gameState.battleActions[t].slotId > 0 && gameState.battleActions[t].slotId < 20) {
                        if (gameState.battleActions[t].kind == 2 || gameState.battleActions[t].kind == 20) {
                            gameState.hitBoxes[i].value = gameState.battleActions[t].slotId;
                            gameState.hitBoxes[i].type = gameState.battleActions[t].kind;
                        }
                    }
                }

                gameState.hitBoxes[i].index = i;
                gameState.hitBoxes[i].left = gameState.members[i].x + gameState.battleOffsetX;
                gameState.hitBoxes[i].top = gameState.members[i].y + spriteDef.part1 + gameState.battleOffsetY;
                gameState.hitBoxes[i].right = gameState.members[i].x + spriteDef.part0 + gameState.battleOffsetX + 21;
                gameState.hitBoxes[i].bottom = gameState.members[i].y + spriteDef.part1 + gameState.battleOffsetY + 21 + layer2Height + layer3Height - 9;
                gameState.hitBoxes[i].checksum = gameState.members[i].checksum;
            }
        }

        //如果此时selectedIndex>=0的情况下就是要显示面板的时候
        if (gameState.cooldown >= 0) {
            int panX = 84;
            int panY = 105;
            int panW = 72;
            int panH = 103;
            int fillR = 30;
            int fillG = 30;
            int fillB = 30;

            //绘制固定的大小矩形
            fillColorRect(canvas, panX, panY, panW, panH, fillR, fillG, fillB);
            strokeRect(canvas, panX + 1, panY + 1, panW - 2, panH - 2, 250, 250, 0);

            drawLineWide(canvas, panX + 2, panY + 17, panX + panW - 3, panY + 17, 160, 160, 30);
            fillColorRect(canvas, panX + 3, panY + 19, panW - 6, 7 * 4, 230, 230, 230);

            drawLineWide(canvas, panX + 2, panY + 48, panX + panW - 3, panY + 48, 160, 160, 30);

            int nameColor = Color.rgb(250, 255, 0);
            drawText(canvas, gameState.members[gameState.cooldown].name, panX + 4, panY + 3, clipRect1, nameColor, 90);

            int rateColor = Color.rgb(250, 0, 0);
            drawText(canvas, GameState.toGbkBytes(DebugLog.builder("").append(gameState.members[gameState.cooldown].hp).toString()), panX + 4, panY + 20, clipRect1, rateColor, 90);
            drawText(canvas, GameState.toGbkBytes(DebugLog.builder("").append(gameState.members[gameState.cooldown].maxHp).toString()), panX + 4, panY + 49, clipRect1, rateColor, 90);

            int quotaColor = Color.rgb(0, 0, 240);
            drawText(canvas, GameState.toGbkBytes(DebugLog.builder("").append(gameState.members[gameState.cooldown].mp).toString()), panX + 4, panY + 34, clipRect1, quotaColor, 90);
            drawText(canvas, GameState.toGbkBytes(DebugLog.builder("").append(gameState.members[gameState.cooldown].maxMp).toString()), panX + 4, panY + 62, clipRect1, quotaColor, 90);

            drawFrame(canvas, 146, gameState.hitBoxes[gameState.cooldown].left + 7, gameState.hitBoxes[gameState.cooldown].top - 11,
                    11, 11, 0, (gameState.clickCounter/4)%3*11, 0);

            int statusColor = Color.rgb(160, 50, 230);
            drawText(canvas, GameState.toGbkBytes(DebugLog.builder("").append(gameState.hitBoxes[gameState.cooldown].checksum).toString()), panX + 4, panY + 75, clipRect1, statusColor, 90);

            if (gameState.hitBoxes[gameState.cooldown].value > 0 && getStatusName(gameState.hitBoxes[gameState.cooldown].value) != null) {
                drawText(canvas, getStatusName(gameState.hitBoxes[gameState.cooldown].value), panX + 4, panY + 88, clipRect1, statusColor, 90);
            }
        }
    }

    //绘制信息框
    void drawTargetBox(Canvas canvas) {
        if (gameState.battleFlag != 0) {
            Rect clip;
            fillColorRect(canvas, 84, 115, 72, 95, 30, 30, 30);
            strokeRect(canvas, 84 + 1, 115 + 1, 72 - 2, 95 - 2, 250, 250, 0);
            drawLineWide(canvas, 84 + 2, 115 + 23, 84 + 69, 115 + 23, 160, 160, 30);
            fillColorRect(canvas, 84 + 3, 115 + 25, 72 - 6, 16, 230, 230, 230);
            fillColorRect(canvas, 84 + 4, 115 + 35, 72 - 8, 5, 200, 200, 200);

            byte[] title = LogicConstants.encodedBytesUpperJ0;
            if (gameState.menuState == 1) {
                title = LogicConstants.encodedBytesUpperJ0;
            } else if (gameState.menuState == 3 || gameState.menuState == 5) {
                switch (gameState.currentType) {
                    case 5: title = LogicConstants.encodedBytesUpperS0; break;
                    case 6: title = LogicConstants.encodedBytesUpperT0; break;
                    case 7: title = LogicConstants.encodedBytesUpperU0; break;
                    case 8: title = LogicConstants.encodedBytesUpperV0; break;
                    case 9: title = LogicConstants.encodedBytesUpperW0; break;
                    case 10:title = LogicConstants.encodedBytesUpperX0; break;
                    case 11:title = LogicConstants.encodedBytesUpperY0; break;
                    case 12:title = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:title = LogicConstants.encodedBytesA1; break;
                    case 14:title = LogicConstants.encodedBytesB1; break;
                    case 15:title = LogicConstants.encodedBytesC1; break;
                    case 16:title = LogicConstants.encodedBytesD1; break;
                    case 17:title = LogicConstants.encodedBytesE1; break;
                    case 18:title = LogicConstants.encodedBytesG1; break;
                    case 19:title = LogicConstants.encodedBytesF1; break;
                    case 3: title = LogicConstants.encodedBytesUpperR0; break;
                    case 1: title = LogicConstants.encodedBytesUpperQ0; break;
                }
            } else if (gameState.menuState == 4) {
                title = LogicConstants.encodedBytesUpperP0;
            }

            clip = new Rect(0, 0, 240, 320);
            int titleColor = gameState.busy ? gameState.clickCounter%2 != 0 ? Color.rgb(250, 250, 250) : Color.rgb(100, 100, 100) : Color.rgb(250, 250, 0);
            drawText(canvas, title, (80+18), 115 + 7, clip, titleColor, 0);

            int colorText;
            colorText = Color.rgb(0, 0, 50);
            drawText(canvas, gameState.members[gameState.cursor].name, (88 + 3), 115 + 28, clip, colorText, 0);
            if (gameState.cursor < 6 && (gameState.members[gameState.cursor].statusBits & 64) > 0) {
                colorText = Color.rgb(250, 0, 0);
                drawText(canvas, LogicConstants.encodedBytesQ, (88 + 3), 115 + 45, clip, colorText, 0);
                colorText = Color.rgb(50, 50, 230);
                drawText(canvas, LogicConstants.encodedBytesR, (88 + 3), 115 + 60, clip, colorText, 0);
                colorText = Color.rgb(160, 50, 230);
                drawText(canvas, LogicConstants.encodedBytesS, (88 + 3), 115 + 77, clip, colorText, 0);
            } else {
                colorText = Color.rgb(250, 0, 0);
                drawText(canvas, GameState.concatBytes(LogicConstants.encodedBytesUpperE0, DebugLog.builder("").append(gameState.members[gameState.cursor].hp).toString().getBytes()), (88 + 3), 115 + 45, clip, colorText, 0);
                colorText = Color.rgb(50, 50, 230);
                drawText(canvas, GameState.concatBytes(LogicConstants.encodedBytesUpperF0, DebugLog.builder("").append(gameState.members[gameState.cursor].mp).toString().getBytes()), (88 + 3), 115 + 60, clip, colorText, 0);
                colorText = Color.rgb(160, 50, 230);
                drawText(canvas, GameState.concatBytes(LogicConstants.encodedBytesUpperG0, gameState.members[gameState.cursor].speedRank), (88 + 3), 115 + 77, clip, colorText, 0);
            }
            gameState.battleFlag = 0;
        } else if (gameState.busy) {
            byte[] title = LogicConstants.encodedBytesUpperJ0;
            Rect clipRect1;
            if (gameState.menuState == 1) {
                title = LogicConstants.encodedBytesUpperJ0;
            } else if (gameState.menuState == 3 || gameState.menuState == 5) {
                switch (gameState.currentType) {
                    case 5: title = LogicConstants.encodedBytesUpperS0; break;
                    case 6: title = LogicConstants.encodedBytesUpperT0; break;
                    case 7: title = LogicConstants.encodedBytesUpperU0; break;
                    case 8: title = LogicConstants.encodedBytesUpperV0; break;
                    case 9: title = LogicConstants.encodedBytesUpperW0; break;
                    case 10:title = LogicConstants.encodedBytesUpperX0; break;
                    case 11:title = LogicConstants.encodedBytesUpperY0; break;
                    case 12:title = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:title = LogicConstants.encodedBytesA1; break;
                    case 14:title = LogicConstants.encodedBytesB1; break;
                    case 15:title = LogicConstants.encodedBytesC1; break;
                    case 16:title = LogicConstants.encodedBytesD1; break;
                    case 17:title = LogicConstants.encodedBytesE1; break;
                    case 18:title = LogicConstants.encodedBytesG1; break;
                    case 19:title = LogicConstants.encodedBytesF1; break;
                    case 3: title = LogicConstants.encodedBytesUpperR0; break;
                    case 1: title = LogicConstants.encodedBytesUpperQ0; break;
                }
            } else if (gameState.menuState == 4) {
                title = LogicConstants.encodedBytesUpperP0;
            }

            clipRect1 = new Rect(0, 0, 240, 320);
            int titleColor = gameState.clickCounter%2 != 0 ? Color.rgb(250, 250, 250) : Color.rgb(150, 150, 150);
            drawText(canvas, title, (80+18), 115 + 7, clipRect1, titleColor, 0);//上左
        }
    }

    //显示技能列表
    void drawSkillList(Canvas canvas) {
        if (gameState.battleFlag != 0) {
            gameState.hitAreas = new IntQuint[200];

            int rowY = 0;
            int row = 0;
            int offsetX = 0;
            int offsetY = 0;
            int fillGrey = 30;

            fillColorRect(canvas, (81 + offsetX), 90 + offsetY, 78, gameState.activeSkillCount * 18 + 21 + 18, fillGrey, fillGrey, fillGrey);
            strokeRect(canvas, (81 + offsetX) + 1, 90 + offsetY + 1, 78 - 2, gameState.activeSkillCount * 18 + 21 + 18 - 2, 250, 200, 0);
            int textColor = Color.rgb(250, 190, 0);
            drawText(canvas, LogicConstants.encodedBytesH1, (90 + offsetX) + 6, (90 + offsetY) + 4, new Rect(0, 0, 240, 320), textColor, 0);
            int j1 = 0;
            for (; j1 < 4; ++j1) {
                if (gameState.members[gameState.actingUnit].skills[j1] <= 0)break;
                rowY = row * 18 + 94 + offsetY + 14;
                gameState.hitAreas[j1] = new IntQuint();
                gameState.hitAreas[j1].left = 6 + 79;
                gameState.hitAreas[j1].top = rowY;
                gameState.hitAreas[j1].right = 79 + 76;
                gameState.hitAreas[j1].bottom = rowY + 17;
                gameState.hitAreas[j1].fifth = gameState.members[gameState.actingUnit].skills[j1];

                byte[] itemName;
                if (gameState.itemCursor == j1) {
                    fillColorRect(canvas, 6 + 79, rowY, 76 - 6, 17, 142, 0, 0);
                    textColor = Color.rgb(250, 250, 0);
                } else {
                    fillColorRect(canvas, 6 + 79, rowY, 76 - 6, 17, 90, 90, 90);
                    textColor = Color.rgb(250, 250, 250);
                }

                itemName = LogicConstants.encodedBytesW0;
                switch (gameState.members[gameState.actingUnit].skills[j1]) {
                    case 5: itemName = LogicConstants.encodedBytesUpperS0; break;
                    case 6: itemName = LogicConstants.encodedBytesUpperT0; break;
                    case 7: itemName = LogicConstants.encodedBytesUpperU0; break;
                    case 8: itemName = LogicConstants.encodedBytesUpperV0; break;
                    case 9: itemName = LogicConstants.encodedBytesUpperW0; break;
                    case 10:itemName = LogicConstants.encodedBytesUpperX0; break;
                    case 11:itemName = LogicConstants.encodedBytesUpperY0; break;
                    case 12:itemName = LogicConstants.encodedBytesUpperZ0; break;
                    case 13:itemName = LogicConstants.encodedBytesA1; break;
                    case 14:itemName = LogicConstants.encodedBytesB1; break;
                    case 15:itemName = LogicConstants.encodedBytesC1; break;
                    case 16:itemName = LogicConstants.encodedBytesD1; break;
                    case 17:itemName = LogicConstants.encodedBytesE1; break;
                    case 18:itemName = LogicConstants.encodedBytesG1; break;
                    case 19:itemName = LogicConstants.encodedBytesF1; break;
                    case 3: itemName = LogicConstants.encodedBytesUpperR0; break;
                    case 1: itemName = LogicConstants.encodedBytesUpperQ0; break;
                }
                drawText(canvas,
                        itemName,
                        2 + 79 + 15, rowY + 2 + 1, new Rect(0, 0, 240, 320), textColor, 0);
                ++row;
            }
            // 列表末尾的返回项
            rowY = row * 18 + 94 + offsetY + 14;
            gameState.hitAreas[j1] = new IntQuint();
            gameState.hitAreas[j1].left = 6 + 79;
            gameState.hitAreas[j1].top = rowY;
            gameState.hitAreas[j1].right = 79 + 76;
            gameState.hitAreas[j1].bottom = rowY + 17;
            gameState.hitAreas[j1].fifth = 0;

            if (gameState.itemCursor == row) {
                fillColorRect(canvas, 6 + 79, rowY, 76 - 6, 17, 142, 0, 0);
                textColor = Color.rgb(250, 250, 0);
            } else {
                fillColorRect(canvas, 6 + 79, rowY, 76 - 6, 17, 90, 90, 90);
                textColor = Color.rgb(250, 250, 250);
            }
            drawText(canvas, LogicConstants.encodedBytesI0, 89 + 18, rowY + 2 + 1, new Rect(0, 0, 240, 320), textColor, 0);
        }

        return;
    }

    void drawProgressBar(Canvas canvas) {
        Rect clip = new Rect(0, 112, 240, 70);
        if (gameState.progressBarShown == 0) {
            drawRectShadow(canvas, clip);
            gameState.progressBarShown = 1;
            gameState.clickCounter = 0;
        } else {
            drawRectShadow(canvas, clip);
        }

        int textColor = Color.rgb(200, 200, 200);
        drawText(canvas, LogicConstants.encodedBytesR0,
                75, 128, clip, textColor, 0);
        int dashX = gameState.clickCounter%22*10;
        // 两段相向移动的短线
        fillColorRect(canvas, dashX, 156, 20, 2, 250, 50, 50);
        fillColorRect(canvas, 220 - dashX, 156, 20, 2, 250, 50, 50);
        fillColorRect(canvas, dashX, 160, 20, 2, 250, 50, 50);
        fillColorRect(canvas, 220 - dashX, 160, 20, 2, 250, 50, 50);
        drawLineWide(canvas, 0, 115, 240,       115, 100, 100, 100);
        drawLineWide(canvas, 0, 178, 240,       178, 100, 100, 100);
    }

    void drawTabIcon(Canvas canvas) {
        switch (gameState.subScreen) {
            case 1: drawSprite(canvas, 50, gameState.posY + 162, 153, 0, 0, 0); break;
            case 2: drawSprite(canvas, 51, gameState.posY + 162, 153, 0, 0, 0); break;
            case 3: drawSprite(canvas, 52, gameState.posY + 162, 153, 0, 0, 0); break;
            case 4: drawSprite(canvas, 53, gameState.posY + 162, 153, 0, 0, 0); break;
            default: break;
        }
    }

    //按超出宽度的部分在字符串前补齐
    String padString(String sourceString, int x, int originX) {
        if (x > originX) {
            x -= originX;
            x /= 6;
            if (x >= 300)return sourceString;
            for (int i2 = 0; i2 < x; i2++) {
                sourceString = DebugLog.concat("", sourceString) ;
            }
        }
        return sourceString;
    }

    //绘制最后一行文字
    void drawMessage(Canvas canvas) {
        short j1 = gameState.lastIndex;
        int textColor;
        if (j1 < 10)
            textColor = Color.rgb(250, 250, 250);
        else
            textColor = j1 % 2 != 0 ? Color.rgb(250, 0, 0) : Color.rgb(250, 250, 0);

        Rect clip1 = new Rect(0, 208, 240, 25);
        fillColorRect(canvas, 0, 208, 240, 28, 0, 0, 0);//背景条
        drawText(canvas, gameState.bottomMessage, 6, 217, clip1, textColor, 0);
        gameState.lastIndex--;
    }

    void drawTopBar(Canvas canvas, Rect clip, int textColor) {
        if (gameState.slidePosition < 0 || gameState.hidden) {
            //gameState.slidePosition是弹出框结束的位置
            drawSprite(canvas, 13, 0, 0, 0, 0, 0);
            drawFrame(canvas, 13, 120, 0, 120, 20, 1, 0, 0);
            gameState.slidePosition += ((10- gameState.slidePosition)/8);
            if (gameState.slidePosition > 0)gameState.slidePosition = 0;
            int spriteToDraw = gameState.dialogData.index;
            if (spriteToDraw == 0)spriteToDraw = 16;
            drawSprite(canvas, spriteToDraw, gameState.slidePosition, 0, 0, 0, 0);
            int x2 = (240 - GameState.measureWidth(gameState.dialogData.text))/2;
            drawText(canvas, gameState.dialogData.text, x2, gameState.slidePosition + 3, clip, textColor, 0);
        } else if (
        gameState.screenId != 95
        && (gameState.rewardKind > 0 && gameState.rewardKind < 10)
        && (gameState.clickCounter%3 == 0)) {
            //闪烁的提示图标
            int iconOffset = 0;

            if (gameState.rewardKind < 10) {
                if (gameState.rewardKind == 1)iconOffset = 0;
                else if (gameState.rewardKind == 2)iconOffset = 38;
                else if (gameState.rewardKind == 3)iconOffset = 76;
            }

            //准备高亮
            if ((gameState.clickCounter/3)%2 == 0) {
                drawFrame(canvas, 31, 220, 3, 19, 13, 0, iconOffset, 0);
            } else {
                iconOffset += 19;
                drawFrame(canvas, 31, 220, 3, 19, 13, 0, iconOffset, 0);
            }
        } else if (gameState.screenId != 95 && gameState.rewardKind >= 10) {
            int iconOffset = 0;

            if (gameState.rewardKind != 10){
                if(gameState.rewardKind == 20)iconOffset = 38;
                else if(gameState.rewardKind == 30)iconOffset = 76;
            }

            //准备高亮
            if (gameState.clickCounter%2 == 0) {
                drawFrame(canvas, 31, 220, 3, 19, 13, 0, iconOffset, 0);
            } else {
                iconOffset += 19;
                drawFrame(canvas, 31, 220, 3, 19, 13, 0, iconOffset, 0);
            }
        }
        return;
    }

    //占用第一个空闲的效果槽
    void allocateEffect(int x, int y, int group, int extra) {
        for (int i = 0; i < 10; i++) {
            if (gameState.effectSlots[i].step != 0)continue;
            gameState.effectSlots[i].x = (short)x;
            gameState.effectSlots[i].y = (short)y;
            gameState.effectSlots[i].group = (short)group;
            gameState.effectSlots[i].extra = (short)extra;
            gameState.effectSlots[i].step = 1;
            break;
        }
    }

    void applyUnitHpChanges() {
        for (int num = 0; num < this.gameState.battleActions[this.gameState.actionIndex].changeCount; num++) {
            short memberIndex = this.gameState.battleActions[this.gameState.actionIndex].slots[num].unit;
            this.gameState.avatars[num].values = new short[6];
            // Only slots with a nonzero change, or whose member index falls in a different group
            // of six than the actor, get a number and an HP update. Every slot up to changeCount
            // still gets its digit array cleared.
            if (this.gameState.battleActions[this.gameState.actionIndex].slots[num].hpChange != 0 || this.gameState.battleActions[this.gameState.actionIndex].actor / 6 != this.gameState.battleActions[this.gameState.actionIndex].slots[num].unit / 6) {
                this.gameState.avatars[num].total = this.gameState.battleActions[this.gameState.actionIndex].slots[num].hpChange;
                int num2 = this.gameState.avatars[num].total;
                if (num2 < 0) {
                    num2 = -num2;
                }
                // width of the number in 9 px glyphs, one extra glyph for the minus sign
                int offsetx = 0;
                if (this.gameState.avatars[num].total < 0) {
                    offsetx = 9;
                }
                int divisor = 1;
                int count = 6;
                // split the value into digits, filled from the right
                while (true) {
                    count--;
                    if (count < 0) {
                        break;
                    } else if (count >= 0) {
                        // At most six digits are written, from values[5] leftward. A short needs
                        // five at most, so no digit is lost. A total of 0 still writes one 0 digit
                        // before divisor exceeds it.
                        this.gameState.avatars[num].values[count] = (short) ((num2 / divisor) % 10);
                        divisor *= 10;
                        offsetx += 9;
                        if (divisor > num2) {
                            break;
                        }
                    }
                }
                // This centers the number on homeX + 12. For example, homeX 100 and total -345
                // give offsetx 36 (three digits plus the sign), so x is 100 + 12 - 18 = 94.
                this.gameState.avatars[num].x = (short) ((this.gameState.members[memberIndex].homeX + 12) - (offsetx / 2));
                this.gameState.avatars[num].y = (short) (this.gameState.members[memberIndex].homeY - 10);
                this.gameState.avatars[num].age = 1;
                // hp is kept within 0..maxHp. The effect fires whenever the result is
                // 0 or below, even if the member was already at 0.
                this.gameState.members[memberIndex].hp += this.gameState.avatars[num].total;
                if (this.gameState.members[memberIndex].hp > this.gameState.members[memberIndex].maxHp) {
                    this.gameState.members[memberIndex].hp = this.gameState.members[memberIndex].maxHp;
                } else if (this.gameState.members[memberIndex].hp <= 0) {
                    this.gameState.members[memberIndex].hp = 0;
                    allocateEffect(this.gameState.members[memberIndex].homeX, this.gameState.members[memberIndex].homeY, 13, 0);
                }
            }
        }
    }

    void tickCooldowns() {
        // Exactly 20 holders are walked, so hitMarks must hold at least 20 entries. Counters
        // stop at 0 and never go negative.
        for (int i = 0; i < 20; i++) {
            if (this.gameState.hitMarks[i].countdown > 0) {
                this.gameState.hitMarks[i].countdown--;
            }
        }
    }

    void drawInfoPanel(Canvas g, Rect clipRect, int color) {
        Rect clip = new Rect(5, 100, 96, 74);
        drawSprite(g, 10, 4, 67, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            if (this.gameState.memberBitmaps1[i] != null) {
                // Icons sit 29 px apart from x 12. An unloaded slot leaves a gap instead of
                // shifting the others.
                drawBitmapWithScale(g, this.gameState.memberBitmaps1[i], (i * 29) + 12, 67, 21, 21, 0, 0, 0, true);
            }
        }
        drawOutlinedText(g, this.gameState.stateInfo.trailer, 10, 103, clip, color, 0);
        // label bytes followed by the value's digits
        byte[] offsetText = new StringBuilder().append(this.gameState.stateInfo.offset).toString().getBytes();
        byte[] offsetLine = new byte[LogicConstants.encodedBytesD.length + offsetText.length];
        // The returned position is where the value's digits start, right after the label.
        int pos = GameState.copyBytes(offsetLine, LogicConstants.encodedBytesD, 0, LogicConstants.encodedBytesD.length);
        GameState.copyBytes(offsetLine, offsetText, pos, offsetText.length);
        drawOutlinedText(g, offsetLine, 10, 117, clip, Color.rgb(220, 220, 220), 0);
        byte[] sizeText = new StringBuilder().append(this.gameState.stateInfo.size).toString().getBytes();
        byte[] sizeLine = new byte[LogicConstants.encodedBytesE.length + sizeText.length];
        int pos2 = GameState.copyBytes(sizeLine, LogicConstants.encodedBytesE, 0, LogicConstants.encodedBytesE.length);
        GameState.copyBytes(sizeLine, sizeText, pos2, sizeText.length);
        drawOutlinedText(g, sizeLine, 10, 131, clip, Color.rgb(255, 255, 0), 0);
        drawOutlinedText(g, LogicConstants.encodedBytesUpperY, 10, 147, clip, Color.rgb(161, 188, 230), 0);
        drawOutlinedText(g, new StringBuilder().append(this.gameState.stateInfo.levelUpExp).toString().getBytes(), 30, 159, clip, Color.rgb(161, 188, 230), 0);
        if (this.gameState.noticeFlag != 0) {
            // Light top and left edges with dark bottom and right edges give the red box a raised
            // look.
            fillColorRect(g, 44, 131, 50, 13, 240, 0, 0);
            drawLineWide(g, 43, 130, 43, 144, 240, 100, 100);
            drawLineWide(g, 43, 130, 95, 130, 240, 100, 100);
            drawLineWide(g, 95, 131, 95, 145, 120, 0, 0);
            drawLineWide(g, 43, 145, 95, 145, 120, 0, 0);
            drawOutlinedText(g, LogicConstants.encodedBytesUpperI, 46, 132, clipRect, Color.rgb(250, 250, 250), 0);
        }
    }

    // sprite id used for a unit whose bitmap of the given tier is not loaded
    int getSpriteIndex(int tier, int memIdx) {
        int i = 92;
        // Member 6, or member 0 in any battleType except 0, 1 and 10, uses the first id table. All
        // other members use the 116..133 table.
        if (memIdx == 6 || (memIdx == 0 && this.gameState.battleType != 0 && this.gameState.battleType != 1 && this.gameState.battleType != 10)) {
            // Any kind outside 1..3, or tier outside 1..3, falls back to 92. Within each
            // table, platform 1 selects the other column.
            switch (this.gameState.members[memIdx].kind) {
                case 1:
                    if (this.gameState.members[memIdx].variant == 1) {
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
                    if (this.gameState.members[memIdx].variant == 1) {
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
                    if (this.gameState.members[memIdx].variant == 1) {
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
        switch (this.gameState.members[memIdx].kind) {
            case 1:
                if (this.gameState.members[memIdx].variant == 1) {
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
                if (this.gameState.members[memIdx].variant == 1) {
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
                if (this.gameState.members[memIdx].variant == 1) {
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
            drawSprite(g, b, 0, 0, (int) (((float) b.getWidth()) / 4.5f), (int) (((float) b.getHeight()) / 4.5f), anchor, x, y, true);
        }
    }

    public float getDrawFontSize() {
        float fontSize = scaleX > 1.3f ? 15.0f : 12.0f;
        if (scaleX == 2.0f) {
            fontSize = 22.0f;
            // The prefix test matches releases starting with "4." or "5." only, not "14.". For
            // example, scaleX 2.2 on release 5.1 gives 28.
            if (Build.VERSION.RELEASE.indexOf("4.") == 0 || Build.VERSION.RELEASE.indexOf("5.") == 0) {
                fontSize = 23.0f;
            }
        }
        if (scaleX > 2.0f && scaleX <= 2.5f) {
            fontSize = 26.0f;
            if (Build.VERSION.RELEASE.indexOf("4.") == 0 || Build.VERSION.RELEASE.indexOf("5.") == 0) {
                fontSize = 28.0f;
            }
        }
        if (scaleX > 2.5f && scaleX < 3.0f) {
            fontSize = 28.0f;
        }
        if (scaleX >= 3.0f) {
            fontSize = 35.0f;
        }
        // The retryCount and densityDpi rules override the scaleX size, so their order matters.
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
        // 60 is used only when densityDpi is exactly 240 and screenWidth is at least 1080.
        // Otherwise the scaleX size is used.
        if (GameConfig.densityDpi != 240 || GameConfig.screenWidth < 1080) {
            return fontSize;
        }
        return 60.0f;
    }

    void drawUnitSprite(Canvas g, int tier, int memIdx, int x, int y, int w, int h, int anchor, int offsetx, int offsety) {
        Bitmap b;
        boolean isFallback;
        int imgId = 0;
        switch (tier) {
            case 1:
                b = this.gameState.memberBitmaps1[memIdx];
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
                b = this.gameState.memberBitmaps2[memIdx];
                // The code value is unused, but the lookup still runs. For tiers 2 and 3,
                // kind must be at least 1 and within pageInfos, or this throws.
                byte code = GameState.pageInfos[this.gameState.members[memIdx].kind - 1].first;
                if (b != null) {
                    isFallback = false;
                } else {
                    imgId = getSpriteIndex(tier, memIdx);
                    b = this.gameState.getImage(this, imgId);
                    isFallback = true;
                }
                break;
            case 3:
                b = this.gameState.memberBitmaps3[memIdx];
                byte alt = GameState.pageInfos[this.gameState.members[memIdx].kind - 1].third;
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
        if (GameConfig.hdMode) {
            // Per-member bitmaps are drawn rescaled. Fallback sprites, and member 6 outside stage
            // 1, are drawn unscaled as a region. imgId stays 0 for per-member bitmaps, so
            // isSpecialTile(0) decides their filter flag.
            if ((memIdx != 6 && !isFallback) || (GameConfig.stageIndex == 1 && memIdx == 6 && !isFallback)) {
                drawBitmapWithScale(g, b, x, y, w, h, anchor, offsetx, offsety, isSpecialTile(imgId) ? false : true);
            } else {
                drawSprite(g, b, offsetx, offsety, w, h, anchor, x, y, isSpecialTile(imgId) ? false : true);
            }
        } else {
            drawBitmapWithScale(g, b, x, y, w, h, anchor, offsetx, offsety, isSpecialTile(imgId) ? false : true);
        }
    }

    void drawBitmapScaled(Canvas g, Bitmap bitmap, int x, int y, int w, int h, int anchor, int offsetx, int offsety) {
        if (GameConfig.hdMode) {
            Matrix localMatrix = new Matrix();
            if (GameConfig.retryCount >= 1) {
                localMatrix.postScale(GameConfig.musicVolume, GameConfig.musicVolume);
            } else {
                localMatrix.postScale(1.33f, 1.33f);
            }
            // A new scaled copy is made on every call. The factor is musicVolume after a retry,
            // otherwise 1.33.
            drawSprite(g, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), localMatrix, true), offsetx, offsety, w, h, anchor, x, y, true);
            return;
        }
        drawSprite(g, bitmap, offsetx, offsety, w, h, anchor, x, y, true);
    }

    void drawBitmapWithScale(Canvas g, Bitmap bitmap, int x, int y, int w, int h, int anchor, int offsetx, int offsety, boolean filter) {
        if (GameConfig.hdMode) {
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
            drawSprite(g, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), localMatrix, true), offsetx, offsety, w, h, anchor, x, y, filter);
            return;
        }
        drawSprite(g, bitmap, offsetx, offsety, w, h, anchor, x, y, filter);
    }

    void drawPlayerStatus(Canvas g, Rect clipRect, int color) {
        drawOutlinedText(g, this.gameState.stateInfo.name, 38, 30, clipRect, color, 0);
        if (this.gameState.stateInfo.retries > 0) {
            // Bars are 64 px when full. For example, startTime 30 of 120 retries fills 30*64/120 =
            // 16 px. The retries > 0 check keeps the division from being by zero.
            int hp = (this.gameState.stateInfo.startTime * 64) / this.gameState.stateInfo.retries;
            if (hp > 64) {
                hp = 64;
            }
            drawFrame(g, 11, 37, 44, hp, 7, 0, 0, 0);
            if (this.gameState.stateInfo.startTime > 0 && this.gameState.stateInfo.startTime < this.gameState.stateInfo.retries) {
                // This places a 2 px marker at the end of the fill, never left of x 37. It is only
                // drawn while the bar is partly full.
                int hpDelta = (hp - 2 >= 0 ? hp - 2 : 0) + 37;
                drawFrame(g, 11, hpDelta, 44, 2, 7, 0, 64, 0);
            }
        }
        if (this.gameState.stateInfo.limit > 0) {
            int hp2 = (this.gameState.stateInfo.endTime * 64) / this.gameState.stateInfo.limit;
            if (hp2 > 64) {
                hp2 = 64;
            }
            drawFrame(g, 11, 37, 54, hp2, 7, 0, 0, 7);
            if (this.gameState.stateInfo.endTime > 0 && this.gameState.stateInfo.endTime < this.gameState.stateInfo.limit) {
                int hpDelta2 = (hp2 - 2 >= 0 ? hp2 - 2 : 0) + 37;
                drawFrame(g, 11, hpDelta2, 54, 2, 7, 0, 64, 7);
            }
        }
        int spriteId = 92;
        // level below 50 selects the first sprite set. In either set, profession % 10 outside 1..3
        // keeps 92, and gender 0 selects the other id of each pair.
        if (this.gameState.stateInfo.level < 50) {
            switch (this.gameState.stateInfo.profession % 10) {
                case 1:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 95;
                        break;
                    } else {
                        spriteId = 92;
                        break;
                    }
                case 2:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 96;
                        break;
                    } else {
                        spriteId = 93;
                        break;
                    }
                case 3:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 97;
                        break;
                    } else {
                        spriteId = 94;
                        break;
                    }
            }
        } else {
            switch (this.gameState.stateInfo.profession % 10) {
                case 1:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 101;
                        break;
                    } else {
                        spriteId = 98;
                        break;
                    }
                case 2:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 102;
                        break;
                    } else {
                        spriteId = 99;
                        break;
                    }
                case 3:
                    if (this.gameState.stateInfo.gender == 0) {
                        spriteId = 103;
                        break;
                    } else {
                        spriteId = 100;
                        break;
                    }
            }
        }
        drawSprite(g, spriteId, 9, 33, 0, 0, 0);
    }

    void drawTextCentered(Canvas g, byte[] text, int y, Rect clip, int color) {
        // This centers on x 120. For example, a width of 60 starts the text at x 90.
        drawOutlinedText(g, text, 120 - (GameState.measureWidth(text) / 2), y, clip, color, 0);
    }

	// 按切换模式裁剪画布，并推进切换动画的偏移
	void applyTransition(Canvas g) {

		// blitX and blitY are the x and y offsets blitBackBuffer uses for the next draw. While
		// cropReady is true and backBuffer2 is set, only the cropped panel is drawn. Every branch
		// that finishes puts transitionMode back to 0 and slideStep back to 60, so a changed step
		// lasts for one transition only.
		if (GameConfig.transitionMode > 0) {
			if (GameConfig.transitionMode == 1) {
				if (gameState.screenId == 1) {

					// blitX == 0 marks a transition not yet started, so the start value is
					// set only once. It includes one extra -slideStep because the step below is
					// added before the first draw. With scaleX 1 and slideStep 60 the sequence is
					// -183, then -123, -63, -3, 57, 117, which passes 110 and ends the slide.
					if (blitX == 0) {
						blitX = 0 - (int) (123 * scaleX) - slideStep;
					}

					blitX += slideStep;
					blitY = (int) (21 * scaleY);
					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (110 * scaleX), (int) (21 * scaleY), (int) (scaleX * 123), (int) (scaleY * 129));// 取出需要变换的图像
					g.clipRect(110 * scaleX, 21 * scaleY, GameConfig.screenWidth - 7 * scaleX, 150 * scaleY);

					cropReady = true;
					if (blitX >= (110 * scaleX)) {
						blitY = 0;
						blitX = 0;
						slideStep = 60;
						GameConfig.transitionMode = 0;
						cropReady = false;
					}
				} else if (gameState.screenId == 65) {

					if (blitX == 0) {
						blitX = 0 - GameConfig.screenWidth - slideStep;
					}

					blitX += slideStep;
					g.clipRect(0, 40 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					if (blitX >= 0) {
						blitX = 0;
						slideStep = 60;
						GameConfig.transitionMode = 0;
					}
					blitY = 0;
				}
			} else if (GameConfig.transitionMode == 11) {

				if (blitX == 0) {
					// Here slideStep is subtracted inside the cast. With scaleX 1 the start value
					// is -150, the panel is drawn at -90 and -30, and 30 ends the slide.
					blitX = 0 - (int) (210 * scaleX - slideStep);
				}

				blitX += slideStep;
				blitY = (int) (255 * scaleY);
				backBuffer2 = Bitmap.createBitmap(backBuffer, 0, (int) (255 * scaleY), (int) (210 * scaleX), (int) (65 * scaleY));// 取出需要变换的图像
				g.clipRect(0, 255 * scaleY, 210 * scaleX, 320 * scaleY);

				cropReady = true;
				if (blitX >= 0) {
					cropReady = false;
					blitX = 0;
					blitY = 0;
					slideStep = 60;
					GameConfig.transitionMode = 0;
				}
			} else if (GameConfig.transitionMode == 2) {
				if (gameState.screenId == 1) {

					if (blitX == 0) {
						// The panel slides in from the right. It starts one step past screenWidth
						// so the first drawn offset is screenWidth, and it stops once the left
						// edge reaches 110*scaleX.
						blitX = GameConfig.screenWidth + slideStep;
					}

					blitX -= slideStep;
					blitY = (int) (21 * scaleY);
					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (110 * scaleX), (int) (21 * scaleY), (int) (scaleX * 123), (int) (scaleY * 129));// 取出需要变换的图像
					g.clipRect(110 * scaleX, 21 * scaleY, GameConfig.screenWidth - 7 * scaleX, 150 * scaleY);

					cropReady = true;
					if (blitX <= (110 * scaleX)) {
						blitY = 0;
						cropReady = false;
						blitX = 0;
						slideStep = 60;
						GameConfig.transitionMode = 0;
					}
				} else if (gameState.screenId == 65) {

					if (blitX == 0) {
						blitX = GameConfig.screenWidth + slideStep;
					}

					blitX -= slideStep;
					blitY = 0;
					g.clipRect(0, 40 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					if (blitX <= 0) {
						blitY = 0;
						blitX = 0;
						slideStep = 60;
						GameConfig.transitionMode = 0;
					}
				}
			} else if (GameConfig.transitionMode == 12) {

				if (blitX == 0) {
					blitX = 0 - GameConfig.screenWidth - slideStep;
				}

				blitX += slideStep;
				g.clipRect(0, 330 * scaleY, GameConfig.screenWidth, 380 * scaleY);

				if (blitX >= 0) {
					blitX = 0;
					slideStep = 60;
					GameConfig.transitionMode = 0;
				}
				blitY = 0;
			} else if (GameConfig.transitionMode == 22) {

				if (blitX == 0) {
					blitX = GameConfig.screenWidth + slideStep;
				}

				blitX -= slideStep;
				g.clipRect(0, 330 * scaleY, GameConfig.screenWidth, 380 * scaleY);

				if (blitX <= 0) {
					blitX = 0;
					slideStep = 60;
					GameConfig.transitionMode = 0;
				}
				blitY = 0;
			} else if (GameConfig.transitionMode == 21) {

				if (blitX == 0) {
					blitX = (int) (210 * scaleX);
				}

				blitX -= slideStep;
				g.clipRect(0, 255 * scaleY, 210 * scaleX, 320 * scaleY);

				if (blitX <= 0) {
					blitX = 0;
					slideStep = 60;
					GameConfig.transitionMode = 0;
				}
				blitY = 0;
			} else if (GameConfig.transitionMode == 3) {

				if (gameState.screenId == 110 || gameState.screenId == 310) {
					// blitY is the vertical offset here. With scaleY 1 it starts at -253, and
					// unlike the horizontal modes the first step already lands at -193. The
					// slideStep <= 0 test ends a slide that would otherwise never reach 0.
					if (blitY == 0) {
						blitY = 0 - (int) (253 * scaleY);
						slidePos = 0;
					}

					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (20 * scaleX), (int) (37 * scaleY), GameConfig.screenWidth - (int) (47 * scaleX), (int) (scaleY * 253));// 取出需要变换的图像
					g.clipRect(0, 37 * scaleY, GameConfig.screenWidth, 290 * scaleY);

					blitX = (int) (20 * scaleX);
					blitY = blitY + slideStep;
					cropReady = true;
					slidePos += slideStep;
					if (blitY >= 0 || slideStep <= 0) {

						GameConfig.transitionMode = 0;
						cropReady = false;
						blitY = 0;
						blitX = 0;
						slideStep = 60;
					}
				} else if (gameState.screenId == 1) {

					// blitY is set to 21*scaleY on every frame below, so this test is true
					// only on the first frame. With scaleY 1 and slideStep 60, slidePos then counts
					// 21, 81, 141, 201, 261 and the slide ends at 219*scaleY.
					if (blitY == 0) {
						slidePos = (int) (21 * scaleY - slideStep);
					}


					backBuffer2 = Bitmap.createBitmap(backBuffer, 0, (int) (21 * scaleY), GameConfig.screenWidth, (int) (scaleY * 299));// 取出需要变换的图像
					g.clipRect(0, 21 * scaleY, GameConfig.screenWidth, 320 * scaleY);

					blitX = 0;
					blitY = (int) (21 * scaleY);
					cropReady = true;
					slidePos += slideStep;

					if (slidePos >= 219 * scaleY) {

						GameConfig.transitionMode = 0;
						cropReady = false;
						blitY = 0;
						blitX = 0;
						slidePos = 0;
						slideStep = 60;
					}
				} else {
					if (blitY == 0) {
						blitY = 0 - (GameConfig.screenHeight - (int) (scaleY * 21)) - slideStep;
					}

					blitY += slideStep;
					g.clipRect(0, 21 * scaleY, GameConfig.screenWidth, GameConfig.screenHeight);

					blitX = 0;

					if (blitY >= 0 || slideStep <= 0) {

						GameConfig.transitionMode = 0;
						cropReady = false;
						blitY = 0;
						blitX = 0;
						slideStep = 60;
					}
				}
			} else if (GameConfig.transitionMode == 4) {

				if (gameState.screenId == 110 || gameState.screenId == 310) {
					if (blitY == 0) {

						blitY = (int) (313 * scaleY);
						slidePos = (int) (37 * scaleY);
					}

					backBuffer2 = Bitmap.createBitmap(backBuffer, (int) (20 * scaleX), (int) (37 * scaleY), GameConfig.screenWidth - (int) (47 * scaleX), (int) (scaleY * 253));// 取出需要变换的图像
					g.clipRect(0, 37 * scaleY, GameConfig.screenWidth, 290 * scaleY);
					blitX = (int) (20 * scaleX);
					blitY = blitY - slideStep;
					cropReady = true;
					slidePos -= slideStep;
				}

				// On screens other than 110 and 310, blitY is still 0 here, which is at most
				// 37*scaleY, so mode 4 ends on its first frame.
				if (blitY <= 37 * scaleY || slideStep <= 0) {
					GameConfig.transitionMode = 0;
					cropReady = false;
					blitY = 0;
					blitX = 0;
					slideStep = 60;
				}
			} else {
				// Unknown modes are dropped rather than left active.
				GameConfig.transitionMode = 0;
			}
		} else {
			// With no transition, the full back buffer is drawn at the origin.
			blitX = 0;
			blitY = 0;
			slideStep = 60;
		}
	}

	void drawSpriteAt(Canvas g, int imgId, int x, int y, int anchor, int w, int h) {
		drawSprite(g, imgId, x, y, anchor, w, h);
	}

	void drawFrame(Canvas g, int resId, int x, int y, int w, int h, int transform, int srcX, int srcY) {
		// Both branches differ only in the last argument passed to drawSprite.
		if (Game_Canvas.isSpecialTile(resId)) {
			Bitmap image = gameState.getImage(this, resId);
			if (image != null) {
				drawSprite(g, image, srcX, srcY, w, h, transform, x, y, false);
			}
		} else {
			Bitmap image = gameState.getImage(this, resId);
			if (image != null) {
				drawSprite(g, image, srcX, srcY, w, h, transform, x, y, true);
			}
		}
	}

	/**
	 * Text bytes are decoded as GBK. Null text draws nothing, and any failure is swallowed, so bad
	 * input simply leaves nothing on screen.
	 */
	void drawText(Canvas g, byte[] text, int x, int y, Rect clip, int color, int flags) {
		try {
			if (text != null)
				drawString(g, new String(text, "gbk"), x, y, clip, Color.red(color), Color.green(color), Color.blue(color));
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
			Bitmap scaled = Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(),matrix,true);
			canvas.drawBitmap(scaled, x * scaleX, y * scaleY, paint);

			canvas.restore();
		}
	}

	/**
	 * Uses the same decoding as drawText, drawn as outline text with stroke width 8; drawTextShadow
	 * uses 4.
	 */
	void drawTextOutline(Canvas g, byte[] text, int x, int y, Rect clip, int color, int flags) {
		try {
			if (text != null)
				drawStrokedText(g, new String(text, "gbk"), x, y, clip, Color.red(color), Color.green(color), Color.blue(color), 8);
		} catch (Exception ex) {
		}
	}

	void drawScaledSprite(Canvas g, Bitmap bitmap,  int x, int y, int w, int h, int transform) {
		if (bitmap != null) {
			if (GameConfig.hdMode) {
				Matrix matrix = new Matrix();
				// With hdMode the bitmap is rescaled into a new Bitmap. It uses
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
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				drawSprite(g, bitmap, 0, 0, w, h, transform, x, y, true);
			} else {
				drawSprite(g, bitmap, 0, 0, w, h, transform, x, y, true);
			}
		}
	}

	void drawTextShadow(Canvas g, byte[] text, int x, int y, Rect clip, int color, int flags) {
		try {
			if (text != null)
				drawStrokedText(g, new String(text, "gbk"), x, y, clip, Color.red(color), Color.green(color), Color.blue(color), 4);
		} catch (Exception ex) {
		}
	}

	void drawSpecialTile(Canvas g, int resId, int x, int y, int anchor) {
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

	void drawWrappedText(Canvas g, byte[] text, int x, int y, Rect clip, int color) {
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
							spanStr = com.dranoto.sg.TextImages.drawableSpans(getContext(), wrappedText, "f0[0-9]{2}|f10[0-7]");
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						} catch (SecurityException ex) {
							ex.printStackTrace();
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						}
						DynamicLayout dynamicLayout = new DynamicLayout(spanStr, textPaint, (int) (clip.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);

						// The face path is raised 6 logical pixels instead of 3.
						g.translate((int) (x * scaleX), (int) ((y - 3-3) * scaleY));
						dynamicLayout.draw(g);
					} else {
						StaticLayout staticLayout = new StaticLayout(wrappedText, textPaint, (int) (clip.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
						g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
						staticLayout.draw(g);
					}
					g.restore();
				}
			}
		} catch (Exception e) {
		}

	}

	void drawString(Canvas g, String text, int x, int y, Rect clip, int red, int green, int blue) {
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
			// Lines wrap at clip.width scaled to device pixels, and the text is raised 3 logical
			// pixels from y.
			drawText = new StaticLayout(text, textPaint, (int) (clip.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);

			g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
			drawText.draw(g);
			g.restore();
		} catch (Exception e) {
		}
	}

	public void blitBackBuffer(Canvas g) {
		try {
			Paint mPaint = new Paint();
			// In landscape, the frame is drawn rotated 90 degrees about the view centre, and
			// onTouchEvent swaps touch coordinates to match.
			if(GameConfig.landscape){
				g.translate(getMeasuredWidth()/8, getMeasuredHeight()/6);
				g.rotate(90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			}
			applyTransition(g);

			// The cropped panel is drawn once and released. The next frame falls back to
			// backBuffer unless applyTransition makes a new crop.
			if (cropReady && backBuffer2 != null) {
				g.drawBitmap(backBuffer2, blitX, blitY, null);
				cropReady = false;
				backBuffer2 = null;
			} else if (backBuffer != null) {
				g.drawBitmap(backBuffer, blitX, blitY, null);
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
		if(GameConfig.transitionMode == 0) {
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
		if(GameConfig.landscape){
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
				if (GameConfig.transitionMode == 0) {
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
				if (GameConfig.transitionMode == 0) {
					touchDown.set(sx, sy);
				}
			}
			break;
		}

		return true;
	}

	void drawStrokedText(Canvas g, String text, int x, int y, Rect clip, int red, int green, int blue, float stroke) {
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

			drawText = new StaticLayout(text, textPaint, (int) (clip.width * scaleX), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
			g.translate((int) (x * scaleX), (int) ((y - 3) * scaleY));
			drawText.draw(g);
			g.restore();
		} catch (Exception e) {
		}
	}

    Bitmap offscreenBitmap = null;

    Canvas offscreenCanvas = null;

    int renderCount = 0;

    public void drawCurrentScreen(Canvas canvas) {
        // Returns before the counter advances, so timing-based blinking and timeouts freeze while
        // paused.
        if (paused) return;
        gameState.clickCounter++;
        // Wraps to 6 rather than 0 so the counter never lands on 1 again; the "== 1" checks treat
        // 1 as the first frame of a screen and would otherwise force a spurious full repaint.
        // Example: 90000 becomes 90001, which resets to 6.
        if (gameState.clickCounter > 90000) {
            gameState.clickCounter = 6;
        }
        // A requested redraw also restarts redrawStage from 0.
        if (gameState.redraw) {
            gameState.redrawStage = 0;
        }
        switch (gameState.screenId) {
            case 0:
                GameState.connected = false;
                // Full repaint runs on the first frame of the screen unless busy, or whenever
                // redraw or dirty is set. All other frames only overlay the prompt.
                if ((gameState.clickCounter == 1 && !gameState.busy) || gameState.redraw || gameState.dirty) {
                    // Tile offsets that close gaps on some screen sizes
                    int columnShift = 0;
                    int rowShift = 0;
                    // These values come from GameConfig. On 640x960 at densityDpi 240, the third
                    // column is also drawn one unit to the left to cover a seam.
                    if (GameConfig.screenWidth == 640 && GameConfig.screenHeight == 960 && GameConfig.densityDpi == 240) {
                        columnShift = 1;
                    }
                    // At densityDpi 480 or below, or 560 with height 2712, rows 2 to 5 are also
                    // drawn one unit higher.
                    if (GameConfig.densityDpi <= 480 || (GameConfig.densityDpi == 560 && GameConfig.screenHeight == 2712)) {
                        rowShift = 1;
                    }
                    drawSprite(canvas, 227, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 228, 80, 0, 0, 0, 0);
                    // The shifted copies go first so the tile at the exact position is drawn over
                    // them.
                    if (columnShift > 0) {
                        drawSprite(canvas, 229, 160 - columnShift, 0, 0, 0, 0);
                    }
                    drawSprite(canvas, 229, 160, 0, 0, 0, 0);
                    if (rowShift > 0) {
                        drawSprite(canvas, 230, 0, 80 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 231, 80, 80 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 232, 160, 80 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 233, 0, 160 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 234, 80, 160 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 235, 160, 160 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 236, 0, 240 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 237, 80, 240 - rowShift, 0, 0, 0);
                        drawSprite(canvas, 238, 160, 240 - rowShift, 0, 0, 0);
                        // The fifth row at y 320 is drawn only when canvasHeight is 400. Three
                        // 80-wide columns fill the 240 width, and four or five 80-high rows fill
                        // 320 or 400.
                        if (GameConfig.canvasHeight == 400) {
                            drawSprite(canvas, 270, 0, 320 - rowShift, 0, 0, 0);
                            drawSprite(canvas, 271, 80, 320 - rowShift, 0, 0, 0);
                            drawSprite(canvas, 272, 160, 320 - rowShift, 0, 0, 0);
                        }
                    }
                    drawSprite(canvas, 230, 0, 80, 0, 0, 0);
                    drawSprite(canvas, 231, 80, 80, 0, 0, 0);
                    if (columnShift > 0) {
                        drawSprite(canvas, 232, 160 - columnShift, 80, 0, 0, 0);
                    }
                    drawSprite(canvas, 232, 160, 80, 0, 0, 0);
                    drawSprite(canvas, 233, 0, 160, 0, 0, 0);
                    drawSprite(canvas, 234, 80, 160, 0, 0, 0);
                    if (columnShift > 0) {
                        drawSprite(canvas, 235, 160 - columnShift, 160, 0, 0, 0);
                    }
                    drawSprite(canvas, 235, 160, 160, 0, 0, 0);
                    drawSprite(canvas, 236, 0, 240, 0, 0, 0);
                    drawSprite(canvas, 237, 80, 240, 0, 0, 0);
                    if (columnShift > 0) {
                        drawSprite(canvas, 238, 160 - columnShift, 240, 0, 0, 0);
                    }
                    drawSprite(canvas, 238, 160, 240, 0, 0, 0);
                    if (GameConfig.canvasHeight == 400) {
                        drawSprite(canvas, 270, 0, 320, 0, 0, 0);
                        drawSprite(canvas, 271, 80, 320, 0, 0, 0);
                        if (columnShift > 0) {
                            drawSprite(canvas, 272, 160 - columnShift, 320, 0, 0, 0);
                        }
                        drawSprite(canvas, 272, 160, 320, 0, 0, 0);
                    }
                    Rect textRegion = new Rect(0, 0, GameConfig.canvasWidth, GameConfig.canvasHeight);
                    drawString(canvas, "版本:HQ158", 2, 5, textRegion, 255, 0, 0);
                    if (gameState.titleShown == 0) {
                        gameState.titleShown = 1;
                    }
                    // Clearing both flags sends later frames to the blinking-prompt branch.
                    gameState.redraw = false;
                    gameState.dirty = false;
                } else if (gameState.dialogType == 0) {
                    // Blinking start prompt
                    if (gameState.clickCounter / 5 % 2 != 0) {
                        Rect textRegion = new Rect(0, 0, 240, 320);
                        int white = Color.rgb(255, 255, 255);
                        int outline = Color.rgb(0, 0, 50);
                        if (gameState.promptStyle == 1) {
                            drawOutlinedText(canvas, LogicConstants.encodedBytesO, 75, 250, textRegion, white, outline);
                        } else {
                            drawOutlinedText(canvas, LogicConstants.encodedBytesN, 75, 250, textRegion, white, outline);
                        }
                    } else {
                        gameState.redraw = true;
                    }
                }
                break;
            case 1:
                drawScene(canvas);
                break;
            case 2:
                // Incremental frames only redraw the focus outline and the blinking login text.
                // Everything else stays from the last full repaint, which runs on the first frame
                // or when redraw is set.
                if (gameState.clickCounter != 1 && !gameState.redraw) {
                    int topOffset;
                    // In the phone-account layout (channel 100), the password field moves
                    // down 30 and the account field moves down 15 (topOffset / 2).
                    if (LogicConstants.channel == 100) {
                        topOffset = 30;
                    } else {
                        topOffset = 0;
                    }
                    Paint cursorPaint = new Paint();
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    Rect textRegion = new Rect(0, 0, 240, 320);
                    int white = Color.rgb(255, 255, 255);
                    int red = Color.rgb(200, 0, 0);
                    int grey = Color.rgb(100, 100, 100);
                    // The outline is redrawn only on every fifth frame. It alternates white on
                    // multiples of 10 and red otherwise, and stays on screen between those frames.
                    if (!gameState.busy && gameState.clickCounter % 5 == 0) {
                        if (gameState.clickCounter % 10 == 0) {
                            cursorPaint.setARGB(255, 255, 255, 255);
                        } else {
                            cursorPaint.setARGB(255, 255, 0, 0);
                        }
                        // fieldMode picks the focused control: 0 the account box, 1 the small
                        // button at x 175, 2 the password box, 3 the login button.
                        if (gameState.fieldMode == 0) {
                            // Raw Canvas calls take pixels, so layout coordinates are multiplied
                            // by scaleX and scaleY here.
                            canvas.drawRect(scaleX * 45, scaleY * (topOffset / 2 + 39), scaleX * 189, scaleY * (topOffset / 2 + 52), cursorPaint);
                        }
                        if (gameState.fieldMode == 1) {
                            canvas.drawRect(scaleX * 175, scaleY * (topOffset / 2 + 39), scaleX * 188, scaleY * (topOffset / 2 + 52), cursorPaint);
                        }
                        if (gameState.fieldMode == 2) {
                            canvas.drawRect(scaleX * 45, scaleY * (topOffset + 56), scaleX * 189, scaleY * (topOffset + 69), cursorPaint);
                        }
                        if (gameState.fieldMode == 3) {
                            canvas.drawRect(scaleX * 75, scaleY * (topOffset / 2 + 210), scaleX * 169, scaleY * (topOffset / 2 + 233), cursorPaint);
                        }
                    }
                    // While a login is in progress, the button text is redrawn on even frames,
                    // alternating white and grey. Example: counter 2 gives white, counter 4 gives
                    // grey.
                    if (gameState.busy && gameState.fieldMode == 3 && gameState.clickCounter % 2 == 0) {
                        int blinkColor = gameState.clickCounter / 2 % 2 == 1 ? white : grey;
                        drawOutlinedText(canvas, LogicConstants.encodedBytesUpperE1, 98, topOffset / 2 + 216, textRegion, blinkColor, red);
                    }
                } else {
                    Rect textRegion = new Rect(0, 0, screenWidth, screenHeight);
                    fillColorRect(canvas, 0, 0, screenWidth, screenHeight, 3, 0, 69);
                    drawSprite(canvas, 136, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 256, 58, 0, 0, 0, 0);
                    drawFrame(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
                    int white = Color.rgb(255, 255, 255);
                    int red = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperE1, 94, 5, textRegion, red, white);
                    int topOffset;
                    if (LogicConstants.channel == 100) {
                        drawText(canvas, LogicConstants.encodedBytesUpperI1, 10, 38, textRegion, white, 2);
                        topOffset = 30;
                    } else {
                        drawText(canvas, LogicConstants.encodedBytesUpperH1, 10, 38, textRegion, white, 2);
                        topOffset = 0;
                    }
                    // A grey 147x16 rectangle with a white 145x14 rectangle inset by one unit
                    // forms a bordered input box.
                    fillColorRect(canvas, 44, topOffset / 2 + 38, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 45, topOffset / 2 + 39, 145, 14, 255, 255, 255);
                    drawSprite(canvas, 255, 175, topOffset / 2 + 39, 0, 0, 0);
                    drawFrame(canvas, 255, 175, topOffset / 2 + 39, 14, 14, 0, 0, 0);
                    // The source x offset cycles through 6 frames, each 14 wide. Because it is
                    // read only on full repaint, the frame changes only when the screen is
                    // redrawn.
                    drawFrame(canvas, 70, 74, topOffset / 2 + 275, 14, 14, 0, gameState.clickCounter % 6 * 14, 0);
                    drawText(canvas, LogicConstants.encodedBytesUpperJ1, 10, topOffset / 2 + 56, textRegion, white, 2);
                    fillColorRect(canvas, 44, topOffset + 55, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 45, topOffset + 56, 145, 14, 255, 255, 255);
                    // The height shrinks by the offset so the notes box always ends at 191: 79 +
                    // 112 = 191, or 109 + 82 = 191.
                    fillColorRect(canvas, 19, topOffset + 79, 202, 112 - topOffset, 250, 250, 250);
                    fillColorRect(canvas, 20, topOffset + 80, 200, 110 - topOffset, 4, 2, 33);
                    drawSprite(canvas, 12, 25, topOffset + 86, 0, 0, 0);
                    int noteColor = Color.rgb(255, 255, 255);
                    // For channel 2024 and 2097, a different note is shown and the right-hand
                    // button is left out.
                    if (LogicConstants.channel == 2024 || LogicConstants.channel == 2097) {
                        Rect noteRegion = new Rect(30, topOffset + 80, 190, 150);
                        drawText(canvas, GameState.toGbkBytes("备注:忘记密码或问题反馈,请联系星辰游戏客服电话:400-000-0000"), 30, topOffset + 145, noteRegion, noteColor, 90);
                    } else if (LogicConstants.channel == 100) {
                        Rect noteRegion = new Rect(80, topOffset + 87, 140, 150);
                        drawText(canvas, GameState.toGbkBytes("帐号为您注册时的手机号或旧的普通帐号,密码为5-15位英文字母或数字"), 80, topOffset + 88, noteRegion, noteColor, 90);
                    } else {
                        Rect noteRegion = new Rect(30, topOffset + 80, 180, 150);
                        drawText(canvas, LogicConstants.encodedBytesUpperQ1, 30, topOffset + 145, noteRegion, noteColor, 90);
                    }
                    int fieldColor = Color.rgb(0, 0, 0);
                    // Saved users are reloaded on every full repaint of this screen.
                    gameState.loadSavedUsers();
                    // When no account is entered, the saved entries are tried in order: savedName1,
                    // then savedName2, then savedName3. The paired value comes along as the
                    // password.
                    if (gameState.accountName != null && !gameState.accountName.equals("")) {
                        drawText(canvas, gameState.accountName.getBytes(), 47, topOffset / 2 + 41, textRegion, fieldColor, 2);
                    } else {
                        // Fall back to the most recent saved account
                        if (gameState.savedName1 == null) {
                            if (gameState.savedName2 == null) {
                                if (gameState.savedName3 != null) {
                                    gameState.accountName = gameState.savedName3;
                                    gameState.accountPassword = gameState.savedPassword3;
                                }
                            } else {
                                gameState.accountName = gameState.savedName2;
                                gameState.accountPassword = gameState.savedPassword2;
                            }
                        } else {
                            gameState.accountName = gameState.savedName1;
                            gameState.accountPassword = gameState.savedPassword1;
                        }
                        drawText(canvas, gameState.accountName.getBytes(), 47, topOffset / 2 + 41, textRegion, fieldColor, 2);
                        // The password is masked in the middle before it is drawn.
                        drawText(canvas, SecurityUtils.maskMiddle(gameState.accountPassword).getBytes(), 47, topOffset + 58, textRegion, fieldColor, 2);
                    }
                    // This redraw happens whenever a value is present and the account is
                    // non-empty, including after the fallback above has set them.
                    if (gameState.accountPassword != null && !gameState.accountName.equals("")) {
                        drawText(canvas, SecurityUtils.maskMiddle(gameState.accountPassword).getBytes(), 47, topOffset + 58, textRegion, fieldColor, 2);
                    }
                    drawFrame(canvas, 56, 0, 275, 120, 45, 0, 0, 0);
                    drawFrame(canvas, 56, 120, 275, 120, 45, 1, 0, 0);
                    drawFrame(canvas, 91, 75, topOffset / 2 + 210, 50, 24, 0, 0, 0);
                    drawFrame(canvas, 91, 114, topOffset / 2 + 210, 55, 24, 0, 10, 0);
                    int buttonColor = Color.rgb(255, 255, 255);
                    int buttonOutline = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperE1, 98, topOffset / 2 + 216, textRegion, buttonColor, buttonOutline);
                    Rect noteRegion = new Rect(30, topOffset + 80, 180, 150);
                    drawText(canvas, GameState.toGbkBytes(GameConfig.userId), 10, 260, noteRegion, buttonColor, 90);
                    drawFrame(canvas, 91, 10, 290, 65, 24, 0, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperM1, 30, 296, textRegion, buttonColor, buttonOutline);
                    if (LogicConstants.channel != 2024 && LogicConstants.channel != 2097) {
                        drawFrame(canvas, 91, 160, 290, 50, 24, 0, 0, 0);
                        drawFrame(canvas, 91, 180, 290, 55, 24, 0, 10, 0);
                        drawOutlinedText(canvas, LogicConstants.encodedBytesUpperL1, 173, 296, textRegion, buttonColor, buttonOutline);
                    }
                    gameState.redraw = false;
                }
                break;
            case 6:
                if (gameState.clickCounter != 1 && !gameState.redraw) {
                    Rect textRegion = new Rect(0, 0, 240, 320);
                    int white = Color.rgb(255, 255, 255);
                    int red = Color.rgb(200, 0, 0);
                    int grey = Color.rgb(100, 100, 100);
                    Paint highlightPaint = new Paint();
                    highlightPaint.setStyle(Paint.Style.STROKE);
                    if (gameState.clickCounter % 5 == 0) {
                        if (gameState.clickCounter % 10 == 0) {
                            highlightPaint.setARGB(255, 255, 255, 255);
                        } else {
                            highlightPaint.setARGB(255, 255, 0, 0);
                        }
                        // currentSelection works as the focus index here: 0 the account box, 1 the
                        // password box, 2 the register button.
                        if (gameState.currentSelection == 0) {
                            canvas.drawRect((int) (scaleX * 78), scaleY * 38, (int) (scaleX * 224), scaleY * 53, highlightPaint);
                        }
                        if (gameState.currentSelection == 1) {
                            canvas.drawRect((int) (scaleX * 78), scaleY * 55, (int) (scaleX * 224), scaleY * 70, highlightPaint);
                        }
                        if (gameState.currentSelection == 2) {
                            canvas.drawRect((int) (scaleX * 75), scaleY * 230, (int) (scaleX * 168), scaleY * 253, highlightPaint);
                        }
                    }
                    if (gameState.busy && gameState.currentSelection == 2 && gameState.clickCounter % 2 == 0) {
                        int blinkColor = gameState.clickCounter / 2 % 2 == 1 ? white : grey;
                        drawOutlinedText(canvas, LogicConstants.encodedBytesUpperD1, 98, 237, textRegion, blinkColor, red);
                        break;
                    }
                } else {
                    Rect textRegion = new Rect(0, 0, screenWidth, screenHeight);
                    fillColorRect(canvas, 0, 0, screenWidth, screenHeight, 70, 0, 0);
                    drawSprite(canvas, 136, 0, 0, 0, 0, 0);
                    drawSprite(canvas, 256, 58, 0, 0, 0, 0);
                    drawFrame(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
                    int white = Color.rgb(255, 255, 255);
                    int red = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperD1, 94, 5, textRegion, red, white);
                    fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
                    drawText(canvas, GameState.toGbkBytes("您的手机号:"), 10, 38, textRegion, white, 2);
                    fillColorRect(canvas, 78, 38, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 79, 39, 145, 14, 255, 255, 255);
                    int fieldColor = Color.rgb(0, 0, 0);
                    // accountName and accountPassword must both be non-null by the time this screen
                    // is fully repainted.
                    drawText(canvas, gameState.accountName.getBytes(), 81, 41, textRegion, fieldColor, 2);
                    int labelColor = Color.rgb(255, 255, 255);
                    drawText(canvas, LogicConstants.encodedBytesUpperP1, 10, 56, textRegion, labelColor, 2);
                    fillColorRect(canvas, 78, 55, 147, 16, 150, 150, 150);
                    fillColorRect(canvas, 79, 56, 145, 14, 255, 255, 255);
                    int valueColor = Color.rgb(0, 0, 0);
                    drawText(canvas, gameState.accountPassword.getBytes(), 81, 57, textRegion, valueColor, 2);
                    fillColorRect(canvas, 19, 79, 202, 132, 250, 250, 250);
                    fillColorRect(canvas, 20, 80, 200, 130, 4, 2, 33);
                    drawSprite(canvas, 12, 25, 86, 0, 0, 0);
                    int noteColor = Color.rgb(255, 255, 255);
                    if (LogicConstants.channel == 2024 || LogicConstants.channel == 2097) {
                        Rect noteRegion = new Rect(30, 80, 190, 150);
                        drawText(canvas, GameState.toGbkBytes("备注:字母或数字,帐号长度为4-10位,密码长度为6-16位.找回密码,请联系星辰游戏客服:400-000-0000"), 30, 145, noteRegion, noteColor, 90);
                    } else {
                        Rect noteRegion = new Rect(30, 80, 180, 150);
                        drawText(canvas, GameState.toGbkBytes("请使用您的手机号注册帐号,密码为5-15位英文字母或数字"), 30, 145, noteRegion, noteColor, 90);
                    }
                    drawFrame(canvas, 56, 0, 275, 120, 45, 0, 0, 0);
                    drawFrame(canvas, 56, 120, 275, 120, 45, 1, 0, 0);
                    drawFrame(canvas, 91, 75, 230, 50, 24, 0, 0, 0);
                    drawFrame(canvas, 91, 114, 230, 55, 24, 0, 10, 0);
                    int buttonColor = Color.rgb(255, 255, 255);
                    int buttonOutline = Color.rgb(250, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperD1, 98, 237, textRegion, buttonColor, buttonOutline);
                    drawFrame(canvas, 91, 10, 290, 65, 24, 0, 0, 0);
                    drawOutlinedText(canvas, LogicConstants.encodedBytesUpperM1, 30, 296, textRegion, buttonColor, buttonOutline);
                    gameState.redraw = false;
                }
                break;
            case 7:
                drawTitle(canvas);
                break;
            case 9:
                drawPasswordForm(canvas);
                break;
            case 12:
                drawNameList(canvas);
                break;
            case 20:
                drawStartMenu(canvas);
                break;
            case 30:
                drawServerList(canvas);
                break;
            case 50:
                drawCharacterCreate(canvas);
                break;
            case 60:
                drawRoleMenu(canvas);
                break;
            case 65:
                drawChatScreen(canvas);
                break;
            case 90:
                // While not busy, this screen only resets state. The progress bar shows only while
                // busy.
                if (!gameState.busy) {
                    gameState.returnToCity();
                } else {
                    drawProgressBar(canvas);
                }
                break;
            case 95:
                drawBattleScreen(canvas);
                break;
            case 110:
                drawPage(canvas);
                break;
            case 198:
                drawSlots(canvas);
                break;
            case 205:
                drawTalkScreen(canvas);
                break;
            case 310:
                drawMessagePage(canvas);
                break;
        }
        // The bottom bar is drawn only when the height taken from canvasHeight is at least 400.
        if (screenHeight >= 400) {
            drawFunctionBar(canvas, gameState.clickCounter);
        }
        // Drawn after the screen content so the dialog sits on top.
        if (gameState.dialogType != 0) {
            drawPendingDialog(canvas);
            // A type-1 dialog times out 10 seconds after timeStamp.
            if (gameState.dialogType == 1 && System.currentTimeMillis() - gameState.timeStamp > 10000) {
                gameState.closeDialog();
            }
        } else if (LogicConstants.counterShort == 1) {
            // A pending flag draws the rank list once and is then cleared. Otherwise the panel
            // grows a step each frame until it reaches panelTargetHeight.
            if (LogicConstants.flagEnabled) {
                drawRankList(canvas);
                LogicConstants.flagEnabled = false;
            } else if (gameState.panelCurrentHeight < gameState.panelTargetHeight) {
                // Grow the panel towards its target height
                int animHeight = (20 + (gameState.panelTargetHeight - gameState.panelCurrentHeight)) / 3;
                gameState.panelCurrentHeight = animHeight + gameState.panelCurrentHeight;
                // This fill uses the height before clamping, so it can reach up to 6 units past
                // the target. The clamp and second fill follow it.
                fillColorRect(canvas, 16, 47, 208, gameState.panelCurrentHeight + 1, 24, 91, 97);
                if (gameState.panelCurrentHeight > gameState.panelTargetHeight) {
                    gameState.panelCurrentHeight = gameState.panelTargetHeight;
                }
                fillColorRect(canvas, 16, 47, 208, gameState.panelCurrentHeight + 1, 24, 91, 97);
                strokeRect(canvas, 18, 48, 204, gameState.panelCurrentHeight - 2, 132, 183, 186);
                strokeRect(canvas, 24, 54, 192, gameState.panelCurrentHeight - 12, 72, 153, 147);
                strokeRect(canvas, 26, 56, 188, (gameState.panelCurrentHeight - 35) - 2, 22, 105, 115);
                strokeRect(canvas, 27, 57, 186, (gameState.panelCurrentHeight - 35) - 4, 27, 122, 126);
                strokeRect(canvas, 28, 58, 184, (gameState.panelCurrentHeight - 35) - 6, 14, 96, 100);
                strokeRect(canvas, 29, 59, 182, (gameState.panelCurrentHeight - 35) - 8, 15, 72, 79);
                strokeRect(canvas, 30, 60, 180, (gameState.panelCurrentHeight - 35) - 10, 15, 72, 79);
                drawRankList(canvas);
            }
        }
        // Watchdog for the busy flag. Over 900 consecutive busy frames clear it, and any non-busy
        // frame restarts the count.
        if (gameState.busy) {
            gameState.itemCount++;
            if (gameState.itemCount > 900) {
                gameState.busy = false;
            }
        } else {
            gameState.itemCount = 0;
        }
        // Expired sessions are swept every 100 frames.
        if (gameState.clickCounter % 100 == 0) {
            GameState.evictExpiredSessions();
        }
    }

    void drawFunctionBar(Canvas canvas, int timer) {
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
                if (gameState.selectedIndex == -41) {
                    // clickCounter / 2 % 2 flips every two counts: counts 0 and 1 give red, 2 and
                    // 3 give dark gray, and so on.
                    drawOutlinedText(canvas, GameState.toGbkBytes(label5), 13, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedIndex == -42) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label4), 61, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedIndex == -43) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label3), 109, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedIndex == -44) {
                    drawOutlinedText(canvas, GameState.toGbkBytes(label2), 157, 382, rect, whiteColor, gameState.clickCounter / 2 % 2 == 1 ? darkGray : red);
                }
                if (gameState.selectedIndex == -45) {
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
            
            drawStrokedText(canvas, "欢迎来到乱舞三国游戏", 60, 375, rect, 255, 0, 0, 8);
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
        
        drawStrokedText(canvas, "欢迎来到乱舞三国游戏", 60, 340, rect, 255, 0, 0, 8);
        drawString(canvas, "欢迎来到乱舞三国游戏", 60, 340, rect, 255, 255, 255);
        
        // A tip is drawn only when timer is 1. It is kept in GameConfig.tipText, so later
        // redraws show the same text. The split is 40, 10, 30 and 20 percent.
        if (timer == 1) {
            int rand = new Random().nextInt(100);
            if (rand < 40) {
                GameConfig.tipText = "VIP玩家：获取VIP身份后有很多新玩法，等级越高优惠更多哦！";
            } else if (rand < 50) {
                GameConfig.tipText = "帐号安全：定期修改密码和绑定有效手机号能有效保障帐号安全哦！";
            } else if (rand < 80) {
                GameConfig.tipText = "优惠多多：使用官网下载版本并注册的玩家有更多充值优惠哦！";
            } else {
                GameConfig.tipText = "温馨小贴士：在游戏场景中试着划动手指可以方便的切换界面哦。";
            }
        }
        drawString(canvas, GameConfig.tipText, 10, 365, rect, 255, 255, 255);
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

   int counter = 0;

   /**
    * Draws one frame for the current phase, and only while dialogType is 0. Phases other than 0,
    * 1, 2, 3 and 9 draw nothing. Within a phase, later calls paint over earlier ones.
    */
   void drawBattlePhase(Canvas canvas) {
      if (this.gameState.dialogType == 0) {
         switch(this.gameState.phase) {
            case 0:
               Rect loadingBounds = new Rect(0, 0, 240, 320);
               this.fillColorRect(canvas, 0, 120, 240, 25, 0, 0, 0);
               // The brightness cycles through 50, 70 ... 230 every ten counter steps. For
               // example, clickCounter 13 gives 3*20+50 = 110.
               int pulse = this.gameState.clickCounter % 10 * 20 + 50;
               int pulseColor = Color.rgb(pulse, pulse, pulse);
               this.drawText(canvas, LogicConstants.encodedBytesR0, 80, 126, loadingBounds, pulseColor, 0);
               break;
            case 1:
               this.drawBattleField(canvas);
               this.drawEffectSlots(canvas);
               this.animateUnits(canvas);
               this.drawCountdown(canvas);
               this.drawUnitStatus(canvas);
               this.drawEffects(canvas);
               switch(this.gameState.menuState) {
                  case 1:
                  case 5:
                     this.drawTargetBox(canvas);
                     break;
                  case 2:
                     this.drawSkillList(canvas);
                     break;
                  case 3:
                  case 4:
                     this.drawTargetBox(canvas);
                     break;
                  case 0:
                     if (this.gameState.clickCounter > 10 && this.gameState.battleFlag != 0) {
                        int textColor = Color.rgb(250, 250, 250);
                        Rect menuBounds = new Rect(0, 0, 240, 320);
                        switch(this.gameState.actionType) {
                           case -1:
                           case 0:
                              // The seven buttons zig-zag between x 88 and 120, stepping 16 px
                              // down from y 84. Their labels sit 10 px below each button top, for
                              // example 84 to 94. The blink branch reuses these label positions.
                              this.drawSprite(canvas, 71, 88, 84, 0, 0, 0);
                              this.drawSprite(canvas, 71, 120, 100, 0, 0, 0);
                              this.drawSprite(canvas, 71, 88, 116, 0, 0, 0);
                              this.drawSprite(canvas, 71, 120, 132, 0, 0, 0);
                              this.drawSprite(canvas, 71, 88, 148, 0, 0, 0);
                              this.drawSprite(canvas, 71, 120, 164, 0, 0, 0);
                              this.drawSprite(canvas, 71, 88, 180, 0, 0, 0);
                              // Flipped halves (the 1 argument) are shifted left by one pixel when
                              // pixelAligned is set or screenWidth is 320. This keeps both halves
                              // of each button flush.
                              int offset = GameConfig.pixelAligned || GameConfig.screenWidth == 320 ? 1 : 0;
                              int leftX = 104 - offset;
                              this.drawSprite(canvas, 71, leftX, 84, 1, 0, 0);
                              int rightX = 136 - offset;
                              this.drawSprite(canvas, 71, rightX, 100, 1, 0, 0);
                              this.drawSprite(canvas, 71, leftX, 116, 1, 0, 0);
                              this.drawSprite(canvas, 71, rightX, 132, 1, 0, 0);
                              this.drawSprite(canvas, 71, leftX, 148, 1, 0, 0);
                              this.drawSprite(canvas, 71, rightX, 164, 1, 0, 0);
                              this.drawSprite(canvas, 71, leftX, 180, 1, 0, 0);
                              int outlineColor;
                              // Entry n is red-outlined when selected. Otherwise it turns grey
                              // when bit n of disabledMenuBits is set, and entries 1, 2, 4 and 5 also
                              // grey out on their own extra conditions below. The selected entry
                              // is never greyed.
                              if (this.gameState.nextStep == 0) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMenuBits & 1) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesW0, 92, 94, menuBounds, textColor, outlineColor);
                              // textColor is reset before each entry. Without the reset, a grey
                              // from the previous disabled entry would carry over to the next one.
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 1) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.activeSkillCount == 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMenuBits & 2) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesX0, 124, 110, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 2) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.lastEvent == 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMenuBits & 4) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesY0, 92, 126, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 3) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMenuBits & 8) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesZ0, 124, 142, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 4) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.actingUnit != 6) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMenuBits & 16) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperA0, 92, 158, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 5) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.actingUnit != 6) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMenuBits & 32) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperB0, 124, 174, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.nextStep == 6) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMenuBits & 64) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperC0, 92, 190, menuBounds, textColor, outlineColor);
                              break;
                           case 1:
                              this.drawFrame(canvas, 276, 87, 102, 66, 26, 0, 0, 0);
                              this.drawFrame(canvas, 276, 90, 142, 61, 24, 0, 66, 1);
                              if (this.gameState.nextStep == 0) {
                                 outlineColor = Color.rgb(246, 253, 129);
                                 textColor = Color.rgb(0, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 textColor = Color.rgb(250, 250, 250);
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperV1, 99, 109, menuBounds, textColor, outlineColor);
                              if (this.gameState.nextStep == 1) {
                                 outlineColor = Color.rgb(246, 253, 129);
                                 textColor = Color.rgb(0, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 textColor = Color.rgb(250, 250, 250);
                              }

                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperW1, 99, 148, menuBounds, textColor, outlineColor);
                              break;
                           default:
                              this.drawFrame(canvas, 276, 87, 102, 66, 26, 0, 0, 0);
                              outlineColor = Color.rgb(246, 253, 129);
                              textColor = Color.rgb(0, 0, 0);
                              this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperV1, 99, 109, menuBounds, textColor, outlineColor);
                        }

                        // Clearing battleFlag means the full menu is painted once per request.
                        // Later frames fall through to the blinking branch, which repaints only
                        // the chosen entry.
                        this.gameState.battleFlag = 0;
                     } else if (this.gameState.busy) {
                        Rect blinkBounds = new Rect(0, 0, 240, 320);
                        int blinkColor;
                        // The highlight alternates between white and grey on each clickCounter
                        // step.
                        if (this.gameState.clickCounter % 2 != 0) {
                           blinkColor = Color.rgb(250, 250, 250);
                        } else {
                           blinkColor = Color.rgb(100, 100, 100);
                        }

                        switch(this.gameState.actionType) {
                           case -1:
                           case 0:
                              switch(this.gameState.nextStep) {
                                 case 0:
                                    this.drawText(canvas, LogicConstants.encodedBytesW0, 92, 94, blinkBounds, blinkColor, 0);
                                    break;
                                 // Entry 1 has no blinking label, so nothing is redrawn while it
                                 // is the chosen one.
                                 case 1:
                                 default:
                                    break;
                                 case 2:
                                    this.drawText(canvas, LogicConstants.encodedBytesY0, 92, 126, blinkBounds, blinkColor, 0);
                                    break;
                                 case 3:
                                    this.drawText(canvas, LogicConstants.encodedBytesZ0, 124, 142, blinkBounds, blinkColor, 0);
                                    break;
                                 case 4:
                                    this.drawText(canvas, LogicConstants.encodedBytesUpperA0, 92, 158, blinkBounds, blinkColor, 0);
                                    break;
                                 case 5:
                                    this.drawText(canvas, LogicConstants.encodedBytesUpperB0, 124, 174, blinkBounds, blinkColor, 0);
                                    break;
                                 case 6:
                                    this.drawText(canvas, LogicConstants.encodedBytesUpperC0, 92, 190, blinkBounds, blinkColor, 0);
                              }
                              break;
                           case 1:
                              if (this.gameState.nextStep == 0) {
                                 this.drawText(canvas, LogicConstants.encodedBytesUpperV1, 99, 109, blinkBounds, blinkColor, 0);
                              }
                              break;
                           case 2:
                           case 4:
                              this.drawText(canvas, LogicConstants.encodedBytesUpperV1, 99, 109, blinkBounds, blinkColor, 0);
                        }
                     }

                     // drawCommandPointer runs after the menu and its blink, so it paints over them.
                     if (this.gameState.menuState == 0) {
                        this.drawCommandPointer(canvas);
                     }
                     break;
               }
               break;
            case 2:
               this.drawBattleField(canvas);
               this.animateUnits(canvas);
               this.drawCountdown(canvas);
               this.drawUnitStatus(canvas);
               this.drawEffects(canvas);
               // Unit info shows only when replayFlag is 1 and replayMode is 1, and each such frame sets
               // frameIndex back to 0.
               if (this.gameState.replayFlag == 1 && this.gameState.replayMode == 1) {
                  this.drawUnitInfo(canvas);
                  this.gameState.frameIndex = 0;
               }

               if (this.gameState.replayFlag == 1 && this.gameState.timerFrames > 1) {
                  this.drawTimer(canvas);
               }
               break;
            case 3:
               this.updateAndDraw(canvas);
               this.drawEffects(canvas);
               if (this.gameState.replayFlag == 1 && this.gameState.timerFrames > 1) {
                  this.drawTimer(canvas);
               }
               break;
            case 9:
               // frame colours: gold scheme when resultType is set, grey otherwise
               int edgeR;
               int edgeG;
               int edgeB;
               int lineR;
               int lineG;
               int lineB;
               int fillR;
               int fillG;
               int fillB;
               // Three shades per scheme: edge for the outer lines, line for the inner lines, and
               // fill for the body. Gold is used when resultType is nonzero, grey otherwise.
               if (this.gameState.resultType != 0) {
                  edgeR = 147;
                  lineR = 198;
                  fillR = 222;
                  lineG = 105;
                  fillG = 187;
                  fillB = 118;
                  lineB = 13;
                  edgeG = 73;
                  edgeB = 59;
               } else {
                  edgeR = 78;
                  lineR = 98;
                  fillR = 46;
                  lineG = 98;
                  fillG = 46;
                  fillB = 46;
                  lineB = 98;
                  edgeG = 78;
                  edgeB = 78;
               }

               int promptOutline = Color.rgb(180, 0, 0);
               // Phase 9 bounds use screenWidth, while the other bounds in this method are fixed
               // at 240 wide.
               Rect textBounds = new Rect(0, 0, this.screenWidth, 320);
               if (this.gameState.clickCounter < 20) {
                  this.gameState.battleFlag = 0;
                  // At clickCounter 10 the slide restarts from 0, so the side frame animates in
                  // again once the result screen begins at 20.
                  if (this.gameState.clickCounter == 10) {
                     this.gameState.flashState = 1;
                     this.gameState.slideOffset = 0;
                  }

                  this.drawBattleField(canvas);
                  this.animateUnits(canvas);
                  // The banner appears from clickCounter 11. Sprite 206 is used when resultType is
                  // set, 207 otherwise, the same choice as in the full redraw.
                  if (this.gameState.clickCounter >= 11) {
                     if (this.gameState.resultType != 0) {
                        this.drawSprite(canvas, 206, 44, 70, 0, 0, 0);
                     } else {
                        this.drawSprite(canvas, 207, 44, 70, 0, 0, 0);
                     }
                  }
               } else {
                  // A full result screen is drawn on the first frame at clickCounter 20, or
                  // whenever battleFlag or redraw asks for one. prepareResult runs only on the
                  // counter-20 frame. Both flags are cleared at the end of phase 9, so each
                  // request repaints once.
                  if (this.gameState.clickCounter == 20 || this.gameState.battleFlag != 0 || this.gameState.redraw) {
                     if (this.gameState.clickCounter == 20) {
                        this.gameState.prepareResult();
                     }

                     this.drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
                     this.drawSprite(canvas, 136, 0, 21, 0, 0, 0);
                     this.drawSprite(canvas, 208, 58, 21, 0, 0, 0);
                     this.drawFrame(canvas, 136, 182, 21, 58, 28, 1, 0, 0);
                     this.drawLineWide(canvas, 0, 49, 240, 49, 0, 0, 0);
                     this.drawLineWide(canvas, 0, 50, 240, 50, edgeR, edgeG, edgeB);
                     this.drawLineWide(canvas, 0, 51, 240, 51, lineR, lineG, lineB);
                     this.drawLineWide(canvas, 0, 52, 240, 52, lineR, lineG, lineB);
                     // The body fills y 52 to 311, then a 7 px band in the line colour runs to
                     // 317, closed by lines at 318 and 319.
                     this.fillColorRect(canvas, 0, 52, 240, 260, fillR, fillG, fillB);
                     this.fillColorRect(canvas, 0, 311, 240, 7, lineR, lineG, lineB);
                     this.drawLineWide(canvas, 0, 318, 240, 318, edgeR, edgeG, edgeB);
                     this.drawLineWide(canvas, 0, 319, 240, 319, 0, 0, 0);
                     if (this.gameState.resultType != 0) {
                        this.drawSprite(canvas, 206, 44, 70, 0, 0, 0);
                     } else {
                        this.drawSprite(canvas, 207, 44, 70, 0, 0, 0);
                     }

                     this.gameState.resultCursor = 0;

                     // There are four result rows, 35 px apart. rowTop 0, 35, 70, 105 gives boxY
                     // 141, 176, 211, 246. Each box is 30 px tall, leaving a 5 px gap.
                     for (int row = 0; row < 4; ++row) {
                        int rowTop = row * 35;
                        int boxY = rowTop + 141;
                        if (this.gameState.resultType != 0) {
                           this.strokeRect(canvas, 28, boxY, 184, 30, 0, 0, 0);
                           this.strokeRect(canvas, 29, boxY + 1, 182, 28, 198, 105, 13);
                           this.strokeRect(canvas, 30, boxY + 2, 180, 26, 147, 73, 0);
                           this.fillColorRect(canvas, 31, boxY + 3, 178, 24, 237, 153, 2);
                           this.fillColorRect(canvas, 32, boxY + 15, 176, 11, 217, 98, 6);
                        } else {
                           this.strokeRect(canvas, 28, boxY, 184, 30, 0, 0, 0);
                           this.strokeRect(canvas, 29, boxY + 1, 182, 28, 98, 98, 98);
                           this.strokeRect(canvas, 30, boxY + 2, 180, 26, 78, 78, 78);
                           this.fillColorRect(canvas, 31, boxY + 3, 178, 24, 113, 113, 113);
                           this.fillColorRect(canvas, 32, boxY + 15, 176, 11, 46, 46, 46);
                        }

                        if (row == 0 && this.gameState.rating > 0) {
                           this.drawSprite(canvas, SecurityUtils.getDigitCode(this.gameState.rating), 46, 125, 1, 0, 0);
                        }

                        // Rows show members 6 to 9, so members needs at least 10 entries. An id of
                        // -1 or lower means the slot is empty and gets darkened.
                        int unit = row + 6;
                        if (this.gameState.members[unit].id > -1) {
                           // Units stagger by row: x is 56 on even rows and 35 on odd rows, and
                           // they stand 8 px above the box top.
                           this.gameState.members[unit].x = (short) (56 - row % 2 * 21);
                           this.gameState.members[unit].y = (short) (boxY - 8);
                           this.gameState.members[unit].facing = 1;
                           this.gameState.members[unit].frame = 0;
                           this.gameState.members[unit].animState = 10;
                           this.drawUnit(canvas, unit, 1);
                           int nameShadow = Color.rgb(0, 0, 0);
                           this.drawText(canvas, this.gameState.members[unit].name, 91, boxY + 10, textBounds, nameShadow, 0);
                           int nameColor = Color.rgb(255, 255, 255);
                           this.drawText(canvas, this.gameState.members[unit].name, 90, boxY + 9, textBounds, nameColor, 0);

                           for (int tag = 0; tag < 4; ++tag) {
                              // Only the first highlight that names this unit is drawn, because of
                              // the break. highlights needs at least 4 entries.
                              if (this.gameState.highlights[tag].unitIndex == unit) {
                                 int tagShadow = Color.rgb(250, 0, 0);
                                 this.drawTextShadow(canvas, LogicConstants.encodedBytesT, 155, boxY + 4, textBounds, tagShadow, 0);
                                 this.drawTextShadow(canvas, this.gameState.highlights[tag].label, 158, boxY + 15, textBounds, tagShadow, 0);
                                 int tagColor = Color.rgb(255, 255, 255);
                                 this.drawText(canvas, LogicConstants.encodedBytesT, 154, boxY + 3, textBounds, tagColor, 0);
                                 this.drawText(canvas, this.gameState.highlights[tag].label, 157, boxY + 14, textBounds, tagColor, 0);
                                 break;
                              }
                           }
                        } else {
                           // darken the empty slot
                           ++boxY;
                           Paint paint = new Paint();
                           paint.setARGB(150, 0, 0, 0);
                           paint.setStyle(Paint.Style.FILL);
                           canvas.drawRect(29 * scaleX, boxY * scaleY - 1.0F, scaleX * 211, (boxY + 28) * scaleY, paint);
                        }
                     }

                     if (!this.gameState.busy) {
                        int promptColor = Color.rgb(255, 255, 255);
                        this.drawOutlinedText(canvas, LogicConstants.encodedBytesK0, 82, 286, textBounds, promptColor, promptOutline);
                     }
                  } else if (this.gameState.resultType != 0 && this.gameState.dialogType == 0) {
                     // only the tags blink between full redraws
                     for (int row = 0; row < 4; ++row) {
                        for (int tag = 0; tag < 4; ++tag) {
                           if (this.gameState.highlights[tag].unitIndex == row + 6) {
                              int tagShadow = Color.rgb(250, 0, 0);
                              int rowTop = row * 35;
                              // shadowY is rowTop+156, which equals boxY+15, the label shadow row
                              // used in the full redraw. The tag line sits 11 px above it at
                              // boxY+4, so the blinking text lands exactly on the text drawn
                              // before.
                              int shadowY = rowTop + 156;
                              this.drawTextShadow(canvas, LogicConstants.encodedBytesT, 155, shadowY - 11, textBounds, tagShadow, 0);
                              this.drawTextShadow(canvas, this.gameState.highlights[tag].label, 158, shadowY, textBounds, tagShadow, 0);
                              int tagColor = this.gameState.clickCounter % 2 != 0 ? Color.rgb(255, 255, 0)
                                    : Color.rgb(255, 255, 255);
                              // textY is rowTop+155, which equals boxY+14, one pixel up from the
                              // shadow, matching the full redraw.
                              int textY = rowTop + 155;
                              this.drawText(canvas, LogicConstants.encodedBytesT, 154, textY - 11, textBounds, tagColor, 0);
                              this.drawText(canvas, this.gameState.highlights[tag].label, 157, textY, textBounds, tagColor, 0);
                              break;
                           }
                        }
                     }
                  }

                  // slideOffset eases toward 22 by a fifth of the gap, using integer division, and
                  // is capped at 18. Starting from 0 after the reset at clickCounter 10, it runs
                  // 4, 7, 10, 12, 14, 15, 16, 17, 18, which is nine frames. At 18 the step
                  // (22-18)/5 is 0, so later redraws triggered by the flags leave it in place.
                  if (this.gameState.slideOffset < 18 || this.gameState.battleFlag != 0 || this.gameState.redraw) {
                     this.gameState.slideOffset += (22 - this.gameState.slideOffset) / 5;
                     if (this.gameState.slideOffset > 18) {
                        this.gameState.slideOffset = 18;
                     }

                     this.fillColorRect(canvas, this.gameState.slideOffset + 1, 21, 3, 300, 183, 183, 183);
                     this.drawLineWide(canvas, this.gameState.slideOffset + 5, 49, this.gameState.slideOffset + 5, 320, 0, 0, 0);
                     this.drawLineWide(canvas, this.gameState.slideOffset + 6, 50, this.gameState.slideOffset + 6, 319, edgeR, edgeG, edgeB);
                     this.drawLineWide(canvas, this.gameState.slideOffset + 7, 51, this.gameState.slideOffset + 7, 318, lineR, lineG, lineB);
                     this.drawLineWide(canvas, this.gameState.slideOffset + 8, 51, this.gameState.slideOffset + 8, 318, lineR, lineG, lineB);
                     // The right border mirrors the left one about the 240 px width. For example,
                     // left x slideOffset+5 pairs with right x 235-slideOffset.
                     this.fillColorRect(canvas, 236 - this.gameState.slideOffset, 21, 3, 300, 183, 183, 183);
                     this.drawLineWide(canvas, 235 - this.gameState.slideOffset, 49, 235 - this.gameState.slideOffset, 320, 0, 0, 0);
                     this.drawLineWide(canvas, 234 - this.gameState.slideOffset, 50, 234 - this.gameState.slideOffset, 319, edgeR, edgeG, edgeB);
                     this.drawLineWide(canvas, 233 - this.gameState.slideOffset, 51, 233 - this.gameState.slideOffset, 318, lineR, lineG, lineB);
                     this.drawLineWide(canvas, 232 - this.gameState.slideOffset, 51, 232 - this.gameState.slideOffset, 318, lineR, lineG, lineB);
                     // The side ornaments slide in from the edges. The left one moves from x -18
                     // to 0, and the mirrored right one moves from 239 to 221.
                     this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 21, 0, 0, 0);
                     this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 21, 1, 0, 0);
                     this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 131, 0, 0, 0);
                     this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 131, 1, 0, 0);
                     this.drawFrame(canvas, 89, this.gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
                     this.drawFrame(canvas, 89, 239 - this.gameState.slideOffset, 241, 19, 80, 1, 0, 0);
                     int buttonTextColor = Color.rgb(0, 0, 0);
                     // confirmOn 1 draws the left button lit and 0 draws it dimmed. Any other
                     // value draws no left button.
                     if (this.gameState.confirmOn == 1) {
                        int activeOutline = Color.rgb(255, 216, 42);
                        // The buttons ride up with the slide: y = 18 - slideOffset + 291 goes from
                        // 309 at offset 0 to 291 at offset 18.
                        this.drawFrame(canvas, 278, 0, 18 - this.gameState.slideOffset + 291, 120, 29, 0, 120, 0);
                        this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperU1, 13, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, activeOutline);
                     } else if (this.gameState.confirmOn == 0) {
                        int inactiveOutline = Color.rgb(148, 148, 148);
                        this.drawFrame(canvas, 278, 0, 18 - this.gameState.slideOffset + 291, 120, 29, 0, 0, 0);
                        this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperU1, 13, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, inactiveOutline);
                     }

                     // The right button is lit only when payOn is 1 and bonusValue is positive.
                     // payOn 0 dims it. payOn 1 with no bonus draws nothing.
                     if (this.gameState.bonusValue > 0 && this.gameState.payOn == 1) {
                        int activeOutline = Color.rgb(255, 216, 42);
                        this.drawFrame(canvas, 278, 120, 18 - this.gameState.slideOffset + 291, 120, 29, 1, 120, 0);
                        this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperT1, 179, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, activeOutline);
                     } else if (this.gameState.payOn == 0) {
                        int inactiveOutline = Color.rgb(148, 148, 148);
                        this.drawFrame(canvas, 278, 120, 18 - this.gameState.slideOffset + 291, 120, 29, 1, 0, 0);
                        this.drawOutlinedText(canvas, LogicConstants.encodedBytesUpperT1, 179, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, inactiveOutline);
                     }
                  }

                  if (this.gameState.busy && this.gameState.dialogType == 0) {
                     if (this.gameState.currentSelection == 1) {
                        // clickCounter/2%2 flips every two steps, so the frame alternates yellow
                        // and red at half the counter rate. currentSelection 1 marks the left button and
                        // 3 marks the right one.
                        if (this.gameState.clickCounter / 2 % 2 != 0) {
                           this.strokeRect(canvas, 3, 297, 65, 21, 252, 252, 0);
                        } else {
                           this.strokeRect(canvas, 3, 297, 65, 21, 252, 0, 0);
                        }
                     } else if (this.gameState.currentSelection == 3) {
                        if (this.gameState.clickCounter / 2 % 2 != 0) {
                           this.strokeRect(canvas, 172, 297, 65, 21, 252, 252, 0);
                        } else {
                           this.strokeRect(canvas, 172, 297, 65, 21, 252, 0, 0);
                        }
                     }
                  }
               }

               // Both flags are cleared on every phase 9 frame, whether or not a full redraw ran.
               this.gameState.battleFlag = 0;
               this.gameState.redraw = false;
               break;
         }
      }

   }

        /**
         * 画居中的轮廓文字（带背景图）
         */
        void drawCenteredText(Canvas canvas, byte[] text, int x, int y, Rect clip, int color, int n) {
                // Centres the text inside a 65-pixel-wide box starting at x; for example, text 25
                // wide at x = 100 starts at 120.
                int textX = (65 - GameState.measureWidth(text)) / 2 + x;
                color = Color.rgb(221, 201, 151);
                int color2 = Color.rgb(0, 0, 0);
                drawSprite(canvas, 91, x, y, 0, 0, 0);
                // Text sits 7 pixels below the top of the background sprite.
                int textY = y + 7;
                // The outline is drawn before the fill so the fill stays on top.
                drawTextOutline(canvas, text, textX, textY, clip, color2, 0);
                drawText(canvas, text, textX, textY, clip, color, 0);
        }

        @Override
        public void run() {

                try {
                        while (!finished) {
                                // Each branch clears both flags before sending, so one request
                                // goes out per trigger. If both are set, only the first request is
                                // sent.
                                if (GameConfig.login360) {
                                        GameConfig.login360 = false;
                                        GameConfig.loginQQ = false;
                                        gameState.actionSender.handleEvent(1, "", 0, 0, 0, 0, LogicConstants.channel, "360login", "", "", 1);
                                }

                                if (GameConfig.loginQQ) {
                                        GameConfig.login360 = false;
                                        GameConfig.loginQQ = false;
                                        gameState.actionSender.handleEvent(1, "", 0, 0, 0, 0, LogicConstants.channel, "QQlogin", "", "", 1);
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
                                                drawCurrentScreen(bufferCanvas);
                                                bufferCanvas.restore();
                                                if (canvas != null) {
                                                        blitBackBuffer(canvas);
                                                        holder.unlockCanvasAndPost(canvas);
                                                }
                                        }
                                        // This pads each frame up to frameMillis. With a 50 ms
                                        // frame time, a 20 ms frame sleeps 30 ms. Overlong frames
                                        // skip the sleep.
                                        int durTime = (int) (System.currentTimeMillis() - time);
                                        if (durTime > GameConfig.frameMillis)
                                                continue;
                                        try {
                                                Thread.sleep(GameConfig.frameMillis - durTime);
                                        } catch (Exception localException) {
                                        }

                                }

                        }
                        SecurityUtils.exitApp();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

	void drawPageWindow(Canvas canvas) {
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
		drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);

		drawTopBar(canvas, rect, txtColor);
		// 画长方形背景
		fillColorRect(canvas, 0, 21, 240, 300, r, g, b);
		// 画两侧边框
		fillColorRect(canvas, gameState.slideOffset + 1, 21, 3, 300, 183, 183, 183);
		// The borders mirror each other across the 240-wide layout. With slideOffset 0, they sit at
		// x 1 and x 236.
		fillColorRect(canvas, 236 - gameState.slideOffset, 21, 3, 300, 183, 183, 183);
		drawSprite(canvas, 89, gameState.slideOffset - 18, 21, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.slideOffset, 21, 1, 0, 0);
		drawSprite(canvas, 89, gameState.slideOffset - 18, 131, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.slideOffset, 131, 1, 0, 0);

		drawFrame(canvas, 89, gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
		drawFrame(canvas, 89, 239 - gameState.slideOffset, 241, 19, 80, 1, 0, 0);
		// 画提示信息

		int msgWidth = GameState.measureWidth(gameState.titleText);
		
		// This centres the title on the 240-wide layout. A 100-wide title starts at x 70; a title
		// wider than 240 gets a negative x.
		int msgX = (240 - msgWidth) / 2;
		drawOutlinedText(canvas, gameState.titleText, msgX, 25, rect, txtColor, borderColor);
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
					drawScaledSprite(canvas, gameState.background, 160, 43, 50, 50, 0);
				} else if (GameConfig.isHd2Resource(gameState.imageUrl)) {
					int s;
					s = gameState.background.getWidth();
					// The scale factor is width / 50, so a 100-pixel-wide bitmap gives 2.0.
					drawRotatedBitmap(canvas, gameState.background, 160, 43, 0,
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
		Rect lRect = new Rect(30, 40, 176, 250);
		int y = 36;
		int lastGap = 0;
		int maxHeight = 0;
		int gapY = 0;
		int x = 30;
		int btCount = 0;

		// i lives outside the loop so listStart can record where layout stopped.
		short i = gameState.cursorIndex;
		for (; i < gameState.listLength; i++) {
			if (gameState.items[i] == null) {
				break;
			}
			// 判断是否写入坐标中
			if (y >= 280) {
				break;
			}
			int w = GameState.measureWidth(gameState.items[i].text); // 字符串长度
			// 最大这能这样了
			msgWidth = msgWidth > 230 ? 230 : msgWidth;
			// A new row starts at item 0 or at a flag-1 item whose type is below 99. The text of
			// this item and the following unflagged items is joined, and countPages at width 176
			// gives the line count. Each line is 16 high, so text that wraps to 3 lines gives gapY
			// 48.
			if ((gameState.items[i].flag == 1 || i == 0)
					&& i >= gameState.cursorIndex && gameState.items[i].type < 99) {
				// 需要换行 计算因为需要换行而要增加多少高度
				byte[] rowData = {};
				// y moves down by the previous row's height plus 4 spacing. lastGap holds the
				// previous gapY from the end of the loop.
				lastGap += 4;
				y += lastGap;
				for (int i1 = i; i1 < gameState.listLength; i1++) {
					if (gameState.items[i1] == null
							|| (gameState.items[i1].flag > 0 && i1 > i)) {
						break;
					}
					int oldLength = rowData.length;
					byte[] joined = new byte[oldLength
							+ gameState.items[i1].text.length];
					int end = GameState.copyBytes(joined, rowData, 0, oldLength);
					GameState.copyBytes(joined, gameState.items[i1].text, end,
							gameState.items[i1].text.length);
					rowData = joined;
				}
				int n = GameState.countPages(rowData, 176);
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
				x = 30;
				gapY = 2;
			}
			
			maxHeight = maxHeight < gapY ? gapY : maxHeight;
			// 绘制
			int color = toColor(255, 255, 255);
			if (gameState.items[i].type == 99) {// 下划线
				// 画一条上面隔线
				drawLineWide(canvas, 32, y, 207, y, 180, 180, 180);
			} else if ((gameState.items[i].type) >= 10 && (gameState.items[i].type) <= 20) {
				
				// 画字符串，自已进行转换Color
				byte[] pData = null;
				String text = "";
				if (gameState.items[i].text != null) {
					try {
						text = new String(gameState.items[i].text, "gbk");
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
						if (x > 30
								&& !(text.equals("   ") || text.equals("  ") || text.equals(" "))) {
							text = padString(text, x, 30);
							pData = text.getBytes("gbk");
							textX = 30;
						} else {
							pData = gameState.items[i].text;
							textX = x;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						pData = null;
						textX = 30;
					}
				} else {
					pData = gameState.items[i].text;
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
					drawText(canvas, pData, textX + 1, y + 3, lRect, toColor(255, 0, 0), 90);
					break;
				case 17:
					drawText(canvas, pData, textX + 1, y + 3, lRect, toColor(0, 150, 0), 90);
					break;
				case 18:
					drawText(canvas, pData, textX + 1, y + 3, lRect, toColor(0, 0, 230), 90);
					break;
				case 19:// 黄色
					drawText(canvas, pData, textX + 1, y + 3, lRect, toColor(230, 230, 0), 90);
					break;
				case 20:
					color = toColor(200, 200, 200);
					break;
				}
				drawText(canvas, pData, textX, y + 2, lRect, color, 90);
				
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
				drawLineWide(canvas, x, h, x, y + gapY, lcr, lcg, lcb);
				drawLineWide(canvas, x, h, x + w, h, lcr, lcg, lcb);

				// The top and left edges use the light colour and the bottom and right edges the
				// dark one, which gives the bevel.
				drawLineWide(canvas, x + w, y - 1, x + w, y + gapY, dcr, dcg, dcb);
				drawLineWide(canvas, x + 1, y + gapY, x + w, y + gapY, dcr, dcg, dcb);
				// 画字符串，自已进行转换Color
				gameState.items[i].posX = x + 8;
				gameState.items[i].posY = y + 1;
				drawText(canvas, gameState.items[i].text, gameState.items[i].posX, gameState.items[i].posY, lRect,
						textColor, 0);
				// Boxes get a hit area for any non-zero linkId, but clickable text further down
				// needs linkId > 0. A negative linkId therefore makes a box clickable but not
				// text.
				if (gameState.items[i].value != 0) {
					gameState.hitAreas[btCount] = new IntQuint();
					gameState.hitAreas[btCount].fifth = i;
					gameState.hitAreas[btCount].left = x;
					gameState.hitAreas[btCount].top = h;
					gameState.hitAreas[btCount].right = x + w;
					gameState.hitAreas[btCount].bottom = h + gapY + 2;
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
					drawText(canvas, gameState.items[i].text, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}
				case 77: {
					int shadowColor = toColor(0, 150, 0);
					drawText(canvas, gameState.items[i].text, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}
				case 78: {
					int shadowColor = toColor(0, 0, 230);
					drawText(canvas, gameState.items[i].text, x + 1, y + 3, lRect, shadowColor, 90);
					break;
				}

				}
				gameState.items[i].posX = x;
				gameState.items[i].posY = y;
				drawText(canvas, gameState.items[i].text, gameState.items[i].posX, y + 2,
						lRect, color, 90);
				if (gameState.items[i].value > 0) {
					gameState.hitAreas[btCount] = new IntQuint();
					gameState.hitAreas[btCount].fifth = i;
					gameState.hitAreas[btCount].left = x;
					gameState.hitAreas[btCount].top = y;
					gameState.hitAreas[btCount].right = x + w;
					// Clickable text gets a fixed hit height of 14.
					gameState.hitAreas[btCount].bottom = y + 14;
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
				// When GameFlow is initialized, or for type 35, the item text is drawn as is.
				// linkId 60001 goes through SecurityUtils.maskMiddle first, and any exception falls
				// back to the plain text.
				if (GameState.initialized
						|| gameState.items[i].type == 35) {
					try {
						int ly = gameState.items[i].value;
						GameState.init();
						if (gameState.items[i].value == 60001) {
							drawText(canvas, SecurityUtils.maskMiddle(new String(gameState.items[i].text, "gbk")).getBytes("gbk"),
									gameState.items[i].posX, gameState.items[i].posY, lRect, textColor,
									90);
						} else {
							drawText(canvas, gameState.items[i].text, gameState.items[i].posX,
									gameState.items[i].posY, lRect, textColor, 90);
						}
					} catch (Exception e) {
						drawText(canvas, gameState.items[i].text, gameState.items[i].posX,
								gameState.items[i].posY, lRect, textColor, 90);
					}
				} else {

					// Otherwise, if this item holds one of the three field slots and its stored
					// text is non-empty, the stored text is drawn instead of the item text. gapY
					// then grows by 5, which also makes the hit area taller.
					if (gameState.field1Owner == i) {
						String tmp1 = gameState.field1Text;

						tmp1 = new String(gameState.items[i].text);
						GameState.init();
						if (!gameState.field1Text.equals("")) {
							hintText = gameState.field1Text;
						} else {
							hintText = null;
						}
					} else if (gameState.field2Owner == i) {
						String tmp2 = gameState.field2Text;
						tmp2 = new String(gameState.items[i].text);
						GameState.init();

						if (!gameState.field2Text.equals("")) {
							hintText = gameState.field2Text;
						} else {
							hintText = null;
						}
					} else if (gameState.field3Owner == i) {
						String tmp3 = gameState.field3Text;
						tmp3 = new String(gameState.items[i].text);
						GameState.init();

						if (!gameState.field3Text.equals("")) {
							hintText = gameState.field3Text;
						} else {
							hintText = null;
						}
					}
					GameState.init();
					if (hintText != null) {
						drawString(canvas, hintText, gameState.items[i].posX, gameState.items[i].posY,
								lRect, 0, 0, 0);
						gapY += 5;
					} else {
						drawText(canvas, gameState.items[i].text, gameState.items[i].posX,
								gameState.items[i].posY, lRect, textColor, 90);
					}
				}
				// Input fields always get a hit area, whatever their linkId.
				gameState.hitAreas[btCount] = new IntQuint();
				gameState.hitAreas[btCount].fifth = i;
				gameState.hitAreas[btCount].left = x;
				gameState.hitAreas[btCount].top = h;
				gameState.hitAreas[btCount].right = x + w;
				gameState.hitAreas[btCount].bottom = h + gapY;
				btCount++;

				// 记录输入框的序号和初始文本
				if (gameState.field1Owner < 0) {
					gameState.field1Owner = i;
					if (gameState.field1Text.equals("")) {
						gameState.field1Text = new String(gameState.items[i].text, Charset.forName("gbk"));
					}
				} else if (gameState.field2Owner < 0 && i != gameState.field1Owner) {
					gameState.field2Owner = i;
					if (gameState.field2Text.equals("")) {
						gameState.field2Text = new String(gameState.items[i].text, Charset.forName("gbk"));
					}
				} else if ((gameState.field3Owner < 0 && i != gameState.field1Owner
						&& i != gameState.field2Owner)) {
					gameState.field3Owner = i;
					if (gameState.field3Text.equals("")) {
						gameState.field3Text = new String(gameState.items[i].text, Charset.forName("gbk"));
					}
				}

			}
			// 指向下一个坐标.
			x = w + x + 3;
			lastGap = gapY;
		}
		gameState.listStart = i;
		
		//画滚动条
		if (gameState.cursorIndex > 0 || i < gameState.listLength - 1 || y >= 280) { // 需要滚动条
			gameState.scrollBarHeight = (short) ((i - gameState.cursorIndex) * 235 / gameState.listLength);
			gameState.scrollBarTop = (short) (gameState.cursorIndex * 235 / gameState.listLength + 45);
			fillColorRect(canvas, 214, 45, 3, 235, 0, 0, 0);
			fillColorRect(canvas, 214, gameState.scrollBarTop, 3, gameState.scrollBarHeight, 255, 255, 0);
		} else {// 不需要滚动条
			gameState.scrollBarHeight = 0;
			gameState.scrollBarTop = 0;
		}
		// The list counts as ended only when the last item was reached with room to spare. This
		// also decides whether the down arrow shows.
		if (i >= gameState.listLength - 1 && y < 280) {
			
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
			drawCenteredText(canvas, LogicConstants.encodedBytesI0, 168, 291, bounds,
					textColor, bColor);
		}
		if (!gameState.listEnded) {
			drawSprite(canvas, 91, 89, 291, 0, 0, 0);
			drawFrame(canvas, 90, 112, 291, 19, 24, 0, 0, 0);
		}
		// The up arrow only shows once the list has scrolled past its first item.
		if (gameState.cursorIndex > 0) {
			drawSprite(canvas, 91, 10, 291, 0, 0, 0);
			drawFrame(canvas, 90, 33, 291, 19, 24, 0, 0, 24);
		}
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Every surfaceCreated call starts a new thread; the field keeps only the most recent
            // one.
            gameThread = new Thread(this);
            gameThread.start();
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Draws the exit list with its highlight, then the minimap with its label, current position,
     * selected-exit marker, route and typed markers. Replaces gameState.rowDirections and may set
     * gameState.selectedRow, so input handling that reads them sees this frame's layout.
     */
    void drawMapPanel(Canvas canvas, Rect clipRect, int color) {
        int yPos;
        int colorBlack = Color.rgb(0, 0, 0);
        // Rebuilt every frame, so codes from an earlier map never linger. Rows are packed in the
        // order up, left, right, down, extra, and selectedRow indexes this array. The codes are
        // right 1, down 2, left 3, up 4 and extra 9; unused slots stay 0 and match no case below.
        gameState.rowDirections = new byte[6];
        int colorWhite = Color.rgb(250, 250, 230);
        int widgetIndex = 0;

        // Fall back to the default row when nothing is selected yet
        if (gameState.autoSelect > 0 && gameState.selectedRow < 0) {
            gameState.selectedRow = gameState.defaultRow;
        }

        // One row per available exit; each row records its direction code
        yPos = 30;
        if (gameState.mapInfo.exitUp != 0) {
            if (gameState.selectedRow == 0) {
                drawSprite(canvas, 49, 109, 29, 0, 0, 0);
                drawSprite(canvas, 49, 140, 29, 0, 0, 0);
                drawSprite(canvas, 49, 171, 29, 0, 0, 0);
                drawSprite(canvas, 49, 202, 29, 0, 0, 0);
            }
            drawSprite(canvas, 54, 115, 30, 0, 0, 0);
            drawSprite(canvas, LogicConstants.shortValuesN[gameState.mapInfo.exitUpIcon], 137, 29, 0, 0, 0);
            // Two black copies offset by one and two pixels, then the light copy on top, give the
            // label a shadow. Keep this order or the shadow covers the text.
            drawText(canvas, gameState.mapInfo.exitUpLabel, 171, 34, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitUpLabel, 172, 35, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitUpLabel, 170, 33, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 4;
        }

        if (gameState.mapInfo.exitLeft != 0) {
            if (gameState.selectedRow == widgetIndex) {
                // The first row's highlight sits one pixel above yPos and later rows two.
                // Whichever exit lands at index 0 gets 30 - 1 = 29, the same as the fixed value
                // used for the up row.
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            drawSprite(canvas, 55, 115, yPos, 0, 0, 0);
            drawSprite(canvas, LogicConstants.shortValuesN[gameState.mapInfo.exitLeftIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitLeftLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 3;
        }

        if (gameState.mapInfo.exitRight != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            // The right row reuses the left row's sprite 55 with 1 in place of 0, and the down row
            // reuses the up row's sprite 54 with 2.
            drawSprite(canvas, 55, 115, yPos, 1, 0, 0);
            drawSprite(canvas, LogicConstants.shortValuesN[gameState.mapInfo.exitRightIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitRightLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 1;
        }

        if (gameState.mapInfo.exitDown != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            drawSprite(canvas, 54, 115, yPos, 2, 0, 0);
            drawSprite(canvas, LogicConstants.shortValuesN[gameState.mapInfo.exitDownIcon], 137, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 171, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 172, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitDownLabel, 170, yPos + 3, clipRect, colorWhite, 0);
            yPos += gameState.rowHeight;
            gameState.rowDirections[widgetIndex++] = 2;
        }

        if (gameState.mapInfo.exitExtra != 0) {
            if (gameState.selectedRow == widgetIndex) {
                int highlightY = widgetIndex > 0 ? yPos - 2 : yPos - 1;
                drawSprite(canvas, 49, 109, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 140, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 171, highlightY, 0, 0, 0);
                drawSprite(canvas, 49, 202, highlightY, 0, 0, 0);
            }
            // The extra row has no arrow sprite, so its icon and label start further left than the
            // other rows.
            drawSprite(canvas, LogicConstants.shortValuesN[gameState.mapInfo.exitExtraIcon], 120, yPos - 1, 0, 0, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 151, yPos + 4, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 152, yPos + 5, clipRect, colorBlack, 0);
            drawText(canvas, gameState.mapInfo.exitExtraLabel, 150, yPos + 3, clipRect, colorWhite, 0);
            // This is the last row, so neither yPos nor widgetIndex advances; at most five of the
            // six slots are ever filled.
            gameState.rowDirections[widgetIndex] = 9;
        }

        drawFrame(canvas, 1, 0, 65, 107, 18, 0, 0, 56);

        // Minimap frame, map image and map label
        drawSprite(canvas, 145, 3, 79, 0, 0, 0);
        int mapInfoColor = Color.rgb(250, 250, 230);
        // Without a minimap image a placeholder sprite fills the frame, and the position, route
        // and marker drawing below is skipped.
        if (gameState.background != null) {
            drawBitmapScaled(canvas, gameState.background, 3, 99, 99, 75, 0, 0, 0);
        } else {
            drawSprite(canvas, 148, 3, 99, 0, 0, 0);
        }

        switch (gameState.mapInfo.mapId) {
            case 1:
                drawText(canvas, LogicConstants.encodedBytesK1, 35, 83, clipRect, mapInfoColor, 0);
                break;
            case 23:
                drawText(canvas, LogicConstants.encodedBytesL1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 39:
                drawText(canvas, LogicConstants.encodedBytesM1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 40:
                drawText(canvas, LogicConstants.encodedBytesN1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 41:
                drawText(canvas, LogicConstants.encodedBytesO1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 42:
                drawText(canvas, LogicConstants.encodedBytesP1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 43:
                drawText(canvas, LogicConstants.encodedBytesQ1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 44:
                drawText(canvas, LogicConstants.encodedBytesR1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 45:
                drawText(canvas, LogicConstants.encodedBytesS1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 46:
                drawText(canvas, LogicConstants.encodedBytesT1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 47:
                drawText(canvas, LogicConstants.encodedBytesU1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 48:
                drawText(canvas, LogicConstants.encodedBytesV1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 49:
                drawText(canvas, LogicConstants.encodedBytesW1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 50:
                drawText(canvas, LogicConstants.encodedBytesX1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 51:
                drawText(canvas, LogicConstants.encodedBytesY1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 52:
                drawText(canvas, LogicConstants.encodedBytesZ1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 53:
                drawText(canvas, LogicConstants.encodedBytesUpperA1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            case 54:
                drawText(canvas, LogicConstants.encodedBytesUpperB1, 41, 83, clipRect, mapInfoColor, 0);
                break;
            // Maps 56 and 58 reuse map 1's label and its x of 35.
            case 56:
            case 58:
                drawText(canvas, LogicConstants.encodedBytesK1, 35, 83, clipRect, mapInfoColor, 0);
                break;
            default:
                drawText(canvas, LogicConstants.encodedBytesJ1, 41, 83, clipRect, mapInfoColor, 0);
                break;
        }

        // Current position on the minimap and the marker of the selected exit
        if (gameState.mapInfo.mapId != 0 && gameState.background != null) {
            int userX = 0;
            int userY = 0;
            if (gameState.mapInfo.currentX != 0 || gameState.mapInfo.currentY != 0) {
                // Drawn at x - 1 and y + 97, which is two pixels above the point in minimap space
                // (99 - 2).
                drawSprite(canvas, 147, gameState.mapInfo.currentX - 1, gameState.mapInfo.currentY + 97, 0, 0, 0);
            }
            // A selected row whose slot holds 0 leaves userX/userY at 0. Then no marker is drawn,
            // and the fallback arrow switch matches nothing either.
            if (gameState.selectedRow >= 0) {
                switch (gameState.rowDirections[gameState.selectedRow]) {
                    case 1:
                        if (gameState.mapInfo.exitRight != 0) {
                            userX = gameState.mapInfo.exitRightX;
                            userY = gameState.mapInfo.exitRightY;
                        }
                        break;
                    case 2:
                        if (gameState.mapInfo.exitDown != 0) {
                            userX = gameState.mapInfo.exitDownX;
                            userY = gameState.mapInfo.exitDownY;
                        }
                        break;
                    case 3:
                        if (gameState.mapInfo.exitLeft != 0) {
                            userX = gameState.mapInfo.exitLeftX;
                            userY = gameState.mapInfo.exitLeftY;
                        }
                        break;
                    case 4:
                        if (gameState.mapInfo.exitUp != 0) {
                            userX = gameState.mapInfo.exitUpX;
                            userY = gameState.mapInfo.exitUpY;
                        }
                        break;
                    case 9:
                        if (gameState.mapInfo.exitExtra != 0) {
                            userX = gameState.mapInfo.exitExtraX;
                            userY = gameState.mapInfo.exitExtraY;
                        }
                        break;
                }
            } else {
                userX = gameState.mapInfo.currentX;
                userY = gameState.mapInfo.currentY;
            }
            if (userX != 0 || userY != 0) {
                // The minimap origin is (3, 99). The 11x11 marker is centred horizontally (x + 3 -
                // 5 = x - 2) and sits directly above the point (y + 99 - 11 = y + 88). For
                // example, an exit at (40, 20) draws at (38, 108).
                drawFrame(canvas, 146, userX - 2, userY + 88, 11, 11, 0, 0, 0);
            } else if (gameState.mapInfo.currentX != 0 || gameState.mapInfo.currentY != 0) {
                // No marker position: show an arrow at the minimap edge for the exit's direction
                switch (gameState.rowDirections[gameState.selectedRow]) {
                    case 1:
                        if (gameState.mapInfo.exitRight != 0) {
                            drawSprite(canvas, 55, 83, 127, 1, 0, 0);
                        }
                        break;
                    case 2:
                        if (gameState.mapInfo.exitDown != 0) {
                            drawSprite(canvas, 54, 43, 155, 2, 0, 0);
                        }
                        break;
                    case 3:
                        if (gameState.mapInfo.exitLeft != 0) {
                            drawSprite(canvas, 55, 5, 127, 0, 0, 0);
                        }
                        break;
                    case 4:
                        if (gameState.mapInfo.exitUp != 0) {
                            drawSprite(canvas, 54, 43, 101, 0, 0, 0);
                        }
                        break;
                }
            }
        }

        // Route segments and typed markers on the minimap
        if (gameState.mapInfo.mapId != 0 && gameState.background != null) {
            for (int i = 0; i < gameState.routeCount; i++) {
                // Only mode 1 draws anything; in any other mode the loop still runs routeCount
                // times but skips every segment.
                if (gameState.routeMode == 1) {
                    // Segment coordinates are minimap-relative; adding 3 and 99 moves them to the
                    // minimap's screen origin.
                    int x = gameState.routeSegments[i].first + 3;
                    int y = gameState.routeSegments[i].second + 99;
                    int x2 = gameState.routeSegments[i].third + 3;
                    int y2 = gameState.routeSegments[i].fourth + 99;
                    drawLineWide(canvas, x, y, x2, y2, 255, 255, 0);
                    // Dot at the segment's end point
                    fillColorRect(canvas, gameState.routeSegments[i].third - 1 + 3,
                            gameState.routeSegments[i].fourth - 1 + 99,
                            3, 3, 255, 0, 0);
                }
            }

            for (int j = 0; j < gameState.markerCount; j++) {
                if (gameState.markerTypes[j] == 1) {
                    // Each icon is 14 high and drawn just above its point, shifted left by about
                    // half its width: 15 wide gives -7, 9 wide gives -4, 5 wide gives -2. The -1
                    // centres the 3x3 dot on the point.
                    drawFrame(canvas, 283, (gameState.markerXs[j] - 7 + 3), (gameState.markerYs[j] - 15 + 99), 15, 14, 0, 0, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 0, 247, 206);
                } else if (gameState.markerTypes[j] == 2) {
                    drawFrame(canvas, 283, (gameState.markerXs[j] - 7 + 3), (gameState.markerYs[j] - 15 + 99), 14, 14, 0, 15, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 132, 247, 16);
                } else if (gameState.markerTypes[j] == 3) {
                    drawFrame(canvas, 283, (gameState.markerXs[j] - 2 + 3), (gameState.markerYs[j] - 15 + 99), 5, 14, 0, 29, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 255, 239, 0);
                } else if (gameState.markerTypes[j] == 4) {
                    drawFrame(canvas, 283, (gameState.markerXs[j] - 4 + 3), (gameState.markerYs[j] - 15 + 99), 9, 14, 0, 34, 0);
                    fillColorRect(canvas,
                            gameState.markerXs[j] - 1 + 3, gameState.markerYs[j] - 1 + 99,
                            3, 3, 165, 0, 0);
                }
            }
        }
    }

    int i=0;

    private PointF startPoint = new PointF();

    private PointF currentPoint = new PointF();

    private PointF lastPoint = new PointF();

	/**
	 * Draws the dialog panel and lays out gameState.items from cursorIndex. While drawing, it
	 * rewrites item positions, hitAreas, input box bookkeeping, listStart, the scroll bar fields
	 * and listEnded, so it must run before touch handling reads them.
	 */
	void drawMessageWindow(Canvas canvas){
		// Background panel colors keyed by the window theme.
		int bgR, bgG, bgB; // background fill
		int barR, barG, barB; // alternating highlight row fill
		// The window theme picks the panel fill and the stripe colour for alternating rows. Themes
		// outside 0-9 use the default.
		switch(gameState.backgroundStyle){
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
		int white = toColor(255, 255, 255);
		int red = toColor(255, 0, 0);
		Rect clip = new Rect(0, 0, screenWidth, 320);

		//绘制背景
		drawLineWide(canvas, 0, 20, 240, 20, 0, 0, 0);
		drawTopBar(canvas, clip, white);
		fillColorRect(canvas, 0, 21, 240, 300, bgR, bgG, bgB);//整个对话大框
		fillColorRect(canvas, gameState.slideOffset + 1, 21, 3, 300, 183, 183, 183); // left edge
		fillColorRect(canvas, 236 - gameState.slideOffset, 21, 3, 300, 183, 183, 183); // right edge
		drawSprite(canvas, 89, gameState.slideOffset - 18, 21, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.slideOffset, 21, 1, 0, 0);
		drawSprite(canvas, 89, gameState.slideOffset - 18, 131, 0, 0, 0);
		drawSprite(canvas, 89, 239 - gameState.slideOffset, 131, 1, 0, 0);
		drawFrame(canvas, 89, gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
		drawFrame(canvas, 89, 239 - gameState.slideOffset, 241, 19, 80, 1, 0, 0);

		//绘制说话人名
		byte[] speakerData = gameState.titleText; // 对话人
		int speakerWidth = GameState.measureWidth(speakerData);
		int speakerX = (240 - speakerWidth) / 2 ;
		drawOutlinedText(canvas, speakerData, speakerX, 26, clip, white, red);

		//设置多行字体表区域
	   	Rect blockRect = new Rect(30, 50, 180, 240);
		short j = gameState.cursorIndex;
		int lineY = 50, prevHeight = 0, rowId = 0, blockHeight = 0, offset = 30, currentIndex = 0; //lineY的位置
		
		// Drawing stops at the first null item or once lineY reaches 280. Items from there on are
		// left for the next page, starting at listStart.
		while (j < gameState.listLength) {
			if (gameState.items[j] == null || lineY >= 280) {
				break;
			}
			int itemWidth = GameState.measureWidth(gameState.items[j].text);
			speakerWidth = speakerWidth > 230 ? 230 : speakerWidth;
			int itemGroup = gameState.items[j].flag;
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
					for (int m = j; m < gameState.listLength; m++) {
						if (gameState.items[m] == null
								|| gameState.items[m].flag > 0 && m > j) {
							break;
						}
						byte[] merged = new byte[seg.length + gameState.items[m].text.length];
						int off = GameState.copyBytes(merged, seg, 0, seg.length);
						GameState.copyBytes(merged,
								gameState.items[m].text, off, gameState.items[m].text.length);
						seg = merged;
					}
					// Row height is 14 px per page of the merged text at width 176. For example,
					// merged text that takes 3 pages gives a 42 px block. Later items in the same
					// row reuse this height for their boxes and hit areas.
					blockHeight = GameState.countPages(seg, 176) * 14;
					if (lineY >= 280) {
						break;
					}
					// Odd-numbered rows (1st, 3rd, …) get the highlight bar, which gives
					// alternating stripes.
					if (rowId % 2 == 1) {
						short inset = gameState.slideOffset;
						fillColorRect(canvas, inset + 4, lineY - 3, 240 - (inset + 4) * 2,
									blockHeight + 6,barR,barG,barB);
					}
					offset = 30;
			} else if (gameState.items[j].flag == 2) {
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
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 17: {
					int shadeColor = toColor(0, 150, 0);
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 18: {
					int shadeColor = toColor(0, 0, 230);
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 19: {
					int shadeColor = toColor(230, 230, 0);
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 20:
					color = toColor(200, 200, 200);
					break;
				default:
					break;
				}						
				// 画对白文字
				if(gameState.items[j].text!=null){
					try {
						headerName = new String(gameState.items[j].text, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}				
				
				byte [] titledata;
				int titleX;
				if (headerName.length() > 0) {
					try {
						// Text starting right of x=30 is padded and drawn from x=30 instead,
						// unless it is only one to three spaces. With hdMode, the pad width
						// is 12 larger.
						if (offset > 30&&!headerName.equals("   ")&&!headerName.equals("  ")&&!headerName.equals(" ")) {
							if(GameConfig.hdMode){
								titledata=padString(headerName,offset+12,30).getBytes("gbk");
							}else{
								titledata=padString(headerName,offset,30).getBytes("gbk");							
							}
							titleX = 30;
						} else {
							titledata = gameState.items[j].text;
							titleX = offset;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						titledata = null;
						titleX = 30;
					}
				} else {
					titledata = gameState.items[j].text;
					titleX = offset;
				}
				
				drawWrappedText(canvas, titledata, titleX, lineY + 2, blockRect, color);
			} else if (gameState.items[j].type >= 50
					&& gameState.items[j].type < 70) {
				itemWidth += 16;
				int top = lineY - 2;
				int left = offset;
				int fillR = 0, fillG = 0,fillB=0;  //内部	
				int edgeR = 185, edgeG = 120, edgeB = 120;//外侧边框	
				int shadeR = 120, shadeG = 120, shadeB = 120;//阴影					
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
						edgeR = 255;
						edgeG = 255;
						edgeB = 255;
						shadeR = 120;
						shadeG = 120;
						shadeB = 120;
						fillR = 240;
						fillG = 240;
						fillB = 240;
						break;
					case 52:
						color = toColor(255, 255, 255);
						fillR = 20;
						fillG = 20;
						fillB = 20;
						edgeR = 110;
						edgeG = 110;
						edgeB = 110;
						shadeR = 0;
						shadeG = 0;
						shadeB = 0;
						break;
					case 53:
						color = toColor(255, 255, 255);
						edgeR = 240;
						edgeG = 100;
						edgeB = 100;
						shadeR = 120;	
						shadeG = 0;
						shadeB = 0;
						fillR = 240;
						fillG = 0;
						fillB = 0;
						break;
					case 54:
						color = toColor(255, 255, 255);
						edgeR = 100;
						edgeG = 240;
						edgeB = 100;
						shadeR = 0;
						shadeG = 120;
						shadeB = 0;
						fillR = 0;
						fillG = 240;
						fillB = 0;
						break;
					case 55:
						color = toColor(255, 255, 255);
						edgeR = 100;
						edgeG = 100;
						edgeB = 240;
						shadeR = 0;
						shadeG = 0;
						shadeB = 120;
						fillR = 0;
						fillG = 0;
						fillB = 240;
						break;
					case 56:
						color = toColor(94, 15, 94);
						edgeR = 227;//边框颜色
						edgeG = 200;
						edgeB = 100;
						shadeR =  104;//阴影颜色
						shadeG =  82;
						shadeB =  0;
						fillR =  209;//底色
						fillG =  164;
						break;
					case 57:
						color = toColor(255, 255, 255);
						edgeR = 210;
						edgeG = 120;
						edgeB = 212;
						shadeR = 90;
						shadeG = 16;
						shadeB = 92;
						fillR = 181;
						fillG = 33;
						fillB = 185;
						break;
					case 58:
						color = toColor(255, 255, 255);
						edgeR = 206;
						edgeG = 100;
						edgeB = 100;
						shadeR =  87;
						shadeG =  0;
						shadeB =  0;
						fillR =  175;
						fillG =  0;
						fillB= 0;
						break;
					case 59:
						color = toColor(255, 255, 255);
						edgeR = 100;
						edgeG = 100;
						edgeB = 189;
						shadeR = 0;
						shadeG = 0;
						shadeB = 73;
						fillR = 0;
						fillG = 0;
						fillB = 147;
						break;
					case 60:
						color = toColor(255, 255, 255);
						edgeR = 190;
						edgeG = 100;
						edgeB = 190;
						shadeR = 75;
						shadeG = 0;
						shadeB = 75;
						fillR = 150;
						fillG = 0;
						fillB = 150;
						break;
					case 61:
						color = toColor(255, 255, 255);
						edgeR = 138;
						edgeG = 150;
						edgeB = 147;
						shadeR =  31;
						shadeG =  41;
						shadeB =  38;
						fillR =  63;
						fillG =  82;
						fillB =  77;
						break;
					case 62:
						color = toColor(255, 255, 255);
						edgeR = 166;
						edgeG = 166;
						edgeB = 255;
						shadeR =  55;
						shadeG =  55;
						shadeB =  127;
						fillR =  109;
						fillG =  112;
						fillB= 255;
						break;
					case 63:
						color = toColor(255, 255, 255);
						edgeR = 100;
						edgeG = 178;
						edgeB = 100;
						shadeR = 0;
						shadeG = 64;
						shadeB = 0;
						fillR = 0;
						fillG = 128;
						fillB = 0;
						break;
					case 64:
						color = toColor(255, 255, 255);
						edgeR = 211;
						edgeG = 211;
						edgeB = 133;
						shadeR =  91;
						shadeG =  91;
						shadeB =  27;
						fillR =  183;
						fillG =  185;
						fillB =  55;
						break;
					case 65:
						color = toColor(255, 255, 255);
						edgeR = 229;
						edgeG = 149;
						edgeB = 101;
						shadeR =  106;
						shadeG =  40;
						shadeB =  1;
						fillR =  213;
						fillG =  81;
						fillB =  2;
						break;
					case 66:
						color = toColor(255, 255, 255);
						edgeR = 106;
						edgeG = 194;
						edgeB = 185;
						shadeR =  5;
						shadeG =  77;
						shadeB =  67;
						fillR =  10;
						fillG =  154;
						fillB =  135;
						break;
				default:
					color = toColor(255, 255, 255);
					edgeR = 185;
					edgeG = 185;
					edgeB = 185;
					shadeR = 68;
					shadeG = 68;
					shadeB = 68;
					fillR =  135;
					fillG =  135;
					fillB =  135;
					break;
				}				
				fillColorRect(canvas, left, top, itemWidth, blockHeight + 2,fillR,fillG,fillB);
				
				drawLineWide(canvas, left, top, left, lineY + blockHeight,
						edgeR, edgeG, edgeB);
								
				drawLineWide(canvas, left, top, left + itemWidth, top,
						edgeR, edgeG, edgeB);
								
				drawLineWide(canvas, left + itemWidth, lineY -1, left + itemWidth,
						lineY + blockHeight,
						shadeR, shadeG, shadeB);
								
				drawLineWide(canvas, left + 1, lineY + blockHeight,
						left + itemWidth, lineY + blockHeight,
						shadeR, shadeG, shadeB);
				
				gameState.items[j].posX = left + 8;
				gameState.items[j].posY = lineY + 1;
				drawText(canvas, gameState.items[j].text, gameState.items[j].posX,
						gameState.items[j].posY, blockRect, color, 0);

				// 保存选项的点击区域
				if (gameState.items[j].value != 0) {
					gameState.hitAreas[currentIndex] = new IntQuint();
					gameState.hitAreas[currentIndex].fifth = j;
					gameState.hitAreas[currentIndex].left = left;
					gameState.hitAreas[currentIndex].top = top;
					gameState.hitAreas[currentIndex].right = left + itemWidth;
					gameState.hitAreas[currentIndex++].bottom = top + blockHeight + 2;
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
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 77: {
					int shadeColor = toColor(0, 150, 0);
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				case 78: {
					int shadeColor = toColor(0, 0, 230);
					drawText(canvas, gameState.items[j].text, offset + 1, lineY + 3, blockRect, shadeColor, 0);
				}
					break;
				default:
					break;
				}
				gameState.items[j].posX = offset;
				gameState.items[j].posY = lineY;

				drawText(canvas, gameState.items[j].text, gameState.items[j].posX,
						lineY + 2, blockRect, color, 0);

				// Plain coloured text (types 70-79) is clickable only for a positive value, unlike
				// buttons, which accept any nonzero value.
				if (gameState.items[j].value > 0) {
					gameState.hitAreas[currentIndex] = new IntQuint();
					gameState.hitAreas[currentIndex].fifth = j;
					gameState.hitAreas[currentIndex].left = offset;
					gameState.hitAreas[currentIndex].top = lineY;
					gameState.hitAreas[currentIndex].right = offset + itemWidth;
					gameState.hitAreas[currentIndex++].bottom = lineY + blockHeight;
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
				
				if (GameState.initialized
						|| gameState.items[j].type == 35) {

					// For value 60001, the middle of the text is masked before it is drawn. On any
					// failure, the raw text is shown instead.
					if (gameState.items[j].value == 60001) {
						try {
							byte[] marked = SecurityUtils
									.maskMiddle(new String(
											gameState.items[j].text, "gbk"))
									.getBytes("gbk");
							drawText(canvas, marked, gameState.items[j].posX,
									gameState.items[j].posY, blockRect, color, 90);
						} catch (Exception e) {
							drawText(canvas, gameState.items[j].text, gameState.items[j].posX,
									gameState.items[j].posY, blockRect, color, 90);
						}
					} else {
						drawText(canvas, gameState.items[j].text, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, color, 90);
					}
				} else {

					// 已输入的文字优先显示
					String typedText = null;
					// Once typed text for this box is non-empty, it is drawn in place of the
					// item's own text, and the block grows by 5 px.
					if (gameState.field1Owner == j) {
						String previousText = gameState.field1Text;
						new String(gameState.items[j].text);
						GameState.init();
						if (!gameState.field1Text.equals("")) {
							typedText = gameState.field1Text;
						}
					} else if (gameState.field2Owner == j) {
						String previousText = gameState.field2Text;
						new String(gameState.items[j].text);
						GameState.init();
						if (!gameState.field2Text.equals("")) {
							typedText = gameState.field2Text;
						}
					} else if (gameState.field3Owner == j) {
						String previousText = gameState.field3Text;
						new String(gameState.items[j].text);
						GameState.init();
						if (!gameState.field3Text.equals("")) {
							typedText = gameState.field3Text;
						}
					}
					GameState.init();

					if (typedText != null) {
						drawString(canvas, typedText, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, 0, 0, 0);
						blockHeight = blockHeight + 5;
					} else {
						drawText(canvas, gameState.items[j].text, gameState.items[j].posX,
								gameState.items[j].posY, blockRect, color, 90);
					}
				}
				
				// Input boxes always get a hit area, whatever their value.
				gameState.hitAreas[currentIndex] = new IntQuint();
				gameState.hitAreas[currentIndex].fifth = j;
				gameState.hitAreas[currentIndex].left = offset;
				gameState.hitAreas[currentIndex].top = top;
				gameState.hitAreas[currentIndex].right = offset + itemWidth;
				gameState.hitAreas[currentIndex++].bottom = top + blockHeight;
				// 记录前三个输入框的位置和初始文字
				if (gameState.field1Owner < 0) {
					gameState.field1Owner = j;
					if (gameState.field1Text.equals("")) {
						gameState.field1Text = new String(gameState.items[j].text);
					}
				} else if (gameState.field2Owner < 0
						&& j != gameState.field1Owner) {
					gameState.field2Owner = j;
					if (gameState.field2Text.equals("")) {
						gameState.field2Text = new String(gameState.items[j].text);
					}
				} else if (gameState.field3Owner < 0
						&& j != gameState.field1Owner
						&& j != gameState.field2Owner) {
					gameState.field3Owner = j;
					if (gameState.field3Text.equals("")) {
						gameState.field3Text = new String(gameState.items[j].text);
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
		if(gameState.cursorIndex>0||j<gameState.listLength-1||lineY>=280){ //可以上下滚动
			// The scroll bar track is 235 px tall from y=45, and the thumb is scaled by items
			// shown over itemCount. For example, cursorIndex 10, j 20 and itemCount 40 give a
			// length of 58 and a top of 103.
			gameState.scrollBarHeight = (short)((j-gameState.cursorIndex)*235/gameState.listLength);
			gameState.scrollBarTop = (short)(gameState.cursorIndex*235/gameState.listLength+45);	
			fillColorRect(canvas, 214, 45, 3, 235, 0, 0, 0);
			fillColorRect(canvas, 214, gameState.scrollBarTop, 3, gameState.scrollBarHeight, 255, 255, 0);
		}else{
			gameState.scrollBarHeight = 0;
			gameState.scrollBarTop = 0;
		}
		//检测到底部
		if(j>=gameState.listLength-1&&(lineY) < 280){
 			gameState.listEnded = true;
		}else{
			gameState.listEnded = false;
		}
		Rect boundsRect = new Rect(0,0,240,320); 
		int footerWhite = toColor(255, 255, 255);
		int footerRed = toColor(255, 0, 0);
		drawCenteredText(canvas, LogicConstants.encodedBytesI0, 168, 291, boundsRect, footerWhite, footerRed);
		boolean canDown = !gameState.listEnded;
		if (canDown) {
			drawSprite(canvas, 91, 89, 291, 0, 0, 0);
			drawFrame(canvas, 90, 112, 291, 19, 24, 0, 0, 0);
		}
		// The up arrow is shown whenever the list is scrolled past its first item.
		if (gameState.cursorIndex > 0) {
			drawSprite(canvas, 91, 10, 291, 0, 0, 0);
			drawFrame(canvas, 90, 33, 291, 19, 24, 0, 0, 24);
		}
	 }

    /**
     * Draws the tab strip with its alert colours, then the entries of the open tab from y 258
     * downward. This mutates gameState.alertFlags.
     */
    void drawChatStrip(Canvas canvas) {
        int white = Color.rgb(255, 255, 255);
        int yellow = Color.rgb(255, 255, 0);
        Rect fullRegion = new Rect(0, 0, screenWidth, 320);
        Rect textRegion = new Rect(5, 0, 210, 320);

        drawSprite(canvas, 56, 0, 236, 0, 0, 0);
        drawSprite(canvas, 56, 120, 236, 1, 0, 0);
        drawSprite(canvas, 58, 116, 237, 0, 0, 0);

        // Highlight the selected tab and clear its alert bit
        switch (gameState.currentChatChannel) {
            case 0:
                drawSprite(canvas, 59, 206, 239, 0, 0, 0);
                // Subtract only after the bit test, so only that bit is cleared. Subtracting an
                // unset bit would change the other flags.
                if ((gameState.alertFlags & 0x08) != 0) {
                    gameState.alertFlags -= 0x08;
                }
                break;
            case 1:
                drawSprite(canvas, 59, 118, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x01) != 0) {
                    gameState.alertFlags -= 0x01;
                }
                break;
            case 4:
                drawSprite(canvas, 59, 147, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x02) != 0) {
                    gameState.alertFlags -= 0x02;
                }
                break;
            case 5:
                drawSprite(canvas, 59, 176, 239, 0, 0, 0);
                if ((gameState.alertFlags & 0x04) != 0) {
                    gameState.alertFlags -= 0x04;
                }
                break;
        }


        if (gameState.screenId == 1) {
            drawSprite(canvas, 257, 0, 238, 0, 0, 0);
        }

        // The label colours are read after the selected tab's bit was cleared above, so the open
        // tab is never drawn red. Labels at x 132/160/189/219 match the highlight sprites at
        // 118/147/176/206.
        int effectiveColor = (gameState.alertFlags & 0x01) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.encodedBytesC0, 132, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x02) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.encodedBytesD0, 160, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x04) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.encodedBytesE0, 189, 241, fullRegion, effectiveColor, 0);

        effectiveColor = (gameState.alertFlags & 0x08) != 0 ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
        drawText(canvas, LogicConstants.encodedBytesF0, 219, 241, fullRegion, effectiveColor, 0);

        white = Color.rgb(255, 255, 255);

        if (gameState.screenId == 1 && gameState.currentChatChannel != 0) {
            drawSprite(canvas, 60, 212, 282, 0, 0, 0);
        }

        int lineOffset = 0;
        for (int i = 0; i < gameState.chatMessageCount; i++) {
            int lineY = lineOffset + 258;
            // Entries start at y 258 and stop at 320, the bottom of the drawn region. Anything
            // past that is not drawn.
            if (lineY >= 320) {
                break;
            }

            // Only entries tagged with the open tab's index are listed. Entries with no body are
            // skipped and take no space.
            if (gameState.cells[i].channel != gameState.currentChatChannel) continue;
            if (gameState.cells[i].id <= 0 || gameState.cells[i].text == null) continue;

            // combined joins footer, header and body only to count how many 190-wide lines this
            // entry takes. That count advances lineOffset by 13 each, so 2 lines move the next
            // entry down 26.
            byte[] combined = new byte[gameState.cells[i].tag.length +
                    gameState.cells[i].speaker.length +
                    gameState.cells[i].text.length];
            int offset = 0;
            offset += GameState.copyBytes(combined, gameState.cells[i].tag, offset, gameState.cells[i].tag.length);
            offset += GameState.copyBytes(combined, gameState.cells[i].speaker, offset, gameState.cells[i].speaker.length);
            GameState.copyBytes(combined, gameState.cells[i].text, offset, gameState.cells[i].text.length);

            drawText(canvas, gameState.cells[i].tag, 3, lineY, fullRegion, white, 90);
            drawText(canvas, gameState.cells[i].speaker, 35, lineY, fullRegion, yellow, 90);
            int textWidth = GameState.measureTextWidth(gameState.cells[i].speaker);

            String text = "";
            if (gameState.cells[i].text != null) {
                try {
                    // Body bytes are GBK. If decoding fails, text stays empty and the raw bytes
                    // are drawn instead.
                    text = new String(gameState.cells[i].text, "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            byte[] bodyBytes = null;
            // The body is drawn at x 5 on the same row as footer and header. Padding it by the
            // header width plus 43 (37 when hdMode is false) moves its first line past them.
            // With an empty text or zero header width, the raw body bytes are drawn unpadded.
            if (text.length() > 0 && textWidth > 0) {
                try {
                    if (GameConfig.hdMode) {
                        text = padString(text, textWidth + 43, 6);
                    } else {
                        text = padString(text, textWidth + 43 - 6, 6);
                    }

                    bodyBytes = text.getBytes("gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                bodyBytes = gameState.cells[i].text;
            }
            drawWrappedText(canvas, bodyBytes, 5, lineY, textRegion, white);

            int pageCount = GameState.countPagesWithIcons(combined, 190);
            lineOffset += 13 * pageCount;

        }
    }

    /**
     * Draws the panel for the current subScreen. Selections blink with clickCounter. This mutates
     * gameState.posY while it slides in.
     */
    void drawMainPanel(Canvas canvas) {
        int textColor = Color.rgb(255, 255, 255);
        Rect fullRegion = new Rect(0, 0, screenWidth, 320);

        int pos;
        drawTopBar(canvas, fullRegion, textColor);

        if (gameState.posY < 0) {
            // posY slides toward 0 by a fifth of (30 - posY) each frame. From -50 it moves by 16
            // to -34. The clamp stops it at 0 so it cannot overshoot. The level icon shows only
            // while sliding.
            gameState.posY += (30 - gameState.posY) / 5;
            if (gameState.posY > 0) {
                gameState.posY = 0;
            }

            drawSprite(canvas, 9, 107, 152, 0, 0, 0);

            drawTabIcon(canvas);
        }

        int font_draw_y;
        int font_draw_x;
        int rowY;

        switch (gameState.subScreen) {
            case 4:
                if (gameState.busy && gameState.currentSelection >= 0) {
                    // Three columns chosen by currentSelection % 3, with the row from currentSelection / 3.
                    // currentSelection 4 gives x 156 and y tabRowHeight + 32.
                    if (gameState.currentSelection % 3 == 0) {
                        pos = 112;
                    } else {
                        if (gameState.currentSelection % 3 == 1) {
                            pos = 156;
                        } else {
                            pos = 200;
                        }
                    }

                    textColor = Color.rgb(100, 100, 100);

                    font_draw_x = (gameState.currentSelection / 3) * gameState.tabRowHeight + 29 + 3;
                    // (clickCounter / 2) % 2 flips every two ticks, so the selected entry blinks
                    // between grey and white.
                    if ((gameState.clickCounter / 2) % 2 != 0) {
                        textColor = Color.rgb(255, 255, 255);
                    }

                    drawText(canvas, gameState.heroList[gameState.currentSelection].name, pos, font_draw_x, fullRegion, textColor, 0);
                }
                break;
            case 3:
                if (gameState.busy && gameState.currentSelection >= 0) {

                    textColor = Color.rgb(100, 100, 100);
                    pos = 0;
                    rowY = 30;
                    // Only options with a nonzero flag take a row. pos counts the rows shown so
                    // far, so currentSelection indexes visible options, not fixed slots. The first row's
                    // text sits at 33, which is rowY 30 plus 3.
                    if (gameState.optionMenu.exitUp != 0) {
                        if (gameState.currentSelection == 0) {
                            textColor = (gameState.clickCounter / 2) % 2 != 0 ? (Color.rgb(255, 255, 255)) : textColor;

                            drawText(canvas, gameState.optionMenu.exitUpLabel, 170, 33, fullRegion, textColor, 0);
                        }
                        pos = 1;
                        rowY += gameState.tabRowHeight;
                    }
                    if (gameState.optionMenu.exitLeft != 0) {
                        if (gameState.currentSelection == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            } else {
                                textColor = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.exitLeftLabel, 170, rowY + 3, fullRegion, textColor, 0);
                        }
                        rowY += gameState.tabRowHeight;
                        pos += 1;
                    }
                    if (gameState.optionMenu.exitRight != 0) {
                        if (gameState.currentSelection == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            } else {
                                textColor = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.exitRightLabel, 170, rowY + 3, fullRegion, textColor, 0);
                        }
                        rowY += gameState.tabRowHeight;
                        pos += 1;
                    }
                    if (gameState.optionMenu.exitDown != 0) {
                        if (gameState.currentSelection == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            } else {
                                textColor = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.exitDownLabel, 170, rowY + 3, fullRegion, textColor, 0);
                        }
                        rowY += gameState.tabRowHeight;
                        pos += 1;
                    }
                    if (gameState.optionMenu.exitExtra != 0) {
                        if (gameState.currentSelection == pos) {
                            if ((gameState.clickCounter / 2) % 2 != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            } else {
                                textColor = Color.rgb(100, 100, 100);
                            }

                            drawText(canvas, gameState.optionMenu.exitExtraLabel, 150, rowY + 3, fullRegion, textColor, 0);
                        }
                        rowY += gameState.tabRowHeight;
                    }
                }

                // Source x offset of the marker frame. It switches between 22 and 0 every 5 ticks.
                if (gameState.clickCounter / 5 % 2 == 0) {
                    pos = 22;
                } else {
                    pos = 0;
                }
                rowY = 30;

                // Blinking marker beside the marked option
                if (gameState.markedOption > 0) {
                    // Option rows are spaced the same as in the list above, so the marker lines up
                    // with its label. markedOption 4, 2, 1 and 3 mark the first to fourth options.
                    // The fifth option is never marked.
                    if (gameState.optionMenu.exitUp != 0) {
                        if (gameState.markedOption == 4) {
                            drawFrame(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.tabRowHeight;
                    }
                    if (gameState.optionMenu.exitLeft != 0) {
                        if (gameState.markedOption == 2) {
                            drawFrame(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.tabRowHeight;
                    }
                    if (gameState.optionMenu.exitRight != 0) {
                        if (gameState.markedOption == 1) {
                            drawFrame(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.tabRowHeight;
                    }
                    if (gameState.optionMenu.exitDown != 0) {
                        if (gameState.markedOption == 3) {
                            drawFrame(canvas, 239, 217, rowY + 15, 22, 22, 0, pos, 0);
                        }
                        rowY += gameState.tabRowHeight;
                    }
                }
                // The pointer is drawn only with no overlay, counterShort at 0, pointerShown set
                // and a background loaded.
                if (gameState.dialogType == 0 && LogicConstants.counterShort == 0 && gameState.optionMenu.pointerShown != 0
                        && gameState.background != null) {
                    // Pointer position depends on the type of the selected option
                    if (gameState.currentSelection >= 0) {
                        // exitDirections is indexed by currentSelection, so currentSelection must stay below its
                        // length. Type 4 points at the first option, 3 at the second, 1 at the
                        // third, 2 at the fourth and 9 at the fifth.
                        switch (gameState.exitDirections[gameState.currentSelection]) {
                            case 1:
                                if (gameState.optionMenu.exitRight != 0) {
                                    font_draw_y = gameState.optionMenu.exitRightX;
                                    font_draw_x = gameState.optionMenu.exitRightY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 2:
                                if (gameState.optionMenu.exitDown != 0) {
                                    font_draw_y = gameState.optionMenu.exitDownX;
                                    font_draw_x = gameState.optionMenu.exitDownY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 3:
                                if (gameState.optionMenu.exitLeft != 0) {
                                    font_draw_y = gameState.optionMenu.exitLeftX;
                                    font_draw_x = gameState.optionMenu.exitLeftY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 4:
                                if (gameState.optionMenu.exitUp != 0) {
                                    font_draw_y = gameState.optionMenu.exitUpX;
                                    font_draw_x = gameState.optionMenu.exitUpY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;
                            case 9:
                                if (gameState.optionMenu.exitExtra != 0) {
                                    font_draw_y = gameState.optionMenu.exitExtraX;
                                    font_draw_x = gameState.optionMenu.exitExtraY;
                                } else {
                                    font_draw_y = 0;
                                    font_draw_x = 0;
                                }
                                break;

                            default:
                                font_draw_y = 0;
                                font_draw_x = 0;
                        }
                    } else {
                        // With no selection (currentSelection < 0), the pointer goes to the menu's
                        // default position.
                        font_draw_y = gameState.optionMenu.currentX;
                        font_draw_x = gameState.optionMenu.currentY;

                    }

                    // font_draw_y holds the x coordinate and font_draw_x the y coordinate here.
                    // (0,0) means no pointer is drawn. The sprite cycles three 11-pixel frames
                    // every 4 ticks, giving source x 0, 11, 22.
                    if (font_draw_y != 0 || font_draw_x != 0) {
                        drawFrame(canvas, 146, font_draw_y - 2, font_draw_x + 88, 11, 11, 0, (gameState.clickCounter / 4 % 3) * 11, 0);
                    }
                }
                break;
            case 2:
                if (gameState.busy && gameState.currentSelection >= 0) {
                    textColor = Color.rgb(100, 100, 100);
                    // Two columns: odd currentSelection uses x 172, even uses 110. The row is currentSelection
                    // / 2, so index 5 gives x 195 and y 2 * tabRowHeight + 34.
                    if (gameState.currentSelection % 2 != 0) {
                        pos = 172;
                    } else {
                        pos = 110;
                    }

                    rowY = gameState.currentSelection;

                    font_draw_y = 29 + (rowY / 2) * gameState.tabRowHeight + 5;
                    if (((gameState.clickCounter / 2) % 2) != 0) {
                        textColor = Color.rgb(255, 255, 255);
                    }
                    drawText(canvas, gameState.itemSlots[gameState.currentSelection].name, pos + 23, font_draw_y, fullRegion, textColor, 0);
                }
                break;
            case 1:
                textColor = Color.rgb(100, 100, 100);
                rowY = 29;
                // At most 12 items are shown. The list ends at the first item whose id is 0. Every
                // slot moves rowY down one step, even when switching column.
                for (int slot = 0; slot < 12 && gameState.itemList[slot].id != 0; slot++) {
                    if (slot % 2 != 0) {
                        pos = 176 + 27;
                    } else {
                        pos = 176;
                    }
                    // Items with crc 2 and a nonzero length get a 4x15 bar that switches frames
                    // every 3 ticks. The bar is hidden while an overlay is open.
                    if (gameState.dialogType == 0 && gameState.itemList[slot].crc == 2 && gameState.itemList[slot].length != 0) {
                        if ((gameState.clickCounter / 3) % 2 != 0) {
                            drawFrame(canvas, 69, pos - 1, rowY - 1, 4, 15, 0, 0, 0);
                        } else {
                            drawFrame(canvas, 69, pos - 1, rowY - 1, 4, 15, 0, 4, 0);
                        }
                    }
                    if (gameState.busy && gameState.currentSelection >= 0) {
                        // currentSelection 0 to 9 selects an item's name at x 115. 10 and up selects the
                        // type label of slot currentSelection - 10.
                        if (gameState.currentSelection < 10 && slot == gameState.currentSelection) {
                            if (((gameState.clickCounter / 2) % 2) != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            }

                            drawText(canvas, gameState.itemList[slot].name, 115, rowY + 1, fullRegion, textColor, 0);
                        } else if (gameState.currentSelection >= 10 && gameState.currentSelection == slot + 10) {
                            if (gameState.itemList[slot].crc == 1) {
                                if (((gameState.clickCounter / 2) % 2) != 0) {
                                    textColor = Color.rgb(255, 255, 255);
                                }

                                drawText(canvas, LogicConstants.encodedBytesO0, pos + 5, rowY, fullRegion, textColor, 0);
                            } else if (gameState.itemList[slot].crc == 2) {
                                if (((gameState.clickCounter / 2) % 2) != 0) {
                                    textColor = Color.rgb(255, 255, 255);
                                }

                                drawText(canvas, LogicConstants.encodedBytesP0, pos + 5, rowY, fullRegion, textColor, 0);
                            }
                        }
                    }
                    rowY += gameState.tabRowHeight;
                }
                break;
        }


        // The special selections below apply only while busy. -5 shows the action label. Otherwise
        // selectedIndex -3 blinks the title, -6 blinks a frame, and -8 draws a boxed label.
        if (gameState.busy) {
            if (gameState.currentSelection == -5) {
                textColor = Color.rgb(160, 171, 255);

                font_draw_x = 178;
                font_draw_y = 217;

                if (((gameState.clickCounter / 2) % 2) != 0) {
                    textColor = Color.rgb(255, 255, 255);
                }

                drawText(canvas, gameState.actionLabel, font_draw_x, font_draw_y, fullRegion, textColor, 0);

            } else {
                if (gameState.selectedIndex == -3) {
                    font_draw_y = 29 + 1;
                    font_draw_x = 38;
                    textColor = Color.rgb(150, 150, 150);
                    if (((gameState.clickCounter / 2) % 2) != 0) {
                        textColor = Color.rgb(255, 255, 255);
                    }

                    drawText(canvas, gameState.headerInfo.title, font_draw_x, font_draw_y, fullRegion, textColor, 0);
                } else {
                    if (gameState.selectedIndex == -6) {
                        if (((gameState.clickCounter / 2) % 2) != 0) {
                            strokeRect(canvas, 3, 66, 100, 28, 255, 246, 0);
                        } else {
                            strokeRect(canvas, 3, 66, 100, 28, 155, 155, 155);
                        }
                    } else {
                        if (gameState.selectedIndex == -8) {
                            textColor = Color.rgb(200, 200, 0);

                            // The 51x13 fill sits inside a 52x14 outline. The dark top and left
                            // edges and the light red bottom and right edges give it a raised
                            // look.
                            fillColorRect(canvas, 44, 131, 51, 13, 120, 0, 0);

                            drawLineWide(canvas, 43, 130, 43, 143, 10, 10, 10);
                            drawLineWide(canvas, 43, 130, 43 + 52, 130, 10, 10, 10);
                            drawLineWide(canvas, 43 + 52, 131, 43 + 52, 143 + 1, 240, 100, 100);
                            drawLineWide(canvas, 43, 144, 43 + 52, 144, 240, 100, 100);

                            if (((gameState.clickCounter / 2) % 2) != 0) {
                                textColor = Color.rgb(255, 255, 255);
                            }

                            drawText(canvas, LogicConstants.encodedBytesUpperI, 47, 133, fullRegion, textColor, 0);
                        }
                    }
                }
            }
        }
    }

	public Control control;

	// Draws the current animation frame of every active effect slot and advances its frame counter.
	void drawEffectSlots(Canvas canvas) {
		// Exactly slots 0 to 9 are scanned, so effectSlots needs at least ten non-null entries.
		// battleOffsetX and battleOffsetY are added to every x and y in every group except 16.
		for (int i = 0; i < 10; i++) {
			StatusBlock[] holders = gameState.effectSlots;
			// A step of 0 or below marks an idle slot; it is skipped and its counter is left
			// alone. Starting a slot at step 1 plays its effect from the first frame.
			if (holders[i].step > 0) {
				switch (gameState.effectSlots[i].group) {
					case 1: {
						if (gameState.effectSlots[i].step == 1) {
							// With extra set, the x offset is negated and the value after y is
							// subtracted. At step 1, an offset of 0 with 22 becomes x - 22. At
							// later steps, +10 with 15 becomes x - 10 - 15 = x - 25.
							if (gameState.effectSlots[i].extra != 0) {
								drawFrame(canvas, 204, (gameState.effectSlots[i].x - 22) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 22, 18, 1, 0, 0);
							} else {
								drawFrame(canvas, 204, gameState.effectSlots[i].x + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 22, 18, 0, 0, 0);
							}
						} else if (gameState.effectSlots[i].extra != 0) {
							drawFrame(canvas, 204, ((gameState.effectSlots[i].x - 10) - 15) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 15, 22, 1, 23, 0);
						} else {
							drawFrame(canvas, 204, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 15, 22, 0, 23, 0);
						}
						// The counter advances only after drawing, so the frame shown is the step
						// on entry. Steps 2 and 3 both take the else branch, so group 1 shows its
						// first frame once and its second twice. A step above 3 also draws the
						// second frame, then resets to 0, which idles the slot.
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 3) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 2: {
						// rows above y = 70 are clipped off the top of the sprite
						int clip = 0;
						// Worked example: y 110 with battleOffsetY 15 gives top 55 and clip 15. The
						// frame is drawn at y 70 with height 71 - 15 = 56, and 15 is passed as the
						// last argument. A top of -1 or lower makes clip 71 or more, so the height
						// passed becomes zero or negative.
						if (((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) < 70) {
							clip = 70 - ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY);
						}
						// A step with no case draws nothing but still advances. A step above 4
						// draws nothing and resets to 0 on the same call.
						switch (gameState.effectSlots[i].step) {
							case 1: {
								// In group 2 the extra test changes only the seventh argument; x
								// and y match in both branches, unlike groups 1 and 7. Clip was
								// computed once before the switch, so all four steps share the
								// same top line.
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 18) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 36, 71 - clip, 1, 0, clip);
								} else {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 18) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 36, 71 - clip, 0, 0, clip);
								}
								break;
							}
							case 2: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 18) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 34, 71 - clip, 1, 35, clip);
								} else {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 18) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 34, 71 - clip, 0, 35, clip);
								}
								break;
							}
							case 3: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 11) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 17, 71 - clip, 1, 69, clip);
								} else {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 11) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 17, 71 - clip, 0, 69, clip);
								}
								break;
							}
							case 4: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 7) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 10, 71 - clip, 1, 86, clip);
								} else {
									drawFrame(canvas, 205, (gameState.effectSlots[i].x - 7) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 70) + gameState.battleOffsetY) + clip, 10, 71 - clip, 0, 86, clip);
								}
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 4) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 3: {
						switch (gameState.effectSlots[i].step) {
							case 1: {
								// The two pieces drawn at step 1 reappear at step 5 with the
								// flag set. Their x offsets of 0 and -26 become -23 and 0 there.
								drawFrame(canvas, 215, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y - 16) + gameState.battleOffsetY, 23, 37, 0, 0, 0);
								drawFrame(canvas, 215, (gameState.effectSlots[i].x - 26) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 18) + gameState.battleOffsetY, 26, 31, 0, 0, 37);
								break;
							}
							case 2: {
								drawFrame(canvas, 215, (gameState.effectSlots[i].x - 30) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 32) + gameState.battleOffsetY, 66, 68, 0, 26, 0);
								break;
							}
							case 3: {
								// Step 3 of group 3 draws nothing. Instead it sets
								// gameState.flashState to 1 on the third call after the slot
								// starts at step 1. The slot still goes on to steps 4 and 5
								// afterwards.
								this.gameState.flashState = 1;
								break;
							}
							case 4: {
								drawFrame(canvas, 215, (gameState.effectSlots[i].x - 30) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 32) + gameState.battleOffsetY, 66, 68, 1, 26, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 215, (gameState.effectSlots[i].x - 23) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 16) + gameState.battleOffsetY, 23, 37, 1, 0, 0);
								drawFrame(canvas, 215, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y - 18) + gameState.battleOffsetY, 26, 31, 1, 0, 37);
								break;
							}
						}
						// The slot idles after step 5, so the flashState step at step 3 happens
						// exactly once per run.
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 5) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 5: {
						if (gameState.effectSlots[i].extra != 0) {
							// The group 5 icon is drawn on every frame, including any step
							// outside 1–21. Only the points after it vary.
							drawSprite(canvas, 222, gameState.effectSlots[i].x + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 1, 0, 0);
						} else {
							drawSprite(canvas, 222, gameState.effectSlots[i].x + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 0, 0, 0);
						}
						// Each line call has equal start and end points, so it draws at a single
						// point. The points sit 9 below the icon's y and are 5 apart in x. The
						// number of points per step is one for 1–3, two for 4–6, three for 7–9,
						// four for 10–12, two for 13–15, three for 16–18 and four for 19–21. The
						// count climbs, drops back to two and climbs again, and the slot idles
						// after 21.
						switch (gameState.effectSlots[i].step) {
							case 1:
							case 2:
							case 3: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 4:
							case 5:
							case 6: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 7:
							case 8:
							case 9: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 10:
							case 11:
							case 12: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 20, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 20, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 13:
							case 14:
							case 15: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 16:
							case 17:
							case 18: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
							case 19:
							case 20:
							case 21: {
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 5, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 10, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 15, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.effectSlots[i].x + gameState.battleOffsetX + 20, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, gameState.effectSlots[i].x
										+ gameState.battleOffsetX + 20, gameState.effectSlots[i].y + gameState.battleOffsetY + 9, 0, 0, 0);
								break;
							}
						}
						// The slot idles after step 21, so one run of group 5 takes twenty-one
						// calls.
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 21) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 6: {
						// x stays fixed while the y offset runs +25, +22, +15, +10, +5, 0, -5, -10
						// over steps 1 to 8. From step 3 on, the frame rises 5 per step, and
						// even steps from 4 pass the flag as 1.
						switch (gameState.effectSlots[i].step) {
							case 1: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) + 25, 19, 10, 0, 0, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) + 22, 24, 14, 0, 0, 13);
								break;
							}
							case 3: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) + 15, 26, 28, 0, 26, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) + 10, 26, 28, 1, 26, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) + 5, 26, 28, 0, 52, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 26, 28, 1, 52, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) - 5, 26, 28, 0, 78, 0);
								break;
							}
							case 8: {
								drawFrame(canvas, 216, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + gameState.battleOffsetY) - 10, 26, 28, 1, 78, 0);
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 8) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 7: {
						switch (gameState.effectSlots[i].step) {
							case 1: {
								// With extra set, every group 7 offset is negated and then reduced
								// by 20, for all six steps. For example, +5 becomes -25, +18
								// becomes -38 and +20 becomes -40. This holds even where the value
								// after y is 11 or 9 rather than 20.
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 20) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 1, 0, 0);
								} else {
									drawFrame(canvas, 217, gameState.effectSlots[i].x + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 0, 0, 0);
								}
								break;
							}
							case 2: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 23) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 1, 0, 0);
								} else {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x + 3) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 0, 0, 0);
								}
								break;
							}
							case 3: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 25) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 1, 20, 0);
								} else {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x + 5) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 0, 20, 0);
								}
								break;
							}
							case 4: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 28) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 1, 20, 0);
								} else {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x + 8) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 20, 12, 0, 20, 0);
								}
								break;
							}
							case 5: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 38) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 11, 12, 1, 40, 0);
								} else {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x + 18) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 11, 12, 0, 40, 0);
								}
								break;
							}
							case 6: {
								if (gameState.effectSlots[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x - 40) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 3) + gameState.battleOffsetY, 9, 12, 1, 51, 0);
								} else {
									drawFrame(canvas, 217, (gameState.effectSlots[i].x + 20) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 3) + gameState.battleOffsetY, 9, 12, 0, 51, 0);
								}
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 6) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 8: {
						// rows above y = 70 are clipped off the top of the sprite
						int clip = 0;
						// Unlike group 2, the top line depends on the step here, so clip is
						// recomputed inside each case. Example: step 3 with y 90 and battleOffsetY 0
						// gives top 55 and clip 15. The frame is drawn at y 70 with height 40 - 15
						// = 25, and the last argument is 15 + 2 = 17. The constant added to clip
						// (0, 24 or 2) stays the same whether or not clipping happens.
						switch (gameState.effectSlots[i].step) {
							case 1: {
								// The top line of the step 1 frame is y - 17 + battleOffsetY. The
								// same step 1 frame appears again at steps 9 and 11, the latter
								// with the flag set.
								if (((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) + clip, 16, 23 - clip, 0, 46,
										clip);
								break;
							}
							case 2: {
								if (((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY) + clip, 21, 20 - clip, 0, 45,
										clip + 24);
								break;
							}
							case 3: {
								if (((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY) + clip, 20, 40 - clip, 0, 25, clip
										+ 2);
								break;
							}
							case 4: {
								if (((gameState.effectSlots[i].y - 37) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 37) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 14) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 37) + gameState.battleOffsetY) + clip, 25, 44 - clip, 0,
										0, clip);
								break;
							}
							case 5: {
								if (((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 35) + gameState.battleOffsetY) + clip, 20, 40 - clip, 1,
										25, clip + 2);
								break;
							}
							// Steps 5, 7 and 11 replay steps 3, 2 and 1 with the flag set.
							// Steps 6, 8 and 10 have no case, so those calls draw nothing but
							// still advance the counter, leaving blank steps in the sequence.
							case 7: {
								if (((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 14) + gameState.battleOffsetY) + clip, 21, 20 - clip, 1,
										45, clip + 24);
								break;
							}
							case 9: {
								if (((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) + clip, 16, 23 - clip, 0,
										46, clip);
								break;
							}
							case 11: {
								if (((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) < 70) {
									clip = 70 - ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY);
								}
								drawFrame(canvas, 221, (gameState.effectSlots[i].x + 10) + gameState.battleOffsetX, ((gameState.effectSlots[i].y - 17) + gameState.battleOffsetY) + clip, 16, 23 - clip, 1,
										46, clip);
								break;
							}
						}
						// The count runs to 11, including the blank steps 6, 8 and 10, so one run
						// of group 8 takes eleven calls.
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 11) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 9: {
						// There are seven frames. Step 4 reuses the step 2 piece with the flag
						// set, at y offset 0 instead of +15. Step 6 reuses the step 5 piece with
						// the flag set, at y offset -12 instead of -8.
						switch (gameState.effectSlots[i].step) {
							case 1: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 5) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 15) + gameState.battleOffsetY, 38, 29, 0, 0, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 4) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 15) + gameState.battleOffsetY, 35, 30, 0, 38, 0);
								break;
							}
							case 3: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 5) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 4) + gameState.battleOffsetY, 37, 33, 0, 73, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 4) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 35, 30, 1, 38, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 5) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 8) + gameState.battleOffsetY, 29, 23, 0, 111, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 218, (gameState.effectSlots[i].x - 5) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 12) + gameState.battleOffsetY, 29, 23, 1, 111, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 218, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y - 10) + gameState.battleOffsetY, 25, 33, 0, 141, 0);
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 7) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 10: {
						// Steps 1–2 and 5–6 show the same frame, and 3–4 show a second one.
						// Steps 7 and 8 show a third frame, passing the flag as 0 and then 1.
						// Most frames therefore last two calls.
						switch (gameState.effectSlots[i].step) {
							case 1:
							case 2: {
								drawFrame(canvas, 225, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + 10) + gameState.battleOffsetY, 30, 28, 0, 0, 0);
								break;
							}
							case 3:
							case 4: {
								drawFrame(canvas, 225, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + 3) + gameState.battleOffsetY, 32, 35, 0, 30, 0);
								break;
							}
							case 5:
							case 6: {
								drawFrame(canvas, 225, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + 10) + gameState.battleOffsetY, 30, 28, 0, 0, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 225, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + 3) + gameState.battleOffsetY, 24, 35, 0, 62, 0);
								break;
							}
							case 8: {
								drawFrame(canvas, 225, gameState.effectSlots[i].x + gameState.battleOffsetX, (gameState.effectSlots[i].y + 3) + gameState.battleOffsetY, 24, 35, 1, 62, 0);
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 8) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 13: {
						// Steps 1–5 draw one piece each, step 6 draws four and step 7 draws
						// three. Steps 8–10 draw only the piece passed 11 and 19. That piece's y
						// offset runs +13, +10, +6, +1, -6 from step 6 to step 10, so it moves
						// upward. At step 7 the two side pieces pass 15 as the last argument,
						// where step 6 passes 0.
						switch (gameState.effectSlots[i].step) {
							case 1: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 2) + gameState.battleOffsetY, 30, 31, 0, 31, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, gameState.effectSlots[i].y + gameState.battleOffsetY, 30, 31, 1, 31, 0);
								break;
							}
							case 3: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 5) + gameState.battleOffsetY, 30, 43, 0, 61, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 5) + gameState.battleOffsetY, 30, 43, 1, 61, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 8) + gameState.battleOffsetY, 30, 31, 0, 31, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 2) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 8) + gameState.battleOffsetY, 30, 31, 1, 31, 0);
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 13) + gameState.battleOffsetY, 9, 7, 0, 11, 19);
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 4) + gameState.battleOffsetY, 20, 15, 1, 91, 0);
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 16) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 4) + gameState.battleOffsetY, 20, 15, 0, 91, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 10) + gameState.battleOffsetY, 9, 7, 0, 11, 19);
								drawFrame(canvas, 214, (gameState.effectSlots[i].x - 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 4) + gameState.battleOffsetY, 20, 15, 1, 91, 15);
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 16) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 4) + gameState.battleOffsetY, 20, 15, 0, 91, 15);
								break;
							}
							case 8: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 6) + gameState.battleOffsetY, 9, 7, 0, 11, 19);
								break;
							}
							case 9: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y + 1) + gameState.battleOffsetY, 9, 7, 0, 11, 19);
								break;
							}
							case 10: {
								drawFrame(canvas, 214, (gameState.effectSlots[i].x + 9) + gameState.battleOffsetX, (gameState.effectSlots[i].y - 6) + gameState.battleOffsetY, 9, 7, 0, 11, 19);
								break;
							}
						}
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 10) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					case 16: {
						// Group 16 ignores x, y, battleOffsetX and battleOffsetY, and every coordinate is
						// fixed. It draws at the same place whichever slot holds it. The two extra
						// branches are mirror images about x = 120: each x in one equals 240 minus
						// the matching x in the other, for example 112 and 128, or 41 and 199,
						// while y stays the same.
						switch (gameState.effectSlots[i].step) {
							// Each pattern lasts two steps. Steps 3–4, 9–10, 13–14 and 19–20
							// draw one set, and steps 7–8, 11–12 and 15–16 draw another. Steps
							// 5–6 and 17–18 draw a third set, and steps 1–2 draw theirs only
							// once. The slot idles after step 20.
							case 1:
							case 2: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 112, 89, 130, 98, 163, 188, 211);
									drawLineWide(canvas, 121, 108, 148, 124, 163, 188, 211);
									drawLineWide(canvas, 89, 113, 106, 123, 163, 188, 211);
									drawLineWide(canvas, 96, 131, 145, 159, 163, 188, 211);
									drawLineWide(canvas, 105, 152, 127, 164, 163, 188, 211);
									drawSprite(canvas, 219, 120, 100, 1, 0, 0);
									drawSprite(canvas, 219, 103, 132, 2, 0, 0);
								} else {
									drawLineWide(canvas, 128, 89, 110, 98, 163, 188, 211);
									drawLineWide(canvas, 119, 108, 92, 124, 163, 188, 211);
									drawLineWide(canvas, 151, 113, 134, 123, 163, 188, 211);
									drawLineWide(canvas, 144, 131, 95, 159, 163, 188, 211);
									drawLineWide(canvas, 135, 152, 113, 164, 163, 188, 211);
									drawSprite(canvas, 219, 120, 100, 1, 0, 0);
									drawSprite(canvas, 219, 137, 132, 2, 0, 0);
								}
								break;
							}
							case 3:
							case 4: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawSprite(canvas, 219, 82, 117, 0, 0, 0);
									drawSprite(canvas, 219, 103, 83, 1, 0, 0);
									drawSprite(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawSprite(canvas, 219, 158, 117, 0, 0, 0);
									drawSprite(canvas, 219, 137, 83, 1, 0, 0);
									drawSprite(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 5:
							case 6: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 136, 96, 152, 106, 163, 188, 211);
									drawLineWide(canvas, 68, 72, 79, 78, 163, 188, 211);
									drawLineWide(canvas, 92, 91, 127, 110, 163, 188, 211);
									drawLineWide(canvas, 81, 99, 144, 134, 163, 188, 211);
									drawLineWide(canvas, 112, 123, 169, 154, 163, 188, 211);
									drawLineWide(canvas, 86, 136, 136, 162, 163, 188, 211);
									drawLineWide(canvas, 52, 128, 68, 136, 163, 188, 211);
									drawLineWide(canvas, 110, 160, 169, 191, 163, 188, 211);
									drawLineWide(canvas, 77, 158, 97, 169, 163, 188, 211);
									drawSprite(canvas, 219, 100, 148, 0, 0, 0);
									drawSprite(canvas, 219, 157, 155, 1, 0, 0);
									drawSprite(canvas, 219, 76, 111, 2, 0, 0);
								} else {
									drawLineWide(canvas, 104, 96, 88, 106, 163, 188, 211);
									drawLineWide(canvas, 172, 72, 161, 78, 163, 188, 211);
									drawLineWide(canvas, 148, 91, 113, 110, 163, 188, 211);
									drawLineWide(canvas, 159, 99, 96, 134, 163, 188, 211);
									drawLineWide(canvas, 128, 123, 71, 154, 163, 188, 211);
									drawLineWide(canvas, 154, 136, 104, 162, 163, 188, 211);
									drawLineWide(canvas, 188, 128, 172, 136, 163, 188, 211);
									drawLineWide(canvas, 130, 160, 71, 191, 163, 188, 211);
									drawLineWide(canvas, 163, 158, 143, 169, 163, 188, 211);
									drawSprite(canvas, 219, 140, 148, 0, 0, 0);
									drawSprite(canvas, 219, 83, 155, 1, 0, 0);
									drawSprite(canvas, 219, 164, 111, 2, 0, 0);
								}
								break;
							}
							case 7:
							case 8: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawSprite(canvas, 219, 143, 102, 0, 0, 0);
									drawSprite(canvas, 219, 107, 140, 1, 0, 0);
									drawSprite(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawSprite(canvas, 219, 97, 102, 0, 0, 0);
									drawSprite(canvas, 219, 133, 140, 1, 0, 0);
									drawSprite(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 9:
							case 10: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawSprite(canvas, 219, 82, 117, 0, 0, 0);
									drawSprite(canvas, 219, 103, 83, 1, 0, 0);
									drawSprite(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawSprite(canvas, 219, 158, 117, 0, 0, 0);
									drawSprite(canvas, 219, 137, 83, 1, 0, 0);
									drawSprite(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 11:
							case 12: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawSprite(canvas, 219, 143, 102, 0, 0, 0);
									drawSprite(canvas, 219, 107, 140, 1, 0, 0);
									drawSprite(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawSprite(canvas, 219, 97, 102, 0, 0, 0);
									drawSprite(canvas, 219, 133, 140, 1, 0, 0);
									drawSprite(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 13:
							case 14: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawSprite(canvas, 219, 82, 117, 0, 0, 0);
									drawSprite(canvas, 219, 103, 83, 1, 0, 0);
									drawSprite(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawSprite(canvas, 219, 158, 117, 0, 0, 0);
									drawSprite(canvas, 219, 137, 83, 1, 0, 0);
									drawSprite(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 15:
							case 16: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawSprite(canvas, 219, 143, 102, 0, 0, 0);
									drawSprite(canvas, 219, 107, 140, 1, 0, 0);
									drawSprite(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawSprite(canvas, 219, 97, 102, 0, 0, 0);
									drawSprite(canvas, 219, 133, 140, 1, 0, 0);
									drawSprite(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 17:
							case 18: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 136, 96, 152, 106, 163, 188, 211);
									drawLineWide(canvas, 68, 72, 79, 78, 163, 188, 211);
									drawLineWide(canvas, 92, 91, 127, 110, 163, 188, 211);
									drawLineWide(canvas, 81, 99, 144, 134, 163, 188, 211);
									drawLineWide(canvas, 112, 123, 169, 154, 163, 188, 211);
									drawLineWide(canvas, 86, 136, 136, 162, 163, 188, 211);
									drawLineWide(canvas, 52, 128, 68, 136, 163, 188, 211);
									drawLineWide(canvas, 110, 160, 169, 191, 163, 188, 211);
									drawLineWide(canvas, 77, 158, 97, 169, 163, 188, 211);
									drawSprite(canvas, 219, 100, 148, 0, 0, 0);
									drawSprite(canvas, 219, 157, 155, 1, 0, 0);
									drawSprite(canvas, 219, 76, 111, 2, 0, 0);
								} else {
									drawLineWide(canvas, 104, 96, 88, 106, 163, 188, 211);
									drawLineWide(canvas, 172, 72, 161, 78, 163, 188, 211);
									drawLineWide(canvas, 148, 91, 113, 110, 163, 188, 211);
									drawLineWide(canvas, 159, 99, 96, 134, 163, 188, 211);
									drawLineWide(canvas, 128, 123, 71, 154, 163, 188, 211);
									drawLineWide(canvas, 154, 136, 104, 162, 163, 188, 211);
									drawLineWide(canvas, 188, 128, 172, 136, 163, 188, 211);
									drawLineWide(canvas, 130, 160, 71, 191, 163, 188, 211);
									drawLineWide(canvas, 163, 158, 143, 169, 163, 188, 211);
									drawSprite(canvas, 219, 140, 148, 0, 0, 0);
									drawSprite(canvas, 219, 83, 155, 1, 0, 0);
									drawSprite(canvas, 219, 164, 111, 2, 0, 0);
								}
								break;
							}
							case 19:
							case 20: {
								if (gameState.effectSlots[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawSprite(canvas, 219, 82, 117, 0, 0, 0);
									drawSprite(canvas, 219, 103, 83, 1, 0, 0);
									drawSprite(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawSprite(canvas, 219, 158, 117, 0, 0, 0);
									drawSprite(canvas, 219, 137, 83, 1, 0, 0);
									drawSprite(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
						}
						// Because the coordinates are fixed, two slots running group 16 at once
						// draw over the same area.
						gameState.effectSlots[i].step++;
						if (gameState.effectSlots[i].step > 20) {
							gameState.effectSlots[i].step = 0;
						}
						break;
					}
					// Groups with no case here, such as 4, 11, 12, 14, 15 or anything above 16,
					// draw nothing and never reach a level increment. A slot holding one of them
					// therefore keeps the same level above zero and is visited again on every
					// later call.
					default: {
						break;
					}
				}
			}
		}
	}

   void drawDamageNumbers(Canvas canvas) {
      int imageId = 210;

      for(int index = 0; index < 10; ++index) {
         TableBlock[] popups = this.gameState.avatars;
         // An age of 0 marks an unused slot.
         if(popups[index].age > 0) {
            int rise = 6;
            if(popups[index].total == 0) {
               // The rise grows 2 px a frame and stops at 6: ages 1, 2, 3 give 2, 4, 6.
               int offset = popups[index].age * 2;
               if(offset <= 6) {
                  rise = offset;
               }

               TableBlock[] current = this.gameState.avatars;
               this.drawSprite(canvas, 209, current[index].x + this.gameState.battleOffsetX, current[index].y - rise, 0, 0, 0);
            } else {
               if(popups[index].total > 0) {
                  imageId = 211;
               }

               TableBlock[] current = this.gameState.avatars;
               int column;
               if(current[index].total < 0) {
                  // Age 1 lifts 4 px and age 2 lifts 8. From age 3 on the lift drops back to 5,
                  // giving a short bounce.
                  int lift = current[index].age * 4;
                  if(lift > 8) {
                     lift = 5;
                  }

                  TableBlock[] shown = this.gameState.avatars;
                  this.drawFrame(canvas, imageId, shown[index].x + this.gameState.battleOffsetX, shown[index].y + this.gameState.battleOffsetY - lift, 9, 11, 0, 90, 0);
                  // The sign takes column 0, so the digits start one 9 px cell to the right.
                  column = 1;
               } else {
                  column = 0;
               }

               // leading zero digits are skipped until the first non-zero one
               int leading = 1;

               // If all six values are 0, no digit is drawn.
               for(int digit = 0; digit < 6; ++digit) {
                  if(this.gameState.avatars[index].values[digit] != 0 || leading == 0) {
                     // Each column lags the one before by one frame, so the digits bounce in a
                     // wave from left to right.
                     int lift = this.gameState.avatars[index].age * 4 - column * 4;
                     if(lift > 8) {
                        lift = 5;
                     }

                     TableBlock[] shown = this.gameState.avatars;
                     // Digit glyphs are 9x11 cells in one strip, picked at source x = value * 9.
                     this.drawFrame(canvas, imageId, shown[index].x + this.gameState.battleOffsetX + column * 9, shown[index].y + this.gameState.battleOffsetY - lift, 9, 11, 0, shown[index].values[digit] * 9, 0);
                     ++column;
                     leading = 0;
                  }
               }
            }

            TableBlock[] current = this.gameState.avatars;
            // Each popup is drawn for 15 frames: age runs 1 to 15 and wraps to 0 after the 15th,
            // which frees the slot.
            ++current[index].age;
            if(current[index].age > 15) {
               current[index].age = 0;
            }
         }
      }

   }

   void drawCountdown(Canvas canvas) {
      short phase = this.gameState.phase;
      if(phase == 1 || phase == 2) {
         short selectMode = this.gameState.selectMode;
         // Modes 1, 3, 4 and 5 show bars for the active member and the cursor target, plus a
         // pointer. Mode 0 shows all live bars only once clickCounter passes 10. Any other mode
         // draws just the countdown panel.
         if(selectMode != 1 && selectMode != 3 && selectMode != 4 && selectMode != 5) {
            if(selectMode == 0 && this.gameState.clickCounter > 10) {
               for(int index = 0; index < 10; ++index) {
                  SessionInfo[] members = this.gameState.members;
                  if(members[index].statusBits >= 0 && members[index].hp > 0) {
                     this.drawStatusBars(canvas, index);
                  }
               }

               SessionInfo[] members = this.gameState.members;
               short active = this.gameState.actingUnit;
               this.drawSprite(canvas, 220, members[active].x - 13, members[active].y + 17, 1, 0, 0);
            }
         } else {
            this.drawStatusBars(canvas, this.gameState.actingUnit);
            short cursor = this.gameState.cursor;
            // Cursor values below 6 put the pointer right of the target. Others put it on the left
            // with flag 1. In both cases clickCounter % 6 shifts it 0 to 5 px toward the target.
            if(cursor < 6) {
               this.drawStatusBars(canvas, cursor);
               if(this.gameState.phase == 1) {
                  short actionType = this.gameState.actionType;
                  if(actionType == 0 || actionType == -1) {
                     SessionInfo[] members = this.gameState.members;
                     short target = this.gameState.cursor;
                     this.drawSprite(canvas, 220, members[target].x + 25 - this.gameState.clickCounter % 6, members[target].y + 17, 0, 0, 0);
                  }
               }
            } else {
               this.drawStatusBars(canvas, cursor);
               if(this.gameState.phase == 1) {
                  short actionType = this.gameState.actionType;
                  if(actionType == 0 || actionType == -1) {
                     SessionInfo[] members = this.gameState.members;
                     short target = this.gameState.cursor;
                     this.drawSprite(canvas, 220, members[target].x - 13 + this.gameState.clickCounter % 6, members[target].y + 17, 1, 0, 0);
                  }
               }
            }
         }

         // countdown: 40 seconds in phase 2, 60 seconds otherwise
         long limit;
         long elapsed;
         if(this.gameState.phase == 2) {
            limit = 40L;
            elapsed = (System.currentTimeMillis() - this.gameState.phaseStartTime) / 1000L;
         } else {
            limit = 60L;
            elapsed = (System.currentTimeMillis() - this.gameState.phaseStartTime) / 1000L;
         }

         // With the 60 s limit and 45 s elapsed this is 15. A replayFlag of 1 forces 0, and overdue
         // turns clamp to 0.
         short remaining = (short) (limit - elapsed);
         if(this.gameState.replayFlag == 1) {
            remaining = 0;
         }

         if(remaining < 0) {
            remaining = 0;
         }

         // The panel is repainted only while it is still sliding open, while battleFlag is set, or
         // when the countdown has dropped since the last paint. The text therefore refreshes about
         // once a second.
         if(this.gameState.battleFlag != 0 || this.gameState.panelHeight < 21 || this.gameState.lastCountdown > remaining) {
            short height = this.gameState.panelHeight;
            if(height < 21) {
               // From 0 the height goes 5, 9, 12, 14, 16, 18, 19, 20, 21. The +1 keeps it moving
               // when (21 - height) / 5 reaches 0.
               this.gameState.panelHeight = (short)((21 - height) / 5 + 1 + height);
            }

            if(this.gameState.panelHeight > 21) {
               this.gameState.panelHeight = 21;
            }

            // Two 73 px halves meet at x 120, and the panel grows upward from y 236.
            this.drawFrame(canvas, 202, 47, 236 - this.gameState.panelHeight, 73, this.gameState.panelHeight, 0, 0, 0);
            this.drawFrame(canvas, 202, 120, 236 - this.gameState.panelHeight, 73, this.gameState.panelHeight, 1, 0, 0);
            // lastCountdown changes only when the panel is painted.
            this.gameState.lastCountdown = remaining;
            // Text appears only once the panel is fully open.
            if(this.gameState.panelHeight == 21) {
               Rect clip = new Rect(0, 0, 240, 320);
               int white = Color.rgb(255, 255, 255);
               byte[] text;
               if(this.gameState.phase == 2) {
                  text = GameState.concatBytes(LogicConstants.encodedBytesI1, ("(" + remaining + ")").getBytes());
               } else {
                  text = GameState.concatBytes(this.gameState.members[this.gameState.actingUnit].name, LogicConstants.encodedBytesUpperD0);
                  // While busy the seconds are left off the turn text.
                  if(!this.gameState.busy) {
                     text = GameState.concatBytes(text, ("(" + remaining + ")").getBytes());
                  }
               }

               // Centred on x 120, half of the 240 px layout width.
               this.drawText(canvas, text, 120 - GameState.measureWidth(text) / 2, 219, clip, white, 0);
            }
         }
      }

   }

   void drawStatusBars(Canvas canvas, int index) {
      SessionInfo[] members = this.gameState.members;
      // A white 30x9 backing holds two 28x3 black tracks: the red rate bar at y - 5 and the
      // blue quota bar at y - 1.
      fillColorRect(canvas, members[index].x - 1, members[index].y - 6, 30, 9, 250, 250, 250);
      members = this.gameState.members;
      drawLineWide(canvas, members[index].x, members[index].y + 1, members[index].x + 28, members[index].y + 1, 250, 250, 250);
      members = this.gameState.members;
      fillColorRect(canvas, members[index].x, members[index].y - 5, 28, 3, 0, 0, 0);
      members = this.gameState.members;
      fillColorRect(canvas, members[index].x, members[index].y - 1, 28, 3, 0, 0, 0);
      members = this.gameState.members;
      // A non-positive maximum skips the fill, which also avoids dividing by zero. For example,
      // hp 50 of 200 gives 7 px of the 28 px track. Larger values are capped at 28.
      if(members[index].maxHp > 0) {
         int width = members[index].hp * 28 / members[index].maxHp;
         int clamped = width > 28 ? 28 : width;
         SessionInfo[] current = this.gameState.members;
         fillColorRect(canvas, current[index].x, current[index].y - 5, clamped, 3, 255, 0, 0);
      }

      members = this.gameState.members;
      if(members[index].maxMp > 0) {
         int width = members[index].mp * 28 / members[index].maxMp;
         int clamped = width > 28 ? 28 : width;
         SessionInfo[] current = this.gameState.members;
         fillColorRect(canvas, current[index].x, current[index].y - 1, clamped, 3, 0, 0, 230);
      }

   }

   void drawCharacterCreate(Canvas canvas) {
      // The full redraw below runs when clickCounter is 1 and nothing is busy, or when redraw or
      // dirty is set. Every other frame takes this incremental path and returns early.
      if(this.gameState.clickCounter != 1 || this.gameState.busy) {
         if(!this.gameState.redraw && !this.gameState.dirty) {
            // While dialogMode is non-zero this path draws nothing at all.
            if(this.gameState.dialogMode != 0) {
               return;
            }

            short inset = this.gameState.slideOffset;
            if(inset < 18) {
               // Stepping toward 22 rather than 18 keeps each step at least 1 until the cap, so
               // the frames always arrive. From 0 the inset goes 4, 7, 10, 12, 14, 15, 16, 17, 18.
               // Aiming at 18 itself would stall at 14, where (18 - 14) / 5 is 0.
               if((this.gameState.slideOffset = (short)((22 - inset) / 5 + inset)) > 18) {
                  this.gameState.slideOffset = 18;
               }

               fillColorRect(canvas, this.gameState.slideOffset + 1, 32, 3, 288, 183, 183, 183);
               fillColorRect(canvas, 236 - this.gameState.slideOffset, 32, 3, 288, 183, 183, 183);
               this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 32, 0, 0, 0);
               this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 32, 1, 0, 0);
               this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 142, 0, 0, 0);
               this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 142, 1, 0, 0);
               this.drawFrame(canvas, 89, this.gameState.slideOffset - 18, 241, 19, 79, 0, 0, 0);
               this.drawFrame(canvas, 89, 239 - this.gameState.slideOffset, 241, 19, 79, 1, 0, 0);
            }

            if(this.gameState.busy && this.gameState.cursorIndex == 5) {
               // The confirm border flashes from black to yellow, r and g stepping 0 to 225 every
               // 10 ticks.
               int shade = this.gameState.clickCounter % 10 * 25;
               strokeRect(canvas, 73, 280, 98, 28, shade, shade, 0);
            } else if(this.gameState.busy) {
               this.drawProgressBar(canvas);
            }

            // Erases the marker at its old spot with the background colour before it moves. slidePosition
            // is used as the marker's y coordinate.
            fillColorRect(canvas, 25, this.gameState.slidePosition, 14, 14, 3, 0, 69);
            short row = this.gameState.cursorIndex;
            // Rows 0 and 1 share the slot at y 43. At row 5 or above the marker is erased and not
            // drawn again.
            if(row < 5) {
               int target = 43;
               if(row == 2) {
                  target = 76;
               } else if(row == 3) {
                  target = 108;
               } else if(row == 4) {
                  target = 139;
               }

               // slide the cursor marker towards the selected row
               short current = this.gameState.slidePosition;
               if(current < target) {
                  // The extra 3 keeps the marker moving once the gap is under 3, and the clamp
                  // stops overshoot. From 43 to 108 it visits 67, 83, 94, 101, 106, then clamps
                  // 109 to 108.
                  this.gameState.slidePosition = (short)((target - current) / 3 + 3 + current);
                  if(this.gameState.slidePosition > target) {
                     this.gameState.slidePosition = (short)target;
                  }
               } else if(current > target) {
                  this.gameState.slidePosition = (short)((target - current) / 3 - 3 + current);
                  if(this.gameState.slidePosition < target) {
                     this.gameState.slidePosition = (short)target;
                  }
               }

               this.drawFrame(canvas, 70, 25, this.gameState.slidePosition, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
            }

            return;
         }
      }

      Rect clip = new Rect(32, 0, 197, 320);
      // dirty clears and repaints the whole body, including option values and portraits. redraw
      // alone repaints only titles, hints, lines and frames over what is already there.
      if(this.gameState.dirty) {
         fillColorRect(canvas, 0, 32, 240, 195, 3, 0, 69);
      }

      if(this.gameState.dirty) {
         this.drawSprite(canvas, 136, 0, 0, 0, 0, 0);
         this.drawSprite(canvas, 137, 58, 0, 0, 0, 0);
         this.drawFrame(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
         fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
      }

      int color = Color.rgb(255, 0, 0);
      this.drawText(canvas, GameState.toGbkBytes("\u73b0\u5728\u5f00\u59cb\u521b\u5efa\u60a8\u7684\u89d2\u8272"), 41, 44, clip, color, 0);
      if(this.gameState.cursorIndex == 2) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.encodedBytesUpperK, 41, 77, clip, color, 0);
      if(this.gameState.dirty) {
         // Any gender other than 1 highlights the second choice. A profession outside 1 to
         // 3 highlights none.
         if(this.gameState.stateInfo.gender == 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.encodedBytesUpperM, 112, 77, clip, color, 0);
         if(this.gameState.stateInfo.gender != 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.encodedBytesUpperN, 155, 77, clip, color, 0);
      }

      if(this.gameState.cursorIndex == 3) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.encodedBytesUpperO, 41, 109, clip, color, 0);
      if(this.gameState.dirty) {
         if(this.gameState.stateInfo.profession == 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.encodedBytesUpperQ, 86, 109, clip, color, 0);
         if(this.gameState.stateInfo.profession == 2) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.encodedBytesUpperR, 130, 109, clip, color, 0);
         if(this.gameState.stateInfo.profession == 3) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.encodedBytesUpperS, 174, 109, clip, color, 0);
      }

      if(this.gameState.cursorIndex == 4) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.encodedBytesUpperT, 41, 140, clip, color, 0);
      if(this.gameState.dirty) {
         Bitmap portrait = this.gameState.background;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 40, 163, 50, 50, 1, 0, 0);
         } else {
            this.drawSprite(canvas, 134, 40, 163, 0, 0, 0);
         }

         portrait = this.gameState.secondImage;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 100, 163, 50, 50, 0, 0, 0);
         } else {
            this.drawSprite(canvas, 134, 100, 163, 0, 0, 0);
         }

         portrait = this.gameState.thirdImage;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 160, 163, 50, 50, 0, 0, 0);
         } else {
            this.drawSprite(canvas, 134, 160, 163, 0, 0, 0);
         }

         // highlight the chosen portrait and shade the other two
         int chosen = this.gameState.stateInfo.startTime;
         // The chosen portrait gets a yellow border. The others get background-coloured borders,
         // which erase an old highlight, plus a 150-alpha black overlay. Any other portraitOption
         // draws neither.
         if(chosen == 1) {
            strokeRect(canvas, 38, 161, 54, 54, 255, 240, 0);
            strokeRect(canvas, 98, 161, 54, 54, 3, 0, 69);
            strokeRect(canvas, 158, 161, 54, 54, 3, 0, 69);
            Paint shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            // This draws straight on the canvas, so layout coordinates are scaled by hand here.
            // The 1 px upward extension is in screen pixels.
            canvas.drawRect(scaleX * 100.0F, scaleY * 163.0F - 1.0F, scaleX * 150.0F, scaleY * 213.0F, shade);
            shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleX * 160.0F, scaleY * 163.0F - 1.0F, scaleX * 210.0F, scaleY * 213.0F, shade);
         } else if(chosen == 2) {
            strokeRect(canvas, 38, 161, 54, 54, 3, 0, 69);
            strokeRect(canvas, 98, 161, 54, 54, 255, 240, 0);
            strokeRect(canvas, 158, 161, 54, 54, 3, 0, 69);
            Paint shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleX * 40.0F, scaleY * 163.0F - 1.0F, scaleX * 90.0F, scaleY * 213.0F, shade);
            shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleX * 160.0F, scaleY * 163.0F - 1.0F, scaleX * 210.0F, scaleY * 213.0F, shade);
         } else if(chosen == 3) {
            strokeRect(canvas, 38, 161, 54, 54, 3, 0, 69);
            strokeRect(canvas, 98, 161, 54, 54, 3, 0, 69);
            strokeRect(canvas, 158, 161, 54, 54, 255, 240, 0);
            Paint shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleX * 40.0F, scaleY * 163.0F - 1.0F, scaleX * 90.0F, scaleY * 213.0F, shade);
            shade = new Paint();
            shade.setARGB(150, 0, 0, 0);
            shade.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleX * 100.0F, scaleY * 163.0F - 1.0F, scaleX * 150.0F, scaleY * 213.0F, shade);
         }
      }

      fillColorRect(canvas, 0, 227, 240, 40, 0, 0, 0);
      color = Color.rgb(255, 255, 255);
      switch(this.gameState.cursorIndex) {
      case 2:
         this.drawText(canvas, LogicConstants.encodedBytesUpperL, 33, 238, clip, color, 0);
         break;
      case 3:
         this.drawText(canvas, LogicConstants.encodedBytesUpperP, 33, 238, clip, color, 0);
         break;
      case 4:
         this.drawText(canvas, LogicConstants.encodedBytesUpperU, 33, 238, clip, color, 0);
         break;
      case 5:
         this.drawText(canvas, LogicConstants.encodedBytesUpperV, 33, 238, clip, color, 0);
      }

      drawLineWide(canvas, 40, 66, 200, 66, 120, 126, 169);
      drawLineWide(canvas, 40, 99, 200, 99, 120, 126, 169);
      drawLineWide(canvas, 40, 132, 200, 132, 120, 126, 169);
      drawLineWide(canvas, 0, 227, 240, 227, 96, 94, 138);
      drawLineWide(canvas, 0, 267, 240, 267, 96, 94, 138);
      if(this.gameState.cursorIndex == 5) {
         strokeRect(canvas, 73, 280, 98, 28, 255, 240, 0);
      } else {
         // The background-coloured border erases the highlight left from row 5.
         strokeRect(canvas, 73, 280, 98, 28, 3, 0, 69);
      }

      if(this.gameState.dirty) {
         fillColorRect(canvas, 0, 268, 240, 52, 3, 0, 69);
         this.drawFrame(canvas, 91, 75, 282, 50, 24, 0, 0, 0);
         this.drawFrame(canvas, 91, 114, 282, 55, 24, 0, 10, 0);
         int white = Color.rgb(255, 255, 255);
         int red = Color.rgb(255, 0, 0);
         this.drawOutlinedText(canvas, LogicConstants.encodedBytesA0, 98, 288, clip, white, red);
         Rect fullClip = new Rect(0, 0, 240, 320);
         color = Color.rgb(205, 205, 205);
         // Uses the full-screen clip instead of the text clip used above.
         this.drawText(canvas, LogicConstants.encodedBytesI0, 190, 303, fullClip, color, 0);
      }

      short inset = this.gameState.slideOffset;
      // This is the same slide as in the incremental path. The side frames are drawn last so the
      // full-width fills above never cover them.
      if((this.gameState.slideOffset = (short)((22 - inset) / 5 + inset)) > 18) {
         this.gameState.slideOffset = 18;
      }

      fillColorRect(canvas, this.gameState.slideOffset + 1, 32, 3, 288, 183, 183, 183);
      fillColorRect(canvas, 236 - this.gameState.slideOffset, 32, 3, 288, 183, 183, 183);
      this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 32, 0, 0, 0);
      this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 32, 1, 0, 0);
      this.drawSprite(canvas, 89, this.gameState.slideOffset - 18, 142, 0, 0, 0);
      this.drawSprite(canvas, 89, 239 - this.gameState.slideOffset, 142, 1, 0, 0);
      this.drawFrame(canvas, 89, this.gameState.slideOffset - 18, 241, 19, 79, 0, 0, 0);
      this.drawFrame(canvas, 89, 239 - this.gameState.slideOffset, 241, 19, 79, 1, 0, 0);
      // Clearing both flags sends the next frame down the incremental path unless clickCounter is
      // 1 and nothing is busy.
      this.gameState.redraw = false;
      this.gameState.dirty = false;
   }

	/**
	 * Copied once per instance; widthTmp and heightTmp serve as the full-screen size when
	 * drawPasswordForm repaints everything.
	 */
	public int heightTmp = GameConfig.canvasHeight;

	public int widthTmp = GameConfig.canvasWidth;

	public int modeA = 0;

	SurfaceHolder surfaceHolder;

	// 角色状态图标绘制
	void drawUnitStatus(Canvas c) {
		// Assumes members holds at least 10 members. Indices 0-5 stack their icons leftwards
		// from the anchor, and 6-9 stack them rightwards.
		for (int i = 0; i < 10; i++) // 遍历10个成员
		{
			// statusBits carries one bit per status (1 to 128). A member is skipped when statusBits is zero
			// or negative, or when hp is not positive.
			if (gameState.members[i].statusBits > 0 && gameState.members[i].hp > 0) {
				int frame, px, py;        // 帧号、像素X/Y
				// buffOffset is the running distance from the anchor. Each drawn icon adds its
				// width, so the next icon sits beyond it.
				int buffOffset = 6;       // 图标横向偏移量，初始为6

				// 状态1
				if ((gameState.members[i].statusBits & 1) != 0) {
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
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - 6 - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 12, 0, 0, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + 6;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 12, 0, 0, 0);
					}
					buffOffset += 14;
				}
				// 状态2
				if ((gameState.members[i].statusBits & 2) != 0) {
					// The +1 shifts the phase so neighbouring icons don't bob in step. Each later
					// status adds one more.
					frame = ((gameState.clickCounter + 1) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					// 绘制
					if (i < 6) {
						// Left side: the right edge lands buffOffset left of the anchor, so the
						// icon's own width is subtracted as well.
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 17;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 17, 18, 0, 14, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 17, 18, 0, 14, 0);
					}
					buffOffset += 17;
				}
				// 状态3
				if ((gameState.members[i].statusBits & 4) != 0) {
					frame = ((gameState.clickCounter + 2) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 16;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 16, 13, 0, 31, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 16, 13, 0, 31, 0);
					}
					buffOffset += 16;
				}
				// 状态4
				if ((gameState.members[i].statusBits & 8) != 0) {
					frame = ((gameState.clickCounter + 3) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 15, 0, 47, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 15, 0, 47, 0);
					}
					buffOffset += 14;
				}
				// 状态5
				if ((gameState.members[i].statusBits & 16) != 0) {
					frame = ((gameState.clickCounter + 4) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 19, 0, 61, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 19, 0, 61, 0);
					}
					buffOffset += 14;
				}
				// 状态6
				if ((gameState.members[i].statusBits & 32) != 0) {
					frame = ((gameState.clickCounter + 5) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 15, 15, 0, 75, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 15, 15, 0, 75, 0);
					}
					buffOffset += 14;
				}
				// 状态7
				if ((gameState.members[i].statusBits & 64) != 0) {
					frame = ((gameState.clickCounter + 6) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 18, 0, 90, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 18, 0, 90, 0);
					}
					buffOffset += 14;
				}
				// 状态8
				if ((gameState.members[i].statusBits & 128) != 0) {
					// Last status, so buffOffset is not advanced after it.
					frame = ((gameState.clickCounter + 7) / 2) % 4;
					if (frame == 3) frame = 1;
					frame -= 1;
					if (i < 6) {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX - buffOffset - 14;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 18, 0, 104, 0);
					} else {
						px = gameState.members[i].x + 11 + gameState.battleOffsetX + buffOffset;
						py = gameState.members[i].y + gameState.battleOffsetY + frame;
						drawFrame(c, 226, px, py, 14, 18, 0, 104, 0);
					}
				}
			}
		}
	}

	// 选中框闪烁与整屏重绘
	void drawPasswordForm(Canvas c) {
		Rect rect;

		// Nothing is drawn at all when channel is 2024 or 2097.
		if (LogicConstants.channel != 2024 && LogicConstants.channel != 2097) {
			// A clickCounter of 1 or a set redraw forces the full repaint. Otherwise only the
			// selection frame is drawn.
			if (gameState.clickCounter != 1 && !gameState.redraw) {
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
				// The background is filled first; everything after paints over it.
				fillColorRect(c, 0, 0, widthTmp, heightTmp, 3, 0, 69);

				// slidePosition is reset before it offsets the header sprites and the divider bar at 28.
				gameState.slidePosition = 0;
				drawSprite(c, 136, 0, 0, 0, 0, 0);
				drawSprite(c, 256, 58, gameState.slidePosition, 0, 0, 0);
				drawFrame(c, 136, 182, gameState.slidePosition, 58, 28, 1, 0, 0);
				int textColor = Color.rgb(255, 255, 255);

				int red = Color.rgb(250, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperL1, 94, 5, rect, red, textColor);

				fillColorRect(c, 0, 28 + gameState.slidePosition, 240, 4, 62, 81, 74);
				// ========== 标签与输入框 ==========
				drawText(c, LogicConstants.encodedBytesUpperH1, 20, 39, rect, textColor, 2);
				drawText(c, LogicConstants.encodedBytesUpperJ1, 20, 56, rect, textColor, 2);
				drawText(c, LogicConstants.encodedBytesUpperO1, 20, 73, rect, textColor, 2);

				// Each grey 147x16 fill is followed by a white 145x14 fill one pixel inside,
				// leaving a 1px grey border.
				fillColorRect(c, 64, 38, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 39, 145, 14, 255, 255, 255);
				fillColorRect(c, 64, 55, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 56, 145, 14, 255, 255, 255);
				fillColorRect(c, 64, 72, 147, 16, 150, 150, 150);
				fillColorRect(c, 65, 73, 145, 14, 255, 255, 255);

				textColor = Color.rgb(0, 0, 0);
				// accountName is drawn as is; the two fields below go through maskMiddle first.
				drawText(c, gameState.accountName.getBytes(), 65, 40, rect, textColor, 2);

				drawText(c, SecurityUtils.maskMiddle(gameState.oldPassword).getBytes(), 65, 58, rect, textColor, 2);
				drawText(c, SecurityUtils.maskMiddle(gameState.newPassword).getBytes(), 65, 75, rect, textColor, 2);

				// The panel uses the same trick: a 202x122 outer fill, then a 200x120 fill inset
				// by one pixel.
				fillColorRect(c, 19, 89, 202, 122, 250, 250, 250);
				fillColorRect(c, 20, 90, 200, 120, 4, 2, 33);
				drawSprite(c, 12, 25, 93, 0, 0, 0);

				Rect textRect = new Rect(20, 80, 200, 150);
				textColor = Color.rgb(255, 255, 255);
				drawText(c, LogicConstants.encodedBytesUpperN1, 45, 145, textRect, textColor, 90);
				drawFrame(c, 56, 0, 275, 120, 45, 0, 0, 0);
				drawFrame(c, 56, 120, 275, 120, 45, 1, 0, 0);
				drawFrame(c, 91, 75, 230, 50, 24, 0, 0, 0);
				drawFrame(c, 91, 114, 230, 55, 24, 0, 10, 0);

				int buttonColor = Color.rgb(255, 255, 255);
				int buttonOutline = Color.rgb(250, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperL1, 98, 237, rect, buttonColor, buttonOutline);

				drawFrame(c, 91, 10, 290, 65, 24, 0, 0, 0);
				drawOutlinedText(c, LogicConstants.encodedBytesUpperM1, 30, 296, rect, buttonColor, buttonOutline);

				// Cleared last, so the next tick returns to the blinking frame unless something
				// sets it again.
				gameState.redraw = false;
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
