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

/**
 * SurfaceView whose surface lifecycle is reported back to this class through the holder callback
 * registered in the constructor.
 */
public class Game_Canvas extends SurfaceView implements Runnable,SurfaceHolder.Callback {
	public int screenHeight;
	public int screenWidth;
	public int frameCount;
	public int tickCount;
	/**
	 * Copied once when the class loads; later changes to GameConfig.scaleX/scaleY reach only
	 * drawSprite, which reads GameConfig directly.
	 */
	public static float scaleX = GameConfig.scaleX;
	public static float scaleY = GameConfig.scaleY;
	
	public int mode;
	public int targetFps;
	public boolean running;
	public boolean paused;
	public boolean finished;
	public GameController resources;
	public GameFlow gameState;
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
		
		frameCount = 0;
		tickCount = 0;
		mode = 0;
		targetFps = 60;		
		running = false;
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
		screenHeight = GameConfig.currentLevel;
		screenWidth = GameConfig.gameState;
		
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);

		finished = false;
		resources = new GameController(this);
		drawingPaused = false;
		gameState = new GameFlow(resources, this);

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

}
