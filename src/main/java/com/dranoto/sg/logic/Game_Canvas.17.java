package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import base.engine.gfx.GameGraphicsHelper;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;

public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
   /**
    * These are copied once when the class loads, so later changes to GameConfig scale values are
    * not picked up.
    */
   public static float scaleX = GameConfig.scaleX;
   public static float scaleY = GameConfig.scaleY;
   public int screenWidth = GameConfig.canvasWidth;
   public int mode = 0;
   public boolean running = false;
   int counter = 0;
   public GameFlow gameState;

   /**
    * Draws one frame for the current phase, and only while overlayState is 0. Phases other than 0,
    * 1, 2, 3 and 9 draw nothing. Within a phase, later calls paint over earlier ones.
    */
   void drawScreen2(Canvas a_canvas) {
      if (this.gameState.overlayState == 0) {
         switch(this.gameState.phase) {
            case 0:
               Rect loadingBounds = new Rect(0, 0, 240, 320);
               this.fillColorRect(a_canvas, 0, 120, 240, 25, 0, 0, 0);
               // The brightness cycles through 50, 70 ... 230 every ten counter steps. For
               // example, clickCounter 13 gives 3*20+50 = 110.
               int pulse = this.gameState.clickCounter % 10 * 20 + 50;
               int pulseColor = Color.rgb(pulse, pulse, pulse);
               this.drawText(a_canvas, LogicConstants.loadingText, 80, 126, loadingBounds, pulseColor, 0);
               break;
            case 1:
               this.drawScreen(a_canvas);
               this.drawSprites(a_canvas);
               this.updateEnemies(a_canvas);
               this.drawCountdown(a_canvas);
               this.drawUnitStatus(a_canvas);
               this.drawEffects(a_canvas);
               switch(this.gameState.panelType) {
                  case 1:
                  case 5:
                     this.drawHeroFace(a_canvas);
                     break;
                  case 2:
                     this.drawSkillList(a_canvas);
                     break;
                  case 3:
                  case 4:
                     this.drawHeroFace(a_canvas);
                     break;
                  case 0:
                     if (this.gameState.clickCounter > 10 && this.gameState.battleFlag != 0) {
                        int textColor = Color.rgb(250, 250, 250);
                        Color.rgb(250, 0, 0);
                        Rect menuBounds = new Rect(0, 0, 240, 320);
                        switch(this.gameState.actionType) {
                           case -1:
                           case 0:
                              // The seven buttons zig-zag between x 88 and 120, stepping 16 px
                              // down from y 84. Their labels sit 10 px below each button top, for
                              // example 84 to 94. The blink branch reuses these label positions.
                              this.drawSprite(a_canvas, 71, 88, 84, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 120, 100, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 88, 116, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 120, 132, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 88, 148, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 120, 164, 0, 0, 0);
                              this.drawSprite(a_canvas, 71, 88, 180, 0, 0, 0);
                              // Flipped halves (the 1 argument) are shifted left by one pixel when
                              // pixelAligned is set or screenWidth is 320. This keeps both halves
                              // of each button flush.
                              int offset = GameConfig.pixelAligned || GameConfig.screenWidth == 320 ? 1 : 0;
                              int leftX = 104 - offset;
                              this.drawSprite(a_canvas, 71, leftX, 84, 1, 0, 0);
                              int rightX = 136 - offset;
                              this.drawSprite(a_canvas, 71, rightX, 100, 1, 0, 0);
                              this.drawSprite(a_canvas, 71, leftX, 116, 1, 0, 0);
                              this.drawSprite(a_canvas, 71, rightX, 132, 1, 0, 0);
                              this.drawSprite(a_canvas, 71, leftX, 148, 1, 0, 0);
                              this.drawSprite(a_canvas, 71, rightX, 164, 1, 0, 0);
                              this.drawSprite(a_canvas, 71, leftX, 180, 1, 0, 0);
                              int outlineColor;
                              // Entry n is red-outlined when selected. Otherwise it turns grey
                              // when bit n of disabledMask is set, and entries 1, 2, 4 and 5 also
                              // grey out on their own extra conditions below. The selected entry
                              // is never greyed.
                              if (this.gameState.selectedOption == 0) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMask & 1) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText0, 92, 94, menuBounds, textColor, outlineColor);
                              // textColor is reset before each entry. Without the reset, a grey
                              // from the previous disabled entry would carry over to the next one.
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 1) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.activeSkillCount == 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMask & 2) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText1, 124, 110, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 2) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.lastEvent == 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMask & 4) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText2, 92, 126, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 3) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMask & 8) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText3, 124, 142, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 4) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.activeIndex != 6) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMask & 16) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText4, 92, 158, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 5) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if (this.gameState.activeIndex != 6) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }

                                 if ((this.gameState.disabledMask & 32) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText5, 124, 174, menuBounds, textColor, outlineColor);
                              textColor = Color.rgb(250, 250, 250);
                              if (this.gameState.selectedOption == 6) {
                                 outlineColor = Color.rgb(250, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 if ((this.gameState.disabledMask & 64) > 0) {
                                    textColor = Color.rgb(100, 100, 100);
                                 }
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.menuText6, 92, 190, menuBounds, textColor, outlineColor);
                              break;
                           case 1:
                              this.drawIconBox(a_canvas, 276, 87, 102, 66, 26, 0, 0, 0);
                              this.drawIconBox(a_canvas, 276, 90, 142, 61, 24, 0, 66, 1);
                              if (this.gameState.selectedOption == 0) {
                                 outlineColor = Color.rgb(246, 253, 129);
                                 textColor = Color.rgb(0, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 textColor = Color.rgb(250, 250, 250);
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.firstOptionText, 99, 109, menuBounds, textColor, outlineColor);
                              if (this.gameState.selectedOption == 1) {
                                 outlineColor = Color.rgb(246, 253, 129);
                                 textColor = Color.rgb(0, 0, 0);
                              } else {
                                 outlineColor = Color.rgb(0, 0, 0);
                                 textColor = Color.rgb(250, 250, 250);
                              }

                              this.drawOutlinedText(a_canvas, LogicConstants.secondOptionText, 99, 148, menuBounds, textColor, outlineColor);
                              break;
                           default:
                              this.drawIconBox(a_canvas, 276, 87, 102, 66, 26, 0, 0, 0);
                              outlineColor = Color.rgb(246, 253, 129);
                              textColor = Color.rgb(0, 0, 0);
                              this.drawOutlinedText(a_canvas, LogicConstants.firstOptionText, 99, 109, menuBounds, textColor, outlineColor);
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
                              switch(this.gameState.selectedOption) {
                                 case 0:
                                    this.drawText(a_canvas, LogicConstants.menuText0, 92, 94, blinkBounds, blinkColor, 0);
                                    break;
                                 // Entry 1 has no blinking label, so nothing is redrawn while it
                                 // is the chosen one.
                                 case 1:
                                 default:
                                    break;
                                 case 2:
                                    this.drawText(a_canvas, LogicConstants.menuText2, 92, 126, blinkBounds, blinkColor, 0);
                                    break;
                                 case 3:
                                    this.drawText(a_canvas, LogicConstants.menuText3, 124, 142, blinkBounds, blinkColor, 0);
                                    break;
                                 case 4:
                                    this.drawText(a_canvas, LogicConstants.menuText4, 92, 158, blinkBounds, blinkColor, 0);
                                    break;
                                 case 5:
                                    this.drawText(a_canvas, LogicConstants.menuText5, 124, 174, blinkBounds, blinkColor, 0);
                                    break;
                                 case 6:
                                    this.drawText(a_canvas, LogicConstants.menuText6, 92, 190, blinkBounds, blinkColor, 0);
                              }
                              break;
                           case 1:
                              if (this.gameState.selectedOption == 0) {
                                 this.drawText(a_canvas, LogicConstants.firstOptionText, 99, 109, blinkBounds, blinkColor, 0);
                              }
                              break;
                           case 2:
                           case 4:
                              this.drawText(a_canvas, LogicConstants.firstOptionText, 99, 109, blinkBounds, blinkColor, 0);
                        }
                     }

                     // drawExtra runs after the menu and its blink, so it paints over them.
                     if (this.gameState.panelType == 0) {
                        this.drawExtra(a_canvas);
                     }
                     break;
               }
               break;
            case 2:
               this.drawScreen(a_canvas);
               this.updateEnemies(a_canvas);
               this.drawCountdown(a_canvas);
               this.drawUnitStatus(a_canvas);
               this.drawEffects(a_canvas);
               // Unit info shows only when baseX is 1 and hitCount is 1, and each such frame sets
               // frameIndex back to 0.
               if (this.gameState.baseX == 1 && this.gameState.hitCount == 1) {
                  this.drawUnitInfo(a_canvas);
                  this.gameState.frameIndex = 0;
               }

               if (this.gameState.baseX == 1 && this.gameState.gold > 1) {
                  this.drawTimer(a_canvas);
               }
               break;
            case 3:
               this.updateAndDraw(a_canvas);
               this.drawEffects(a_canvas);
               if (this.gameState.baseX == 1 && this.gameState.gold > 1) {
                  this.drawTimer(a_canvas);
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

               Color.rgb(255, 255, 255);
               int promptOutline = Color.rgb(180, 0, 0);
               // Phase 9 bounds use screenWidth, while the other bounds in this method are fixed
               // at 240 wide.
               Rect textBounds = new Rect(0, 0, this.screenWidth, 320);
               if (this.gameState.clickCounter < 20) {
                  this.gameState.battleFlag = 0;
                  // At clickCounter 10 the slide restarts from 0, so the side frame animates in
                  // again once the result screen begins at 20.
                  if (this.gameState.clickCounter == 10) {
                     this.gameState.levelValue = 1;
                     this.gameState.slideOffset = 0;
                  }

                  this.drawScreen(a_canvas);
                  this.updateEnemies(a_canvas);
                  // The banner appears from clickCounter 11. Sprite 206 is used when resultType is
                  // set, 207 otherwise, the same choice as in the full redraw.
                  if (this.gameState.clickCounter >= 11) {
                     if (this.gameState.resultType != 0) {
                        this.drawSprite(a_canvas, 206, 44, 70, 0, 0, 0);
                     } else {
                        this.drawSprite(a_canvas, 207, 44, 70, 0, 0, 0);
                     }
                  }
               } else {
                  // A full result screen is drawn on the first frame at clickCounter 20, or
                  // whenever battleFlag or redrawFlag asks for one. prepareResult runs only on the
                  // counter-20 frame. Both flags are cleared at the end of phase 9, so each
                  // request repaints once.
                  if (this.gameState.clickCounter == 20 || this.gameState.battleFlag != 0 || this.gameState.redrawFlag) {
                     if (this.gameState.clickCounter == 20) {
                        this.gameState.prepareResult();
                     }

                     this.drawLine(a_canvas, 0, 20, 240, 20, 0, 0, 0);
                     this.drawSprite(a_canvas, 136, 0, 21, 0, 0, 0);
                     this.drawSprite(a_canvas, 208, 58, 21, 0, 0, 0);
                     this.drawIconBox(a_canvas, 136, 182, 21, 58, 28, 1, 0, 0);
                     this.drawLine(a_canvas, 0, 49, 240, 49, 0, 0, 0);
                     this.drawLine(a_canvas, 0, 50, 240, 50, edgeR, edgeG, edgeB);
                     this.drawLine(a_canvas, 0, 51, 240, 51, lineR, lineG, lineB);
                     this.drawLine(a_canvas, 0, 52, 240, 52, lineR, lineG, lineB);
                     // The body fills y 52 to 311, then a 7 px band in the line colour runs to
                     // 317, closed by lines at 318 and 319.
                     this.fillColorRect(a_canvas, 0, 52, 240, 260, fillR, fillG, fillB);
                     this.fillColorRect(a_canvas, 0, 311, 240, 7, lineR, lineG, lineB);
                     this.drawLine(a_canvas, 0, 318, 240, 318, edgeR, edgeG, edgeB);
                     this.drawLine(a_canvas, 0, 319, 240, 319, 0, 0, 0);
                     if (this.gameState.resultType != 0) {
                        this.drawSprite(a_canvas, 206, 44, 70, 0, 0, 0);
                     } else {
                        this.drawSprite(a_canvas, 207, 44, 70, 0, 0, 0);
                     }

                     this.gameState.resultCursor = 0;

                     // There are four result rows, 35 px apart. rowTop 0, 35, 70, 105 gives boxY
                     // 141, 176, 211, 246. Each box is 30 px tall, leaving a 5 px gap.
                     for (int row = 0; row < 4; ++row) {
                        int rowTop = row * 35;
                        int boxY = rowTop + 141;
                        if (this.gameState.resultType != 0) {
                           this.strokeRect(a_canvas, 28, boxY, 184, 30, 0, 0, 0);
                           this.strokeRect(a_canvas, 29, boxY + 1, 182, 28, 198, 105, 13);
                           this.strokeRect(a_canvas, 30, boxY + 2, 180, 26, 147, 73, 0);
                           this.fillColorRect(a_canvas, 31, boxY + 3, 178, 24, 237, 153, 2);
                           this.fillColorRect(a_canvas, 32, boxY + 15, 176, 11, 217, 98, 6);
                        } else {
                           this.strokeRect(a_canvas, 28, boxY, 184, 30, 0, 0, 0);
                           this.strokeRect(a_canvas, 29, boxY + 1, 182, 28, 98, 98, 98);
                           this.strokeRect(a_canvas, 30, boxY + 2, 180, 26, 78, 78, 78);
                           this.fillColorRect(a_canvas, 31, boxY + 3, 178, 24, 113, 113, 113);
                           this.fillColorRect(a_canvas, 32, boxY + 15, 176, 11, 46, 46, 46);
                        }

                        if (row == 0 && this.gameState.rating > 0) {
                           this.drawSprite(a_canvas, GameGraphicsHelper.getDigitCode(this.gameState.rating), 46, 125, 1, 0, 0);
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
                           this.drawEnemy(a_canvas, unit, 1);
                           int nameShadow = Color.rgb(0, 0, 0);
                           this.drawText(a_canvas, this.gameState.members[unit].name, 91, boxY + 10, textBounds, nameShadow, 0);
                           int nameColor = Color.rgb(255, 255, 255);
                           this.drawText(a_canvas, this.gameState.members[unit].name, 90, boxY + 9, textBounds, nameColor, 0);

                           for (int tag = 0; tag < 4; ++tag) {
                              // Only the first highlight that names this unit is drawn, because of
                              // the break. highlights needs at least 4 entries.
                              if (this.gameState.highlights[tag].unitIndex == unit) {
                                 int tagShadow = Color.rgb(250, 0, 0);
                                 this.drawTextShadow(a_canvas, LogicConstants.tagText, 155, boxY + 4, textBounds, tagShadow, 0);
                                 this.drawTextShadow(a_canvas, this.gameState.highlights[tag].label, 158, boxY + 15, textBounds, tagShadow, 0);
                                 int tagColor = Color.rgb(255, 255, 255);
                                 this.drawText(a_canvas, LogicConstants.tagText, 154, boxY + 3, textBounds, tagColor, 0);
                                 this.drawText(a_canvas, this.gameState.highlights[tag].label, 157, boxY + 14, textBounds, tagColor, 0);
                                 break;
                              }
                           }
                        } else {
                           // darken the empty slot
                           ++boxY;
                           Paint paint = new Paint();
                           paint.setARGB(150, 0, 0, 0);
                           paint.setStyle(Paint.Style.FILL);
                           a_canvas.drawRect(29 * scaleX, boxY * scaleY - 1.0F, scaleX * 211, (boxY + 28) * scaleY, paint);
                        }
                     }

                     if (!this.gameState.busy) {
                        int promptColor = Color.rgb(255, 255, 255);
                        this.drawOutlinedText(a_canvas, LogicConstants.continueText, 82, 286, textBounds, promptColor, promptOutline);
                     }
                  } else if (this.gameState.resultType != 0 && this.gameState.overlayState == 0) {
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
                              this.drawTextShadow(a_canvas, LogicConstants.tagText, 155, shadowY - 11, textBounds, tagShadow, 0);
                              this.drawTextShadow(a_canvas, this.gameState.highlights[tag].label, 158, shadowY, textBounds, tagShadow, 0);
                              int tagColor = this.gameState.clickCounter % 2 != 0 ? Color.rgb(255, 255, 0)
                                    : Color.rgb(255, 255, 255);
                              // textY is rowTop+155, which equals boxY+14, one pixel up from the
                              // shadow, matching the full redraw.
                              int textY = rowTop + 155;
                              this.drawText(a_canvas, LogicConstants.tagText, 154, textY - 11, textBounds, tagColor, 0);
                              this.drawText(a_canvas, this.gameState.highlights[tag].label, 157, textY, textBounds, tagColor, 0);
                              break;
                           }
                        }
                     }
                  }

                  // slideOffset eases toward 22 by a fifth of the gap, using integer division, and
                  // is capped at 18. Starting from 0 after the reset at clickCounter 10, it runs
                  // 4, 7, 10, 12, 14, 15, 16, 17, 18, which is nine frames. At 18 the step
                  // (22-18)/5 is 0, so later redraws triggered by the flags leave it in place.
                  if (this.gameState.slideOffset < 18 || this.gameState.battleFlag != 0 || this.gameState.redrawFlag) {
                     GameFlow flow = this.gameState;
                     flow.slideOffset += (22 - this.gameState.slideOffset) / 5;
                     if (this.gameState.slideOffset > 18) {
                        this.gameState.slideOffset = 18;
                     }

                     this.fillColorRect(a_canvas, this.gameState.slideOffset + 1, 21, 3, 300, 183, 183, 183);
                     this.drawLine(a_canvas, this.gameState.slideOffset + 5, 49, this.gameState.slideOffset + 5, 320, 0, 0, 0);
                     this.drawLine(a_canvas, this.gameState.slideOffset + 6, 50, this.gameState.slideOffset + 6, 319, edgeR, edgeG, edgeB);
                     this.drawLine(a_canvas, this.gameState.slideOffset + 7, 51, this.gameState.slideOffset + 7, 318, lineR, lineG, lineB);
                     this.drawLine(a_canvas, this.gameState.slideOffset + 8, 51, this.gameState.slideOffset + 8, 318, lineR, lineG, lineB);
                     // The right border mirrors the left one about the 240 px width. For example,
                     // left x slideOffset+5 pairs with right x 235-slideOffset.
                     this.fillColorRect(a_canvas, 236 - this.gameState.slideOffset, 21, 3, 300, 183, 183, 183);
                     this.drawLine(a_canvas, 235 - this.gameState.slideOffset, 49, 235 - this.gameState.slideOffset, 320, 0, 0, 0);
                     this.drawLine(a_canvas, 234 - this.gameState.slideOffset, 50, 234 - this.gameState.slideOffset, 319, edgeR, edgeG, edgeB);
                     this.drawLine(a_canvas, 233 - this.gameState.slideOffset, 51, 233 - this.gameState.slideOffset, 318, lineR, lineG, lineB);
                     this.drawLine(a_canvas, 232 - this.gameState.slideOffset, 51, 232 - this.gameState.slideOffset, 318, lineR, lineG, lineB);
                     // The side ornaments slide in from the edges. The left one moves from x -18
                     // to 0, and the mirrored right one moves from 239 to 221.
                     this.drawSprite(a_canvas, 89, this.gameState.slideOffset - 18, 21, 0, 0, 0);
                     this.drawSprite(a_canvas, 89, 239 - this.gameState.slideOffset, 21, 1, 0, 0);
                     this.drawSprite(a_canvas, 89, this.gameState.slideOffset - 18, 131, 0, 0, 0);
                     this.drawSprite(a_canvas, 89, 239 - this.gameState.slideOffset, 131, 1, 0, 0);
                     this.drawIconBox(a_canvas, 89, this.gameState.slideOffset - 18, 241, 19, 80, 0, 0, 0);
                     this.drawIconBox(a_canvas, 89, 239 - this.gameState.slideOffset, 241, 19, 80, 1, 0, 0);
                     int buttonTextColor = Color.rgb(0, 0, 0);
                     // firstAvail 1 draws the left button lit and 0 draws it dimmed. Any other
                     // value draws no left button.
                     if (this.gameState.firstAvail == 1) {
                        int activeOutline = Color.rgb(255, 216, 42);
                        // The buttons ride up with the slide: y = 18 - slideOffset + 291 goes from
                        // 309 at offset 0 to 291 at offset 18.
                        this.drawIconBox(a_canvas, 278, 0, 18 - this.gameState.slideOffset + 291, 120, 29, 0, 120, 0);
                        this.drawOutlinedText(a_canvas, LogicConstants.leftButtonText, 13, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, activeOutline);
                     } else if (this.gameState.firstAvail == 0) {
                        int inactiveOutline = Color.rgb(148, 148, 148);
                        this.drawIconBox(a_canvas, 278, 0, 18 - this.gameState.slideOffset + 291, 120, 29, 0, 0, 0);
                        this.drawOutlinedText(a_canvas, LogicConstants.leftButtonText, 13, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, inactiveOutline);
                     }

                     // The right button is lit only when lastSlot is 1 and bonusValue is positive.
                     // lastSlot 0 dims it. lastSlot 1 with no bonus draws nothing.
                     if (this.gameState.bonusValue > 0 && this.gameState.lastSlot == 1) {
                        int activeOutline = Color.rgb(255, 216, 42);
                        this.drawIconBox(a_canvas, 278, 120, 18 - this.gameState.slideOffset + 291, 120, 29, 1, 120, 0);
                        this.drawOutlinedText(a_canvas, LogicConstants.rightButtonText, 179, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, activeOutline);
                     } else if (this.gameState.lastSlot == 0) {
                        int inactiveOutline = Color.rgb(148, 148, 148);
                        this.drawIconBox(a_canvas, 278, 120, 18 - this.gameState.slideOffset + 291, 120, 29, 1, 0, 0);
                        this.drawOutlinedText(a_canvas, LogicConstants.rightButtonText, 179, 18 - this.gameState.slideOffset + 302, textBounds, buttonTextColor, inactiveOutline);
                     }
                  }

                  if (this.gameState.busy && this.gameState.overlayState == 0) {
                     if (this.gameState.bonusTimer == 1) {
                        // clickCounter/2%2 flips every two steps, so the frame alternates yellow
                        // and red at half the counter rate. bonusTimer 1 marks the left button and
                        // 3 marks the right one.
                        if (this.gameState.clickCounter / 2 % 2 != 0) {
                           this.strokeRect(a_canvas, 3, 297, 65, 21, 252, 252, 0);
                        } else {
                           this.strokeRect(a_canvas, 3, 297, 65, 21, 252, 0, 0);
                        }
                     } else if (this.gameState.bonusTimer == 3) {
                        if (this.gameState.clickCounter / 2 % 2 != 0) {
                           this.strokeRect(a_canvas, 172, 297, 65, 21, 252, 252, 0);
                        } else {
                           this.strokeRect(a_canvas, 172, 297, 65, 21, 252, 0, 0);
                        }
                     }
                  }
               }

               // Both flags are cleared on every phase 9 frame, whether or not a full redraw ran.
               this.gameState.battleFlag = 0;
               this.gameState.redrawFlag = false;
               break;
         }
      }

   }
}
