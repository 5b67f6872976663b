package com.dranoto.sg.logic;

import android.graphics.Bitmap;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.Skill;

public class GameState {
	public static boolean debugEnabled2 = false;
	public int actionCount;
	public int lastSlot;
	public int actionCount2;
	public int firstChoiceState;
	public int retreatFlag;
	public int eventIdE;
	public int eventIdF;
	public long timeStamp;
	public int eventIdG;
	public int hitCount;
	public byte textMode;
	public int eventIdH;
	public short frameSize;
	public int eventIdI;
	public byte[] textData;
	public int eventIdJ;
	public int eventIdK;
	public int eventIdL;
	public byte textStep;
	public int eventIdN;
	public byte actionPending;
	public byte actionReady;
	public boolean refreshRequested;
	public short cursorX;
	public short cursorY;
	public boolean dirty;
	public short battleFlag;
	public short activeIndex;
	public short nextStep;
	public short itemCursor;
	public short menuState;
	public int itemCount;
	public short currentType;
	public short cursor;
	public short activeSkillCount;
	public short lastEvent;
	public int autoFlag;
	public byte bonusTimer;
	public short imageCount;
	public int labelX;
	public short cursor2;
	public int counter2;
	public int startUpScene;
	public byte stateFlag;
	public short phase;
	public int startUpType;
	public short levelValue;
	public short cancelFlag;
	public int cooldown;
	public String playerName;
	public int bonusValue;
	public short actionType;
	public int firstAvail;
	public String descText;
	public String headerText;
	public String labelText;
	public String footerText;
	public String errorText;
	public int counter;
	public byte timerFlag;
	public Credential[] buttonList;
	ByteBlock[] cells;
	public IntQuint[] hitAreas;
	public SessionInfo[] members;
	public DataBuffer config;
	public Skill[] hitBoxes;
	/**
	 * 按钮禁用掩码
	 */
	public int disabledButtons;
	public byte[][] tileData;
	public Bitmap[] bitmapsA;
	public Bitmap[] bitmapsB;
	public Bitmap[] bitmapsC;
	/**
	 * 指令发送对象
	 */
	public GameController actionSender;
	public int clickCounter;
	public short ackCode;
	public byte buttonIndex;
	public byte buttonState;
	public int bootMode;
	public byte modeFlag;
	public int baseX;
	public int baseY;
	public int eventFlag;
	public int pendingFlag;

	public void releaseResources2()
	{
		// Tile data is cleared before imageCount is reset, so no stale page is indexed once the
		// count is reused.
		clearLevelData();
		imageCount = 0;
				
		// All three bitmap arrays must hold at least 10 entries.
		for(int i = 0; i <10; i++)
		{
			if(bitmapsA[i]!= null)
				bitmapsA[i] =null;

			
			if(bitmapsB[i]!= null)
				bitmapsB[i] = null;
			

			if(bitmapsC[i]!= null)
				bitmapsC[i] = null;
		}
		cursorX= 0;
		cursorY= 0;
		
		releaseImage(201);
		releaseImage(153);
		releaseImage(154);
		releaseImage(155);
		releaseImage(156);
		releaseImage(157);
		releaseImage(158);
		releaseImage(159);
		releaseImage(160);
		releaseImage(161);
		releaseImage(162);
		releaseImage(163);
		releaseImage(164);
		releaseImage(165);
		releaseImage(166);
		releaseImage(167);
		releaseImage(168);
		releaseImage(169);
		releaseImage(170);
		releaseImage(171);
		releaseImage(172);
		releaseImage(173);
		releaseImage(174);
		releaseImage(175);
		releaseImage(176);
		releaseImage(177);
		releaseImage(178);
		releaseImage(179);
		releaseImage(180);
		releaseImage(181);
		releaseImage(182);
		releaseImage(183);
		releaseImage(184);
		releaseImage(185);
		releaseImage(186);
		releaseImage(187);
		releaseImage(188);
		releaseImage(189);
		releaseImage(190);
		releaseImage(191);
		releaseImage(192);
		releaseImage(193);
		releaseImage(194);
		releaseImage(195);
		releaseImage(196);
		releaseImage(197);
		releaseImage(198);
		releaseImage(199);
		releaseImage(200);
		releaseImage(149);
		releaseImage(150);
		releaseImage(151);
		releaseImage(152);
		releaseImage(210);
		releaseImage(207);
		releaseImage(206);
		releaseImage(208);
		releaseImage(136);
		releaseImage(205);
		releaseImage(204);
		releaseImage(202);
		releaseImage(212);
		releaseImage(213);
		releaseImage(214);
		releaseImage(215);
		releaseImage(218);
		releaseImage(216);
		releaseImage(217);
		releaseImage(219);
		releaseImage(220);
		releaseImage(221);
		releaseImage(222);
		releaseImage(223);
		releaseImage(224);
		releaseImage(225);
		releaseImage(226);
		releaseImage(116);
		releaseImage(117);
		releaseImage(118);
		releaseImage(119);
		releaseImage(120);
		releaseImage(121);
		releaseImage(122);
		releaseImage(123);
		releaseImage(124);
		releaseImage(125);
		releaseImage(126);
		releaseImage(127);
		releaseImage(128);
		releaseImage(129);
		releaseImage(130);
		releaseImage(131);
		releaseImage(132);
		releaseImage(133);
		releaseImage(92);
		releaseImage(93);
		releaseImage(94);
		releaseImage(95);
		releaseImage(96);
		releaseImage(97);
		releaseImage(104);
		releaseImage(105);
		releaseImage(106);
		releaseImage(107);
		releaseImage(108);
		releaseImage(109);
		releaseImage(110);
		releaseImage(111);
		releaseImage(112);
		releaseImage(113);
		releaseImage(114);
		releaseImage(115);
		releaseImage(240);
		releaseImage(241);
		releaseImage(242);
		releaseImage(243);
		releaseImage(244);
		releaseImage(245);
		releaseImage(246);
		releaseImage(247);
		
		releaseImage(248);
		releaseImage(299);
		releaseImage(300);
		releaseImage(301);
		
		releaseImage(302);
		releaseImage(303);
		releaseImage(304);
		for(int i = 305; i <350; i++)
		{
			releaseImage(i);
		}
		
		// Event images are released by their stored ids, whatever values those fields hold.
		releaseImage(eventIdE);
		releaseImage(eventIdF);
		releaseImage(eventIdG);
		releaseImage(eventIdH);
		releaseImage(eventIdI);
		releaseImage(eventIdJ);
		releaseImage(eventIdK);
		releaseImage(eventIdL);
		// Runs only after every reference above has been dropped, so the released images can be
		// collected.
		GameConfig.collectGarbage();
	}
	/**
	 * 处理屏幕按下的操作类型
	 * 
	 * @param x
	 * @param y
	 */
	public void onTouch(int x, int y) {
		// Touches below y 235 go to the bottom bar, except in phase 9, whose choice buttons at y
		// 291 to 320 are handled in the else branch.
		if (y > 235 && phase != 9) {
			// When baseX is not 1 the bar is a tab strip. x 118 to 147 picks 1, 148 to 176 picks
			// 4, 177 to 205 picks 5, and above 205 picks 0. dirty is set only when the selection
			// changes.
			if (this.baseX != 1) {
				if (x < 118 || y < 235 || y > 265) return;
				if (x > 205) {
					if (this.buttonIndex != 0) {
						this.buttonIndex = 0;
						this.dirty = true;
						return;
					}
				} else if (x > 176) {
					if (this.buttonIndex != 5) {
						this.buttonIndex = 5;
						this.dirty = true;
						return;
					}
				} else if (x > 147) {
					if (this.buttonIndex != 4) {
						this.buttonIndex = 4;
						this.dirty = true;
						return;
					}
				}else {
					if (this.buttonIndex != 1) {
						this.buttonIndex = 1;
						this.dirty = true;
					}
				}
			}else{
				// Four 24-pixel buttons spaced 52 pixels apart send 560 to 563. They are tested
				// separately from the row below, which starts at y 261, so one touch triggers at
				// most one row.
				if ((x >= 20) && (x <= 44) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(560,
							this.playerName, this.actionCount, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 72) && (x <= 96) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(561, this.playerName,
							this.actionCount, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 124) && (x <= 148) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(562, this.playerName,
							this.actionCount, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 176) && (x <= 200) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(563, this.playerName,
							this.actionCount, 0, 0, 0, 0, "", "", "", 1);
				}
				if ((x > 23) && (x < 50) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					// Jumps to page 1.
					this.actionSender.handleEvent(596, this.playerName, 1,
							this.actionCount, 0, 0, 0, "", "", "", 1);
				} else if ((x > 60) && (x < 78) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					GameController sender1 = this.actionSender;
					String string1 = this.playerName;
					int i2 = this.baseY;
					int i3 = i2 - 1;
					// The previous page is clamped so it never goes below 1. For example, baseY 1
					// requests page 1 again rather than 0.
					if (i3 <= 0)
						i3 = 1;
					sender1.handleEvent(596, string1, i3,
							this.actionCount, 0, 0, 0, "", "", "", 1);
				} else if ((x > 98) && (x < 121) && (y > 258) && (y < 293)) {
					// The middle button reports only in list mode (hitCount 1) during phase 2. In
					// mode 2 it only marks the flag.
					if (this.hitCount == 1) {
						if (this.phase == 2) {
							this.pendingFlag = 1;
							reportEvent();
							this.dirty = true;
						}
					}else if (this.hitCount == 2) {
						this.pendingFlag = 1;
					}
				} else if ((x > 142) && (x < 160) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					this.actionSender.handleEvent(596,
							this.playerName, this.baseY + 1, this.actionCount, 0, 0, 0,
							"", "", "", 1);
				} else if ((x > 180) && (x < 207) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					// Toggles between modes 1 and 2. Any other value becomes 1.
					if (this.hitCount == 1)
						this.hitCount = 2;
					else {
						this.hitCount = 1;
					}
					this.refreshRequested = true;
				}
				if ((x >= 167) && (x <= 232) && (y >= 291) && (y <= 315)) {
					this.actionSender.handleEvent(564, this.playerName,
							0, 0, 0, 0, 0, "", "", "", 1);
				}	
			}
		} else {
			// Menu input is ignored until clickCounter passes 10, so a touch that arrives while
			// the screen is still opening does nothing.
			if ((this.phase == 1) && (this.clickCounter > 10)) {
				switch (this.menuState) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// The back button at the lower left works in every sub-menu (states 1 to 5),
					// whatever the actionType.
					if ((x < 50) && (y >= 210) && (y <= 235)) {
						advanceState();
						return;
					}
					break;
				}
				if ((this.actionType == 0) || (this.actionType == -1)) {
					switch (this.menuState) {
					case 0:
						if ((x >= 80) && (x < 116) && (y >= 84)
								&& (y <= 109)) {
							// Button bit n of disabledButtons matches nextStep n. For example, 0x8
							// blocks nextStep 3. A disabled button returns before any state
							// changes.
							if ((this.disabledButtons & 0x1) > 0) {
								return;
							}
							this.nextStep = 0;
							this.menuState = 1;
							this.battleFlag = 1;
						} else if ((x > 116) && (x < 155) && (y >= 100)
								&& (y <= 125)) {
							if ((this.disabledButtons & 0x2) > 0) {
								return;
							}
							if (this.activeSkillCount != 0) {
								this.nextStep = 1;
								this.menuState = 2;
								this.battleFlag = 1;
							}
						} else if ((x >= 80) && (x < 116) && (y >= 116)
								&& (y <= 141)) {
							if ((this.disabledButtons & 0x4) > 0) {
								return;
							}
							if (this.lastEvent != 0) {
								this.nextStep = 2;
								// members[cursor] must be a valid slot here, because cursor is not
								// checked before it is used as an index.
								this.actionSender.handleEvent(
										508,
										this.playerName,
										this.members[this.cursor].nonce,
										6,
										this.members[this.cursor].retryCount,
										0, 0, "", "", "", 1);

								this.battleFlag = 1;
							}
						} else if ((x > 116) && (x < 155) && (y >= 132)
								&& (y <= 157)) {
							if ((this.disabledButtons & 0x8) > 0) {
								return;
							}
							this.nextStep = 3;
							this.actionCount2 = 0;
							this.actionSender.handleEvent(700, this.playerName,
									0, 0, 0, 0, 0, "", "", "", 1);
							this.battleFlag = 1;
						} else if ((x >= 80) && (x < 116) && (y >= 148)
								&& (y <= 173)) {
							if ((this.disabledButtons & 0x10) > 0) {
								return;
							}
							if (this.activeIndex == 6) {
								this.nextStep = 4;
								this.actionSender.handleEvent(705,
										this.playerName, 0, 0, 0, 0, 0, "", "",
										"", 1);

								this.battleFlag = 1;
							}
						} else if ((x > 116) && (x < 155) && (y >= 164)
								&& (y <= 189)) {
							if ((this.disabledButtons & 0x20) > 0) {
								return;
							}
							if (this.activeIndex == 6) {
								this.nextStep = 5;
								this.actionSender.handleEvent(
										508,
										this.playerName,
										this.members[this.cursor].nonce,
										4,
										this.members[this.cursor].retryCount,
										0, 0, "", "", "", 1);

								this.battleFlag = 1;
							}
						} else if ((x >= 80) && (x < 116) && (y >= 180)
								&& (y <= 205)) {
							if ((this.disabledButtons & 0x40) > 0) {
								return;
							}
							this.nextStep = 6;
							this.actionSender.handleEvent(
									508,
									this.playerName,
									this.members[this.cursor].nonce,
									5,
									this.members[this.cursor].retryCount, 0,
									0, "", "", "", 1);

							this.battleFlag = 1;
						}
						else if ((x >= 199) && (x < 240) && (y >= 215)
								&& (y <= 236)) {
							if (this.actionType == -1) {
								this.autoFlag = 1;
								return;
							}

							if (this.actionType == 0) {
								this.actionType = 1;
								this.nextStep = 0;
								this.battleFlag = 1;
							}

						}
						break;
					case 1:
					case 3:
						if ((x > 90) && (y > 110) && (x < 150) && (y < 190)) {
							advanceState2();
							return;
						}
						// Slots 0 to 5 use 30 by 35 hit boxes anchored at (major, minor). The
						// first tap on a slot moves the cursor. A second tap on the same slot
						// sends 508, with mode 1 in state 1 or mode 2 with currentType in state 3.
						// The loop does not stop at the first match.
						for (int i = 0; i < 6; i++)
							if ((this.members[i].appId >= 0)
									&& (this.members[i].rateLimit > 0)
									&& (x >= this.members[i].major)
									&& (x <= this.members[i].major + 30)
									&& (y >= this.members[i].minor)
									&& (y <= this.members[i].minor + 35)) {
								if (this.cursor != i) {
									this.cursor = (short)i;
								} else {
									if (this.menuState == 1) {
										this.cursor = (short) i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].nonce,
														1,
														this.members[this.cursor].retryCount,
														0,
														0,
														"", "", "", 1);

									} else {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].nonce,
														2,
														this.members[this.cursor].retryCount,
														this.currentType, 0,
														"", "", "", 1);
									}
								}

								this.battleFlag = 1;
							}

						break;
					case 2:
						if ((x >= 82) && (x <= 156) && (y >= 107) && (y <= 198)) {
							// Scans entries 0 to activeSkillCount inclusive. A null entry or one
							// with left equal to 0 ends the scan, so hitAreas needs
							// activeSkillCount + 1 entries unless a terminator comes earlier.
							for (int i = 0; i < this.activeSkillCount + 1; i++) {
								if ((this.hitAreas[i] == null) || (this.hitAreas[i].left == 0)) {
									return;
								}
								if ((x >= this.hitAreas[i].left)
										&& (x <= this.hitAreas[i].right)
										&& (y >= this.hitAreas[i].top)
										&& (y <= this.hitAreas[i].bottom)) {
									if (this.hitAreas[i].type == 0) {
										this.menuState = 0;
										this.itemCursor = 0;
										return;
									}
									this.currentType = (short) this.hitAreas[i].type;
									// These types target slots 6 to 9 through state 5, with the
									// cursor preset to 6. All other types target slots 0 to 5
									// through state 3.
									if ((this.currentType != 6) && (this.currentType != 7)
											&& (this.currentType != 15) && (this.currentType != 16)
											&& (this.currentType != 18) && (this.currentType != 19)) {
										this.menuState = 3;
										return;
									}
									this.menuState = 5;
									this.cursor = 6;
									return;
								}
							}
						}
						break;
					case 4:
					case 5:
						if ((x > 90) && (y > 110) && (x < 150) && (y < 190)) {
							advanceState2();
							return;
						}
						// Only slot 6 is accepted without isSlotActive, but it still needs appId
						// >= 0. battleFlag is set on any hit, even when state 4 sends nothing
						// because actionCount2 is 0.
						for (int i = 6; i < 10; i++)
							if ((this.members[i].appId >= 0)
									&& ((isSlotActive(i) != 0)
									|| (i == 6)))
								if ((x >= this.members[i].major)
										&& (x <= this.members[i].major + 30)
										&& (y >= this.members[i].minor)
										&& (y <= this.members[i].minor + 35)) {
									if ((this.menuState == 4)
											&& (this.actionCount2 > 0)) {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].nonce,
														3,
														this.members[this.cursor].retryCount,
														this.actionCount2,
														0, "", "", "", 1);

									} else if (this.menuState == 5) {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].nonce,
														2,
														this.members[this.cursor].retryCount,
														this.currentType, 0,
														"", "", "", 1);
									}

									this.battleFlag = 1;
								}
						break;
					}
				} else if (this.actionType == 1) {
					if ((x >= 89) && (x <= 154) && (y >= 105) && (y <= 130)) {
						if ((this.phase == 1) && (this.menuState == 0)) {
							this.autoFlag = 1;
							this.actionType = 2;
						}
					} else if ((x >= 91) && (x <= 152) && (y >= 144) && (y <= 167)) {
						this.actionType = 0;
						this.nextStep = 0;
						this.battleFlag = 1;
					}
				} else if (this.actionType == 2) {
					if ((x >= 197) && (x <= 236) && (y >= 212) && (y <= 236)) {
						this.actionType = 1;
						this.nextStep = 0;
						this.battleFlag = 1;
					} else if ((this.phase == 1) && (this.menuState == 0)) {
						this.autoFlag = 1;
					}
				} else if ((this.phase == 1) && (this.menuState == 0)) {
					this.autoFlag = 1;
				}
			} else if ((this.phase == 2) && (this.hitCount == 1)
					&& (this.baseX == 1)) {
				// Bounds are exclusive and there is no break, so when boxes overlap the last one
				// wins. hitBoxes must hold 10 entries.
				for (int i = 0; i < 10; i++)
					if ((x > this.hitBoxes[i].left)
							&& (x < this.hitBoxes[i].right)
							&& (y > this.hitBoxes[i].top)
							&& (y < this.hitBoxes[i].bottom))
						this.cooldown = this.hitBoxes[i].value;
			} else if ((this.phase == 9) && (this.clickCounter > 20))
			{
				// cursor2 walks tileData one page per tap, so imageCount must not exceed
				// tileData's length.
				if(this.cursor2 < imageCount)
				{
					int len = tileData[this.cursor2].length;
					String temp = "";
					if(len < 3)
						temp = new String(tileData[this.cursor2]);
					if((eventFlag != 0) && (len< 3) && temp.equals("1"))
					{
						setup(LogicConstants.encodedBytesE2,
								LogicConstants.encodedBytesE2, 595, this.actionCount
								, 0, 0, 0, 1);
						this.cursor2 += 1;		
						this.refreshRequested = true;
					}
					else if((len< 3) &&  temp.equals("1"))
					{
						setup(LogicConstants.encodedBytesG2,
								LogicConstants.encodedBytesK0, 4168, 0
								, 0, 0, 0, 0);
						this.cursor2 += 1;
						this.refreshRequested = true;
					}
					else
					{
						// Choices made while pages remain are stored as flag value 1. They are
						// applied on the tap that follows the last page.
						if (((x >= 0) && (x <= 76) && (y >= 291) && (y <= 320) && (this.firstAvail == 1))) {
							this.firstChoiceState = 1;
						} else if (((x >= 164) && (x <= 240) && (y >= 291) && (y <= 320) && (this.bonusValue > 0) && (this.lastSlot == 1)))
							this.retreatFlag = 1;
						loadTimedScene(tileData[this.cursor2]);
						this.cursor2 += 1;
					}
				}
				else
				{
					if (((x >= 0) && (x <= 76) && (y >= 291) && (y <= 320) && (this.firstAvail == 1))
							|| (this.firstChoiceState == 1))
					{
						// Each outcome sets bonusTimer to a different value (1, 3 or 2), which
						// procPing then counts down.
						this.bonusTimer = 1;
						this.actionSender.handleEvent(4168, this.playerName, 0  ,0, 0, 0, 0,"", "", "", 1);
						this.firstChoiceState = 2;
					} else if (((x >= 164) && (x <= 240) && (y >= 291) && (y <= 320) && (this.bonusValue > 0) && (this.lastSlot == 1))
							|| (this.retreatFlag == 1)) {
						this.bonusTimer = 3;
						this.actionSender.handleEvent(500, this.playerName, this.bonusValue, 0, 0, 0, 0, "", "", "", 1);
						this.retreatFlag = 2;
						
					} else if (((this.retreatFlag == 2) || (this.firstChoiceState == 2))) {
						this.retreatFlag = -1;
						this.firstChoiceState = -1;
					} else {
						this.bonusTimer = 2;
						this.actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
					}
					this.battleFlag = 1;
				}
					
			}
		}
	}

    public void procPing()
    {
        // bonusTimer counts down to 0 and never goes below it. A redraw is requested on every tick
        // while it is still running.
        if(this.bonusTimer > 0)
        {
            this.bonusTimer--;
            this.refreshRequested = true;
        }
    }

	public void clearLevelData()
	{
		// tileData must hold at least 12 entries.
		for(int i = 0; i <12; i++)
		{			
			if(tileData[i] != null)
				tileData[i] = null;
		}
	}

	/**
	 * Returns 1 when the slot has a positive rateLimit and a non-negative appId, otherwise 0.
	 */
	public int isSlotActive(int index)
	{
		if ((this.members[index].rateLimit > 0) && (this.members[index].appId >= 0))
			return 1;
		return 0;
	}

	public void loadScene(byte[]data)
	{
		if(this.bootMode == 1)
			this.textData = data;
		else
			this.textData = LogicConstants.encodedBytesUpperZ;
		
		this.textMode = 9;
		this.actionPending = -1;
		// Height is 14 per page plus 130. For example, 3 pages give 172. The short cast wraps once
		// the page count reaches 2332.
		this.frameSize = (short)((countPages(textData, 170) * 14) + 70 + 60);
		this.textStep = 0;
		this.counter = 0;
		this.actionReady = 0;
	}

	public void initHandlers()
	{
		releaseImage(201);
		releaseImage(203);
		
		releaseImage(eventIdE);
		releaseImage(eventIdF);
		releaseImage(eventIdG);
		releaseImage(eventIdH);
		releaseImage(eventIdI);
		releaseImage(eventIdJ);
		releaseImage(eventIdK);
		releaseImage(eventIdL);
		releaseImage(205);
		releaseImage(204);
		releaseImage(212);
		releaseImage(213);
		releaseImage(214);
		releaseImage(215);
		releaseImage(218);
		releaseImage(216);
		releaseImage(217);
		releaseImage(219);
		releaseImage(220);
		releaseImage(221);
		releaseImage(222);
		releaseImage(223);
		releaseImage(224);
		releaseImage(225);
		releaseImage(226);
		GameConfig.collectGarbage();
	}

	/**
	 * 返回上一级菜单，并选中第一个可用成员
	 */
	public void advanceState()
	{
		short state = this.menuState;
		if(state==2)
		{
			this.menuState = 0;
			this.cursor = 0;
			for (short i = 0; i < 6; i = (short) (i + 1)) {
				if (this.isSlotActive(i) == 0) continue;
				this.cursor = i;
				break;
			}
			this.battleFlag = 1;
		}
		else if(state== 1)
        {
            this.menuState = 0;
            this.cursor = 0;

            for(int i =0; i<6; i++)
            {
                if(this.isSlotActive(i) == 0)
                    continue;
                this.cursor = (short) i;
                break;
            }
            this.battleFlag = 1;
        }
        else if(state == 3)
        {
            this.menuState = 2;
            this.cursor = 0;
            for(int i =0; i<6; i++)
            {
                if(this.isSlotActive(i) == 0)
                    continue;
                this.cursor = (short) i;
                break;
            }
            this.battleFlag = 1;
        }
		else if (state == 4) {
			this.menuState = 0;
			this.cursor = 0;
			for (short i = 0; i < 6; i = (short) (i + 1)) {
				if (this.isSlotActive(i) == 0) continue;
				this.cursor = i;
				break;
			}
			this.battleFlag = 1;
		} else if (state == 5) {
			this.menuState = 2;
			this.cursor = 0;
			for (short i = 0; i < 6; i = (short) (i + 1)) {
				if (this.isSlotActive(i) == 0) continue;
				this.cursor = i;
				break;
			}
			this.battleFlag = 1;
		}
	}

	public void loadTimedScene(byte[]data)
	{
		this.textData = data;
		this.textMode = 1;
		this.actionPending = -1;
		// Height is 14 per page plus 70, without the extra 60 used by loadScene. For example, 3
		// pages give 112.
		this.frameSize = (short)((countPages(textData, 170) * 14) + 70);
		this.textStep = 0;
		this.counter = 0;
		this.actionReady = 0;
		// Records the start time for this scene and clears timerFlag, so each page starts its
		// timing afresh.
		this.timeStamp = System.currentTimeMillis();
		this.timerFlag = 0;
	}
}
