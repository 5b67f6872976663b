package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

/**
 * Renders the game screens onto a 240x320 layout. Most drawing relies on earlier frames staying on
 * screen, so each screen repaints only what changes unless a full redraw is asked for.
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
	private PointF touchDown = new PointF();
	public  int screenHeight = GameConfig.screenHeight,       			  //屏幕高度
               screenWidth = GameConfig.screenWidth;  			  //屏幕宽度
    /**
     * Static initialisers run once, when the class loads. Changes made to GameConfig.scaleX or
     * scaleY after that are not seen here.
     */
    public static  float scaleX = GameConfig.scaleX,
                    scaleY = GameConfig.scaleY;
    
	public int mode= 0;
	SurfaceHolder holder;
	public boolean running = false;
    int tick=0;
    public GameController resources;	
    
    public GameState gameState;	
    
    /**
     * Draws the dialog box in stages. First the frame grows over several calls, then text and
     * buttons are drawn once. After that only the button highlight is repainted.
     */
    void  drawOverlay(Canvas canvas)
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

        // Type 0 draws nothing. Every type other than 0 and 1 sets bonusTimer to -1 on each call.
        switch (gameState.dialogType)
        {
            case 0:
                return;
            case 1:
                break;
			default:
			    gameState.bonusTimer=-1;
				break;
        }
        if (gameState.dialogOpened == 0)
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
                if (GameState.measureWidth(gameState.dialogText) < 180 && GameState.countPages(gameState.dialogText, 180) < 2)
                {
                    // Short single-page text is centred in the 180 px area that starts at 35. A
                    // width of 100 gives 35 + 40 = 75.
                    offsetY2 = 35 + (180 - GameState.measureWidth(gameState.dialogText)) / 2;
                }
                else
                {
                    offsetY2 = 35;
                }
            
                // Setting this keeps later calls off the opening path, so the text is not drawn
                // again.
                gameState.dialogOpened = 1;
              if ((int)gameState.dialogType == 9) 
                {
                    //绘制头像边框
                    drawSprite(canvas, 12, 36, offsetX1+5, 0, 0, 0);  
                    wordColor[0] = Color.rgb(255, 255, 255);  
                  this.drawText(canvas, LogicConstants.dialogCaption, 35, offsetX1 + 58, rect, wordColor[0], 90);
       
                    wordColor[0] = Color.rgb(255, 255, 180);  
                    this.drawText(canvas, gameState.dialogText, offsetY2, offsetX1 + 75, rect, wordColor[0], 90);               
                }
              else
                {
                    this.drawText(canvas, gameState.dialogText, offsetY2, offsetX1 + 15, rect, wordColor[0], 90);  
                }
            

                // One-button dialogs centre their button at x 89. Two-button dialogs use x 40 and
                // x 136. All buttons sit 35 px above the bottom of the frame.
                switch (gameState.dialogType)
                {
                    case 1:
                        rect = new Rect(0, 0, 240, 320);

                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 

                        this.drawCenteredText(canvas, LogicConstants.okLabel, 89, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
                        break;
                    case 2:
                        rect = new Rect(0, 0, 240, 320);                    
                        wordColor[0] = Color.rgb(255, 255, 255);  
                        wordColor[1] = Color.rgb(255, 0, 0); 

                        this.drawCenteredText(canvas, LogicConstants.confirmLabel, 40, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);                       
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
                        this.drawCenteredText(canvas, LogicConstants.confirmLabel, 40, offsetX1 + gameState.frameSize-35, rect, wordColor[0], wordColor[1]);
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
            if ((int)gameState.dialogType == 2 || (int)gameState.dialogType == 3 && gameState.actionPending == 1)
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
            else if ((int)gameState.dialogType == 3 && gameState.actionPending == 0)
            {
                rect = new Rect(0, 0, 240, 320);    
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.leftButtonText);
                this.drawText(canvas, gameState.leftButtonText, 40 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 0);                                           
               
            }
            else if ((int)gameState.dialogType == 5)
            {
                rect = new Rect(0, 0, 240, 320);  
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.rightButtonText);
                this.drawText(canvas, gameState.rightButtonText, 89 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 0);                                                 
            }
            else if ((int)gameState.dialogType == 9)
            {
                rect = new Rect(0, 0, 240, 320);  
                wordColor[0] = Color.rgb(255, 255, 255);
                wordColor[1] = Color.rgb(80, 80, 80); 
                offsetX1 = 150 - gameState.counter / 2;
                offsetX2 = GameState.measureWidth(gameState.bodyBytes);
                this.drawText(canvas, gameState.bodyBytes, 136 + (65 - offsetX2) / 2, offsetX1 + gameState.frameSize - 28, rect, (gameState.clickCounter / 2 % 2 != 0) ? wordColor[0] : wordColor[1], 90);                                                                                                
            }
        }
        else if ((int)gameState.dialogType == 2 || (int)gameState.dialogType == 3 || (int)gameState.dialogType == 9)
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
     * In phase 50 this allocates effects for session2 and for the current group's slots whose y is
     * above 0. handleTimer covers the slots whose y is 0.
     */
    void  updateScene(SessionInfo session1, SessionInfo session2)
    {
        int index = 0;
        
       switch ((int)gameState.battlePhase)
        {
            case 50:
                allocateEffect(session2.major, session2.minor, 6, 0);
                // flag is the number of slots used in the group. Each slot's x indexes generals.
                for (index = 0; index < gameState.slotGroups[gameState.currentGroup].flag; index++)
                {
                    if (gameState.slotGroups[gameState.currentGroup].slots[index].y > 0)
                    {
                        allocateEffect(gameState.generals[gameState.slotGroups[gameState.currentGroup].slots[index].x].major,
                                        gameState.generals[gameState.slotGroups[gameState.currentGroup].slots[index].x].minor, 6, 0);
                    }
                }
                
                break;
                case 60:
                    // HP changes are applied before the phase moves to 1000. handleTimer's
                    // phase-60 path does the same reset but does not apply HP changes.
                    applyUnitHpChanges();
                
				gameState.battlePhase = 1000;
                gameState.cancelFlag=0;
                gameState.levelValue=10;
                gameState.extraA = 0;
                session1.flagsShort = 1;
                break;
                default:
                break;

        }
    }  
    
    /**
     * Does a full paint on the first click or when needsRedraw is set. Otherwise it only blinks
     * the touch prompt.
     */
    void  drawTitle(Canvas canvas)
    {
        int boxwidth=202,boxheight=117;
        int[] colorData = new int[3 * 3];
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        
        if ((gameState.clickCounter == 1 || gameState.needsRedraw))
        {
        	colorData[1] = Color.rgb(0, 0, 0);
            this.fillColorRect(canvas,0,0,screenWidth, screenHeight,3,0,69);
            // 0 is the banner's resting position. drawItemList slides lastX up from negative
            // values to 0.
            gameState.lastX = 0;
            drawSprite(canvas, 136, 0, 0, 0, 0, 0);//顶部偏点
           	drawSprite(canvas, 256, 58, gameState.lastX , 0, 0, 0);//图片顶部，完全
           	drawSpriteClip(canvas, 136, 182, gameState.lastX , 58, 28, 1, 0, 0);          	
          	
           //游戏名
          
            colorData[0] = Color.rgb(255, 255, 255);  
            colorData[1] = Color.rgb(250, 0, 0); 
           
            this.drawOutlinedText(canvas, LogicConstants.gameTitleText, 94, 5, rect, colorData[1], colorData[0]);
            
            this.fillColorRect(canvas, 0, gameState.lastX + 28, 240, 4,62,81,74);
            
            colorData[0] = Color.rgb(255, 255, 255);  
            this.drawText(canvas, LogicConstants.accountLabel, 40, 38, rect, colorData[0], 2);
            this.drawText(canvas, LogicConstants.valueLabel, 40, 52, rect, colorData[0], 2);
            
           
            colorData[0] = Color.rgb(255, 0, 0); 
            
            // drawText takes bytes, so these strings are encoded with the platform default
            // charset.
            this.drawText(canvas, gameState.accountName.getBytes(), 80, 38, rect, colorData[0], 2);
            this.drawText(canvas, gameState.currentValue.getBytes(), 80, 52, rect, colorData[0], 2);
             
            
            this.fillColorRect(canvas, 19, 79, boxwidth,boxheight,250,250,250);                           
            this.fillColorRect(canvas, 20, 80, boxwidth - 2, boxheight - 2,4,2,33);
                       
            //绘制头像
            drawSprite(canvas, 12, 25, 86, 0, 0, 0);
                
            colorData[0] = Color.rgb(255, 255, 255); 
            Rect textRect = new Rect(30, 80, 160, 150);
            this.drawText(canvas, LogicConstants.introText, 45, 145, textRect, colorData[0], 90);

            drawSpriteClip(canvas, 56, 0, 275, 120, 45, 0, 0, 0);//游戏图标
            drawSpriteClip(canvas, 56, 120, 275, 120, 45, 1, 0, 0); 
            
            drawSpriteClip(canvas, 91, 85, 230, 50, 24, 0, 0, 0);//创建角色按钮
            drawSpriteClip(canvas, 91, 114, 230, 55, 24, 0, 10, 0); 
                       
            //触屏提示文字
            colorData[0] = Color.rgb(255, 255, 255);  
            colorData[1] = Color.rgb(250, 0, 0); 
           
            this.drawOutlinedText(canvas, LogicConstants.touchPromptText, 100, 235, rect, colorData[0], colorData[1]);       
            // Cleared so the following calls take the blink-only path.
            gameState.needsRedraw = false;
           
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
                    this.drawOutlinedText(canvas, LogicConstants.touchPromptText, 100, 235, rect, colorData [0], colorData [1]);
                }
                else
                {
                    colorData[2] = Color.rgb(100, 100, 100); 
                    this.drawOutlinedText(canvas, LogicConstants.touchPromptText, 100, 235, rect, colorData [2], colorData [1]);
                }
            }
        }
    }     
    
    /**
     * Phase-50 counterpart of updateScene, for slots whose y is 0. Phase 60 resets the same
     * fields, but without applyUnitHpChanges.
     */
    void   handleTimer(SessionInfo session)
    {
        short index = 0;
    
      switch ((int)gameState.battlePhase)
       {
            case 50:
                for (index = 0; index < gameState.slotGroups[gameState.currentGroup].flag; index++)
                {
                    if (gameState.slotGroups[gameState.currentGroup].slots[index].y == 0)
                    {
                        allocateEffect(gameState.generals[gameState.slotGroups[gameState.currentGroup].slots[index].x].major,
                                       gameState.generals[gameState.slotGroups[gameState.currentGroup].slots[index].x].minor, 6, 0);
                    }
                }
                
                break;
            case 60:
                gameState.battlePhase = 1000;
                gameState.cancelFlag=0;
                gameState.levelValue=10;
                gameState.extraA = 0;
                session.flagsShort = 1;
                break;
                default:
                break;

        }
    }  
   
    /**
     * The list shows 5 items per page, with actionCode as the page index. The code takes the
     * incremental path unless this is the first click (and not busy), or needsRedraw or dirty is
     * set.
     */
    void  drawItemList(Canvas canvas)
    {
        Rect rect;
        Message msg = null;
        int index = 0, spriteIndex = 0;
        int wordColor = 0;
        int ys = 0;

        // 只做增量刷新：选中项滑入、顶部栏下滑、选中框闪烁
        if ((gameState.clickCounter != 1 || gameState.busy) && !gameState.needsRedraw && !gameState.dirty)
        {
            // Each page holds 5 rows, 32 px apart. cursorIndex 7 is row 2, so ys is 64.
            ys = (gameState.cursorIndex % 5) * 32;
            if (gameState.itemCount3 < 15) 
            {
                // The selected icon slides toward 15, each step at least 2. Starting from 0 it
                // goes 6, 10, 13, 15.
                gameState.itemCount3 = (short)((20 - gameState.itemCount3) / 3 + gameState.itemCount3);                
                
                if (gameState.itemCount3 > 15) 
                    gameState.itemCount3 = 15;
                
                // Flag 1 maps to sprite 14 and flags 3 to 17 map to flag + 13. Every other flag
                // uses 15. This table is repeated in the full-draw loop and both copies must
                // match.
                switch (gameState.items[gameState.cursorIndex].flags)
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
                drawSpriteClip(canvas, index, 166 - gameState.itemCount3, ys + 40, gameState.itemCount3 + 66, 20, 1, 10 +  5 - gameState.itemCount3, 0);
            }
            if (gameState.lastX < 0)
            {
                // Each step is at least 1 while lastX is below 0, so the banner always reaches 0.
                // Starting from -60 it goes to -49.
                gameState.lastX = (short)((10 - gameState.lastX) / 6 + gameState.lastX);                
                if (gameState.lastX > 0) 
                    gameState.lastX = 0;
                
                drawSprite(canvas, 136, 0, gameState.lastX, 0, 0, 0);//顶部偏点
                drawSprite(canvas, 139, 58, gameState.lastX, 0, 0, 0);//图片顶部，完全
                drawSpriteClip(canvas, 136, 182, gameState.lastX, 58, 28, 1, 0, 0);
                this.fillColorRect(canvas, 0, gameState.lastX + 28, 240, 4,62,81,74);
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
        	drawSprite(canvas, 136, 0, gameState.lastX, 0, 0, 0);//顶部偏点
        	drawSprite(canvas, 139, 58, gameState.lastX, 0, 0, 0);//图片顶部，完全
        	drawSpriteClip(canvas, 136, 182, gameState.lastX, 58, 28, 1, 0, 0); 
        	this.fillColorRect(canvas, 0, gameState.lastX + 28, 240, 4, 62, 81, 74);
        	//游戏图标
        	
        	drawSpriteClip(canvas, 56, 0, 277, 120, 45, 0, 0, 0);
            drawSpriteClip(canvas, 56, 120, 277, 120, 45, 1, 0, 0);        	
        }

        for (index = 0; index < 5; index++)
        {
            // Stops at the end of the list when the last page is short.
            if (gameState.actionCode * 5 + index >= gameState.itemCount2)
                break;

            ys = index * 32;
            
            // Also stops at the end of the items array. Items with flags 0 or less are not drawn.
            if (gameState.actionCode * 5+index < gameState.items.length && gameState.items[gameState.actionCode * 5+index].flags > 0)
            {
                
                strokeRect(canvas, 5, ys + 37, 230, 26,
                          255, 255, 255);
 
                strokeRect(canvas, 6, ys + 38, 228, 24,
                           255, 255, 255); 
                this.fillColorRect(canvas, 8, ys + 40, 224, 20,49,58,49);  
                
                switch (gameState.items[gameState.actionCode * 5+index].flags)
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
                    drawSpriteClip(canvas, spriteIndex, 166 - gameState.itemCount3,  ys + 40, gameState.itemCount3 + 66, 20, 1, 15 - gameState.itemCount3, 0);
                else
                	drawSpriteClip(canvas, spriteIndex, 166,  ys + 40, 66, 20, 1, 15, 0);
                
                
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
                wordColor = Color.rgb(gameState.items[gameState.actionCode * 5+index].width, 
                		gameState.items[gameState.actionCode * 5+index].height, 
                		gameState.items[gameState.actionCode * 5+index].depth);
                this.drawText(canvas,gameState.items[gameState.actionCode * 5+index].key, 25, ys + 45, rect, wordColor, 0);
                
            }
        }

        if (gameState.dirty)
        {
            if (gameState.itemCount2> 5)
            {
                if (gameState.actionCode> 0)
                {
                    drawSprite(canvas, 91, 20, 200, 0, 0, 0);        	
                    drawSpriteClip(canvas, 90, 43, 200, 19,24, 0, 0,24); 
                }
                // The next-page arrow appears only when items exist past this page. The
                // previous-page arrow appears when actionCode is above 0.
                if (gameState.actionCode * 5+5 < gameState.itemCount2)
                {
                    drawSprite(canvas, 91, 155, 200, 0, 0, 0);        	
                    drawSpriteClip(canvas, 90, 178, 200, 19,24, 0, 0,0); 
                }


                //绘制页面		             
                int pagecount=gameState.itemCount2/5;



                // Rounds the page count up: 11 items give 3 pages, shown as "2/3" when actionCode
                // is 1.
                if (gameState.itemCount2%5!=0)
                	pagecount+=1;
                //分页
                
                String pagetext =(gameState.actionCode+1)+"/"+pagecount;
                // The buffer is sized exactly for the prefix, the page text and the suffix.
                byte[] temp = new byte[LogicConstants.pagePrefix.length + LogicConstants.pageSuffix.length + pagetext.getBytes().length];

                int currentLen;
                // The value returned by copyBytes is used as the offset for the next write.
                currentLen = GameState.copyBytes(temp, LogicConstants.pagePrefix, 0, LogicConstants.pagePrefix.length) + 0;
                currentLen += GameState.copyBytes(temp, pagetext.getBytes(), currentLen, pagetext.getBytes().length);
                GameState.copyBytes(temp, LogicConstants.pageSuffix, currentLen, LogicConstants.pageSuffix.length);
                this.drawText(canvas, temp, 99, 207, rect, Color.rgb(250, 250, 250), 90);
            }



            drawSpriteClip(canvas, 91, 75, 284, 50, 24, 0, 0, 0); 
            
            drawSpriteClip(canvas, 91, 114, 284, 55, 24, 0, 10, 0); 
            //返回提示字符
            wordColor = Color.rgb(255, 255, 255); 
               
            int color1 = Color.rgb(255, 0, 0); 
            
            this.drawOutlinedText(canvas, LogicConstants.backText, 98, 291,rect,wordColor,color1);
            
            rect = new Rect(0, 0, 240, 320);
            byte version[]=LogicConstants.versionText;            
            
            wordColor= Color.rgb(205, 205, 205); 
            
            this.drawText(canvas, version, 190, 304,rect,wordColor, 0);
            
        }
        // The detail text is drawn only when cursorIndex is inside items and the item has iv.
        if (gameState.cursorIndex<gameState.items.length && gameState.items[gameState.cursorIndex].iv != null)
        {
        	rect = new Rect(2, 232, 236, 42);
        	wordColor= Color.rgb(250, 250, 250); 
            
            this.drawText(canvas, gameState.items[gameState.cursorIndex].iv, 12, 236,rect,wordColor, 90);
        }
       

        // Both flags are cleared so later calls take the incremental path.
        gameState.needsRedraw = false;
        gameState.dirty = false;

    }
}
