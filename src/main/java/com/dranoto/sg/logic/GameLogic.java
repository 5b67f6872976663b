package com.dranoto.sg.logic;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.LargeState;
import com.dranoto.sg.protocol.Packet;

public class GameLogic {
     public static boolean debugEnabled2 = false;
     public byte[] buffer;
     public byte dialogType;
     public short frameSize;
     public short actionCode;
     public byte actionPending;
     public int lastX2;
     public byte actionReady;
     public boolean redrawFlag;
     public short cellWidth;
     public int confirmArg1;
     public boolean dirty;
     public int confirmArg2;
     public short pendingCount;
     public int confirmArg3;
     public int confirmArg4;
     public int confirmArg5;
     public short altCode;
     public short selectedIndex;
     public int altArg1;
     public int altArg2;
     public byte[] sceneBuffer;
     public int animStep;
     public byte[] bodyBytes;
     public int itemParam4;
     public int argD;
     public int acceptCode;
     public int armCode;
     public int acceptArg1;
     public short animSpeed;
     public int itemParam7;
     public int acceptArg3;
     public int itemParam9;
     public int inputCount;

     public byte bonusTimer;
     public int formTab;
     public int lockFlag;
     public int fieldMode;
     public int cursorY2;

     public int lastScore;
     public int extraArg1;
     public byte tab1Count;
     public byte scrollIndex;
     public int countLoop;
     public byte tab2Count;
     public int extraArg3;
     public byte tab3Count;
     public int extraArg4;
     public int extraArg5;
     public String playerName;
     public String extraText = "";
     public String accountName = "";
     public String currentValue = "";
     public String confirmText = "";
     public String detailText = "";

     public String errorText;
     public String statusText;
     public boolean detailVisible;
     public int counter;
     public byte guideMode;
     public short actionId;
     public byte errorCode;
     public short guideX;
     public short heightHint;
     public short animOffset;
     public short guideHeight;
     public int bufferOffset;
     public DataChunk[] itemList;
     public DataChunk[] itemSlots;
     public DataChunk[] heroList;
     public byte[] itemTypes;
    ByteBlock[] blocks;
     public LargeState statusData;
     public Packet[] skillList;
     public DataBuffer config;
     public byte[][] scriptLines;
     public GameController uiController;
    Game_Canvas canvas;
     public byte stateByte;
     public byte touchState;
     public byte extraButton;
     public int screenId;
     public int subScreen;
     public int clickCounter;
     public boolean cursorMoved;
     public boolean busy;
     public short lastX;
     public short ackCode;
     public byte buttonIndex;
     public short clickX;
     public short lastIndex;
     public byte auxFlag;
    
    void handleClick(int x, int y) {
        // The first touch moves touchState from 0 to 1. Later values are left alone.
        if (this.touchState == 0) {
            this.touchState = 1;
        }

        // While busy, every touch is dropped.
        if (!this.busy) {
            // an open dialog takes every touch
            if (this.dialogType != 0) {
                // A dialog accepts no touch until counter has reached frameSize. Earlier touches
                // are swallowed by the return below.
                if (this.counter >= this.frameSize) {
                    // The dialog's button row is placed from the dialog's progress and frame size.
                    // For example, counter 40 and frameSize 60 give 150 - 20 + 60 - 35 = 155, so
                    // buttons react for y from 155 to 180.
                    int rowBase = 150 - this.counter / 2 + this.frameSize - 35;
                    if (y >= rowBase && y < rowBase + 26) {
                        if (this.dialogType == 9) {
                            if (x >= 40 && x <= 105) {
                                this.cancelSelection();
                            } else if (x > 136 && x < 201) {
                                // Both flags are raised together after an accepted choice.
                                this.uiController.handleEvent(this.acceptCode, this.playerName, this.acceptArg1, this.itemParam7, this.acceptArg3, this.itemParam9, this.inputCount, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 1;
                            }
                            return;
                        }

                        if (this.dialogType == 1) {
                            if (x >= 89 && x <= 154) {
                                this.cancelSelection();
                            }
                            return;
                        }

                        if (this.dialogType == 5) {
                            if (x >= 89 && x <= 154) {
                                if (this.cellWidth > 0) {
                                    this.uiController.handleEvent(this.cellWidth, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
                                    this.actionReady = 1;
                                    this.actionPending = 1;
                                } else {
                                    this.cancelSelection();
                                }
                            }
                            return;
                        }

                        if (this.dialogType == 2) {
                            if (x >= 40 && x <= 105) {
                                this.cancelSelection();
                                // Cancelling this dialog also clears actionPending explicitly.
                                this.actionPending = 0;
                                return;
                            }

                            if (x > 136 && x < 201) {
                                // Under guide mode 2, confirming resets the buffer, offset and
                                // guide mode before the event is sent.
                                if (this.guideMode == 2) {
                                    this.buffer = LogicConstants.defaultBuffer;
                                    this.guideMode = 0;
                                    this.bufferOffset = 0;
                                }

                                this.uiController.handleEvent(this.cellWidth, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 1;
                            }
                            return;
                        }

                        if (this.dialogType == 3) {
                            if (x >= 40 && x <= 105) {
                                // The left button sends the alternate action but leaves
                                // actionPending at 0, unlike the right button.
                                this.uiController.handleEvent(this.altCode, this.playerName, this.altArg1, this.altArg2, this.animStep, this.itemParam4, this.armCode, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 0;
                                return;
                            }

                            if (x > 136 && x < 201) {
                                this.uiController.handleEvent(this.cellWidth, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 1;
                                return;
                            }
                        }

                        // Any other dialog type, or a miss between the buttons, is swallowed so it
                        // cannot reach the screen beneath.
                        return;
                    }

                    // A touch outside the button row closes the dialog only on screens 1 and 95,
                    // and only for dialog types 1 and 2. Other touches are ignored.
                    if ((this.screenId == 1 || this.screenId == 95) && this.dialogType < 3) {
                        this.cancelSelection();
                    }
                }

                return;
            }

            // A pending counterShort flag consumes exactly one touch, clears itself and forces a
            // full redraw.
            if (LogicConstants.counterShort == 1) {
                LogicConstants.counterShort = 0;
                this.redrawFlag = true;
                this.dirty = true;
                return;
            }

            // while guiding, only the highlighted area accepts touches
            if (this.screenId == 1 && this.guideMode == 2 && this.subScreen == this.actionId) {
                if (x < this.guideX) {
                    this.errorCode = 10;
                    return;
                }

                if (y < this.heightHint || x > this.guideX + this.animOffset || y >= this.heightHint + this.guideHeight) {
                    this.errorCode = 10;
                    return;
                }

            } else if (this.screenId == 1 && this.guideMode == 2) {
                // While guiding on another sub-screen, only the tab row (y 177–209) is open.
                // Within it, only the 60-px column whose number matches actionId is accepted.
                if (y <= 176 || y >= 210) {
                    this.errorCode = 10;
                    return;
                }

                if (x < 60 && this.actionId == 1 || x >= 60 && x < 120 && this.actionId == 2 || x >= 120 && x < 180 && this.actionId == 3 || x >= 180 && this.actionId == 4) {
                    ;
                } else {
                    this.errorCode = 10;
                    return;
                }

            } else if (this.screenId == 1 && this.guideMode == 1 && this.subScreen == this.actionId) {
                this.guideMode = 0;
                this.redrawFlag = true;
            }

            // On screens at least 400 px tall, touches below y 320 are reserved for the stage bar.
            // Only screens 1, 65, and 110 or 310 while actionCode is not 6699, reach pickStage,
            // and only below y 335. Screen 20 is exempt and handles such touches itself.
            if (this.canvas.screenHeight >= 400 && y > 320 && this.screenId != 20) {
                if ((this.screenId != 1 && (this.screenId != 110 || this.actionCode == 6699) && (this.screenId != 310 || this.actionCode == 6699) && this.screenId != 65) || y <= 335) {
                    return;
                }

                this.pickStage(x);
                return;
            }

            switch(this.screenId) {
             case 0:
                   this.onSlotPressed(20);
                   this.bonusTimer = 0;
                   this.clickCounter = 0;
                   this.lastX = 0;
                   break;
             case 1:
                 // The top strip above y 20 only claims a reward, and only on its right part with
                 // something pending.
                 if (y < 20) {
                     if (x >= 180 && this.pendingCount > 0) {
                         this.claimReward();
                     }
                     return;
                 }

                 // This is the top of the first list row. The sub-screen loops below grow it row
                 // by row.
                 int rowBottom = 25;
                 if (x < 100 && y > 25 && y < 60) {
                     this.uiController.handleEvent(1000, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                     // Each shortcut leaves its own negative selectedIndex and sets bonusTimer to
                     // -1.
                     this.selectedIndex = (short)-3;
                     this.bonusTimer = -1;
                     return;
                 }

                 if (x < 100 && y > 60 && y < 95 && this.subScreen != 3) {
                    this.uiController.handleEvent(2072, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    this.selectedIndex = (short)-6;
                    this.bonusTimer = -1;
                    return;
                 }

                 if (this.extraButton != 0 && x >= 43 && y >= 130 && x <= 95 && y <= 144 && this.subScreen != 3) {
                    this.uiController.handleEvent(3001, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    this.selectedIndex = (short)-8;
                    this.bonusTimer = -1;
                    return;
                 }

                 if (x > 109 && x < 237 && y > 27 && y < 177) {
                      if (this.subScreen == 1) {
                          // Under guide mode 2 this area is consumed without loading the scene.
                          if (this.lockFlag != 0 && x > 124 && x < 224 && y > 115 && y < 139) {

                              if (this.guideMode != 2) {
                                  this.loadScene(this.sceneBuffer);
                              }

                              return;
                          }

                          int rowIndex0 = 0;
                          // The right column staggers items between x 170 and 198, with rows 17 px
                          // apart. Each item has a wide hit box 42 px by 18 px and a narrow one 16
                          // px by 28 px. For example, row 2 uses lx 170 and its wide box spans y
                          // 59 to 76.
                          if (x >= 170) {
                              boolean rowFound = false;

                              // The list ends at the first entry whose id is 0, or at the end of
                              // the array.
                              for(rowIndex0 = 0; rowIndex0 < this.itemList.length && this.itemList[rowIndex0].id != 0; rowIndex0++) {
                                  int lx = rowIndex0 % 2 != 0 ? 198 : 170;
                                  if (x >= lx && x <= lx + 42 && y >= 25 + 17 * rowIndex0 && y < 43 + 17 * rowIndex0) {
                                      rowFound = true;
                                      break;
                                  }

                                  if (x >= lx + 13 && x <= lx + 13 + 16 && y >= 20 + 17 * rowIndex0 && y < 48 + 17 * rowIndex0) {
                                      rowFound = true;
                                      break;
                                  }
                              }

                              if (rowFound) {
                                  if (this.itemList[rowIndex0].crc == 2) {
                                      this.clearCaches();
                                      this.onSlotPressed(205);
                                      this.uiController.handleEvent(205, this.playerName, this.itemList[rowIndex0].id, -1, 0, 0, 0, "", "", "", 1);
                                      // Adding 10 keeps the row marked here apart from rows marked
                                      // by the left-column handler, which stores the bare row
                                      // index.
                                      this.bonusTimer = (byte)(rowIndex0 + 10);
                                      if (this.itemList[rowIndex0].crc == 2 && this.itemList[rowIndex0].length != 0) {
                                          this.detailVisible = false;
                                      }
                                  } else if (this.itemList[rowIndex0].crc == 1) {
                                      this.uiController.handleEvent(500, this.playerName, this.itemList[rowIndex0].id, 0, 0, 0, 0, "", "", "", 1);
                                      if (this.screenId != 90) {
                                          this.onSlotPressed(90);
                                      }
                                  }

                                  return;
                              }
                              return;
                          }

                          // Left of x 170, only the row's vertical band decides the hit. Item 2403
                          // never sends action 715.
                          for(rowIndex0 = 0; rowIndex0 < this.itemList.length && this.itemList[rowIndex0].id != 0; rowIndex0++) {
                              int side = rowIndex0 % 2;
                              if (y >= 25 + 17 * rowIndex0 && y < 43 + 17 * rowIndex0) {
                                  if (this.itemList[rowIndex0].crc == 2 && this.itemList[rowIndex0].id != 2403) {
                                      this.uiController.handleEvent(715, this.playerName, this.itemList[rowIndex0].id, -1, 0, 0, 0, "", "", "", 1);
                                      this.bonusTimer = (byte)rowIndex0;
                                      this.redrawFlag = true;
                                      return;
                                  }

                                  if (this.itemList[rowIndex0].crc == 1) {
                                      this.uiController.handleEvent(713, this.playerName, this.itemList[rowIndex0].id, 0, 0, 0, 0, "", "", "", 1);
                                      this.bonusTimer = (byte)rowIndex0;
                                      this.redrawFlag = true;
                                  }

                                  return;
                              }
                          }
                      } else if (this.subScreen == 2) {
                          int rowIndex = 0;

                          // Rows begin at y 25 and each is animSpeed tall. A zero animSpeed would
                          // never advance, so it ends the search. With animSpeed 30, row bottoms
                          // are 55, 85, 115 and 145; the next one would be 175, which reaches 160
                          // and stops.
                          while(true) {
                              if (this.animSpeed == 0) {
                                  return;
                              }

                              rowBottom += this.animSpeed;
                              if (rowBottom >= 160) {
                                  return;
                              }

                              // Each row holds two slots split at x 172: rowIndex on the left and
                              // rowIndex + 1 on the right. itemSlots must therefore have an entry
                              // past every visible row's left slot.
                              if (y < rowBottom) {
                                  if (x < 172) {
                                      if (this.itemSlots[rowIndex].id > 0) {
                                          this.uiController.handleEvent(210, this.playerName, this.itemSlots[rowIndex].crc, 0, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  }

                                  if (this.itemSlots[rowIndex + 1].id > 0) {
                                      this.uiController.handleEvent(210, this.playerName, this.itemSlots[rowIndex + 1].crc, 0, 0, 0, 0, "", "", "", 1);
                                      this.bonusTimer = (byte)(rowIndex + 1);
                                      this.redrawFlag = true;
                                  }

                                  return;
                              }

                              rowIndex += 2;
                          }
                      } else if (this.subScreen == 3) {
                          int rowIndex = 0;

                          while(true) {
                              if (this.animSpeed == 0) {
                                  return;
                              }

                              rowBottom += this.animSpeed;
                              if (rowBottom >= 160) {
                                  return;
                              }

                              if (y < rowBottom) {
                                  // Only item types 1–4 and 9 react, and only when their amount in
                                  // statusData is non-zero. Type 9 also passes that amount to the
                                  // controller.
                                  switch(this.itemTypes[rowIndex]) {
                                  case 1:
                                      if (this.statusData.amountType1 != 0) {
                                          this.uiController.handleEvent(201, this.playerName, this.itemTypes[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  case 2:
                                      if (this.statusData.amountType2 != 0) {
                                          this.uiController.handleEvent(201, this.playerName, this.itemTypes[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  case 3:
                                      if (this.statusData.amountType3 != 0) {
                                          this.uiController.handleEvent(201, this.playerName, this.itemTypes[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  case 4:
                                      if (this.statusData.amountType4 != 0) {
                                          this.uiController.handleEvent(201, this.playerName, this.itemTypes[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  case 5:
                                  case 6:
                                  case 7:
                                  case 8:
                                  default:
                                      return;
                                  case 9:
                                      if (this.statusData.amountType9 != 0) {
                                          this.uiController.handleEvent(201, this.playerName, this.itemTypes[rowIndex], this.statusData.amountType9, 0, 0, 0, "", "", "", 1);
                                          this.bonusTimer = (byte)rowIndex;
                                          this.redrawFlag = true;
                                      }

                                      return;
                                  }
                              }

                              rowIndex++;
                          }
                      } else if (this.subScreen == 4) {
                          int rowIndex = 0;

                          while(true) {
                              if (this.animSpeed == 0) {
                                  return;
                              }

                              rowBottom += this.animSpeed;
                              if (rowBottom >= 160) {
                                  return;
                              }

                              // Hero rows hold three columns split at x 150 and 193. heroList must
                              // have two entries past each row's first index for any row that can
                              // be reached.
                              if (y < rowBottom) {
                                  if (x < 150) {
                                      if (this.heroList[rowIndex].id > 0) {
                                          this.selectHero(rowIndex);
                                      }
                                  } else if (x < 193) {
                                      if (this.heroList[rowIndex + 1].id > 0) {
                                          this.selectHero(rowIndex + 1);
                                      }
                                  } else if (this.heroList[rowIndex + 2].id > 0) {
                                      this.selectHero(rowIndex + 2);
                                  }

                                  return;
                              }

                              rowIndex += 3;
                          }
                      }
                 } else if (y > 176 && y < 210) {
                      if (x < 60) {
                          if (this.subScreen != 1 && this.tab1Count > 0) {
                              this.setPhase(1);
                          }
                      } else if (x < 120) {
                          if (this.subScreen != 2 && this.tab2Count > 0) {
                              this.setPhase(2);
                          }
                      } else if (x < 180) {
                          if (this.subScreen != 3 && this.tab3Count > 0) {
                              this.setPhase(3);
                          }
                      } else if (this.subScreen != 4) {
                          this.setPhase(4);
                      }
                 } else {
                      if (y > 210 && y < 235) {
                          // The skill bar is live only when lastIndex is at most 1 and guideMode
                          // is not 3. Otherwise the touch replays the stored lastScore action, if
                          // it is positive.
                          if (this.lastIndex <= 1 && this.guideMode != 3) {
                              // This does not return, so the same touch is then checked against
                              // the skill slots.
                              if (x > 178) {
                                  this.bonusTimer = -5;
                                  this.uiController.handleEvent(717, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                              }

                              // Slots start at x 8 and repeat every 25 px, each 22 px wide. Slot 0
                              // spans 8–29 and slot 7 spans 183–204.
                              int slotLeft = 8;

                              for(int skill = 0; skill < 8; ++skill) {
                                  // The first skill with id <= 0 ends the bar, so later slots
                                  // never react.
                                  if (this.skillList[skill].id <= 0) {
                                      return;
                                  }

                                  if (x >= slotLeft && x <= slotLeft + 21) {
                                      // prefix, CRLF, header, two spaces, body
                                      byte[] prefix = LogicConstants.messagePrefix;
                                      // The extra 4 bytes hold the CRLF after the prefix and the
                                      // two spaces between header and body.
                                      byte[] message = new byte[prefix.length + this.skillList[skill].header.length + this.skillList[skill].body.length + 4];
                                      int pos = 0 + copyBytes(message, prefix, 0, prefix.length);
                                      pos += copyBytes(message, new byte[]{13, 10}, pos, 2);
                                      pos += copyBytes(message, this.skillList[skill].header, pos, this.skillList[skill].header.length);
                                      pos += copyBytes(message, new byte[]{32, 32}, pos, 2);
                                      copyBytes(message, this.skillList[skill].body, pos, this.skillList[skill].body.length);
                                      this.setup(message, LogicConstants.channelBytes, 1020, this.skillList[skill].id, 0, 0, 0, 0);
                                      return;
                                  }

                                  slotLeft = (short)(slotLeft + 25);
                              }
                          } else {
                              int code = this.lastScore;
                              if (code > 0) {
                                  this.uiController.handleEvent(code, this.playerName, this.extraArg1, this.countLoop, this.extraArg3, this.extraArg4, this.extraArg5, "", "", "", 1);
                              }
                          }

                          return;
                      }

                      if (y > 235) {
                          // Here y is already above 235, so y < 235 never holds. This branch runs
                          // when x < 118 or y > 265, and the button strip below covers only x >=
                          // 118 with y from 236 to 265.
                          if (x < 118 || y < 235 || y > 265) {
                              if (x < 80 && y >= 235 && y <= 260) {
                                  this.bonusTimer = -8;
                                  this.onSlotPressed(198);
                                  return;
                              }

                              // Far-right touches low in the panel open screen 65 when button 0 is
                              // selected. Otherwise they open a text input limited to 100.
                              if (x >= 205 && y >= 275) {
                                  if (this.buttonIndex == 0) {
                                      this.clickX = 235;
                                      this.scrollIndex = 0;
                                      this.onSlotPressed(65);
                                      return;
                                  }

                                  this.showInputDialog("发言", "", 1, 100);
                                  return;
                              }

                              this.clickX = 235;
                              this.scrollIndex = 0;
                              this.onSlotPressed(65);
                              return;
                          }

                          // The button strip splits at x 147, 176 and 205: 118–147 selects 1,
                          // 148–176 selects 4, 177–205 selects 5, and past 205 selects 0.
                          // screenMode is set to 11 even when the selection did not change.
                          if (x > 205) {
                              if (this.buttonIndex != 0) {
                                  this.buttonIndex = 0;
                                  this.dirty = true;
                              }
                          } else if (x > 176) {
                              if (this.buttonIndex != 5) {
                                  this.buttonIndex = 5;
                                  this.dirty = true;
                              }
                          } else if (x > 147) {
                              if (this.buttonIndex != 4) {
                                  this.buttonIndex = 4;
                                  this.dirty = true;
                              }
                          } else if (this.buttonIndex != 1) {
                              this.buttonIndex = 1;
                              this.dirty = true;
                          }

                          GameConfig.screenMode = 11;
                      }
                 }

                 break;
             case 2:
                 // With defaultLimit 100, every field below shifts down by offset / 2 = 15 px. The
                 // bottom buttons at y 290–314 do not shift.
                 int offset = LogicConstants.defaultLimit == 100 ? 30 : 0;
                 if (x >= 44 && x < 175 && y >= 38 + offset / 2 && y <= 54 + offset / 2) {
                         this.showInputDialog("账号", "", 1, 16);
                         this.fieldMode = 0;
                 }

                 // fieldMode tracks the last field touched: 0 account, 1 the list opened on screen
                 // 12, 2 password, 3 submit.
                 if (x >= 175 && x <= 191 && y >= 38 + offset / 2 && y <= 54 + offset / 2) {
                      this.cursorY2 = 0;
                      this.fieldMode = 1;
                      this.onSlotPressed(12);
                 }

                 if (x >= 44 && x <= 191 && y >= 60 + offset / 2 && y <= 91 + offset / 2) {
                    this.showInputDialog("密码", "", 1, 16);
                    this.fieldMode = 2;
                 }

                 if (x > 75 && x < 170 && y >= 210 + offset / 2 && y <= 234 + offset / 2) {
                     this.redrawFlag = true;
                     this.fieldMode = 3;
                     this.uiController.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.defaultLimit, this.accountName, this.currentValue, "", 1);
                 }

                 if (x > 160 && x < 235 && y >= 290 && y <= 314) {
                    this.redrawFlag = true;
                    this.formTab = 0;
                    this.onSlotPressed(9);
                 }

                 if (x > 10 && x < 75 && y >= 290 && y <= 314) {
                    this.redrawFlag = true;
                    this.onSlotPressed(20);
                 }

                 break;
             case 6:
                 if (x >= 88 && x <= 235 && y >= 38 && y <= 54) {
                     this.showInputDialog("账号", "", 1, 16);
                     this.bonusTimer = 0;
                 }

                 if (x >= 88 && x <= 235 && y >= 55 && y <= 71) {
                     this.showInputDialog("密码", "", 1, 16);
                     this.bonusTimer = 1;
                 }

                 if (x >= 75 && x < 169 && y >= 230 && y <= 254) {
                    // Heap size is reported in whole megabytes, truncated. For example, 8,388,608
                    // bytes gives 8.
                    int memoryMb = (int)(Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0);
                    this.uiController.handleEvent(6, "", 0, 0, 0, memoryMb, LogicConstants.defaultLimit, this.accountName, this.currentValue, "", 1);
                    this.bonusTimer = 2;
                    this.clickCounter = 0;
                    this.redrawFlag = true;
                 }

                 if (x >= 10 && x < 75 && y >= 290 && y <= 314) {
                    this.redrawFlag = true;
                    this.onSlotPressed(20);
                    this.bonusTimer = 0;
                    this.clickCounter = 0;
                 }

                 break;
             case 7:
                 this.sendLoginRequest();
                 break;
             case 9:
                 int channel = LogicConstants.defaultLimit;
                 // Channels 2024 and 2097 ignore every touch on this screen.
                 if (channel != 2024 && channel != 2097) {
                    if (x >= 64 && x <= 211 && y >= 38 && y <= 54) {
                        this.showInputDialog("账号", "", 1, 16);
                        this.formTab = 0;
                    }

                    if (x >= 64 && x <= 211 && y >= 55 && y <= 71) {
                        this.showInputDialog("密码", "", 1, 16);
                        this.formTab = 1;
                    }

                    if (x >= 64 && x <= 211 && y >= 72 && y <= 88) {
                        this.showInputDialog("密码", "", 1, 16);
                        this.formTab = 2;
                    }

                    if (x >= 75 && x < 169 && y >= 230 && y <= 254) {
                        this.formTab = 3;
                        this.uiController.handleEvent(9, "", 0, 0, 0, 0, 0, this.accountName, this.detailText, this.confirmText, 1);
                    }

                    if (x >= 10 && x <= 75 && y >= 290 && y <= 314) {
                        // formTab is 4 only while onSlotPressed(2) runs, then returns to 0.
                        this.formTab = 4;
                        this.onSlotPressed(2);
                        this.formTab = 0;
                    }
                 }
                 break;
             case 12:
                 this.handleNameTouch(x, y);
                 break;
             case 20:
                 this.handleBottomTouch(x, y);
                 break;
             case 30:
                 this.handleListTouch(x, y);
                 break;
             case 50:
                 this.handleMenuTouch(x, y);
                 break;
             case 60:
                 this.handleTabTouch(x, y);
                 break;
             case 65:
                 this.onTouch2(x, y);
                 break;
             case 95:
                 this.onTouch(x, y);
                 break;
             case 110:
                 this.handleSceneTouch(x, y);
                 break;
             case 198:
                 this.onTabTap(x, y);
                 break;
             case 205:
                 this.handleTouch(x, y);
                 break;
             case 310:
                 this.handleSceneTouch(x, y);
             }

        }

    }
}
