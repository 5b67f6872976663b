package com.dranoto.sg.logic;

import android.graphics.Bitmap;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.IntQuint;

public class GameFlow {
	public int reportArg;
	public int pageIndex;
	public byte pageMode;
	public short frameSize;
	public byte[] primaryData;
	public short actionCode;
	public byte[] secondaryData;
	public byte cursorRow;
	public byte actionPending;
	public short itemTotal;
	public short listStart;
	public byte actionReady;
	public boolean listLocked;
	public boolean redraw;
	public short cellWidth;
	public int valueB;
	public boolean dirty;
	public int valueC;
	public short pendingCount;
	public int valueD;
	public int valueE;
	public int lastOpCode;
	public int valueF;
	public short fallbackAction;
	public short selectedIndex;
	public int argX;
	public int argY;
	public short rowOffset;
	public byte[] rawBuffer;
	public int auxValue;
	public int argC;
	public int argD;
	public int argE;
	public short frameCount;
	public byte[] firstCache;
	public byte bonusTimer;
	public byte[] secondCache;
	public byte[] thirdCache;
	public byte cacheState;
	public byte statusByte;
	public byte dialogMode;
	public String playerName;
	public String avatarUrl;
	public String imageUrl;
	public String statusText;
	public String buttonText;
	public int counter;
	public byte phase;
	public short markTime;
	public short dragOffset;
	public byte waitFlag;
	public short heightHint;
	public short ackCode;
	public Credential[] credentials;
	ByteBlock[] cells;
	public GameItem[] items;
	public IntQuint[] hitAreas;
	public byte[][] cacheBlocks;
	public DataBuffer config;
	public byte[][] tileData;
	public ActionSlot[] actionSlots;
	public GameController sender;
	public byte gridX;
	public byte gridW;
	public byte gridZ;
	public byte gridY;
	public int screenId;
	public short lastX;
	public short scrollOffset;
	public byte buttonIndex;
	public short cursorIndex;
	public byte errorCode;
	public Bitmap iconBitmap;
	public Bitmap background;
	public Bitmap frameBitmap;
	public short clickX;
	public int baseX;
	public int baseY;
	
	public void resetCells(){
		// Every slot ends up holding a fresh ByteBlock, never null.
		for(int i=0; i< cells.length; i++){
			cells[i]=null;
			cells[i]=new ByteBlock();
			
		}
	}
	
	void reportEvent() {
		sender.handleEvent(0x022f, this.playerName, this.reportArg, 1 + baseY, 0, 0, 0, "", "", "", 1);
	}

	public void setup(byte[] bufJ0, byte[] bufK0, int a, int b, int c, int d, int e, int f) {
		primaryData = bufJ0;
		secondaryData = bufK0;
		cellWidth = (short) a;
		valueB = b;
		valueC = c;
		valueD = d;
		valueE = e;
		valueF = f;

		actionPending = (byte) -1;
		pageMode = (byte) 2;
		// fill() counts against bufJ0 with 170; each unit adds 14, e.g. a result of 3 gives 70 +
		// 42 = 112.
		frameSize = (short) (70 + fill(bufJ0, 170) * 14);
		cursorRow = 0;
		counter = 0;
		actionReady = 0;
		bonusTimer = (byte) -1;
	}

	public void clearCaches() {
		frameCount = 0;
		cacheState = 0;
		selectedIndex = 0;
		firstCache = null;
		secondCache = null;
		thirdCache = null;
		// cacheBlocks must have at least 8 entries.
		for (int i = 0; i < 8; i++) {
			if (cacheBlocks[i] != null) {
				cacheBlocks[i] = null;
			}
		}
	}

	public void handleCommand() {
		// Set before the switch, so even 6701 leaves selectedIndex at -2.
		selectedIndex = -2;
		switch (actionCode) {
		case 6701:
			return;
		// These list actions restart from the first page and row.
		case 0x02bc:
		case 0x02c1:
			screenId = 0x5f;
			rowOffset = 0;
			resetItems();
			pageIndex = 0;
			redraw = true;
			return;
		case 0x0231:
		case 0x0232:
			screenId = 0x5f;
			resetItems();
			redraw = true;
			// These actions keep the current page and only set baseX.
			baseX = 0x1;
			return;
		default:
			redraw = true;
			if (fallbackAction != 0) {
				sender.handleEvent(fallbackAction, playerName, argX, argY, argC, argD, argE, "", "", "", 1);
			} else {
				resetState2();
			}
		}
	}

	public void releaseBitmaps() {
		if (avatarUrl != null) {
			avatarUrl = null;
		}
		if (iconBitmap != null) {
			iconBitmap = null;
		}
		if (imageUrl != null) {
			imageUrl = null;
		}
		if (background != null) {
			background = null;
		}
		if (frameBitmap != null) {
			frameBitmap = null;
		}
		GameConfig.collectGarbage();
	}
	
	void advanceTab() {

		// Any value below -1 is first pulled to -1, so the result of this method is always in
		// 0..11, with 11 and anything larger wrapping to 0.
		if (lastOpCode < -1) {
			lastOpCode = -1;
		}

		if (lastOpCode < 11) {
			lastOpCode++;
		} else {
			lastOpCode = 0;
		}
		redraw = true;
	}

	public void resetItems() {
		for (int i = 0; i < items.length; ++i) {
			items[i] = null;
			items[i] = new GameItem();
		}
		GameConfig.collectGarbage();
	}

	
	void activateTab() {
		if (lastOpCode == 11) {

			if (actionSlots[lastOpCode].eventId > 0) {
				sender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}

			if (buttonIndex != 0) {
				showInputDialog("\u53d1\u8a00", "", 1, 100);
				return;
			}

			loadTimedScene(LogicConstants.chatSceneData);
			return;
		} else if (lastOpCode == 10) {

			if (actionSlots[lastOpCode].eventId > 0) {
				sender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}

			// cycles 0 -> 1 -> 4 -> 5 -> 0
			switch (buttonIndex) {
			case 4:
				buttonIndex = (byte) 5;
				break;
			case 1:
				buttonIndex = (byte) 4;
				break;
			case 0:
				buttonIndex = (byte) 1;
				break;
			case 5:
				buttonIndex = 0;
				break;
			default:
				break;
			}
			dirty = true;
			setState(1);
			return;
		} else if (lastOpCode == 2) {
			if (actionSlots[lastOpCode].eventId > 0) {
				sender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}
			if (pendingCount > 0) {
				claimReward();
				return;
			}
			loadTimedScene(LogicConstants.rewardSceneData);
			return;
		} else if (lastOpCode == 9) {

			if (actionSlots[lastOpCode].eventId > 0) {
				sender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			} else {
				clickX = (short) 235;
				dialogMode = (byte) 0;
				setState(65);
			}
			return;
		} else {
			// Tabs other than 2, 9, 10 and 11 send their slot event even when eventId is zero or
			// negative; lastOpCode must index into actionSlots.
			sender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
					actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
					actionSlots[lastOpCode].arg5, "", "", "", 1);
			return;
		}
	}

	public void onTouch2(int touchX, int touchY) {

		// Top strip: the left part resets unless a list action is shown, and the right part claims
		// a pending reward.
		if (touchY < 20) {
			if (touchX < 150) {
				switch (actionCode) {
				case 0x0231:
				case 0x0232:
				case 0x02BC:
				case 0x02C1:
					break;
				default:
					resetState2();

					selectedIndex = -1;
					break;
				}
			} else if (touchX >= 180) {
				if (pendingCount > 0) {
					claimReward();
					selectedIndex = -1;
				}
			}

		} else if (touchY >= 291 && touchY <= 315) {
			if (touchX >= 8 && touchX <= 75) {
				trimItems();
			} else if (touchX >= 88 && touchX <= 153) {
				adjustScroll();
			} else if (touchX >= 167 && touchX <= 233) {
				handleCommand();
			}
		} else if (touchX > 20 && touchX < 220) {
			// Scans at most 200 areas and stops at the first null entry or one whose first is 0;
			// the first matching area wins.
			for (short selected = 0; selected < 200; ++selected) {
				if (hitAreas[selected] == null) {
					break;
				}
				int x1 = hitAreas[selected].first;
				if (x1 == 0) {
					break;
				}
				if (touchX >= hitAreas[selected].first && touchX <= hitAreas[selected].third
						&& touchY >= hitAreas[selected].second && touchY <= hitAreas[selected].fourth) {
					selectedIndex = selected;
					useSelectedItem();
					break;
				}
			}
		}
	}

	void retreatTab() {

		// 0 wraps to 11; negative values are left unchanged, and values above 11 step down by one
		// only.
		if (lastOpCode > 0) {
			lastOpCode--;
		} else if (lastOpCode == 0) {
			lastOpCode = 11;
		}

		redraw = true;
	}

	public void refreshSelf() {
		selectedIndex = -1;
		// Resends the current actionCode with zero arguments, tagged "selffresh".
		sender.handleEvent(actionCode, playerName, 0, 0, 0, 0, 0, "", "", "selffresh", 1);
	}
	
	// tabs are laid out in three columns and four rows
	void onTabTap(int touchX, int touchY) {

		// The tab index is column + 3 * row, e.g. the middle column on the third row gives 1 + 3 *
		// 2 = 7.
		if (touchX >= 35 && touchX <= 85) {

			if (touchY >= 87 && touchY <= 107) {
				lastOpCode = 0;
				activateTab();
			} else if (touchY >= 117 && touchY <= 127) {
				lastOpCode = 3;
				activateTab();
			} else if (touchY >= 147 && touchY <= 167) {
				lastOpCode = 6;
				activateTab();
			} else if (touchY >= 177 && touchY <= 197) {
				lastOpCode = 9;
				activateTab();
			}
		} else if (touchX >= 95 && touchX <= 145) {
			if (touchY >= 87 && touchY <= 107) {
				lastOpCode = 1;
				activateTab();
			} else if (touchY >= 117 && touchY <= 127) {
				lastOpCode = 4;
				activateTab();
			} else if (touchY >= 147 && touchY <= 167) {
				lastOpCode = 7;
				activateTab();
			} else if (touchY >= 177 && touchY <= 197) {
				lastOpCode = 10;
				activateTab();
			}
		} else if (touchX >= 155 && touchX <= 205) {
			if (touchY >= 87 && touchY <= 107) {
				lastOpCode = 2;
				activateTab();
			} else if (touchY >= 117 && touchY <= 127) {
				lastOpCode = 5;
				activateTab();
			} else if (touchY >= 147 && touchY <= 167) {
				lastOpCode = 8;
				activateTab();
			} else if (touchY >= 177 && touchY <= 197) {
				lastOpCode = 11;
				activateTab();
			}
		}

		// This area lies below every tab row, so it never fires together with a tab.
		if (touchX >= 24 && touchX <= 91 && touchY >= 210 && touchY <= 236) {
			setState(1);
		}
	}

	public void adjustScroll() {
		if (!listLocked) {
			int step = itemTotal - listStart + 5;
			if (step > 18)
				step = 18;
			// Only this threshold matters: it returns once listStart >= itemTotal + 2, e.g.
			// itemTotal 10 and listStart 12 gives 10 - 12 + 5 = 3.
			if (step <= 3) {
				return;
			}

			cursorIndex = (short) (listStart - 1);
			while (true) {
				// The loop has no lower bound, so an item with state 1 must exist at or below
				// listStart - 1 and below itemTotal, or the index runs negative.
				if (cursorIndex < itemTotal && items[cursorIndex].state == 1) {
					redraw = true;
					// An active selection moves to the first entry; -1 and -2 are kept.
					if (selectedIndex > -1) {
						selectedIndex = 0;
					}
					return;
				}
				cursorIndex--;
			}
		}
	}

}
