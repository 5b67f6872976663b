package com.dranoto.sg.logic;
import android.graphics.Bitmap;

import app.security.SecurityUtils;
import com.dranoto.sg.config.LocalRecordStore;
import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.ShortTriple;
import com.dranoto.sg.protocol.StatusBlock;
import com.dranoto.sg.protocol.TableBlock;
import com.dranoto.sg.protocol.Skill;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.IntQuint;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.LargeState;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameState {
	public DataBuffer config;
	public SessionInfo[] members;
	public IntQuint[] hitAreas;
	public Bitmap[] bitmapsA;
	public Bitmap[] bitmapsB;
	public Bitmap[] bitmapsC;
	public byte[] bufferA;
	public byte renderMode;
	public int baseX;
	public int baseY;
	public LargeState mapState;
	public int count;
	public int cooldown;
	public GameItem[] items;
	public int heightSpan;
	public int firstAvail;
	public int clickCounter;
	public int pixelY;
	public short cursorIndex;
	public int hitCount;
	public int thirdOffset;
	public String firstText = "";
	public String secondText = "";
	public String thirdText = "";
	public short firstTextOwner;
	public short secondTextOwner;
	public short thirdTextOwner;
	public short activeIndex;
	public short itemCount2;
	public byte itemSelection;
	public short itemCount3;
	public short fallbackAction;
	public int argY;
	public int argX;
	public byte windowMode;
	public byte viewMode;
	public int argC;
	Game_Canvas canvas;
	public byte actionReady;
	public byte buttonState;
	public byte buttonIndex;
	public byte actionKind;
	public byte listMode;
	public byte pageMode;
	public byte queryMode;
	public byte headerMode;
	public byte sceneMode;
	public short extraB;
	public short extraA;
	public String accountName = "";
	public String currentValue = "";
	public String confirmText = "";
	public short actionType;
	public int tempIndex;
	public int eventFlag;
	public int pendingFlag;
	public short lastSlot;
	public short cursor2;
	public short lastRow;
	public int gold;
	public Credential[] buttonList;
	public short stepCounter;
	public Bitmap background;
	public short cancelFlag;
	public int secondOffset;
	public int firstOffset;
	public short cursor;
	public short selectedIndex;
	public byte[][] tileData;
	public int bonusValue;
	public DataChunk[] heroList;
	public StatusBlock[] statusBlocks;
	public short actionCode;
	public TableBlock[] avatars;
	public ActionSlot[] actionSlots;
	public short pendingCount;
	public short secondaryLevel;
	public byte[] buffer;
	public byte[] promptBytes;
	public short levelValue;
	public boolean busy;
	public int fieldMode;
	public int animStep;
	public Skill[] skills;
	public ShortTriple[] triples;
	public byte[] extraBytes;
	public byte[] cacheBytes;
	public String playerName;
	public short subMode;
	public boolean redraw;
	public String labelText;
	public String errorText;
	public short extraFlag;
	public String descText;
	public String footerText;
	public String buttonText;
	public String statusText;
	public boolean dirty;
	ByteBlock[] cells;
	public static boolean initialized = false;
	public static boolean debugEnabled2 = false;
	public static String cachedKey = "";
	public String avatarUrl;
	public int actionCount;
	public String imageUrl;
	public long timeStamp;
	public int actionCount2;
	public int screenId;
	public int fourthOffset;
	public int modeValue;
	public short battleFlag;
	public ActionSender actionSender;
	/**
	 * Pages the visible item list backward by moving cursorIndex. Items at indices 0..cursorIndex
	 * must be non-null.
	 */
	public void trimItems() {
		if(cursorIndex <= 0)
			return;
		int p2dCount = 0;
		// 统计光标之前标记为1的条目数量
			int index = 0;
			GameItem item;
			while (index < cursorIndex) {
			item = this.items[index];
				if(item.flag == 1)
					p2dCount++;
			
			++index;
		}
		
		// The fast path steps back across 11 flagged items, counting the item at cursorIndex
		// itself. If every item is flagged, cursorIndex 20 takes 11 steps and becomes 9.
		if(p2dCount >= 11 && cursorIndex > 11) {
			// 标记条目足够多时,向前跨过11个标记条目
			p2dCount = 0;
			int index2 = 0;
			index = cursorIndex;
			// It always ends at an index of 0 or more, because the guard above ensures at least 11
			// flagged items before cursorIndex.
			while (p2dCount < 11) {
				item = this.items[index];
				if(item.flag == 1)
					++p2dCount;
				
				index2++;
				index--;
			}
			
			cursorIndex = (short)(cursorIndex - index2);
		} else {
			// 否则后退10个,再向前对齐到标记条目
			cursorIndex = (short)(cursorIndex - 10);
			if(cursorIndex < 0)
				cursorIndex = 0;
			while(cursorIndex != 0 && this.items[cursorIndex].flag != 1)
				--cursorIndex;
		}
		
		if(cursorIndex < 0)
			cursorIndex = 0;
		this.redraw = true;
		// Only an existing selection is moved to the first entry; -1 (no selection) is kept.
		if(this.selectedIndex > -1)
			this.selectedIndex = 0;
	}
	
	public void resetState() {
		this.actionCode = 0;
		this.actionKind = 0;
		// An owner of -1 means the matching text belongs to no item.
		this.firstTextOwner = -1;
		this.secondTextOwner = -1;
		this.thirdTextOwner = -1;
		this.firstText = "";
		this.secondText = "";
		this.thirdText = "";
		this.itemCount3 = 0;
		this.fallbackAction = 0;
		this.argX = 0;
		this.argY = 0;
		this.argC = 0;
		this.itemCount2 = 0;
		this.cursorIndex = 0;
		this.selectedIndex = -1;
		this.promptBytes = null;
		this.hitAreas = null;
		// Fresh capacity of 200 hit areas. selectedIndex of -1 above means nothing is selected.
		this.hitAreas = new IntQuint[200];
		this.resetItems();
	}
	/**
	 * Expects tileData to hold at least 12 entries, the bitmap, statusBlocks and skills arrays at
	 * least 10, and triples at least 20. Fresh objects replace the old ones, so outside references
	 * to the old ones are left as they were.
	 */
	public void clearSceneData() {
		for (int index = 0; index < 12; index++) {
			if(tileData[index] != null)
				tileData[index] = null;
		}
		for (int index = 0; index < 10; index++) {
			if(bitmapsA[index] != null)
				bitmapsA[index] = null;
			if(bitmapsB[index] != null)
				bitmapsB[index] = null;
			if(bitmapsC[index] != null)
				bitmapsC[index] = null;
		}
		members = null;
		cacheBytes = null;
		for (int index = 0; index < 10; index++) {
			statusBlocks[index] = new StatusBlock();
		}
		for (int index = 0; index < 10; index++) {
			skills[index] = new Skill();
		}
		for (int index = 0; index < 20; index++) {
			triples[index] = new ShortTriple();
		}
		hitAreas = new IntQuint[200];
		avatars = new TableBlock[10];
		firstAvail = -1;
		eventFlag = -1;
		pendingFlag = -1;
		lastRow = 0;
		extraA = 0;
		cancelFlag = 0;
		secondaryLevel = 0;
		sceneMode = 0;
		baseX = 0;
		baseY = 0;
		count = 0;
		cooldown = 0;
		clickCounter = 0;
		animStep = 0;
		hitCount = 0;
		tempIndex = -1;
		heightSpan = 2;
		stepCounter = 0;
		cursor2 = 0;
		lastSlot = -1;
	}
	/**
	 * 统计文本在指定宽度下的行数,换行符\n\r 与 \r\r\n 换行,\r\n、单独的\r 以及 \t+空格 被跳过
	 * @param bt 文本内容字节数组
	 * @param maxw 单行最大宽度(像素)
	 * @param temp 末行需额外预留的宽度单位(每单位3像素)
	 * @return 文本行数
	 */
	public static int countLines(byte[] bt, int maxw, int temp) {
		int rows = 1;
		try {
			int w = 0;// 行宽累计
			int i = 0;
			// The loop stops two bytes short of the end, so the last two bytes are never measured;
			// rows starts at 1, so empty text still counts as one line.
			while (bt.length-2 > i) {
				// Only \r\r\n and \n\r fall through to the row break below; \r\n, tab-plus-space
				// and a lone \r are skipped with continue and never start a line.
				if (bt[i] == '\r' && bt[i + 1] == '\r' && bt[i + 2] == '\n') {
					i += 3;
				} else if (bt[i] == '\r' && bt[i + 1] == '\n') {
					i += 2;
					continue;
				} else if (bt[i] == '\n' && bt[i + 1] == '\r') {
					i += 2;
				} else if (bt[i] == '\t' && bt[i + 1] == ' ') {
					i += 2;
					continue;
				} else if (bt[i] == '\r') {
					i += 1;
					continue;
				} else if ((bt[i] & 128) != 0) {// 中文字符(占12像素)
					w += 12;
					if (w <= maxw) {
						i += 2;
						continue;
					}
				} else {
					w += 8;
					if (w <= maxw) {
						i += 1;
						continue;
					}
				}
				// 换行;超宽的字符留到新行重新计算
				rows++;
				w = 0;
			}
			// Reserves temp*3 pixels after the last line, e.g. maxw 240, w 230, temp 4 gives 242 >
			// 240, so one more row is counted.
			if (temp * 3 + w > maxw) {
				rows++;
			}
		} catch (Exception e) {
		}
		return rows;
	}
	void onSlotPressed(int slot) {
		String param1 = "";
		String param2 = "";
		String param3 = "";
		// Slots 11, 10 and 2 have local fallbacks when their command is 0 or less; every other
		// slot always forwards its command.
		if(slot == 11) {
			if(this.actionSlots[slot].command > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].command, this.playerName, this.actionSlots[slot].value, this.actionSlots[slot].param2, this.actionSlots[slot].param3, this.actionSlots[slot].param4, this.actionSlots[slot].param5, param1, param2, param3, 1);
			} else if(this.buttonIndex != 0) {
				this.showInputDialog("发言", "", 1, 100);
			} else 
				this.loadTimedScene(LogicConstants.speakNotice);
		} else if(slot == 10) {
			if(this.actionSlots[slot].command > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].command, this.playerName, this.actionSlots[slot].value, this.actionSlots[slot].param2, this.actionSlots[slot].param3, this.actionSlots[slot].param4, this.actionSlots[slot].param5, param1, param2, param3, 1);
			} else {
			// Slot 10 cycles buttonIndex 0 to 1 to 4 to 5 and back to 0; values 2 and 3 stay
			// unchanged.
			switch ( this.buttonIndex ) {
			case 0:
				this.buttonIndex = 1;
				break;
			case 1:
				this.buttonIndex = 4;
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				this.buttonIndex = 5;
				break;
			case 5:
				this.buttonIndex = 0;
				break;
			}
				this.dirty = true;
				this.setState(1);
			}
		} else if(slot == 2) {
			if(this.actionSlots[slot].command > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].command, this.playerName, this.actionSlots[slot].value, this.actionSlots[slot].param2, this.actionSlots[slot].param3, this.actionSlots[slot].param4, this.actionSlots[slot].param5, param1, param2, param3, 1);
			} else if(this.pendingCount > 0) {
				this.claimReward();
			} else
			  this.loadTimedScene(LogicConstants.rewardNotice);
		} else {
			this.actionSender.handleEvent(this.actionSlots[slot].command, this.playerName, this.actionSlots[slot].value, this.actionSlots[slot].param2, this.actionSlots[slot].param3, this.actionSlots[slot].param4, this.actionSlots[slot].param5, param1, param2, param3, 1);

		}
	}
	public void useSelectedItem() {
	    if (this.selectedIndex < 0 || this.selectedIndex > this.hitAreas.length || this.hitAreas[this.selectedIndex] == null || this.items[this.hitAreas[this.selectedIndex].fifth] == null)
	        return;

	    // 类别 50~79 的物品直接发送使用请求,其余类别只处理 30 与 35
	    int effectId = this.items[this.hitAreas[this.selectedIndex].fifth].category;
	    // Categories 50 to 79 skip this block and fall through to the send below; everything else
	    // returns from inside it.
	    if (effectId < 50 || effectId >= 70) {
	    	effectId = this.items[this.hitAreas[this.selectedIndex].fifth].category;
	        if (effectId < 70 || effectId >= 80) {
	            // 处理需要用户输入的物品
	            if (this.items[this.hitAreas[this.selectedIndex].fifth].category == 30) {
	                if (this.items[this.hitAreas[this.selectedIndex].fifth].value > 0) {
	                    String prompt = "";
	                    try {
	                        // The prompt is decoded only once initialized is set; before that the
	                        // dialog gets an empty prompt.
	                        if (initialized) {
	                            prompt = new String(this.promptBytes, "gbk");
	                        }
	                    } catch (Exception e) {
	                        // 忽略编码异常
	                    }

	                    String arg1 = "";
	                    // Pre-fills the dialog with text already entered for this same item, found
	                    // by matching the owner index against the hit area's item index.
	                    if (this.firstTextOwner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.firstText;
	                    } else if (this.secondTextOwner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.secondText;
	                    } else if (this.thirdTextOwner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.thirdText;
	                    }

	                    showInputDialog(prompt, arg1, 1, this.items[this.hitAreas[this.selectedIndex].fifth].value);
	                }
	            } else if (this.items[this.hitAreas[this.selectedIndex].fifth].category == 35 &&
	                       this.items[this.hitAreas[this.selectedIndex].fifth].value > 0) {
	                String itemName = new String(this.items[this.hitAreas[this.selectedIndex].fifth].name);
	                String prompt = "";

	                if (initialized) {
	                    try {
	                        prompt = new String(this.promptBytes, "gbk");
	                    } catch (Exception e) {
	                        // 忽略编码异常
	                    }
	                }

	                showInputDialog(prompt, itemName, 2, this.items[this.hitAreas[this.selectedIndex].fifth].value);
	            }
	            return;
	        }
	    }

	    String arg0 = "";
	    String arg1 = "";
	    String arg2 = "";
	    try {
	    	// An owner of -1 means no text was entered, so that argument is sent as an empty
	    	// string.
	    	if(this.firstTextOwner >= 0)
	    	    arg0 = this.firstText;
	    	if(this.secondTextOwner >= 0)
	    		arg1 = this.secondText;
	    	if(this.thirdTextOwner >= 0)
	    		arg2 = this.thirdText;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    // Action codes 700 and 705 change screen locally instead of sending the item's own
	    // command; 705 requires members and cursor to point at a valid member.
	    if(this.actionCode == 700) {
	    	this.actionCount2 = this.items[this.hitAreas[this.selectedIndex].fifth].value;
    		this.cursor = activeIndex;
			this.screenId = 95;
			this.subMode = 4;
			this.redraw = true;
			resetItems();
	    } else if( this.actionCode == 705) {
	    	this.screenId = 95;
			this.subMode = 0;
			this.redraw = true;
			 this.actionSender.handleEvent(508, this.playerName, members[cursor].primaryId, 7, members[cursor].secondaryId, this.items[this.hitAreas[this.selectedIndex].fifth].value, 0, "", "", "", 1);
			 battleFlag = 1;
	    }else
	        this.actionSender.handleEvent(this.items[this.hitAreas[this.selectedIndex].fifth].command, this.playerName, this.items[this.hitAreas[this.selectedIndex].fifth].value, this.items[this.hitAreas[this.selectedIndex].fifth].param2, this.items[this.hitAreas[this.selectedIndex].fifth].param3, this.items[this.hitAreas[this.selectedIndex].fifth].param4, this.items[this.hitAreas[this.selectedIndex].fifth].param5, arg0, arg1, arg2, 1);
	}

	public void nextSubPage() {
		// itemSelection wraps within 0 to 3.
		if(this.itemSelection < 3)
			this.itemSelection++;
		else
			this.itemSelection = 0;
		redraw = true;
	}
	public void prevSubPage() {
		if(itemSelection > 0)
			itemSelection--;
		else 
			itemSelection = 3;
		redraw = true;
	}
	void increaseStep() {
		// fieldMode is clamped to 0 to 3, with no wrap.
		if(this.fieldMode < 3) {
			++fieldMode;
			redraw = true;
		}
	}
	void decreaseStep() {
		if(this.fieldMode > 0) {
			--fieldMode;
			redraw = true;
		}
	}
	public void selectNext() {
		// Anything below -1 is normalised to -1, so the next step lands on entry 0.
		if(this.selectedIndex < -1)
			this.selectedIndex = -1;
		// Advances only onto an entry with first > 0, so a null entry or one with first <= 0 marks
		// the end of the selectable list.
		if(this.hitAreas[this.selectedIndex + 1] != null && this.hitAreas[this.selectedIndex + 1].first > 0) {
			this.selectedIndex = (short)(this.selectedIndex + 1);
			redraw = true;
		}
	}
	public void selectPrevious() {
		if(this.selectedIndex > 0) {
			this.selectedIndex = (short)(this.selectedIndex - 1);
			redraw = true;
		}
	}
	void handleLoginField() {
		if(fieldMode == 0) {
			showInputDialog("账号", "", 1, 16);
		}
		if(fieldMode == 1) {
			pixelY = 0;
			setState(12);
		}
		if(fieldMode == 2) {
			showInputDialog("密码", "", 1, 16);
		}
		if(fieldMode == 3) {
			redraw = true;
			this.actionSender.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.defaultLimit, accountName, currentValue, "", 1);
		}
	}
	public void handleStage() {
		if(itemSelection == 0) {
			loadSavedUsers();
			accountName = "";
			currentValue = "";
			// Saved pairs are tried in the order rows 5/6, then 3/4, then 1/2. With none saved,
			// event 6701 is sent instead of a login.
			if(descText != null) {
				accountName = descText;
				currentValue = statusText;
			} else if(errorText != null) {
				accountName = errorText;
				currentValue = buttonText;
			} else if(labelText != null) {
				accountName = labelText;
				currentValue = footerText;
			} else {
				this.actionSender.handleEvent(6701, "", 0, 0, 0, 0, LogicConstants.defaultLimit, "", "", "", 1);
				return;
			}
			this.actionSender.handleEvent(2, "" , 0, 0, 0, 0, LogicConstants.defaultLimit, accountName, currentValue, "", 1);
			itemCount3 = 0;
		} else if(itemSelection == 1) {
			this.setState(2);
		} else if(itemSelection == 2) {
			accountName = "";
			currentValue = "";
			this.actionSender.handleEvent(6701, "", 0, 0, 0, 0, LogicConstants.defaultLimit, "", "", "", 1);
		} else if(itemSelection == 3) {
			canvas.finished = true;
		}
	}

	public void pickStageByY(int x, int y) {
		// Four 21-pixel bands: up to 232 gives 0, 233 to 253 gives 1, 254 to 274 gives 2, 275 to
		// 295 gives 3. Taps below 295 are ignored.
		if(y <= 232) {
			itemSelection = 0;
			redraw = true;
			handleStage();
		}
		else if(y <= 253) {
			itemSelection = 1;
			redraw = true;
			handleStage();
		}
		else if(y <= 274) {
			itemSelection = 2;
			redraw = true;
			handleStage();
		}
		else if(y <= 295) {
			itemSelection = 3;
			redraw = true;
			handleStage();
		}
	}
	void loadSavedUsers() {
		try {
			// The old store is read first and the newer one second. When the newer store has six
			// rows, its values overwrite those from the old store.
			LocalRecordStore recordStore = LocalRecordStore.open("sg_user", true);
			// This return leaves the whole method, so the newer store is not read either.
			if(recordStore == null) return;

			if(recordStore.count() >= 6) {
				byte[] b = recordStore.readRow(1);
				if(b != null) {
					labelText = new String(b);
					// A single space marks an empty saved slot and is turned into null.
					if(labelText.equals(" ")) {
						labelText = null;
					}
				} else {
					labelText = null;
				}
				b = recordStore.readRow(2);
				if(b != null) {
					footerText  = new String(b);
					if(footerText.equals(" ")) {
						footerText = null;
					}
				} else {
					footerText = null;
				}
				b = recordStore.readRow(3);
				if(b != null) {
					errorText = new String(b);
					if(errorText.equals(" ")) {
						errorText = null;
					}
				} else {
					errorText = null;
				}
				b = recordStore.readRow(4);
				if(b != null) {
					buttonText = new String(b);
					if(buttonText.equals(" ")) {
						buttonText = null;
					}
				} else {
					buttonText = null;
				}
				b = recordStore.readRow(5);
				if(b != null) {
					descText= new String(b);
					if(descText.equals(" ")) {
						descText = null;
					}
				} else {
					descText = null;
				}
				b = recordStore.readRow(6);
				if(b != null) {
					statusText = new String(b);
					if(statusText.equals(" ")) {
						statusText = null;
					}
				} else {
					statusText = null;
				}
			}
			recordStore.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			LocalRecordStore recordStore = LocalRecordStore.open("sg_user_new", true);
			if(recordStore == null) return;
			
			if(recordStore.count() >= 6) {
				byte[] b = recordStore.readRow(1);
				if(b != null) {
					labelText = new String(b);
					if(labelText.equals(" ")) {
						labelText = null;
					}
				} else {
					labelText = null;
				}
				b = recordStore.readRow(2);
				if(b != null) {
					footerText  = new String(b);
					// In the newer store rows 2, 4 and 6 are decrypted, and a blank result also
					// counts as empty.
					footerText = SecurityUtils.decrypt(footerText);
					if(footerText.equals(" ") || footerText.trim().length() == 0) {
						footerText = null;
					}
				
				} else {
					footerText = null;
				}
				b = recordStore.readRow(3);
				if(b != null) {
					errorText = new String(b);
					if(errorText.equals(" ")) {
						errorText = null;
					}
				} else {
					errorText = null;
				}
				b = recordStore.readRow(4);
				if(b != null) {
					buttonText = new String(b);
					buttonText = SecurityUtils.decrypt(buttonText);
					if(buttonText.equals(" ") || buttonText.trim().length() == 0) {
						buttonText = null;
					}
				} else {
					buttonText = null;
				}
				b = recordStore.readRow(5);
				if(b != null) {
					descText= new String(b);
					if(descText.equals(" ")) {
						descText = null;
					}
				} else {
					descText = null;
				}
				b = recordStore.readRow(6);
				if(b != null) {
					statusText = new String(b);
					statusText = SecurityUtils.decrypt(statusText);
					if(statusText.equals(" ") || statusText.trim().length() == 0) {
						statusText = null;
					}
				} else {
					statusText = null;
				}
			}
			recordStore.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void loadMap() {
		if(background != null) {
			
			background = null;
		}
		if(imageUrl != null) {
			
			imageUrl  = null;
		}
		switch ( mapState.mapId ) {
        // Map ids 1, 56 and 58 share one image. Ids without a case leave imageUrl null, so
        // background stays null.
        case 1:
            imageUrl = "map_new.sgp";
            break;
        case 56:
        	imageUrl = "map_new.sgp";
            break;
        case 58:
        	imageUrl = "map_new.sgp";
            break;
        case 39:
            imageUrl = "map_39.sgp";
            break;
        case 40:
            imageUrl = "map_40.sgp";
            break;
        case 41:
            imageUrl = "map_41.sgp";
            break;
        case 42:
            imageUrl = "map_42.sgp";
            break;
        case 43:
            imageUrl = "map_43.sgp";
            break;
        case 44:
            imageUrl = "map_44.sgp";
            break;
        case 45:
            imageUrl = "map_45.sgp";
            break;
        case 46:
            imageUrl = "map_46.sgp";
            break;
        case 47:
            imageUrl = "map_47.sgp";
            break;
        case 48:
            imageUrl = "map_48.sgp";
            break;
        case 49:
            imageUrl = "map_49.sgp";
            break;
        case 50:
            imageUrl = "map_50.sgp";
            break;
        case 51:
            imageUrl = "map_51.sgp";
            break;
        case 52:
            imageUrl = "map_52.sgp";
            break;
        case 53:
            imageUrl = "map_53.sgp";
            break;
        case 54:
            imageUrl = "map_54.sgp";
            break;
        case 23:
            imageUrl = "map_23.sgp";
            break;
        default:
            break;
        }
	
		if(imageUrl != null) {
			background = loadImage(imageUrl, 99, 75);
		}
	}
	
	public static int measureWidth(byte[] bt) {
		if(bt == null || bt.length == 0) return 0;
		int w = 0;
		int i = 0;
		while (bt.length > i) {
			// Uses the same 12/8 pixel widths as countLines but treats no control characters
			// specially. A trailing lone lead byte still counts 12.
			if ( (bt[i] & 0x80) != 0) {// 中文字符(占12像素)
				w += 12;
				i += 2;
			} else {
				w += 8;
				i += 1;
			}
		}
		return w;
	}
	
	public static int countPages(byte[] bt, int maxw) {
		int rows = 1;
		// Null text counts as one line.
		if(bt != null) {
			rows = countLines(bt, maxw, 0);
		}
		return rows;
	}
	public static byte[] toGbkBytes(String text ) {
		try {
			return text.getBytes("gbk");
		} catch (Exception e) {
			// Any failure, including null text, yields an empty array rather than null.
			return new byte[0];
		}
	}
	public static int countPagesWithIcons(byte[] bt, int maxw) {
		int rows = 1;
		try {
		String text = new String(bt, "gbk");
		text = restoreText(text);
		// 图标代码按一个汉字宽度计算
		Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]",Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			text = text.replaceFirst("f0[0-9]{2}|f10[0-7]", "图");
		}
		 bt = text.getBytes("gbk");
			rows = countLines(bt, maxw, 0);
		} catch ( UnsupportedEncodingException  e ) {
			e.printStackTrace();
		}
		return rows;
	}
}
