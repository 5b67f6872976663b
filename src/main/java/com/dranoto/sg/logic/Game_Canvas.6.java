package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	public GameController resources;
	public GameFlow gameState;

	public static float scaleX = GameConfig.scaleX;
	public int mode = 0;
	public boolean running = false;
	
	private PointF touchDown = new PointF();
	private PointF touchMove = new PointF();
	private PointF touchPoint = new PointF();

	SurfaceHolder holder; 

	void drawFrame3(Canvas canvas)
	{
		  if (gameState.clickCounter != 1 && !gameState.messagePending)
		  {
		    drawTurnIndicator(canvas, new Rect(0, 0, 240, 320), Color.rgb(255, 255, 255));
	
		    // side panels slide in until they reach their resting offset
		    if (gameState.itemCount3 < 18)
		    {
		      // Eases the panels toward 22, a fifth of the remaining gap per frame, and stops at
		      // 18. Aiming past 18 keeps the integer step at least 1 until 18 is reached; from 0
		      // the offsets run 4, 7, 10, 12, 14, 15, 16, 17, 18.
		      gameState.itemCount3 = (short)(gameState.itemCount3 + (22 - gameState.itemCount3) / 5);
		      
		      // Clamps the overshoot when the step from the starting value jumps past 18.
		      if (gameState.itemCount3 > 18)
		        gameState.itemCount3 = 18;
		      
		      fillColorRect(canvas, gameState.itemCount3 + 1, 21, 3, 300, 0, 0, 0);
		      fillColorRect(canvas, 236 - gameState.itemCount3, 21, 3, 300, 0, 0, 0);
		      
		      drawSprite(canvas, 89, gameState.itemCount3 - 18, 21, 0, 0, 0);
		      drawSprite(canvas, 89, 239 - gameState.itemCount3, 21, 1, 0, 0);
		      
		      drawSprite(canvas, 89, gameState.itemCount3 - 18, 131, 0, 0, 0);
		      drawSprite(canvas, 89, 239 - gameState.itemCount3, 131, 1, 0, 0);
		      
		      drawSpriteRegion(canvas, 89, gameState.itemCount3 - 18, 241, 19, 80, 0, 0, 0);
		      drawSpriteRegion(canvas, 89, 239 - gameState.itemCount3, 241, 19, 80, 1, 0, 0);
		      
		      drawCenteredText(canvas, LogicConstants.cornerButtonText, 168, 291, new Rect(0, 0, 240, 320), 
		        Color.rgb(255, 255, 255), Color.rgb(255, 0, 0));
		    }
		    
		    // The else branch below runs only while busy, with selectedIndex == -2 and no popup.
		    // It draws the blinking frame around the corner button.
		    if ((!gameState.busy) || (gameState.selectedIndex != -2) || (gameState.popupState != 0))
		    {
		      // Reaching the else branch here means busy, with a real selection (>= 0) and no
		      // popup. That branch draws the selected item's label instead of the highlight frame.
		      if ((!gameState.busy) || (gameState.selectedIndex < 0) || (gameState.popupState != 0))
		      {
		        // Within this branch the test can pass only when not busy, so the highlight frame
		        // is never drawn while busy.
		        if ((gameState.selectedIndex >= 0) && (gameState.popupState == 0))
		        {
		          // Pulse is a triangle wave 0..10..0 over 20 ticks. A counter of 27 gives 7, and
		          // 33 gives 13, which folds to 7. Green then runs 55..255 and blue 0..90.
		          int pulse = gameState.clickCounter % 20;
		          	if (pulse > 10) pulse = 20 - pulse;
		          
		          // The frame sits one pixel outside the hit area's first/second corner. Width and
		          // height come from the third/fourth corner, padded by 3 and 4.
		          strokeRect(canvas, gameState.hitAreas[gameState.selectedIndex].first - 1, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].second - 1, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].third - gameState.hitAreas[gameState.selectedIndex].first + 3, 
		        		  			 gameState.hitAreas[gameState.selectedIndex].fourth - gameState.hitAreas[gameState.selectedIndex].second + 4, 
		        		  			 255, 55 + pulse * 20, 0 + pulse * 9);
		        }
		      }
		      else {
		    	Rect textArea = new Rect(30, 50, 176, 240);
	
		        int textColor = Color.rgb(255, 255, 255);
		        int dimColor = Color.rgb(100, 100, 100);

		        // kinds 50..69: label inside a coloured box with a dark top/left and a light bottom/right edge
		        if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind >= 50) && 
		        	(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind < 70))
		        {
		          // The measured text width plus 8 px of padding on each side becomes the box
		          // width.
		          int width = GameFlow.measureWidth(gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].text);
		          
		          int altColor = Color.rgb(255, 255, 255);
		          int fillR, fillG, fillB, edgeR, edgeG, edgeB;
		          switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind)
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
		          int left = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x - 8;
		          int top = gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y - 3;
		          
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
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x + 1, 
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y + 1,
		        		    textArea, gameState.clickCounter / 2 % 2 == 0 ? dimColor : altColor, 0);
		        } else if ((gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind >= 70) && 
		        		   (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind < 80))
		        {
		          int blinkColor = textColor;
		          switch (gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].kind)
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
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].x, 
		        		    gameState.items[gameState.hitAreas[gameState.selectedIndex].fifth].y + 2, 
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
		    gameState.messagePending = false;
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
	 * Steps through a timed effect keyed on gameState.transitionStep, which this method advances
	 * only at step 90. Step 50 stores an offset, 51..79 flash and apply effects, and 90 finalises.
	 */
	void drawTransition(Canvas canvas, SessionInfo actor, SessionInfo target) {
	  // Offset that would bring target.major to 120; a major of 150 gives -30.
	  if (gameState.transitionStep == 50) gameState.extraA = ((short)-(target.major - 120));
	  else if ((gameState.transitionStep > 50) && (gameState.transitionStep < 80))
	  {
	    // Odd and even steps draw mostly the same strokes mirrored across x = 120 (54 pairs with
	    // 186), so consecutive frames flicker left and right.
	    if (gameState.transitionStep % 2 != 0)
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
	    
	    
	    if (gameState.transitionStep == 58) gameState.levelValue = 1;
	    else if (gameState.transitionStep == 68) gameState.levelValue = 2;
	    else if (gameState.transitionStep == 72) gameState.levelValue = 1;
	    else if (gameState.transitionStep == 60) gameState.cancelFlag = 2;
	    else if (gameState.transitionStep == 70)
	    {
	      // Marks members of slots with a negative y. Assumes flag does not exceed the slots array
	      // length and that each slot's x indexes members.
	      for (int i = 0; i < gameState.sessions[gameState.sessionIndex].flag; i++)
	      {
	        if (gameState.sessions[gameState.sessionIndex].slots[i].y < 0)
	        {
	          if (gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].rateLimit > 0)
	            gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].flagsShort = 6;
	          
	          // The target is flagged too when slot 0 refers to a member with the same nonce.
	          if ((gameState.sessions[gameState.sessionIndex].slots[i].x == 0) && 
	            (target.nonce == gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].nonce))
	            target.flagsShort = 6;
	        }
	      }
	    }
	    else if (gameState.transitionStep == 80)
	    {

	      for (int i = 0; i < gameState.sessions[gameState.sessionIndex].flag; i++)
	      {
	        if (gameState.sessions[gameState.sessionIndex].slots[i].y < 0)
	        {
	          gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].flagsShort = 6;
	          allocateEffect(gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].major, gameState.members[gameState.sessions[gameState.sessionIndex].slots[i].x].minor, 9, 0);
	        }
	      }
	    }

	  }
	  else if (gameState.transitionStep == 90)
	  {
	    // HP changes are applied before the state is reset. Setting the step to 1000 matches no
	    // branch, so the effect ends, and extraA returns to 0 to undo the offset from step 50.
	    applyUnitHpChanges();
	    
	    gameState.transitionStep = 1000;
	    gameState.cancelFlag = 0;
	    gameState.levelValue = 10;
	    gameState.extraA = 0;
	    actor.flagsShort = 1;
	  }
	}

}
