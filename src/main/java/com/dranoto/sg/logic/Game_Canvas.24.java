package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.DamagePopup;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
   /**
    * Copied from GameConfig when the class loads, so later changes there do not reach these
    * fields.
    */
   public static float scaleX = GameConfig.scaleX;
   public static float scaleY = GameConfig.scaleY;
   public int mode = 0;
   public boolean running = false;
   int tick = 0;
   public GameState gameState;

   void drawPopups(Canvas canvas) {
      int imageId = 210;

      for(int index = 0; index < 10; ++index) {
         DamagePopup[] popups = this.gameState.avatars;
         // A size of 0 marks an unused slot.
         if(popups[index].size > 0) {
            int rise = 6;
            if(popups[index].total == 0) {
               // The rise grows 2 px a frame and stops at 6: sizes 1, 2, 3 give 2, 4, 6.
               int offset = popups[index].size * 2;
               if(offset <= 6) {
                  rise = offset;
               }

               GameState state = this.gameState;
               DamagePopup[] current = state.avatars;
               this.drawImage(canvas, 209, current[index].type + state.extraA, current[index].count - rise, 0, 0, 0);
            } else {
               if(popups[index].total > 0) {
                  imageId = 211;
               }

               DamagePopup[] current = this.gameState.avatars;
               int column;
               if(current[index].total < 0) {
                  // Size 1 lifts 4 px and size 2 lifts 8. From size 3 on the lift drops back to 5,
                  // giving a short bounce.
                  int lift = current[index].size * 4;
                  if(lift > 8) {
                     lift = 5;
                  }

                  GameState state = this.gameState;
                  DamagePopup[] shown = state.avatars;
                  this.drawImageRegion(canvas, imageId, shown[index].type + state.extraA, shown[index].count + state.extraB - lift, 9, 11, 0, 90, 0);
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
                     int lift = this.gameState.avatars[index].size * 4 - column * 4;
                     if(lift > 8) {
                        lift = 5;
                     }

                     GameState state = this.gameState;
                     DamagePopup[] shown = state.avatars;
                     // Digit glyphs are 9x11 cells in one strip, picked at source x = value * 9.
                     this.drawImageRegion(canvas, imageId, shown[index].type + state.extraA + column * 9, shown[index].count + state.extraB - lift, 9, 11, 0, shown[index].values[digit] * 9, 0);
                     ++column;
                     leading = 0;
                  }
               }
            }

            DamagePopup[] current = this.gameState.avatars;
            // Each popup is drawn for 15 frames: size runs 1 to 15 and wraps to 0 after the 15th,
            // which frees the slot.
            ++current[index].size;
            if(current[index].size > 15) {
               current[index].size = 0;
            }
         }
      }

   }

   void drawTurnInfo(Canvas canvas) {
      short phase = this.gameState.phase;
      if(phase == 1 || phase == 2) {
         GameState state = this.gameState;
         short selectMode = state.selectMode;
         // Modes 1, 3, 4 and 5 show bars for the active member and the cursor target, plus a
         // pointer. Mode 0 shows all live bars only once clickCounter passes 10. Any other mode
         // draws just the countdown panel.
         if(selectMode != 1 && selectMode != 3 && selectMode != 4 && selectMode != 5) {
            if(selectMode == 0 && state.clickCounter > 10) {
               for(int index = 0; index < 10; ++index) {
                  SessionInfo[] members = this.gameState.members;
                  if(members[index].appId >= 0 && members[index].rateLimit > 0) {
                     this.drawStatusBars(canvas, index);
                  }
               }

               GameState current = this.gameState;
               SessionInfo[] members = current.members;
               short active = current.activeIndex;
               this.drawImage(canvas, 220, members[active].major - 13, members[active].minor + 17, 1, 0, 0);
            }
         } else {
            this.drawStatusBars(canvas, this.gameState.activeIndex);
            short cursor = this.gameState.cursor;
            // Cursor values below 6 put the pointer right of the target. Others put it on the left
            // with flag 1. In both cases clickCounter % 6 shifts it 0 to 5 px toward the target.
            if(cursor < 6) {
               this.drawStatusBars(canvas, cursor);
               if(this.gameState.phase == 1) {
                  short actionType = this.gameState.actionType;
                  if(actionType == 0 || actionType == -1) {
                     GameState current = this.gameState;
                     SessionInfo[] members = current.members;
                     short target = current.cursor;
                     this.drawImage(canvas, 220, members[target].major + 25 - current.clickCounter % 6, members[target].minor + 17, 0, 0, 0);
                  }
               }
            } else {
               this.drawStatusBars(canvas, cursor);
               if(this.gameState.phase == 1) {
                  short actionType = this.gameState.actionType;
                  if(actionType == 0 || actionType == -1) {
                     GameState current = this.gameState;
                     SessionInfo[] members = current.members;
                     short target = current.cursor;
                     this.drawImage(canvas, 220, members[target].major - 13 + current.clickCounter % 6, members[target].minor + 17, 1, 0, 0);
                  }
               }
            }
         }

         // countdown: 40 seconds in phase 2, 60 seconds otherwise
         long limit;
         long elapsed;
         if(this.gameState.phase == 2) {
            limit = 40L;
            elapsed = (System.currentTimeMillis() - this.gameState.shortTurnStartTime) / 1000L;
         } else {
            limit = 60L;
            elapsed = (System.currentTimeMillis() - this.gameState.turnStartTime) / 1000L;
         }

         // With the 60 s limit and 45 s elapsed this is 15. A baseX of 1 forces 0, and overdue
         // turns clamp to 0.
         short remaining = (short)((int)(limit - elapsed));
         if(this.gameState.baseX == 1) {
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
            this.drawImageRegion(canvas, 202, 47, 236 - this.gameState.panelHeight, 73, this.gameState.panelHeight, 0, 0, 0);
            this.drawImageRegion(canvas, 202, 120, 236 - this.gameState.panelHeight, 73, this.gameState.panelHeight, 1, 0, 0);
            // lastCountdown changes only when the panel is painted.
            this.gameState.lastCountdown = remaining;
            // Text appears only once the panel is fully open.
            if(this.gameState.panelHeight == 21) {
               Rect clip = new Rect(0, 0, 240, 320);
               int white = Color.rgb(255, 255, 255);
               byte[] text;
               if(this.gameState.phase == 2) {
                  text = GameState.concatBytes(LogicConstants.waitingText, ("(" + remaining + ")").getBytes());
               } else {
                  text = GameState.concatBytes(this.gameState.members[this.gameState.activeIndex].name, LogicConstants.turnText);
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
      // A white 30x9 backing holds two 28x3 black tracks: the red rate bar at minor - 5 and the
      // blue quota bar at minor - 1.
      fillColorRect(canvas, members[index].major - 1, members[index].minor - 6, 30, 9, 250, 250, 250);
      members = this.gameState.members;
      drawLineWide(canvas, members[index].major, members[index].minor + 1, members[index].major + 28, members[index].minor + 1, 250, 250, 250);
      members = this.gameState.members;
      fillColorRect(canvas, members[index].major, members[index].minor - 5, 28, 3, 0, 0, 0);
      members = this.gameState.members;
      fillColorRect(canvas, members[index].major, members[index].minor - 1, 28, 3, 0, 0, 0);
      members = this.gameState.members;
      // A non-positive maximum skips the fill, which also avoids dividing by zero. For example,
      // rateLimit 50 of 200 gives 7 px of the 28 px track. Larger values are capped at 28.
      if(members[index].maxRateLimit > 0) {
         int width = members[index].rateLimit * 28 / members[index].maxRateLimit;
         int clamped = width > 28 ? 28 : width;
         SessionInfo[] current = this.gameState.members;
         fillColorRect(canvas, current[index].major, current[index].minor - 5, clamped, 3, 255, 0, 0);
      }

      members = this.gameState.members;
      if(members[index].maxQuota > 0) {
         int width = members[index].quota * 28 / members[index].maxQuota;
         int clamped = width > 28 ? 28 : width;
         SessionInfo[] current = this.gameState.members;
         fillColorRect(canvas, current[index].major, current[index].minor - 1, clamped, 3, 0, 0, 230);
      }

   }

   void drawCharacterCreation(Canvas canvas) {
      GameState state = this.gameState;
      // The full redraw below runs when clickCounter is 1 and nothing is busy, or when redraw or
      // dirty is set. Every other frame takes this incremental path and returns early.
      if(state.clickCounter != 1 || state.busy) {
         if(!this.gameState.redraw && !this.gameState.dirty) {
            // While dialogMode is non-zero this path draws nothing at all.
            if(this.gameState.dialogMode != 0) {
               return;
            }

            short inset = this.gameState.itemCount3;
            if(inset < 18) {
               // Stepping toward 22 rather than 18 keeps each step at least 1 until the cap, so
               // the frames always arrive. From 0 the inset goes 4, 7, 10, 12, 14, 15, 16, 17, 18.
               // Aiming at 18 itself would stall at 14, where (18 - 14) / 5 is 0.
               if((this.gameState.itemCount3 = (short)((22 - inset) / 5 + inset)) > 18) {
                  this.gameState.itemCount3 = 18;
               }

               fillColorRect(canvas, this.gameState.itemCount3 + 1, 32, 3, 288, 183, 183, 183);
               fillColorRect(canvas, 236 - this.gameState.itemCount3, 32, 3, 288, 183, 183, 183);
               this.drawImage(canvas, 89, this.gameState.itemCount3 - 18, 32, 0, 0, 0);
               this.drawImage(canvas, 89, 239 - this.gameState.itemCount3, 32, 1, 0, 0);
               this.drawImage(canvas, 89, this.gameState.itemCount3 - 18, 142, 0, 0, 0);
               this.drawImage(canvas, 89, 239 - this.gameState.itemCount3, 142, 1, 0, 0);
               this.drawImageRegion(canvas, 89, this.gameState.itemCount3 - 18, 241, 19, 79, 0, 0, 0);
               this.drawImageRegion(canvas, 89, 239 - this.gameState.itemCount3, 241, 19, 79, 1, 0, 0);
            }

            if(this.gameState.busy && this.gameState.cursorIndex == 5) {
               // The confirm border flashes from black to yellow, r and g stepping 0 to 225 every
               // 10 ticks.
               int shade = this.gameState.clickCounter % 10 * 25;
               strokeRect(canvas, 73, 280, 98, 28, shade, shade, 0);
            } else if(this.gameState.busy) {
               this.drawProgressBar(canvas);
            }

            // Erases the marker at its old spot with the background colour before it moves. lastX
            // is used as the marker's y coordinate.
            fillColorRect(canvas, 25, this.gameState.lastX, 14, 14, 3, 0, 69);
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
               short current = this.gameState.lastX;
               if(current < target) {
                  // The extra 3 keeps the marker moving once the gap is under 3, and the clamp
                  // stops overshoot. From 43 to 108 it visits 67, 83, 94, 101, 106, then clamps
                  // 109 to 108.
                  this.gameState.lastX = (short)((target - current) / 3 + 3 + current);
                  if(this.gameState.lastX > target) {
                     this.gameState.lastX = (short)target;
                  }
               } else if(current > target) {
                  this.gameState.lastX = (short)((target - current) / 3 - 3 + current);
                  if(this.gameState.lastX < target) {
                     this.gameState.lastX = (short)target;
                  }
               }

               this.drawImageRegion(canvas, 70, 25, this.gameState.lastX, 14, 14, 0, this.gameState.clickCounter % 6 * 14, 0);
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
         this.drawImage(canvas, 136, 0, 0, 0, 0, 0);
         this.drawImage(canvas, 137, 58, 0, 0, 0, 0);
         this.drawImageRegion(canvas, 136, 182, 0, 58, 28, 1, 0, 0);
         fillColorRect(canvas, 0, 28, 240, 4, 62, 81, 74);
      }

      int color = Color.rgb(255, 0, 0);
      this.drawText(canvas, GameState.toGbkBytes("\u73b0\u5728\u5f00\u59cb\u521b\u5efa\u60a8\u7684\u89d2\u8272"), 41, 44, clip, color, 0);
      if(this.gameState.cursorIndex == 2) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.toggleRowTitle, 41, 77, clip, color, 0);
      if(this.gameState.dirty) {
         // Any toggleOption other than 1 highlights the second choice. A tripleOption outside 1 to
         // 3 highlights none.
         if(this.gameState.profile.toggleOption == 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.toggleFirstText, 112, 77, clip, color, 0);
         if(this.gameState.profile.toggleOption != 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.toggleSecondText, 155, 77, clip, color, 0);
      }

      if(this.gameState.cursorIndex == 3) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.tripleRowTitle, 41, 109, clip, color, 0);
      if(this.gameState.dirty) {
         if(this.gameState.profile.tripleOption == 1) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.tripleFirstText, 86, 109, clip, color, 0);
         if(this.gameState.profile.tripleOption == 2) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.tripleSecondText, 130, 109, clip, color, 0);
         if(this.gameState.profile.tripleOption == 3) {
            color = Color.rgb(255, 240, 0);
         } else {
            color = Color.rgb(200, 200, 200);
         }

         this.drawText(canvas, LogicConstants.tripleThirdText, 174, 109, clip, color, 0);
      }

      if(this.gameState.cursorIndex == 4) {
         color = Color.rgb(255, 255, 255);
      } else {
         color = Color.rgb(200, 200, 200);
      }

      this.drawText(canvas, LogicConstants.portraitRowTitle, 41, 140, clip, color, 0);
      if(this.gameState.dirty) {
         Bitmap portrait = this.gameState.background;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 40, 163, 50, 50, 1, 0, 0);
         } else {
            this.drawImage(canvas, 134, 40, 163, 0, 0, 0);
         }

         portrait = this.gameState.portraitMiddle;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 100, 163, 50, 50, 0, 0, 0);
         } else {
            this.drawImage(canvas, 134, 100, 163, 0, 0, 0);
         }

         portrait = this.gameState.portraitRight;
         if(portrait != null) {
            this.drawBitmapScaled(canvas, portrait, 160, 163, 50, 50, 0, 0, 0);
         } else {
            this.drawImage(canvas, 134, 160, 163, 0, 0, 0);
         }

         // highlight the chosen portrait and shade the other two
         int chosen = this.gameState.profile.portraitOption;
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
         this.drawText(canvas, LogicConstants.toggleRowHint, 33, 238, clip, color, 0);
         break;
      case 3:
         this.drawText(canvas, LogicConstants.tripleRowHint, 33, 238, clip, color, 0);
         break;
      case 4:
         this.drawText(canvas, LogicConstants.portraitRowHint, 33, 238, clip, color, 0);
         break;
      case 5:
         this.drawText(canvas, LogicConstants.confirmHint, 33, 238, clip, color, 0);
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
         this.drawImageRegion(canvas, 91, 75, 282, 50, 24, 0, 0, 0);
         this.drawImageRegion(canvas, 91, 114, 282, 55, 24, 0, 10, 0);
         int white = Color.rgb(255, 255, 255);
         int red = Color.rgb(255, 0, 0);
         this.drawOutlinedText(canvas, LogicConstants.confirmButtonText, 98, 288, clip, white, red);
         Rect fullClip = new Rect(0, 0, 240, 320);
         color = Color.rgb(205, 205, 205);
         // Uses the full-screen clip instead of the text clip used above.
         this.drawText(canvas, LogicConstants.cornerText, 190, 303, fullClip, color, 0);
      }

      GameState current = this.gameState;
      short inset = current.itemCount3;
      // This is the same slide as in the incremental path. The side frames are drawn last so the
      // full-width fills above never cover them.
      if((current.itemCount3 = (short)((22 - inset) / 5 + inset)) > 18) {
         current.itemCount3 = 18;
      }

      fillColorRect(canvas, this.gameState.itemCount3 + 1, 32, 3, 288, 183, 183, 183);
      fillColorRect(canvas, 236 - this.gameState.itemCount3, 32, 3, 288, 183, 183, 183);
      this.drawImage(canvas, 89, this.gameState.itemCount3 - 18, 32, 0, 0, 0);
      this.drawImage(canvas, 89, 239 - this.gameState.itemCount3, 32, 1, 0, 0);
      this.drawImage(canvas, 89, this.gameState.itemCount3 - 18, 142, 0, 0, 0);
      this.drawImage(canvas, 89, 239 - this.gameState.itemCount3, 142, 1, 0, 0);
      this.drawImageRegion(canvas, 89, this.gameState.itemCount3 - 18, 241, 19, 79, 0, 0, 0);
      this.drawImageRegion(canvas, 89, 239 - this.gameState.itemCount3, 241, 19, 79, 1, 0, 0);
      // Clearing both flags sends the next frame down the incremental path unless clickCounter is
      // 1 and nothing is busy.
      this.gameState.redraw = false;
      this.gameState.dirty = false;
   }
}
