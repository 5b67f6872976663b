package com.dranoto.sg.logic;
import android.graphics.Bitmap;

import app.security.SecurityUtils;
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
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.dranoto.sg.R;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.config.IndexedRecordStore;
import com.dranoto.sg.config.RecordStore;
import com.dranoto.sg.protocol.DeviceInfo;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.Frame;
import emoji.res.data.EmojiTable;
import java.util.ArrayList;
import java.util.HashMap;
import android.app.Dialog;
import android.os.Build;
import com.dranoto.sg.config.HttpRequestWorker;
import com.dranoto.sg.protocol.AnimationInfo;
import com.dranoto.sg.protocol.BuffInfo;
import com.dranoto.sg.protocol.ByteOctet;
import com.dranoto.sg.protocol.ByteQuad;
import com.dranoto.sg.protocol.EffectInfo;
import com.dranoto.sg.protocol.GeneralInfo;
import com.dranoto.sg.protocol.GridCell;
import com.dranoto.sg.protocol.InventoryEntry;
import com.dranoto.sg.protocol.ListEntry;
import com.dranoto.sg.protocol.MemberDetail;
import com.dranoto.sg.protocol.PlayerState;
import com.dranoto.sg.protocol.QuestInfo;
import com.dranoto.sg.protocol.SystemSettings;
import com.dranoto.sg.protocol.TabInfo;
import com.dranoto.sg.protocol.TeamSlot;
import com.dranoto.sg.protocol.WorldState;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import shared.text.filter.WordSubstitutions;
import support.strings.format.log.DebugLog;
import java.net.URLDecoder;
import java.net.URLEncoder;
import com.dranoto.sg.protocol.Packet;
import com.dranoto.sg.protocol.MultiSlotInfo;
import com.dranoto.sg.protocol.TimedRecord;
import com.dranoto.sg.protocol.IntQuad;
import com.dranoto.sg.protocol.Highlight;
import com.dranoto.sg.protocol.RankEntry;
import com.dranoto.sg.protocol.TextEntry;
import com.dranoto.sg.protocol.RivalInfo;
import com.dranoto.sg.protocol.ProfileData;
import com.dranoto.sg.protocol.HeaderInfo;
import com.dranoto.sg.protocol.StatusInfo;
import com.dranoto.sg.protocol.ArmyInfo;

/**
 * Per-session game and UI state: current screen, cursor and paging, cached bitmaps, and the hooks
 * that turn touches, swipes and dialog input into events sent through actionSender.
 */
public class GameState {
	public DataBuffer segment;
	public SessionInfo[] members;
	public IntQuint[] hitAreas;
	public Bitmap[] memberBitmaps1;
	public Bitmap[] memberBitmaps2;
	public Bitmap[] memberBitmaps3;
	public byte[] bufferA;
	public byte renderMode;
	public int replayFlag;
	public int replayRound;
	public LargeState mapState;
	public int count;
	public int cooldown;
	public GameItem[] items;
	public int expectedArg3;
	public int confirmOn;
	public int clickCounter;
	public int pixelY;
	public short cursorIndex;
	public int replayMode;
	public int thirdOffset;
	public String firstText = "";
	public String secondText = "";
	public String thirdText = "";
	public short firstTextOwner;
	public short secondTextOwner;
	public short thirdTextOwner;
	public short actingUnit;
	public short listLength;
	public byte itemSelection;
	public short itemCount3;
	public short fallbackAction;
	public int fallbackArg2;
	public int fallbackArg1;
	public byte windowMode;
	public byte viewMode;
	public int fallbackArg3;
	Game_Canvas canvas;
	public byte actionReady;
	public byte chatRequested;
	public byte currentChatChannel;
	public byte actionKind;
	public byte listMode;
	public byte pageMode;
	public byte queryMode;
	public byte headerMode;
	public byte sceneMode;
	public short battleOffsetY;
	public short battleOffsetX;
	public String accountName = "";
	public String accountPassword = "";
	public String newPassword = "";
	public short actionType;
	public int tempIndex;
	public int replayOffered;
	public int pendingFlag;
	public short payOn;
	public short scriptRow;
	public short resultReady;
	public int timerFrames;
	public Credential[] roleList;
	public short stepCounter;
	public Bitmap background;
	public short cancelFlag;
	public int secondOffset;
	public int firstOffset;
	public short cursor;
	public short selectedIndex;
	public byte[][] scriptRows;
	public int bonusValue;
	public DataChunk[] heroList;
	public StatusBlock[] statusBlocks;
	public short actionCode;
	public TableBlock[] avatars;
	public ActionSlot[] actionSlots;
	public short rewardKind;
	public short secondaryLevel;
	public byte[] guideText;
	public byte[] promptBytes;
	public short flashState;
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
	public String savedName3;
	public String savedName2;
	public short extraFlag;
	public String savedName1;
	public String savedPassword3;
	public String savedPassword2;
	public String savedPassword1;
	public boolean dirty;
	ByteBlock[] cells;
	public static boolean initialized = false;
	public static boolean debugEnabled2 = false;
	public static String cachedKey = "";
	public String avatarUrl;
	public int battleRoom;
	public String imageUrl;
	public long timeStamp;
	public int battleItem;
	public int screenId;
	public int fourthOffset;
	public int modeValue;
	public short battleFlag;
	/**
	 * 指令发送对象
	 */
	public GameController actionSender;
	/**
	 * Pages the visible item list backward by moving cursorIndex. Items at indices 0..cursorIndex
	 * must be non-null.
	 */
	public void trimItems() {
		if(cursorIndex <= 0)
			return;
		int flaggedCount = 0;
		// 统计光标之前标记为1的条目数量
			int index = 0;
			GameItem item;
			while (index < cursorIndex) {
			item = this.items[index];
				if(item.flag == 1)
					flaggedCount++;
			
			++index;
		}
		
		// The fast path steps back across 11 flagged items, counting the item at cursorIndex
		// itself. If every item is flagged, cursorIndex 20 takes 11 steps and becomes 9.
		if(flaggedCount >= 11 && cursorIndex > 11) {
			// 标记条目足够多时,向前跨过11个标记条目
			flaggedCount = 0;
			int index2 = 0;
			index = cursorIndex;
			// It always ends at an index of 0 or more, because the guard above ensures at least 11
			// flagged items before cursorIndex.
			while (flaggedCount < 11) {
				item = this.items[index];
				if(item.flag == 1)
					++flaggedCount;
				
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
		this.field1Owner = -1;
		this.field2Owner = -1;
		this.field3Owner = -1;
		this.field1Text = "";
		this.field2Text = "";
		this.field3Text = "";
		this.slideOffset = 0;
		this.fallbackAction = 0;
		this.fallbackArg1 = 0;
		this.fallbackArg2 = 0;
		this.fallbackArg3 = 0;
		this.listLength = 0;
		this.cursorIndex = 0;
		this.selectedIndex = -1;
		this.promptBytes = null;
		this.hitAreas = null;
		// Fresh capacity of 200 hit areas. selectedIndex of -1 above means nothing is selected.
		this.hitAreas = new IntQuint[200];
		this.resetItems();
	}
	/**
	 * Expects scriptRows to hold at least 12 entries, the bitmap, effectSlots and hitBoxes arrays at
	 * least 10, and hitMarks at least 20. Fresh objects replace the old ones, so outside references
	 * to the old ones are left as they were.
	 */
	public void clearSceneData() {
		for (int index = 0; index < 12; index++) {
			if(scriptRows[index] != null)
				scriptRows[index] = null;
		}
		for (int index = 0; index < 10; index++) {
			if(memberBitmaps1[index] != null)
				memberBitmaps1[index] = null;
			if(memberBitmaps2[index] != null)
				memberBitmaps2[index] = null;
			if(memberBitmaps3[index] != null)
				memberBitmaps3[index] = null;
		}
		members = null;
		cacheBytes = null;
		for (int index = 0; index < 10; index++) {
			effectSlots[index] = new StatusBlock();
		}
		for (int index = 0; index < 10; index++) {
			hitBoxes[index] = new Skill();
		}
		for (int index = 0; index < 20; index++) {
			hitMarks[index] = new ShortTriple();
		}
		hitAreas = new IntQuint[200];
		avatars = new TableBlock[10];
		confirmOn = -1;
		replayOffered = -1;
		pendingFlag = -1;
		resultReady = 0;
		battleOffsetX = 0;
		cancelFlag = 0;
		secondaryLevel = 0;
		sceneMode = 0;
		replayFlag = 0;
		replayRound = 0;
		count = 0;
		cooldown = 0;
		clickCounter = 0;
		animStep = 0;
		replayMode = 0;
		tempIndex = -1;
		expectedArg3 = 2;
		stepCounter = 0;
		scriptRow = 0;
		payOn = -1;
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
	void mainShortcut(int slot) {
		String param1 = "";
		String param2 = "";
		String param3 = "";
		// Slots 11, 10 and 2 have local fallbacks when their command is 0 or less; every other
		// slot always forwards its command.
		if(slot == 11) {
			if(this.actionSlots[slot].eventId > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].eventId, this.playerName, this.actionSlots[slot].arg1, this.actionSlots[slot].arg2, this.actionSlots[slot].arg3, this.actionSlots[slot].arg4, this.actionSlots[slot].arg5, param1, param2, param3, 1);
			} else if(this.currentChatChannel != 0) {
				this.showInputDialog("发言", "", 1, 100);
			} else 
				this.showNotice(LogicConstants.channelClosedText);
		} else if(slot == 10) {
			if(this.actionSlots[slot].eventId > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].eventId, this.playerName, this.actionSlots[slot].arg1, this.actionSlots[slot].arg2, this.actionSlots[slot].arg3, this.actionSlots[slot].arg4, this.actionSlots[slot].arg5, param1, param2, param3, 1);
			} else {
			// Slot 10 cycles currentChatChannel 0 to 1 to 4 to 5 and back to 0; values 2 and 3 stay
			// unchanged.
			switch ( this.currentChatChannel ) {
			case 0:
				this.currentChatChannel = 1;
				break;
			case 1:
				this.currentChatChannel = 4;
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				this.currentChatChannel = 5;
				break;
			case 5:
				this.currentChatChannel = 0;
				break;
			}
				this.dirty = true;
				this.changeScreen(1);
			}
		} else if(slot == 2) {
			if(this.actionSlots[slot].eventId > 0) {
				this.actionSender.handleEvent(this.actionSlots[slot].eventId, this.playerName, this.actionSlots[slot].arg1, this.actionSlots[slot].arg2, this.actionSlots[slot].arg3, this.actionSlots[slot].arg4, this.actionSlots[slot].arg5, param1, param2, param3, 1);
			} else if(this.rewardKind > 0) {
				this.claimReward();
			} else
			  this.showNotice(LogicConstants.noMessagesText);
		} else {
			this.actionSender.handleEvent(this.actionSlots[slot].eventId, this.playerName, this.actionSlots[slot].arg1, this.actionSlots[slot].arg2, this.actionSlots[slot].arg3, this.actionSlots[slot].arg4, this.actionSlots[slot].arg5, param1, param2, param3, 1);

		}
	}
	public void useSelectedItem() {
	    if (this.selectedIndex < 0 || this.selectedIndex >= this.hitAreas.length || this.hitAreas[this.selectedIndex] == null || this.items[this.hitAreas[this.selectedIndex].fifth] == null)
	        return;

	    // 类别 50~79 的物品直接发送使用请求,其余类别只处理 30 与 35
	    int effectId = this.items[this.hitAreas[this.selectedIndex].fifth].type;
	    // Categories 50 to 79 skip this block and fall through to the send below; everything else
	    // returns from inside it.
	    if (effectId < 50 || effectId >= 70) {
	    	effectId = this.items[this.hitAreas[this.selectedIndex].fifth].type;
	        if (effectId < 70 || effectId >= 80) {
	            // 处理需要用户输入的物品
	            if (this.items[this.hitAreas[this.selectedIndex].fifth].type == 30) {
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
	                    if (this.field1Owner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.field1Text;
	                    } else if (this.field2Owner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.field2Text;
	                    } else if (this.field3Owner == this.hitAreas[this.selectedIndex].fifth) {
	                        arg1 = this.field3Text;
	                    }

	                    showInputDialog(prompt, arg1, 1, this.items[this.hitAreas[this.selectedIndex].fifth].value);
	                }
	            } else if (this.items[this.hitAreas[this.selectedIndex].fifth].type == 35 &&
	                       this.items[this.hitAreas[this.selectedIndex].fifth].value > 0) {
	                String itemName = new String(this.items[this.hitAreas[this.selectedIndex].fifth].text, Charset.forName("gbk"));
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
	    	if(this.field1Owner >= 0)
	    	    arg0 = this.field1Text;
	    	if(this.field2Owner >= 0)
	    		arg1 = this.field2Text;
	    	if(this.field3Owner >= 0)
	    		arg2 = this.field3Text;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    // Action codes 700 and 705 change screen locally instead of sending the item's own
	    // command; 705 requires members and cursor to point at a valid member.
	    if(this.actionCode == 700) {
	    	this.battleItem = this.items[this.hitAreas[this.selectedIndex].fifth].value;
    		this.cursor = actingUnit;
			this.screenId = 95;
			this.menuState = 4;
			this.redraw = true;
			resetItems();
	    } else if( this.actionCode == 705) {
	    	this.screenId = 95;
			this.menuState = 0;
			this.redraw = true;
			 this.actionSender.handleEvent(508, this.playerName, members[cursor].unitId, 7, members[cursor].place, this.items[this.hitAreas[this.selectedIndex].fifth].value, 0, "", "", "", 1);
			 battleFlag = 1;
	    }else
	        this.actionSender.handleEvent(this.items[this.hitAreas[this.selectedIndex].fifth].command, this.playerName, this.items[this.hitAreas[this.selectedIndex].fifth].value, this.items[this.hitAreas[this.selectedIndex].fifth].param2, this.items[this.hitAreas[this.selectedIndex].fifth].param3, this.items[this.hitAreas[this.selectedIndex].fifth].param4, this.items[this.hitAreas[this.selectedIndex].fifth].param5, arg0, arg1, arg2, 1);
	}

	public void listDown() {
		// currentSelection wraps within 0 to 3.
		if(this.currentSelection < 3)
			this.currentSelection++;
		else
			this.currentSelection = 0;
		redraw = true;
	}
	public void prevSubPage() {
		if(currentSelection > 0)
			currentSelection--;
		else 
			currentSelection = 3;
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
		// Advances only onto an entry with left > 0, so a null entry or one with left <= 0 marks
		// the end of the selectable list.
		if(this.hitAreas[this.selectedIndex + 1] != null && this.hitAreas[this.selectedIndex + 1].left > 0) {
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
			changeScreen(12);
		}
		if(fieldMode == 2) {
			showInputDialog("密码", "", 1, 16);
		}
		if(fieldMode == 3) {
			redraw = true;
			this.actionSender.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.channel, accountName, accountPassword, "", 1);
		}
	}
	public void handleStage() {
		if(currentSelection == 0) {
			loadSavedUsers();
			accountName = "";
			accountPassword = "";
			// Saved pairs are tried in the order rows 5/6, then 3/4, then 1/2. With none saved,
			// event 6701 is sent instead of a login.
			if(savedName1 != null) {
				accountName = savedName1;
				accountPassword = savedPassword1;
			} else if(savedName2 != null) {
				accountName = savedName2;
				accountPassword = savedPassword2;
			} else if(savedName3 != null) {
				accountName = savedName3;
				accountPassword = savedPassword3;
			} else {
				this.actionSender.handleEvent(6701, "", 0, 0, 0, 0, LogicConstants.channel, "", "", "", 1);
				return;
			}
			this.actionSender.handleEvent(2, "" , 0, 0, 0, 0, LogicConstants.channel, accountName, accountPassword, "", 1);
			slideOffset = 0;
		} else if(currentSelection == 1) {
			this.changeScreen(2);
		} else if(currentSelection == 2) {
			accountName = "";
			accountPassword = "";
			this.actionSender.handleEvent(6701, "", 0, 0, 0, 0, LogicConstants.channel, "", "", "", 1);
		} else if(currentSelection == 3) {
			canvas.finished = true;
		}
	}

	public void pickStageByY(int x, int y) {
		// Four 21-pixel bands: up to 232 gives 0, 233 to 253 gives 1, 254 to 274 gives 2, 275 to
		// 295 gives 3. Taps below 295 are ignored.
		if(y <= 232) {
			currentSelection = 0;
			redraw = true;
			handleStage();
		}
		else if(y <= 253) {
			currentSelection = 1;
			redraw = true;
			handleStage();
		}
		else if(y <= 274) {
			currentSelection = 2;
			redraw = true;
			handleStage();
		}
		else if(y <= 295) {
			currentSelection = 3;
			redraw = true;
			handleStage();
		}
	}
	void loadSavedUsers() {
		try {
			// The old store is read first and the newer one second. When the newer store has six
			// rows, its values overwrite those from the old store.
			RecordStore recordStore = RecordStore.open("sg_user", true);
			// This return leaves the whole method, so the newer store is not read either.
			if(recordStore == null) return;

			if(recordStore.count() >= 6) {
				byte[] b = recordStore.readRow(1);
				if(b != null) {
					savedName3 = new String(b);
					// A single space marks an empty saved slot and is turned into null.
					if(savedName3.equals(" ")) {
						savedName3 = null;
					}
				} else {
					savedName3 = null;
				}
				b = recordStore.readRow(2);
				if(b != null) {
					savedPassword3  = new String(b);
					if(savedPassword3.equals(" ")) {
						savedPassword3 = null;
					}
				} else {
					savedPassword3 = null;
				}
				b = recordStore.readRow(3);
				if(b != null) {
					savedName2 = new String(b);
					if(savedName2.equals(" ")) {
						savedName2 = null;
					}
				} else {
					savedName2 = null;
				}
				b = recordStore.readRow(4);
				if(b != null) {
					savedPassword2 = new String(b);
					if(savedPassword2.equals(" ")) {
						savedPassword2 = null;
					}
				} else {
					savedPassword2 = null;
				}
				b = recordStore.readRow(5);
				if(b != null) {
					savedName1= new String(b);
					if(savedName1.equals(" ")) {
						savedName1 = null;
					}
				} else {
					savedName1 = null;
				}
				b = recordStore.readRow(6);
				if(b != null) {
					savedPassword1 = new String(b);
					if(savedPassword1.equals(" ")) {
						savedPassword1 = null;
					}
				} else {
					savedPassword1 = null;
				}
			}
			recordStore.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			RecordStore recordStore = RecordStore.open("sg_user_new", true);
			if(recordStore == null) return;
			
			if(recordStore.count() >= 6) {
				byte[] b = recordStore.readRow(1);
				if(b != null) {
					savedName3 = new String(b);
					if(savedName3.equals(" ")) {
						savedName3 = null;
					}
				} else {
					savedName3 = null;
				}
				b = recordStore.readRow(2);
				if(b != null) {
					savedPassword3  = new String(b);
					// In the newer store rows 2, 4 and 6 are decrypted, and a blank result also
					// counts as empty.
					savedPassword3 = SecurityUtils.decrypt(savedPassword3);
					if(savedPassword3.equals(" ") || savedPassword3.trim().length() == 0) {
						savedPassword3 = null;
					}
				
				} else {
					savedPassword3 = null;
				}
				b = recordStore.readRow(3);
				if(b != null) {
					savedName2 = new String(b);
					if(savedName2.equals(" ")) {
						savedName2 = null;
					}
				} else {
					savedName2 = null;
				}
				b = recordStore.readRow(4);
				if(b != null) {
					savedPassword2 = new String(b);
					savedPassword2 = SecurityUtils.decrypt(savedPassword2);
					if(savedPassword2.equals(" ") || savedPassword2.trim().length() == 0) {
						savedPassword2 = null;
					}
				} else {
					savedPassword2 = null;
				}
				b = recordStore.readRow(5);
				if(b != null) {
					savedName1= new String(b);
					if(savedName1.equals(" ")) {
						savedName1 = null;
					}
				} else {
					savedName1 = null;
				}
				b = recordStore.readRow(6);
				if(b != null) {
					savedPassword1 = new String(b);
					savedPassword1 = SecurityUtils.decrypt(savedPassword1);
					if(savedPassword1.equals(" ") || savedPassword1.trim().length() == 0) {
						savedPassword1 = null;
					}
				} else {
					savedPassword1 = null;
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
		switch ( mapInfo.mapId ) {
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

    public int counter;

    public int offset;

    public byte[] headerBytes;

    public byte[] bodyBytes;

    public byte stateFlag;

    public int total;

    public byte statusCode;

    public int startX;

    public int startY;

    public short phase;

    public boolean scrollUpBlocked;

    public boolean refresh;

    public short timer;

    public int firstArg;

    public int secondArg;

    public int rewardArg;

    public int left;

    public int top;

    public int column;

    TextView inputField;

    public short talkId;

    public byte currentSelection;

    public byte selectMode;

    public byte[] rawData;

    public int step;

    public byte optionCount;

    public byte level;

    public byte groupPage;

    public short score;

    public short rowCount;

    public String currentPlayerName;

    public String infoText = "";

    public String extraText = "";

    public Bitmap[] imageCache = new Bitmap[355];

    public String text;

    public boolean active;

    public int listOffset;

    public DeviceInfo[] devices;

    public short depth;

    public Credential[] credentials;

    public DataChunk[] chunks;

    public ExtendedRecord recordData;

    public Frame frameData;

    public byte zone;

    public int subScreen;

    public boolean selected;

    public short posX;

    public short posY;

    public short tick;

    public byte toggleState;

    public Bitmap avatarImage;

    public short chatPanelY;

    public int gap;

    void handleSwipe(PointF start, PointF end) {
        // 如果当前在等待数据（busy == true）或者有操作正在执行（actionReady != 0），直接忽略滑动
        if (this.busy || this.actionReady != 0) {
            return;
        }

        // 根据当前所在的页面（screenId）处理不同的滑动逻辑
        switch (this.screenId) {
            // start holds the swipe displacement, not a position (its x and y are compared against
            // 50 and 80 pixels), while end.y picks the screen band. On this screen a horizontal
            // swipe ending with y between 208 and 235 matches no band and does nothing.
            case 1:
                // 1. 向右滑动（手指从左划到右，x 坐标增加）
                if (start.x > 50 && Math.abs(start.y) < start.x) {   // 水平位移大于50像素，且垂直位移小于水平位移
                    // 根据终点 y 坐标区分区域

                    // 区域1: 屏幕上方 (y <= 208)
                    if (end.y <= 208) {
                        this.handleAction(21);
                        GameConfig.transitionMode =1;
                    }

                    // 区域2: 屏幕中部 (235 <= y < 320)
                    if (end.y >= 235 && end.y < 320) {   // 循环切换 currentChatChannel 的值（0 → 5 → 4 → 1 → 0），然后设置 dirty = true 标记需要重绘。

                        switch (this.currentChatChannel) {
                            case 0:
                                this.currentChatChannel = 5;
                                break;
                            case 5:
                                this.currentChatChannel = 4;
                                break;
                            case 4:
                                this.currentChatChannel = 1;
                                break;
                            case 1:
                                this.currentChatChannel = 0;
                                break;
                        }

                        this.dirty = true;

                        GameConfig.transitionMode =11;
                    }

                    // 区域3: 屏幕下方 (y >= 320)
                    if (end.y >= 320) {
                        // 在 3 → 2 → 1 → 3 之间循环切换
                        if (--this.listOffset < 1) {
                            this.listOffset = 3;
                        }
                        GameConfig.transitionMode = 12;
                    }
                }

                // 2. 向左滑动（手指从右划到左，x 坐标减小）
                if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {   // 对称的逻辑，只是方向相反

                    // 区域1: 屏幕上方 (y <= 208)
                    if (end.y <= 208) {
                        this.handleAction(22);
                        GameConfig.transitionMode =2;

                    }

                    // 区域2: 屏幕中部 (235 <= y < 320)
                    if (end.y >= 235 && end.y < 320) {

                        // Reverse of the right-swipe cycle (0 → 1 → 4 → 5 → 0), so one right swipe
                        // followed by one left swipe restores the value. A value outside these
                        // four is left unchanged, but dirty is still set.
                        switch (this.currentChatChannel) {
                            case 0:
                                this.currentChatChannel =1;
                                break;
                            case 5:
                                this.currentChatChannel = 0;
                                break;
                            case 4:
                                this.currentChatChannel =5;
                                break;
                            case 1:
                                this.currentChatChannel = 4;
                                break;
                        }


                        this.dirty = true;
                        GameConfig.transitionMode =21;
                    }

                    // 区域3: 屏幕下方 (y >= 320)
                    if (end.y >= 320) {

                        // Wraps 3 → 1. From the default 0 it gives 1, so it also stays within 1–3.
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }

                        GameConfig.transitionMode = 22;
                    }
                }

                // 3. 向上滑动（手指从下往上，y 坐标减小）
                if (start.y < -80 && Math.abs(start.y) > Math.abs(start.x)) {   // 垂直位移大于80像素，且垂直位移大于水平位移

                        // 向上滑动：切换到状态 65
                        this.chatPanelY = 235;
                        this.dialogMode = 0;
                        this.changeScreen(65);
                }

                break;

            case 65:
                // 1. 向下滑动（手指从上往下划）
                if (start.y >= 80 && Math.abs(start.y) > Math.abs(start.x)) {
                    this.resetPosition();
                }

                // 2. 向右滑动
                if (start.x > 50 && Math.abs(start.y) < start.x) {
                    if (end.y >= 320) {
                        // 底部：在子界面之间切换（3 → 2 → 1 → 3）
                        if (--this.listOffset < 1) {
                            this.listOffset = 3;
                        }
                        GameConfig.transitionMode = 12;

                    } else {
                        // 非底部
                        this.handleAction(21);
                        GameConfig.transitionMode =1;
                    }
                }

                // 3. 向左滑动
                if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {

                    if (end.y >= 320) {
                        // 底部：切换子界面
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }

                        GameConfig.transitionMode =22;
                    } else {
                        // 非底部
                        this.handleAction(22);
                        GameConfig.transitionMode = 2;

                    }
                }

                break;

            case 110:
            case 310:
                // 1. 向上滑动 - 手指从下往上划动
                if (start.y < -80 && Math.abs(start.y) > Math.abs(start.x) && !this.scrollUpBlocked) {
                    // 截取画布区域（返回值未使用）
                    Bitmap.createBitmap(
                            canvas.backBuffer,
                            (int) (20.0f *  Game_Canvas.scaleX),
                            (int) (37.0f *  Game_Canvas.scaleY),
                            GameConfig.screenWidth - (int) (47.0f *  Game_Canvas.scaleX),
                            (int) (253.0f *  Game_Canvas.scaleY)
                    );
                    this.handleAction(22);
                    GameConfig.transitionMode =4;

                }
                // 2. 向下滑动 - 手指从上往下划动
                else if (start.y >= 80 && Math.abs(start.y) > Math.abs(start.x) && cursorIndex> 0) {

                    Bitmap.createBitmap(
                            canvas.backBuffer,
                            (int) (20.0f *Game_Canvas.scaleX),
                            (int) (37.0f*Game_Canvas.scaleY),
                            GameConfig.screenWidth - (int) (47.0f * Game_Canvas.scaleX),
                            (int) (253.0f * Game_Canvas.scaleY)
                    );
                    this.handleAction(21);
                    GameConfig.transitionMode =3;

                }
                // 3. 向左滑动
                else if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {

                    if (end.y >= 320) {
                        // 循环切换子页面（1 → 2 → 3 → 1）
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }
                        GameConfig.transitionMode =22;
                    }

                }
                // 4. 向右滑动
                else if (start.x > 50 && Math.abs(start.y) < start.x && end.y >= 320) {
                    // 循环切换子页面（3 → 2 → 1 → 3）
                    if (--this.listOffset < 1) {
                        this.listOffset = 3;
                    }
                    GameConfig.transitionMode =12;
                }
                break;
        }
    }

    /**
     * Returns the stored image only if it has exactly maxWidth × maxHeight pixels. Otherwise it
     * returns null, so callers must treat null as "not ready yet". Ids shorter than 4 characters
     * are rejected.
     */
    public Bitmap loadImage(String imageId, int maxWidth, int maxHeight) {
        if (imageId == null || imageId.length() < 4) {
            return null;
        }

        // The name's prefix picks the record store; any unlisted prefix goes to sg_other.
        String prefix = imageId.substring(0, 2);
        String storeName;
        if (prefix.equals("a_") || prefix.equals("i_")) {
            storeName = "sg_item";
        } else if (prefix.equals("b_") || prefix.equals("h_") || prefix.equals("f_")) {
            storeName = "sg_fight";
        } else if (prefix.equals("n_") || imageId.startsWith("nz_")) {
            storeName = "sg_head";
        } else {
            storeName = "sg_other";
        }

        IndexedRecordStore store = getCachedSession(storeName);
        byte[] data = null;
        if (store != null) {
            data = store.read(imageId);
        }

        Bitmap bitmap;
        if (data == null) {
            GameController controller = this.actionSender;
            // A missing image is queued in network.pendingRequests keyed by its own id, so repeated misses
            // for the same id add nothing. No new ids are queued once 5 are pending.
            if (controller.network.pendingRequests.size() < 5) {

                controller.network.pendingRequests.put(imageId, imageId);
            }
            bitmap = null;
        } else {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        // store cannot be null here: a decoded bitmap implies data was read from it. Removing a
        // wrongly sized record means the next call finds no data and queues the id again.
        if (bitmap != null && (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight)) {
            try {
                store.remove(imageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        return bitmap;
    }

    /**
     * Wraps to 0 after the last option. With optionCount 0 the result is also 0.
     */
    public void advanceCursor() {
        this.selectedIndex = (short) (this.selectedIndex + 1);
        if (this.selectedIndex >= this.optionCount) {
            this.selectedIndex = 0;
        }
    }

    /**
     * Only screens 1, 50, 110, 205 and 310 load anything. Sizes must match the stored images
     * exactly, because loadImage rejects any other dimensions. For example, an HD resource is
     * requested at 225×225, a second-tier one at 128×128, others at 50×50.
     */
    public void updateImages() {
        int screen = this.screenId;
        if (screen != 1) {
            if (screen != 50) {
                if (screen != 110) {
                    if (screen == 205) {
                        // talkId 2403 skips the background on this screen; the same value also
                        // disables the reset areas in handleTouch.
                        if (this.imageUrl != null && this.talkId != 2403) {
                            if (GameConfig.isHdResource(this.imageUrl)) {
                                this.background = this.loadImage(this.imageUrl, 225, 225);
                            } else if (GameConfig.isHd2Resource(this.imageUrl)) {
                                this.background = this.loadImage(this.imageUrl, 128, 128);
                            } else {
                                this.background = this.loadImage(this.imageUrl, 50, 50);
                            }
                            this.redraw = true;
                        }
                        if (this.avatarUrl != null) {
                            this.iconBitmap = this.loadImage(this.avatarUrl, 50, 50);
                            this.redraw = true;
                        }
                        return;
                    }
                    if (screen != 310) {
                        return;
                    }
                }
                if (this.imageUrl != null && this.imageUrl.length() > 0) {
                    if (GameConfig.isHdResource(this.imageUrl)) {
                        this.background = this.loadImage(this.imageUrl, 225, 225);
                    } else if (GameConfig.isHd2Resource(this.imageUrl)) {
                        this.background = this.loadImage(this.imageUrl, 128, 128);
                    } else {
                        this.background = this.loadImage(this.imageUrl, 50, 50);
                    }
                    this.redraw = true;
                }
            } else {
                this.loadImages();
                this.redraw = true;
                this.dirty = true;
            }
        } else {
            if (this.imageUrl != null) {
                this.background = this.loadImage(this.imageUrl, 99, 75);
            }
            if (this.subScreen == 3) {
                this.redraw = true;
            }
        }
    }

    /**
     * Moves between indices 4–7 and 0–3 in steps of four. For example, with optionCount 6, index 5
     * goes to 1.
     */
    public void scrollUp() {
        if (this.optionCount > 4 && this.selectedIndex > 3) {
            this.selectedIndex = (short) (this.selectedIndex - 4);
        }
    }

    /**
     * Moves only when the target index exists. With optionCount 6, index 1 goes to 5, but index 2
     * stays because 6 is not below 6.
     */
    public void scrollDown() {
        if (this.optionCount > this.selectedIndex + 4 && this.selectedIndex < 4) {
            this.selectedIndex = (short) (this.selectedIndex + 4);
        }
    }

    /**
     * Only drops the cached reference; the next getImage for this index decodes it again.
     */
    public void releaseImage(int index) {
        if (index < this.imageCache.length && this.imageCache[index] != null) {
            this.imageCache[index] = null;
        }
    }

    public void confirmSelection() {
        if (this.choiceMode == 0) {
            this.selectedIndex = 0;
            returnToCity();
        } else {
            this.actionSender.handleEvent(205, this.playerName, this.talkId, this.selectedIndex, 0, 0, 0, "", "", "", 1);
        }
    }

    /**
     * Decoded bitmaps are cached per index, so each resource is decoded once. A failed decode
     * leaves the slot null, and the next call tries again.
     */
    public Bitmap getImage(Game_Canvas canvas, int index) {
        if (index >= this.imageCache.length) {
            return null;
        }

        if (this.imageCache[index] != null) {
            return this.imageCache[index];
        }

        try {
            Resources res = canvas.getResources();
            int resId = LogicConstants.resourceIds[index];
            TypedValue typedValue = new TypedValue();
            res.openRawResource(resId, typedValue);
            // Setting the target density to the resource's own density stops BitmapFactory from
            // rescaling, so the bitmap keeps the pixel size of the resource file.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = typedValue.density;
            this.imageCache[index] = BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.imageCache[index];
    }

    /**
     * Wraps to the last option. With optionCount 0 the wrap gives -1, which is clamped to 0.
     */
    public void moveCursorPrev() {
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = (short) (optionCount - 1);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
    }

    public void showInputDialog(final String title, final String hint, final int maxEmoji, final int maxLength) {
        // Titles "发言" or containing "私聊" get the dialog with the emoji panel (50-character limit);
        // all others get a plain 35-character input.
        if (!title.equals("发言") && title.indexOf("私聊") < 0) {
            // The target is kept in a static field and read when OK is pressed, so opening another
            // dialog before then changes where this text goes.
            GameConfig.pendingTarget = title;
            inputType = maxEmoji;
            AlertDialog.Builder builder = new AlertDialog.Builder(canvas.getContext());
            final EditText textView = new EditText(canvas.getContext());
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(title);
            textView.setTextSize(14.0f);
            textView.setMinLines(2);
            textView.setMaxLines(4);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(35);
            InputFilter[] filters = new InputFilter[]{lengthFilter};
            textView.setFilters(filters);
            builder.setView(textView);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameConfig.lastInputText = textView.getText().toString();
                    // Empty or whitespace-only input is dropped without calling handleInput.
                    if (GameConfig.lastInputText != null && GameConfig.lastInputText.trim().length() > 0) {
                        handleInput(GameConfig.lastInputText, GameConfig.pendingTarget);
                    }
                }
            };
            builder.setPositiveButton("确定", okListener);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else {
            boolean showedEmojiDialog = false;
            try {
                inputType = maxEmoji;
                GameConfig.pendingTarget = title;
                AlertDialog.Builder builder = new AlertDialog.Builder(canvas.getContext());
                builder.setInverseBackgroundForced(false);
                AlertDialog.Builder ibuilder = new AlertDialog.Builder(canvas.getContext()); // 新建一个对话框
                if (inputField != null) {
                    inputField.destroyDrawingCache();
                }
                inputField = new EditText(canvas.getContext());
                int[] ar1 = EmojiTable.ids;
                int[] ar2 = EmojiTable.icons;
                String[] ar3 = EmojiTable.labels;
                View gv = LayoutInflater.from(canvas.getContext()).inflate(R.layout.gv_example_layout, null); // 从布局文件创建显示表情的GridView
                ArrayList<HashMap<String, Integer>> arrImg = new ArrayList<HashMap<String, Integer>>();
                // Reads the first 24 entries of EmojiTable.icons. If anything here throws,
                // showedEmojiDialog stays false and the plain dialog below is shown instead.
                for (int i = 0; i < 24; i++) { // 装载表情图片
                    HashMap<String, Integer> m = new HashMap<String, Integer>();
                    m.put("image", ar2[i]);
                    arrImg.add(m);
                }
                SimpleAdapter sim = new SimpleAdapter(canvas.getContext(), arrImg, R.layout.gv_item, new String[]{"image"},
                        new int[]{R.id.gvitem_image});
                ((GridView) gv).setAdapter(sim);
                ((GridView) gv).setNumColumns(6);
                ((GridView) gv).setBackgroundColor(Color.rgb(214, 211, 214));
                ((GridView) gv).setHorizontalSpacing(1);
                ((GridView) gv).setVerticalSpacing(1);
                ((GridView) gv).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((GridView) gv).setGravity(Gravity.CENTER);
                EmojiItemClickListener ilis = new EmojiItemClickListener(this, ar2, ar1, ar3); // 表情图片点击事件
                ((GridView) gv).setOnItemClickListener(ilis);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle(title);
                inputField.setTextSize(14);
                inputField.setMinLines(2);
                inputField.setMaxLines(4);
                InputFilter.LengthFilter murderLF = new InputFilter.LengthFilter(50); // 设置输入框长度为50
                InputFilter[] arrayOfInputFilter = new InputFilter[1];
                arrayOfInputFilter[0] = murderLF;
                inputField.setFilters(arrayOfInputFilter);
                builder.setView(inputField);
                ibuilder.setView(gv);
                ibuilder.setNegativeButton("隐藏", new DismissListener(this)); // 隐藏表情界面
                builder.setPositiveButton("确定", new SendClickListener(this)); // 发送事件
                builder.setNegativeButton("取消", new ForceDismissListener(this)); // 取消事件
                // The emoji grid is a second dialog, built from ibuilder and opened by the neutral
                // button.
                builder.setNeutralButton("表情", new ToggleDialogListener(this, ibuilder)); // 打开表情界面
                builder.create().show();
                showedEmojiDialog = true;
            } catch (Exception ex) {
            }
            if (!showedEmojiDialog) {
                GameConfig.pendingTarget = title;
                inputType = maxEmoji;
                // 新建对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(canvas.getContext());
                final EditText input = new EditText(canvas.getContext());
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle(title);
                input.setTextSize(14);
                input.setMinLines(2);
                input.setMaxLines(4);
                InputFilter.LengthFilter murderLF = new InputFilter.LengthFilter(35); // 设置输入框长度为35
                InputFilter[] arrayOfInputFilter = new InputFilter[1];
                arrayOfInputFilter[0] = murderLF;
                input.setFilters(arrayOfInputFilter);
                builder.setView(input); // 加输入框控件
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确定按钮事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameConfig.lastInputText = input.getText().toString();
                        if ((GameConfig.lastInputText != null) && (GameConfig.lastInputText.trim().length() > 0)) {
                            handleInput(GameConfig.lastInputText, GameConfig.pendingTarget);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消按钮事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Checks run in order and the first match returns. In the top strip (y < 20), x < 150 resets
     * and x ≥ 200 claims a reward; x from 150 to 199 does nothing there.
     */
    public void handleTouch(int screenX, int screenY) {
        if (screenY < 20 && screenX < 150 && this.talkId != 2403) {
            this.returnToCity();
            return;
        }

        if (screenY < 20 && screenX >= 200 && this.rewardKind > 0) {
            this.claimReward();
            return;
        }

        // The bottom-right area clears the selection to -1 before resetting.
        if (screenX >= 165 && screenY >= 291 && screenY <= 315 && this.talkId != 2403) {
            this.selectedIndex = -1;
            this.returnToCity();
            return;
        }

        if (screenY >= 80 && screenY <= 255) {
            if (this.choiceMode == 0) {
                this.selectedIndex = 0;
                this.returnToCity();
            } else if (this.choiceMode == 1) {
                this.selectedIndex = 0;
                this.actionSender.handleEvent(205, this.playerName, this.talkId, -1, 0, 0, 0, "", "", "", 1);
            } else if (this.choiceMode == 2 && screenY >= 175) {
                // hitAreas must hold at least optionCount entries. left/right bound x and
                // top/bottom bound y, all inclusive.
                for (int i = 0; i < this.optionCount; i++) {
                    if (this.hitAreas[i] != null && screenX >= this.hitAreas[i].left && screenX <= this.hitAreas[i].right
                            && screenY >= this.hitAreas[i].top && screenY <= this.hitAreas[i].bottom) {
                        this.selectedIndex = (short) i;
                        this.actionSender.handleEvent(205, this.playerName, this.talkId, i, 0, 0, 0, "", "", "", 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The table is dropped first so it always holds a single record. Any failure of the drop is
     * ignored so the open and insert still run.
     */
    public void saveSoundSetting() {
        try {
            try {
                RecordStore.dropTable("sg_config");
            } catch (Exception ignored) {

            }
            RecordStore store = RecordStore.open("sg_config", true);
            // Stored as the ASCII byte "1" or "0".
            String value = debugEnabled2 ? "1" : "0";
            store.insertValue(value.getBytes(), 0, value.getBytes().length);
            store.close();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rewardKind values 1, 2, 3 and 5 send a request. Multiplying by 10 (e.g. 2 → 20) moves
     * it outside these cases, so a second tap sends nothing; rewardKind stays above 0, so
     * handleTouch still routes taps here.
     */
    public void claimReward() {
        switch ( this.rewardKind) {
            case 1:
                this.actionSender.handleEvent(1023, this.playerName, this.rewardArg, 0, 0, 0, 0, "", "", "", 1);
                this.rewardKind = (short) (this.rewardKind * 10);
                this.selectedIndex  = -1;
                this.currentSelection = -1;
                break;
            case 2:
                this.actionSender.handleEvent(1023, this.playerName, this.rewardArg, 0, 0, 0, 0, "", "", "", 1);
                this.rewardKind = (short) (this.rewardKind * 10);
                this.selectedIndex  = -1;
                this.currentSelection = -1;
                break;
            case 3:
                this.actionSender.handleEvent(1171, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                this.rewardKind = (short) (this.rewardKind * 10);
                this.selectedIndex  = -1;
                this.currentSelection = -1;
                break;
            case 5:
                this.actionSender.handleEvent(91, this.playerName, this.rewardArg, 0, 0, 0, 0, "", "", "", 1);
                this.rewardKind = (short) (this.rewardKind * 10);
                this.selectedIndex  = -1;
                this.currentSelection = -1;
                break;
        }
    }

    public void applyText(String text) {


        this.dirty = true;

        // 状态 65 时为 0，否则为 1
        int type = (screenId == 65) ? 0 : 1;

        // 发送命令 260，附带输入的文本
        actionSender.handleEvent(260, this.playerName,this.currentChatChannel, type, 0, 0, 0,
                text,
                "",
                "",
                0);
    }

    /**
     * Items are paged five at a time: actionCode is the page and cursorIndex the absolute item.
     * For example, page 0 at cursor 4 moves to cursor 5, which opens page 1. At the last item
     * (cursor + 1 ≥ listLength) the cursor stays put and no refresh is flagged.
     */
    public void gridDown() {

        this.cursorIndex++;
        boolean moved = false;
        if (this.cursorIndex >= this.listLength) {
            this.cursorIndex--;

        }
         else {
            moved = true;
            if (this.cursorIndex - this.actionCode * 5 > 4) {
                this.actionCode = (short) (this.actionCode + 1);


                this.cursorIndex = (short) (this.actionCode * 5);
                this.dirty = true;
            }
        }
        // Any move resets slideOffset and flags a refresh.
        if (moved) {
            this.redraw = true;
            this.slideOffset = 0;
        }
    }

    public void handleEncounter(int encounterType) {
        short exitAction;
        short fleeAction;
        short finishShopAction;
        short finishMineAction;
        short finishRouteAction;

        // listOffset outside 1–3 falls back to the same codes as 1.
        switch (this.listOffset) {
            case 1:
                exitAction = 1521;
                finishShopAction = 1000;
                finishMineAction = 1160;
                finishRouteAction = 1192;
                fleeAction = 1120;
                break;
            case 2:
                exitAction = 1170;
                finishShopAction = 1055;
                finishMineAction = 4199;
                finishRouteAction = 2072;
                fleeAction = 1150;
                break;
            case 3:
                exitAction = 96;
                finishShopAction = 1204;
                finishMineAction = 90;
                finishRouteAction = 1227;
                fleeAction = 1;
                break;
            default:
                exitAction = 1521;
                finishShopAction = 1000;
                finishMineAction = 1160;
                finishRouteAction = 1192;
                fleeAction = 1120;
                break;
        }

        // encounterType falls into bands: 0–48, 49–95, 96–143, 144–191, then 192 and up. The
        // negative selectedIndex (-41 to -45) records which request was sent.
        if (encounterType <= 48) {
            this.actionSender.handleEvent(finishShopAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -41;
            this.currentSelection = -1;
        } else if (encounterType < 96) {
            this.actionSender.handleEvent(finishRouteAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -42;
            this.currentSelection = -1;
        } else if (encounterType < 144) {
            this.actionSender.handleEvent(finishMineAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -43;
            this.currentSelection = -1;
        } else if (encounterType < 192) {
            this.actionSender.handleEvent(exitAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -44;
            this.currentSelection = -1;
        } else if (fleeAction == 1) {
            this.openConfirmDialog(LogicConstants.logoutPromptText, LogicConstants.logoutText, 9090, 0, 0, 0, 0, 1);
        } else {
            this.actionSender.handleEvent(fleeAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -45;
            this.currentSelection = -1;
        }

    }

    /**
     * Goes back to the first item of the previous page. On page 0 nothing changes.
     */
    public void retreatStep() {

        boolean moved = false;
        if (this.actionCode > 0) {
            this.actionCode = (short) (this.actionCode - 1);
            this.cursorIndex = (short) (this.actionCode * 5);
            this.dirty = true;

            moved = true;
        }
        if (moved) {
            this.redraw = true;
            this.slideOffset = 0;
        }
    }

    /**
     * Cycles 2 → 3 → 4 → 5 → 2. A value below 2 just counts up until it enters the cycle.
     */
    public void cycleIndex() {
        this.cursorIndex++;
        if (this.cursorIndex > 5) {
            this.cursorIndex = 2;
        }

        this.redraw = true;
    }

    /**
     * Moves to the next page only if it holds an item. With listLength 10, page 0 moves to page 1
     * (5 < 10), but page 1 stays (10 is not below 10).
     */
    public void advanceStepChecked() {

        boolean moved = false;
        if (this.actionCode * 5 + 5 < this.listLength) {
            this.actionCode = (short) (this.actionCode + 1);
            this.cursorIndex = (short) (this.actionCode * 5);
            this.dirty = true;

            moved = true;
        }
        if (moved) {
            this.redraw = true;
            this.slideOffset = 0;
        }
    }

    public void cycleMode() {


        // Cursor 2 toggles gender between 0 and 1. Cursor 3 cycles profession 3 → 2 → 1 → 3. Cursor 4
        // cycles startTime the same way without reloading images. Any other cursor only marks a
        // redraw.
        switch (this.cursorIndex) {
            case 2:
                if (++this.stateInfo.gender > 1) {
                    this.stateInfo.gender = 0;
                }

                this.loadImages();
                break;
            case 3:
                if (--this.stateInfo.profession < 1) {
                    this.stateInfo.profession = 3;
                }

                this.loadImages();
                break;
            case 4:
                if (--this.stateInfo.startTime < 1) {
                    this.stateInfo.startTime = 3;
                }
        }

        this.redraw = true;
        this.dirty = true;

    }

	public int firstChoiceState;

	public int retreatFlag;

	public int sceneSprite1;

	public int sceneSprite2;

	public int sceneSprite3;

	public byte textMode;

	public int sceneSprite4;

	public short frameSize;

	public int sceneSprite5;

	public byte[] textData;

	public int sceneSprite6;

	public int sceneSprite7;

	public int sceneSprite8;

	public byte textStep;

	public int eventIdN;

	public byte actionPending;

	public boolean refreshRequested;

	public short cursorX;

	public short cursorY;

	public short nextStep;

	public short itemCursor;

	public short menuState;

	public int itemCount;

	public short currentType;

	public short activeSkillCount;

	public short lastEvent;

	public int autoFlag;

	public short scriptRowCount;

	public int labelX;

	public int counter2;

	public int startUpScene;

	public int startUpType;

	public String headerText;

	public byte timerFlag;

	public Skill[] hitBoxes;

	/**
	 * 按钮禁用掩码
	 */
	public int disabledButtons;

	public short chatMessageCount;

	public int bootMode;

	public byte modeFlag;

	public void releaseResources2()
	{
		// The script rows are cleared before scriptRowCount is reset, so no stale page is indexed once the
		// count is reused.
		clearLevelData();
		scriptRowCount = 0;
				
		// All three bitmap arrays must hold at least 10 entries.
		for(int i = 0; i <10; i++)
		{
			if(memberBitmaps1[i]!= null)
				memberBitmaps1[i] =null;

			
			if(memberBitmaps2[i]!= null)
				memberBitmaps2[i] = null;
			

			if(memberBitmaps3[i]!= null)
				memberBitmaps3[i] = null;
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
		releaseImage(sceneSprite1);
		releaseImage(sceneSprite2);
		releaseImage(sceneSprite3);
		releaseImage(sceneSprite4);
		releaseImage(sceneSprite5);
		releaseImage(sceneSprite6);
		releaseImage(sceneSprite7);
		releaseImage(sceneSprite8);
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
			// When replayFlag is not 1 the bar is a tab strip. x 118 to 147 picks 1, 148 to 176 picks
			// 4, 177 to 205 picks 5, and above 205 picks 0. dirty is set only when the selection
			// changes.
			if (this.replayFlag != 1) {
				if (x < 118 || y < 235 || y > 265) return;
				if (x > 205) {
					if (this.currentChatChannel != 0) {
						this.currentChatChannel = 0;
						this.dirty = true;
						return;
					}
				} else if (x > 176) {
					if (this.currentChatChannel != 5) {
						this.currentChatChannel = 5;
						this.dirty = true;
						return;
					}
				} else if (x > 147) {
					if (this.currentChatChannel != 4) {
						this.currentChatChannel = 4;
						this.dirty = true;
						return;
					}
				}else {
					if (this.currentChatChannel != 1) {
						this.currentChatChannel = 1;
						this.dirty = true;
					}
				}
			}else{
				// Four 24-pixel buttons spaced 52 pixels apart send 560 to 563. They are tested
				// separately from the row below, which starts at y 261, so one touch triggers at
				// most one row.
				if ((x >= 20) && (x <= 44) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(560,
							this.playerName, this.battleRoom, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 72) && (x <= 96) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(561, this.playerName,
							this.battleRoom, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 124) && (x <= 148) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(562, this.playerName,
							this.battleRoom, 0, 0, 0, 0, "", "", "", 1);
				} else if ((x >= 176) && (x <= 200) && (y >= 240) && (y <= 252)) {
					this.actionSender.handleEvent(563, this.playerName,
							this.battleRoom, 0, 0, 0, 0, "", "", "", 1);
				}
				if ((x > 23) && (x < 50) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					// Jumps to page 1.
					this.actionSender.handleEvent(596, this.playerName, 1,
							this.battleRoom, 0, 0, 0, "", "", "", 1);
				} else if ((x > 60) && (x < 78) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					int previousRound = this.replayRound - 1;
					// The previous page is clamped so it never goes below 1. For example, replayRound 1
					// requests page 1 again rather than 0.
					if (previousRound <= 0)
						previousRound = 1;
					this.actionSender.handleEvent(596, this.playerName, previousRound,
							this.battleRoom, 0, 0, 0, "", "", "", 1);
				} else if ((x > 98) && (x < 121) && (y > 258) && (y < 293)) {
					// The middle button reports only in list mode (replayMode 1) during phase 2. In
					// mode 2 it only marks the flag.
					if (this.replayMode == 1) {
						if (this.phase == 2) {
							this.pendingFlag = 1;
							reportEvent();
							this.dirty = true;
						}
					}else if (this.replayMode == 2) {
						this.pendingFlag = 1;
					}
				} else if ((x > 142) && (x < 160) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					this.actionSender.handleEvent(596,
							this.playerName, this.replayRound + 1, this.battleRoom, 0, 0, 0,
							"", "", "", 1);
				} else if ((x > 180) && (x < 207) && (y > 261) && (y < 287)) {
					this.cancelFlag = 0;
					this.phase = 3;
					// Toggles between modes 1 and 2. Any other value becomes 1.
					if (this.replayMode == 1)
						this.replayMode = 2;
					else {
						this.replayMode = 1;
					}
					this.redraw = true;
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
							// Button bit n of disabledMenuBits matches nextStep n. For example, 0x8
							// blocks nextStep 3. A disabled button returns before any state
							// changes.
							if ((this.disabledMenuBits & 0x1) > 0) {
								return;
							}
							this.nextStep = 0;
							this.menuState = 1;
							this.battleFlag = 1;
						} else if ((x > 116) && (x < 155) && (y >= 100)
								&& (y <= 125)) {
							if ((this.disabledMenuBits & 0x2) > 0) {
								return;
							}
							if (this.activeSkillCount != 0) {
								this.nextStep = 1;
								this.menuState = 2;
								this.battleFlag = 1;
							}
						} else if ((x >= 80) && (x < 116) && (y >= 116)
								&& (y <= 141)) {
							if ((this.disabledMenuBits & 0x4) > 0) {
								return;
							}
							if (this.lastEvent != 0) {
								this.nextStep = 2;
								// members[cursor] must be a valid slot here, because cursor is not
								// checked before it is used as an index.
								this.actionSender.handleEvent(
										508,
										this.playerName,
										this.members[this.cursor].unitId,
										6,
										this.members[this.cursor].place,
										0, 0, "", "", "", 1);

								this.battleFlag = 1;
							}
						} else if ((x > 116) && (x < 155) && (y >= 132)
								&& (y <= 157)) {
							if ((this.disabledMenuBits & 0x8) > 0) {
								return;
							}
							this.nextStep = 3;
							this.battleItem = 0;
							this.actionSender.handleEvent(700, this.playerName,
									0, 0, 0, 0, 0, "", "", "", 1);
							this.battleFlag = 1;
						} else if ((x >= 80) && (x < 116) && (y >= 148)
								&& (y <= 173)) {
							if ((this.disabledMenuBits & 0x10) > 0) {
								return;
							}
							if (this.actingUnit == 6) {
								this.nextStep = 4;
								this.actionSender.handleEvent(705,
										this.playerName, 0, 0, 0, 0, 0, "", "",
										"", 1);

								this.battleFlag = 1;
							}
						} else if ((x > 116) && (x < 155) && (y >= 164)
								&& (y <= 189)) {
							if ((this.disabledMenuBits & 0x20) > 0) {
								return;
							}
							if (this.actingUnit == 6) {
								this.nextStep = 5;
								this.actionSender.handleEvent(
										508,
										this.playerName,
										this.members[this.cursor].unitId,
										4,
										this.members[this.cursor].place,
										0, 0, "", "", "", 1);

								this.battleFlag = 1;
							}
						} else if ((x >= 80) && (x < 116) && (y >= 180)
								&& (y <= 205)) {
							if ((this.disabledMenuBits & 0x40) > 0) {
								return;
							}
							this.nextStep = 6;
							this.actionSender.handleEvent(
									508,
									this.playerName,
									this.members[this.cursor].unitId,
									5,
									this.members[this.cursor].place, 0,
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
							arenaSelect();
							return;
						}
						// Slots 0 to 5 use 30 by 35 hit boxes anchored at (x, y). The
						// first tap on a slot moves the cursor. A second tap on the same slot
						// sends 508, with mode 1 in state 1 or mode 2 with currentType in state 3.
						// The loop does not stop at the first match.
						for (int i = 0; i < 6; i++)
							if ((this.members[i].statusBits >= 0)
									&& (this.members[i].hp > 0)
									&& (x >= this.members[i].x)
									&& (x <= this.members[i].x + 30)
									&& (y >= this.members[i].y)
									&& (y <= this.members[i].y + 35)) {
								if (this.cursor != i) {
									this.cursor = (short)i;
								} else {
									if (this.menuState == 1) {
										this.cursor = (short) i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].unitId,
														1,
														this.members[this.cursor].place,
														0,
														0,
														"", "", "", 1);

									} else {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].unitId,
														2,
														this.members[this.cursor].place,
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
									if (this.hitAreas[i].fifth == 0) {
										this.menuState = 0;
										this.itemCursor = 0;
										return;
									}
									this.currentType = (short) this.hitAreas[i].fifth;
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
							arenaSelect();
							return;
						}
						// Only slot 6 is accepted without isSlotActive, but it still needs statusBits
						// >= 0. battleFlag is set on any hit, even when state 4 sends nothing
						// because battleItem is 0.
						for (int i = 6; i < 10; i++)
							if ((this.members[i].statusBits >= 0)
									&& ((isSlotActive(i) != 0)
									|| (i == 6)))
								if ((x >= this.members[i].x)
										&& (x <= this.members[i].x + 30)
										&& (y >= this.members[i].y)
										&& (y <= this.members[i].y + 35)) {
									if ((this.menuState == 4)
											&& (this.battleItem > 0)) {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].unitId,
														3,
														this.members[this.cursor].place,
														this.battleItem,
														0, "", "", "", 1);

									} else if (this.menuState == 5) {
										this.cursor = (short)i;
										this.actionSender
												.handleEvent(
														508,
														this.playerName,
														this.members[this.cursor].unitId,
														2,
														this.members[this.cursor].place,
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
			} else if ((this.phase == 2) && (this.replayMode == 1)
					&& (this.replayFlag == 1)) {
				// Bounds are exclusive and there is no break, so when boxes overlap the last one
				// wins. hitBoxes must hold 10 entries.
				for (int i = 0; i < 10; i++)
					if ((x > this.hitBoxes[i].left)
							&& (x < this.hitBoxes[i].right)
							&& (y > this.hitBoxes[i].top)
							&& (y < this.hitBoxes[i].bottom))
						this.cooldown = this.hitBoxes[i].index;
			} else if ((this.phase == 9) && (this.clickCounter > 20))
			{
				// scriptRow walks scriptRows one page per tap, so scriptRowCount must not exceed
				// scriptRows's length.
				if(this.scriptRow < scriptRowCount)
				{
					int len = scriptRows[this.scriptRow].length;
					String temp = "";
					if(len < 3)
						temp = new String(scriptRows[this.scriptRow]);
					if((replayOffered != 0) && (len< 3) && temp.equals("1"))
					{
						openConfirmDialog(LogicConstants.watchReplayText,
								LogicConstants.watchReplayText, 595, this.battleRoom
								, 0, 0, 0, 1);
						this.scriptRow += 1;		
						this.redraw = true;
					}
					else if((len< 3) &&  temp.equals("1"))
					{
						openConfirmDialog(LogicConstants.lowHealthText,
								LogicConstants.encodedBytesK0, 4168, 0
								, 0, 0, 0, 0);
						this.scriptRow += 1;
						this.redraw = true;
					}
					else
					{
						// Choices made while pages remain are stored as flag value 1. They are
						// applied on the tap that follows the last page.
						if (((x >= 0) && (x <= 76) && (y >= 291) && (y <= 320) && (this.confirmOn == 1))) {
							this.confirmState = 1;
						} else if (((x >= 164) && (x <= 240) && (y >= 291) && (y <= 320) && (this.payAmount > 0) && (this.payOn == 1)))
							this.payState = 1;
						showNotice(scriptRows[this.scriptRow]);
						this.scriptRow += 1;
					}
				}
				else
				{
					if (((x >= 0) && (x <= 76) && (y >= 291) && (y <= 320) && (this.confirmOn == 1))
							|| (this.confirmState == 1))
					{
						// Each outcome sets currentSelection to a different value (1, 3 or 2), which
						// procPing then counts down.
						this.currentSelection = 1;
						this.actionSender.handleEvent(4168, this.playerName, 0  ,0, 0, 0, 0,"", "", "", 1);
						this.confirmState = 2;
					} else if (((x >= 164) && (x <= 240) && (y >= 291) && (y <= 320) && (this.payAmount > 0) && (this.payOn == 1))
							|| (this.payState == 1)) {
						this.currentSelection = 3;
						this.actionSender.handleEvent(500, this.playerName, this.payAmount, 0, 0, 0, 0, "", "", "", 1);
						this.payState = 2;
						
					} else if (((this.payState == 2) || (this.confirmState == 2))) {
						this.payState = -1;
						this.confirmState = -1;
					} else {
						this.currentSelection = 2;
						this.actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
					}
					this.battleFlag = 1;
				}
					
			}
		}
	}

    public void procPing()
    {
        // currentSelection counts down to 0 and never goes below it. A redraw is requested on every tick
        // while it is still running.
        if(this.currentSelection > 0)
        {
            this.currentSelection--;
            this.redraw = true;
        }
    }

	public void clearLevelData()
	{
		// scriptRows must hold at least 12 entries.
		for(int i = 0; i <12; i++)
		{			
			if(scriptRows[i] != null)
				scriptRows[i] = null;
		}
	}

	/**
	 * Returns 1 when the slot has a positive hp and a non-negative statusBits, otherwise 0.
	 */
	public int isSlotActive(int index)
	{
		if ((this.members[index].hp > 0) && (this.members[index].statusBits >= 0))
			return 1;
		return 0;
	}

	public void loadScene(byte[]data)
	{
		if(this.bootMode == 1)
			this.textData = data;
		else
			this.textData = LogicConstants.taskHintText;
		
		this.dialogType = 9;
		this.actionPending = -1;
		// Height is 14 per page plus 130. For example, 3 pages give 172. The short cast wraps once
		// the page count reaches 2332.
		this.frameSize = (short)((countPages(textData, 170) * 14) + 70 + 60);
		this.dialogScroll = 0;
		this.counter = 0;
		this.actionReady = 0;
	}

	public void initHandlers()
	{
		releaseImage(201);
		releaseImage(203);
		
		releaseImage(sceneSprite1);
		releaseImage(sceneSprite2);
		releaseImage(sceneSprite3);
		releaseImage(sceneSprite4);
		releaseImage(sceneSprite5);
		releaseImage(sceneSprite6);
		releaseImage(sceneSprite7);
		releaseImage(sceneSprite8);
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

	public void showNotice(byte[]data)
	{
		this.textData = data;
		this.dialogType = 1;
		this.actionPending = -1;
		// Height is 14 per page plus 70, without the extra 60 used by loadScene. For example, 3
		// pages give 112.
		this.frameSize = (short)((countPages(textData, 170) * 14) + 70);
		this.dialogScroll = 0;
		this.counter = 0;
		this.actionReady = 0;
		// Records the start time for this scene and clears timerFlag, so each page starts its
		// timing afresh.
		this.timeStamp = System.currentTimeMillis();
		this.timerFlag = 0;
	}

    // 服务器地址
    public static String startUrl = "https://game-server.example/SanGuo_main2/StartKY";

    public int roomId;

    public int payEnabled;

    /**
     * Set to 1 when requested during script playback, 2 once the request is sent, and -1 when
     * cleared; payState follows the same values.
     */
    public int confirmState;

    public int payState;

    public long lastTime;

    public byte dialogType;

    /**
     * The minimum value dialogTicks must reach before the open dialog reacts to keys.
     */
    public short dialogMinTicks;

    public short commandId;

    public byte commandStep;

    public byte dialogScroll;

    public byte dialogChoice;

    public int totalCount;

    public byte dialogSent;

    public boolean repaintAll;

    /**
     * confirmAction and confirmArg1 to confirmArg5 are sent together as one request by a dialog's
     * confirm choice.
     */
    public short confirmAction;

    public int confirmArg1;

    public boolean needsRedraw;

    public int confirmArg2;

    public short slotIndex;

    public int confirmArg3;

    public int listTop;

    public int confirmArg4;

    public short roundDirty;

    /**
     * Takes values 0 to 11, set from keys 7 to 18 on screen 198 before activateTab runs.
     */
    public int keypadValue;

    public int confirmArg5;

    /**
     * cancelAction and cancelArg1 to cancelArg5 form the request sent by choice 0 of a type 3
     * dialog.
     */
    public short cancelAction;

    public short resultScroll;

    public short selectedSlot;

    public int cancelArg1;

    public int cancelArg2;

    public short resultShown;

    public byte[] packetBytes;

    public int cancelArg3;

    public int cancelArg4;

    public int tickCount;

    public int listCount;

    public int cancelArg5;

    public short iconCount;

    public int scrollY;

    public byte chatState;

    public short panelId;

    public int exitRequested;

    public boolean loaded;

    public int scrollX;

    public byte selectedItem;

    public short scriptLength;

    public int pageIndex;

    public int messageCount;

    public short scriptPos;

    public int menuIndex;

    public byte menuDepth;

    public byte chatPage;

    public int timerValue;

    public byte tabIndex;

    public byte tabCount;

    public byte popupType;

    public short roundPhase;

    public short roundTimer;

    public String accountId;

    public int payAmount;

    /**
     * On the back key, 0 moves to 1 and -1 requests exit.
     */
    public short resultState;

    public int confirmEnabled;

    public String password = "";

    public int viewPage;

    public int dialogTicks;

    public byte chatInputState;

    public short chatRow;

    public byte warnTicks;

    public short animFrame;

    public short iconIndex;

    public int endX;

    public int endY;

    public DataChunk[] itemList;

    public byte[] exitDirections;

    public byte[][] scriptLines;

    public byte gameMode;

    public int selectedRow;

    public int screenTicks;

    public short listSize;

    public boolean inputLocked;

    public short listScroll;

    public short menuScroll;

    /**
     * Cycles through 0, 1, 4 and 5 on key 7; with 0, chat text entry is not opened.
     */
    public byte chatChannel;

    public byte chatSent;

    public short chatPanelHeight;

    /**
     * A value of 1 enables the host-only keys on screen 95.
     */
    public int hostFlag;

    public int currentLevel;

    public int roundScore;

    public int autoMode;

    public int readyFlag;

    /** 按键处理：先处理弹出对话框，再按当前界面分派按键。 */
    void handleAction(int keyCode) {
        // While busy is true, every key is dropped, dialogs included.
        if (!busy) {
            byte type = dialogType;
            // A nonzero dialogType means a popup is open. It takes every key, and the screen
            // handlers below see no key until the dialog is closed.
            if (type != 0) {
                // 对话框显示满最短时间后才响应按键
                if (counter >= frameSize) {
                    // Types 1 and 9 offer no choices: any key closes them once the minimum time
                    // has passed.
                    if (type != 1 && type != 9) {
                        // Key code 1 picks choice 0 and key code 2 picks choice 1, and both act at
                        // once. Codes 21 and 22 only move the highlight, and 23 acts on the
                        // highlighted choice. Other key codes are ignored while a dialog is open.
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                switch (keyCode) {
                                    case 21:
                                        actionPending = 0;
                                        dialogScroll = 0;
                                        break;
                                    case 22:
                                        actionPending = 1;
                                        dialogScroll = 0;
                                        break;
                                    case 23:
                                        // Type 5 has a single action. A positive confirmAction is
                                        // sent; zero or a negative value just closes the dialog.
                                        // Keys 1, 2 and 23 all behave the same for this type.
                                        if (type == 5) {
                                            short action = confirmAction;
                                            if (action > 0) {
                                                actionSender.handleEvent(action, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                // The dialog is left open after sending; actionReady
                                                // records that the request has gone out.
                                                actionReady = 1;
                                                break;
                                            }
                                            closeDialog();
                                            break;
                                        }
                                        // Type 2 offers two choices. Choice 0 closes it without
                                        // sending, and choice 1 sends confirmAction with the
                                        // confirm arguments.
                                        if (type == 2) {
                                            byte choice = actionPending;
                                            if (choice == 0) {
                                                closeDialog();
                                                break;
                                            }
                                            if (choice == 1) {
                                                actionSender.handleEvent(confirmAction, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                actionReady = 1;
                                            }
                                            break;
                                        }
                                        // Type 3 sends in both cases: choice 0 sends cancelAction
                                        // with the cancel arguments, and choice 1 sends
                                        // confirmAction. Neither choice closes the dialog here.
                                        if (type == 3) {
                                            byte choice = actionPending;
                                            if (choice == 0) {
                                                actionSender.handleEvent(cancelAction, this.playerName, cancelArg1, cancelArg2, this.cancelArg3, this.cancelArg4, cancelArg5, "", "", "", 1);
                                                actionReady = 1;
                                                break;
                                            }
                                            if (choice == 1) {
                                                actionSender.handleEvent(confirmAction, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                                actionReady = 1;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                actionPending = 1;
                                dialogScroll = 0;
                                if (type == 5) {
                                    short action = confirmAction;
                                    if (action > 0) {
                                        actionSender.handleEvent(action, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                        actionReady = 1;
                                    } else {
                                        closeDialog();
                                    }
                                } else if (type == 2) {
                                    actionSender.handleEvent(confirmAction, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    actionReady = 1;
                                } else if (type == 3) {
                                    actionSender.handleEvent(confirmAction, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    actionReady = 1;
                                }
                            }
                        } else {
                            actionPending = 0;
                            dialogScroll = 0;
                            if (type == 5) {
                                short action = confirmAction;
                                if (action > 0) {
                                    actionSender.handleEvent(action, this.playerName, confirmArg1, confirmArg2, confirmArg3, confirmArg4, confirmArg5, "", "", "", 1);
                                    actionReady = 1;
                                } else {
                                    closeDialog();
                                }
                            } else if (type == 2) {
                                closeDialog();
                            } else if (type == 3) {
                                actionSender.handleEvent(cancelAction, this.playerName, cancelArg1, cancelArg2, this.cancelArg3, this.cancelArg4, cancelArg5, "", "", "", 1);
                                actionReady = 1;
                            }
                        }
                    } else {
                        closeDialog();
                    }
                }
            } else if (LogicConstants.counterShort == 1) {
                LogicConstants.counterShort = 0;
                redraw = true;
                dirty = true;
            } else {
                int screen = screenId;
                // On screen 0 any key moves on to screen 20, with the selection, tick counter and
                // list scroll reset.
                if (screen == 0) {
                    changeScreen(20);
                    currentSelection = 0;
                    clickCounter = 0;
                    slidePosition = 0;
                } else {
                    // line stays empty unless a short script line is read below, so the marker
                    // comparisons fail for longer lines.
                    String line = "";
                    // Key codes 12 and 23 both act as select here. The three tests on currentSelection
                    // are separate ifs, so each one reads the value left by any call before it.
                    // Both text prompts are opened with the same arguments apart from the title.
                    if (screen == 6) {
                        if (keyCode != 1) {
                            if (keyCode != 12 && keyCode != 23) {
                                if (keyCode != 19) {
                                    if (keyCode == 20) {
                                        increaseMenuIndex();
                                    }
                                } else {
                                    loginUp();
                                }
                            } else {
                                if (currentSelection == 0) {
                                    showInputDialog("\u8d26\u53f7", "", 1, 16);
                                }
                                if (currentSelection == 1) {
                                    showInputDialog("\u5bc6\u7801", "", 1, 16);
                                }
                                if (currentSelection == 2) {
                                    // The login request goes out with an empty sessionId.
                                    // LogicConstants.channel travels in the fifth integer slot, with
                                    // accountName and password as the first two strings.
                                    actionSender.handleEvent(6, "", 0, 0, 0, 0, LogicConstants.channel, accountName, accountPassword, "", 1);
                                }
                                redraw = true;
                            }
                        } else {
                            redraw = true;
                            changeScreen(20);
                        }
                    } else if (screen == 7) {
                        sendLoginRequest();
                    } else if (screen == 2) {
                        // Key code 1 returns to screen 20. Key code 2 goes to screen 9, starting
                        // at page 0. Codes 12 and 23 both select.
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                if (keyCode != 12 && keyCode != 23) {
                                    if (keyCode != 19) {
                                        if (keyCode == 20) {
                                            increaseStep();
                                        }
                                    } else {
                                        decreaseStep();
                                    }
                                } else {
                                    handleLoginField();
                                }
                            } else {
                                redraw = true;
                                formTab = 0;
                                changeScreen(9);
                            }
                        } else {
                            redraw = true;
                            changeScreen(20);
                        }
                    } else if (screen == 9) {
                        if (keyCode != 1) {
                            if (keyCode != 12 && keyCode != 23) {
                                if (keyCode != 19) {
                                    if (keyCode == 20) {
                                        increaseLevel();
                                    }
                                } else {
                                    decreaseLevel();
                                }
                            } else {
                                promptLoginInfo();
                            }
                        } else {
                            // Going back to screen 2 resets its menu cursor to the first entry.
                            changeScreen(2);
                            fieldMode = 0;
                        }
                    } else if (screen == 12) {
                        // Screen 12 has no back key; only up, down and the two select codes do
                        // anything.
                        if (keyCode != 12 && keyCode != 23) {
                            if (keyCode != 19) {
                                if (keyCode == 20) {
                                    increaseSubIndex();
                                }
                            } else {
                                decreaseSubIndex();
                            }
                        } else {
                            applySelection();
                        }
                    } else if (screen == 95 && phase == 9 && clickCounter > 20) {
                        // 逐行执行脚本，执行完后根据按键发送结果
                        short pos = this.scriptRow;
                        // Each key press consumes exactly one script line. Every branch below
                        // increments scriptRow, so a line is never replayed and a press never
                        // skips one.
                        if (pos < scriptRowCount) {
                            int length = this.scriptRows[pos].length;
                            // Only lines shorter than 3 bytes are turned into a String, using the
                            // platform default charset. Longer lines leave line empty, so they can
                            // never match the "1" or "2" markers and go to showNotice.
                            if (length < 3) {
                                line = new String(this.scriptRows[this.scriptRow]);
                            }
                            // The "1" marker is acted on only when replayOffered is nonzero. With
                            // replayOffered 0, a "1" line is handed to showNotice like any other
                            // line. packet is passed as both text and buttonText.
                            if (replayOffered != 0 && length < 3 && line.equals("1")) {
                                byte[] packet = LogicConstants.watchReplayText;
                                openConfirmDialog(packet, packet, 595, battleRoom, 0, 0, 0, 1);
                                redraw = true;
                                this.scriptRow++;
                            } else if (length < 3 && line.equals("2")) {
                                openConfirmDialog(LogicConstants.lowHealthText, LogicConstants.encodedBytesK0, 4168, 0, 0, 0, 0, 0);
                                redraw = true;
                                this.scriptRow++;
                            } else {
                                // During playback, key codes 1 and 2 only record a request (state
                                // 1); nothing is sent until the script has ended. Key code 2 needs
                                // both payOn 1 and a payAmount above 0.
                                if (1 == keyCode && confirmOn == 1) {
                                    confirmState = 1;
                                } else if (2 == keyCode && payAmount > 0 && payOn == 1) {
                                    payState = 1;
                                }
                                showNotice(this.scriptRows[this.scriptRow]);
                                this.scriptRow++;
                            }
                        } else {
                            // The script has finished, because scriptRow has reached scriptRowCount.
                            // Key code 1 settles the confirm path and key code 2 the pay path. Any
                            // other key sends action 100 with currentSelection 2.
                            if (keyCode != 1) {
                                if (keyCode != 2) {
                                    currentSelection = 2;
                                    actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                } else {
                                    int state;
                                    // The purchase branch is taken whenever paying is enabled with
                                    // a payAmount above 0, whatever payState holds, or when
                                    // payState is 1 from a press during playback. The reset to -1
                                    // is reached only outside that case, when payState or
                                    // confirmState is already 2. state is assigned only when the
                                    // first operand is true, and the inner test reads it only
                                    // then.
                                    if ((payAmount <= 0 || payOn != 1) && (state = payState) != 1) {
                                        if (state != 2 && confirmState != 2) {
                                            currentSelection = 2;
                                            actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                        } else {
                                            payState = -1;
                                            confirmState = -1;
                                        }
                                    } else {
                                        currentSelection = 3;
                                        // The whole payAmount is sent as the first integer
                                        // argument; for example, payAmount 50 goes out as action
                                        // 500 with 50. payState 2 marks that the request has been
                                        // sent.
                                        actionSender.handleEvent(500, this.playerName, payAmount, 0, 0, 0, 0, "", "", "", 1);
                                        payState = 2;
                                    }
                                }
                            } else {
                                int state;
                                // Mirrors the key code 2 branch. confirmOn 1, or a
                                // confirmState of 1 recorded during playback, sends action 4168
                                // and moves confirmState to 2. Otherwise a state of 2 on either
                                // flag is cleared to -1 and nothing is sent. Only when neither
                                // flag is 2 does the default action 100 go out.
                                if (confirmOn != 1 && (state = confirmState) != 1) {
                                    if (payState != 2 && state != 2) {
                                        currentSelection = 2;
                                        actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                    } else {
                                        payState = -1;
                                        confirmState = -1;
                                    }
                                } else {
                                    currentSelection = 1;
                                    actionSender.handleEvent(4168, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                    confirmState = 2;
                                }
                            }
                            // Every key after the script has ended marks the round dirty,
                            // including presses that only clear the states to -1.
                            battleFlag = 1;
                        }
                    } else {
                        // On screen 1 with hintState 2, keys are restricted. Off guideTab only
                        // 21 and 22 are accepted; on guideTab only 19, 20 and 23 are. Every other
                        // key, including codes 1 and 2, sets errorCode to 10 and is dropped.
                        if (screenId == 1 && hintState == 2) {
                            if (subScreen != guideTab) {
                                if (keyCode != 21 && keyCode != 22) {
                                    errorCode = 10;
                                    return;
                                }
                            } else if (keyCode != 19 && keyCode != 20 && keyCode != 23) {
                                errorCode = 10;
                                return;
                            }
                        } else if (screenId == 1 && hintState == 1 && subScreen == guideTab) {
                            hintState = 0;
                            redraw = true;
                        }
                        if (keyCode != 1) {
                            if (keyCode != 2) {
                                // Key code 82 is handled in the else branch below, before the
                                // switch is reached.
                                if (keyCode != 82) {
                                    switch (keyCode) {
                                        case 7:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // 聊天频道循环切换 0 -> 1 -> 4 -> 5 -> 0
                                                    byte channel = this.currentChatChannel;
                                                    if (channel != 0) {
                                                        if (channel != 1) {
                                                            if (channel != 4) {
                                                                if (channel == 5) {
                                                                    this.currentChatChannel = 0;
                                                                }
                                                            } else {
                                                                this.currentChatChannel = 5;
                                                            }
                                                        } else {
                                                            this.currentChatChannel = 4;
                                                        }
                                                    } else {
                                                        this.currentChatChannel = 1;
                                                    }
                                                    dirty = true;
                                                    break;
                                                }
                                                if (current == 65) {
                                                    // On the chat screen, key 7 sends action 66 with the
                                                    // current channel and a final argument of 0, whereas
                                                    // most requests here pass 1.
                                                    actionSender.handleEvent(66, this.playerName, this.currentChatChannel, 0, 0, 0, 0, "", "", "", 0);
                                                    break;
                                                }
                                                // On screen 198, keys 7 to 18 enter keypad values.
                                                // Codes 8 to 17 give keyCode minus 8 (for example,
                                                // 12 gives 4), 7 gives 10, and 18 gives 11.
                                                if (current == 198) {
                                                    lastOpCode = 10;
                                                    activateTab();
                                                }
                                                break;
                                            }
                                        case 8:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // Only keys 8 and 16 preset currentSelection before
                                                    // their shortcut runs, to -8 and -5 respectively;
                                                    // other shortcut keys leave it unchanged.
                                                    currentSelection = -8;
                                                    // On screen 1, keys 8 to 16 call mainShortcut with
                                                    // keyCode minus 8 (for example, 9 gives 1 and 16
                                                    // gives 8). Key 18 passes 11, and key 17 opens the
                                                    // chat screen instead.
                                                    mainShortcut(0);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    // On screen 95 only the replay bar acts. Keys 8 to 11 send
                                                    // actions 560 to 563 in order, each with battleRoom. With
                                                    // replayFlag not 1 these keys do nothing.
                                                    if (replayFlag == 1) {
                                                        actionSender.handleEvent(560, this.playerName, battleRoom, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 0;
                                                    activateTab();
                                                    break;
                                                }
                                                // Screens 110 and 310 share the map handlers. Keys
                                                // 8, 9, 11, 12, 13, 14 and 16 map to shortcuts 4, 5,
                                                // 8, 9, 10, 12 and 14.
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(4);
                                                break;
                                            }
                                        case 9:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (replayFlag == 1) {
                                                        actionSender.handleEvent(561, this.playerName, battleRoom, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(1);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 1;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(5);
                                                break;
                                            }
                                        case 10:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    mainShortcut(2);
                                                    break;
                                                }
                                                // Key 10 reaches mapShortcut(6) only while actionCode
                                                // is 1411. Otherwise, on a map screen it clears the
                                                // slot selection and resets the view.
                                                if (actionCode == 1411 && (current == 110 || current == 310)) {
                                                    mapShortcut(6);
                                                    break;
                                                }
                                                int latest = screenId;
                                                if (latest != 110 && latest != 310) {
                                                    if (latest == 95) {
                                                        if (replayFlag == 1) {
                                                            actionSender.handleEvent(562, this.playerName, battleRoom, 0, 0, 0, 0, "", "", "", 1);
                                                        }
                                                        break;
                                                    }
                                                    if (latest == 198) {
                                                        lastOpCode = 2;
                                                        activateTab();
                                                    }
                                                    break;
                                                }
                                                selectedIndex = -1;
                                                refreshSelf();
                                                break;
                                            }
                                        case 11:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (replayFlag == 1) {
                                                        actionSender.handleEvent(563, this.playerName, battleRoom, 0, 0, 0, 0, "", "", "", 1);
                                                    }
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(3);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 3;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(8);
                                                break;
                                            }
                                        case 12:
                                            {
                                                int current = screenId;
                                                if (current == 198) {
                                                    lastOpCode = 4;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(4);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    // Unlike the other keys on screen 95, key 12
                                                    // requests exit without checking replayFlag.
                                                    exitRequested = 1;
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(9);
                                                break;
                                            }
                                        case 13:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    mainShortcut(5);
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 5;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(10);
                                                break;
                                            }
                                        case 14:
                                            {
                                                int current = screenId;
                                                if (current == 95) {
                                                    if (replayFlag == 1) {
                                                        // Every replay round change resets cancelFlag and sets
                                                        // phase 3 before the request is sent, then
                                                        // repaints and marks the round dirty.
                                                        cancelFlag = 0;
                                                        phase = 3;
                                                        // Stepping the level down is clamped to at least 1.
                                                        // For example, replayRound 5 sends 4, while
                                                        // replayRound 1 or 0 sends 1. Key code 21 on this
                                                        // screen follows the same rule.
                                                        int level = replayRound - 1;
                                                        actionSender.handleEvent(596, this.playerName, level > 0 ? level : 1, battleRoom, 0, 0, 0, "", "", "", 1);
                                                        redraw = true;
                                                        battleFlag = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 6;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current == 1) {
                                                    mainShortcut(6);
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(12);
                                                break;
                                            }
                                        case 15:
                                            {
                                                int current = screenId;
                                                if (current == 198) {
                                                    lastOpCode = 7;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    if (current == 1) {
                                                        mainShortcut(7);
                                                    }
                                                    break;
                                                }
                                                // On a map screen, key 15 runs mapShortcut(13) only
                                                // in step 3 of command 1411. Otherwise it closes the
                                                // panel, unless actionCode is 700, 705, 561 or 562,
                                                // which leave it open.
                                                if (actionCode == 1411 && actionStage == 3) {
                                                    mapShortcut(13);
                                                    break;
                                                }
                                                short command = actionCode;
                                                if (command != 700 && command != 705 && command != 561 && command != 562) {
                                                    returnToCity();
                                                    selectedIndex = -1;
                                                }
                                                break;
                                            }
                                        case 16:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    currentSelection = -5;
                                                    mainShortcut(8);
                                                    break;
                                                }
                                                if (current == 95) {
                                                    if (replayFlag == 1) {
                                                        cancelFlag = 0;
                                                        phase = 3;
                                                        // Stepping the level up has no upper clamp here; for
                                                        // example, replayRound 9 sends 10. Key code 22
                                                        // follows the same rule, and key 17 always sends
                                                        // level 1.
                                                        actionSender.handleEvent(596, this.playerName, replayRound + 1, battleRoom, 0, 0, 0, "", "", "", 1);
                                                        redraw = true;
                                                        battleFlag = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 8;
                                                    activateTab();
                                                    break;
                                                }
                                                if (current != 110 && current != 310) {
                                                    break;
                                                }
                                                mapShortcut(14);
                                                break;
                                            }
                                        case 17:
                                            {
                                                int current = screenId;
                                                if (current == 1) {
                                                    // Opening the chat screen sets its panel height to
                                                    // 235 and starts at page 0.
                                                    chatPanelY = 235;
                                                    dialogMode = 0;
                                                    changeScreen(65);
                                                    break;
                                                }
                                                if (current == 65) {
                                                    // Leaving chat with key 17 uses the same rule:
                                                    // action 66 with channel 0 goes out only when
                                                    // chatState is 2, and the screen changes either way.
                                                    if (chatState == 2) {
                                                        actionSender.handleEvent(66, this.playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                                                    }
                                                    changeScreen(1);
                                                    slidePosition = 0;
                                                    break;
                                                }
                                                if (current == 95) {
                                                    if (replayFlag == 1) {
                                                        cancelFlag = 0;
                                                        phase = 3;
                                                        actionSender.handleEvent(596, this.playerName, 1, battleRoom, 0, 0, 0, "", "", "", 1);
                                                        redraw = true;
                                                        battleFlag = 1;
                                                    }
                                                    break;
                                                }
                                                if (current == 198) {
                                                    lastOpCode = 9;
                                                    activateTab();
                                                }
                                                break;
                                            }
                                        case 18:
                                            {
                                                int current = screenId;
                                                if (current != 1 && current != 65) {
                                                    if (current == 95) {
                                                        if (replayFlag == 1) {
                                                            cancelFlag = 0;
                                                            phase = 3;
                                                            // The replay bar toggles replayMode between 1 and 2; any
                                                            // other value becomes 1. The toggle also resets
                                                            // cancelFlag and phase.
                                                            if (replayMode == 1) {
                                                                replayMode = 2;
                                                            } else {
                                                                replayMode = 1;
                                                            }
                                                            redraw = true;
                                                        }
                                                        break;
                                                    }
                                                    if (current == 198) {
                                                        lastOpCode = 11;
                                                        activateTab();
                                                    }
                                                    break;
                                                }
                                                mainShortcut(11);
                                                break;
                                            }
                                        case 19:
                                            {
                                                // Screens 110 and 310 both fall through to
                                                // selectPrevious, and 205 uses scrollUp. Screens
                                                // without a branch, such as 65, ignore the key. Key
                                                // 20 below follows the same layout.
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 20) {
                                                        if (current != 30) {
                                                            if (current != 50) {
                                                                if (current != 60) {
                                                                    if (current != 95) {
                                                                        if (current != 110) {
                                                                            if (current == 198) {
                                                                                retreatTab();
                                                                                break;
                                                                            }
                                                                            if (current == 205) {
                                                                                scrollUp();
                                                                                break;
                                                                            }
                                                                            if (current != 310) {
                                                                                break;
                                                                            }
                                                                        }
                                                                        selectPrevious();
                                                                        break;
                                                                    }
                                                                    arenaUp();
                                                                    break;
                                                                }
                                                                moveCursorWrap();
                                                                break;
                                                            }
                                                            moveCursorUp();
                                                            break;
                                                        }
                                                        stepBackward();
                                                        break;
                                                    }
                                                    prevSubPage();
                                                    break;
                                                }
                                                moveSelection();
                                                break;
                                            }
                                        case 20:
                                            {
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 20) {
                                                        if (current != 30) {
                                                            if (current != 50) {
                                                                if (current != 60) {
                                                                    if (current != 95) {
                                                                        if (current != 110) {
                                                                            if (current == 198) {
                                                                                advanceTab();
                                                                                break;
                                                                            }
                                                                            if (current == 205) {
                                                                                scrollDown();
                                                                                break;
                                                                            }
                                                                            if (current != 310) {
                                                                                break;
                                                                            }
                                                                        }
                                                                        selectNext();
                                                                        break;
                                                                    }
                                                                    handleScrollStep();
                                                                    break;
                                                                }
                                                                detailDown();
                                                                break;
                                                            }
                                                            cycleIndex();
                                                            break;
                                                        }
                                                        gridDown();
                                                        break;
                                                    }
                                                    listDown();
                                                    break;
                                                }
                                                selectNextEntry();
                                                break;
                                            }
                                        case 21:
                                            {
                                                // Left and right have no handlers on screens 20, 60
                                                // and 198. On screen 65 they page the chat, and on
                                                // screen 95 the replay bar steps the round down or up.
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 30) {
                                                        if (current != 50) {
                                                            if (current != 65) {
                                                                if (current != 95) {
                                                                    if (current != 110) {
                                                                        if (current == 205) {
                                                                            moveCursorPrev();
                                                                            break;
                                                                        }
                                                                        if (current != 310) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    trimItems();
                                                                    break;
                                                                }
                                                                if (replayFlag == 1) {
                                                                    cancelFlag = 0;
                                                                    phase = 3;
                                                                    int level = replayRound - 1;
                                                                    actionSender.handleEvent(596, this.playerName, level > 0 ? level : 1, battleRoom, 0, 0, 0, "", "",
                                                                            "", 1);
                                                                    redraw = true;
                                                                    battleFlag = 1;
                                                                }
                                                                break;
                                                            }
                                                            toggleViewMode();
                                                            break;
                                                        }
                                                        cycleMode();
                                                        break;
                                                    }
                                                    retreatStep();
                                                    break;
                                                }
                                                moveToPreviousSection();
                                                break;
                                            }
                                        case 22:
                                            {
                                                int current = screenId;
                                                if (current != 1) {
                                                    if (current != 30) {
                                                        if (current != 50) {
                                                            if (current != 65) {
                                                                if (current != 95) {
                                                                    if (current != 110) {
                                                                        if (current == 205) {
                                                                            advanceCursor();
                                                                            break;
                                                                        }
                                                                        if (current != 310) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    adjustScroll();
                                                                    break;
                                                                }
                                                                if (replayFlag == 1) {
                                                                    cancelFlag = 0;
                                                                    phase = 3;
                                                                    actionSender.handleEvent(596, this.playerName, replayRound + 1, battleRoom, 0, 0, 0, "", "", "", 1);
                                                                    redraw = true;
                                                                    battleFlag = 1;
                                                                }
                                                                break;
                                                            }
                                                            advanceButtonState();
                                                            break;
                                                        }
                                                        cycleOption();
                                                        break;
                                                    }
                                                    advanceStepChecked();
                                                    break;
                                                }
                                                moveToNextSection();
                                                break;
                                            }
                                        case 23:
                                            switch (screenId) {
                                                case 1:
                                                    activateSelected();
                                                    break;
                                                case 20:
                                                    handleStage();
                                                    break;
                                                case 30:
                                                    openSelected();
                                                    break;
                                                case 50:
                                                    advanceOption();
                                                    break;
                                                case 60:
                                                    enterRole();
                                                    break;
                                                case 65:
                                                    // Text entry opens only on a nonzero channel; with
                                                    // channel 0, select does nothing here.
                                                    if (this.currentChatChannel != 0) {
                                                        showInputDialog("\u53d1\u8a00", "", 1, 100);
                                                    }
                                                    break;
                                                case 95:
                                                    if (replayFlag == 1) {
                                                        // On screen 95 the replay bar's select depends on
                                                        // replayMode. In mode 1 it calls reportEvent only in
                                                        // phase 2; in mode 2 it only sets pendingFlag;
                                                        // other modes do nothing. Without it, arenaSelect.
                                                        int mode = replayMode;
                                                        if (mode != 1) {
                                                            if (mode != 2) {
                                                                break;
                                                            }
                                                            pendingFlag = 1;
                                                            break;
                                                        }
                                                        if (phase == 2) {
                                                            pendingFlag = 1;
                                                            reportEvent();
                                                            dirty = true;
                                                        }
                                                        break;
                                                    }
                                                    arenaSelect();
                                                    break;
                                                case 110:
                                                case 310:
                                                    useSelectedItem();
                                                    break;
                                                case 198:
                                                    activateTab();
                                                    break;
                                                case 205:
                                                    confirmSelection();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    int current = screenId;
                                    if (current != 1 && current != 110 && current != 310 && current != 65) {
                                        // On the other screens, key 82 pages down on screens 20,
                                        // 30 and 60 and does nothing elsewhere.
                                        if (current == 20) {
                                            listDown();
                                        } else if (current == 30) {
                                            gridDown();
                                        } else if (current == 60) {
                                            detailDown();
                                        }
                                    } else if (++listOffset > 3) {
                                        listOffset = 1;
                                    }
                                }
                            } else {
                                int current = screenId;
                                // Key code 2 acts as back. Screens 30, 50 and 60 return to screen
                                // 0, while screen 20 has no branch and ignores it.
                                if (current != 1) {
                                    if (current != 30) {
                                        if (current != 50) {
                                            if (current != 60) {
                                                if (current != 65) {
                                                    if (current != 95) {
                                                        if (current != 110) {
                                                            if (current == 205) {
                                                                // On back, the form screen closes its panel unless
                                                                // talkId is 2403, in which case it stays open.
                                                                if (talkId != 2403) {
                                                                    selectedIndex = -1;
                                                                    returnToCity();
                                                                    return;
                                                                }
                                                                return;
                                                            }
                                                            if (current != 310) {
                                                                return;
                                                            }
                                                        }
                                                        handleCommand();
                                                    } else if (replayFlag == 1) {
                                                        // On screen 95 the replay bar's back key sends action 564.
                                                        // Without it, the result checks below run.
                                                        actionSender.handleEvent(564, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                                    } else {
                                                        // Result handling below runs when phase is 1,
                                                        // resultShown is 0 and resultState is 0 or -1, or
                                                        // when resultState is 2. Every other combination
                                                        // returns with no effect.
                                                        checkResult: {
                                                            if (phase == 1 && resultShown == 0) {
                                                                short result = this.resultState;
                                                                if (result == 0 || result == -1) {
                                                                    break checkResult;
                                                                }
                                                            }
                                                            if (this.resultState != 2) {
                                                                return;
                                                            }
                                                        }
                                                        short result = this.resultState;
                                                        // On the back key, resultState 0 opens the result
                                                        // view at its top (state 1), and -1 requests exit.
                                                        // Any other value does nothing here.
                                                        if (result == 0) {
                                                            this.resultState = 1;
                                                            resultScroll = 0;
                                                            battleFlag = 1;
                                                        } else if (result == -1) {
                                                            exitRequested = 1;
                                                        }
                                                    }
                                                } else {
                                                    // Leaving chat with key code 2 sends action 66 with
                                                    // channel 0, but only when chatState is 2; chat is
                                                    // closed either way.
                                                    if (chatState == 2) {
                                                        actionSender.handleEvent(66, this.playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                                                    }
                                                    returnToCity();
                                                }
                                            } else {
                                                changeScreen(0);
                                            }
                                        } else {
                                            changeScreen(0);
                                        }
                                    } else {
                                        changeScreen(0);
                                    }
                                } else if (this.currentChatChannel != 0) {
                                    showInputDialog("\u53d1\u8a00", "", 1, 100);
                                }
                            }
                        } else {
                            int current = screenId;
                            // For key code 1, screen 1 opens the keypad screen 198, which returns
                            // to screen 1 on the same key. Screen 95 opens the arena menu.
                            if (current != 1) {
                                if (current != 65) {
                                    if (current != 95) {
                                        if (current == 198) {
                                            changeScreen(1);
                                        }
                                    } else {
                                        arenaMenu();
                                    }
                                } else if (current == 65) {
                                    // Sends the current channel with action 66 and sets
                                    // chatRequested. Leaving chat sends channel 0 instead.
                                    actionSender.handleEvent(66, this.playerName, this.currentChatChannel, 0, 0, 0, 0, "", "", "", 0);
                                    chatRequested = 1;
                                    dirty = true;
                                }
                            } else {
                                changeScreen(198);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void init() {
    }

    /** Throws the given throwable without the compiler requiring it to be declared. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The erased cast is never checked, so checked exceptions propagate unwrapped.
        throw (T) thrown;
    }

    public static String defaultText = "";

    private static Hashtable sessionCache = new Hashtable(1);

    public static boolean gbkTwoByteMode = false;

    public static boolean debugEnabled = false;

    public static String deviceInfo = "";

    public static String loginUrl = "https://server.example/SanGuo_main2/StartKY";

    public static String currentLoginUrl = "https://server.example/SanGuo_main2/StartKY";

    public static String lastError = null;

    public static String downloadBaseUrl = "http://files.example/SanGuo_main/dl_file/";

    public static String downloadHost = "files.example";

    public static boolean cacheValid = false;

    public static boolean connected = false;

    public static short reconnectCounter = 10000;

    public static String socketText = "";

    public static PrintWriter out = null;

    public static Socket socket = null;

    public static DataInputStream in = null;

    public static final ByteQuad[] pageInfos = new ByteQuad[]{
      new ByteQuad(60, 15, 37, 10),
      new ByteQuad(61, 16, 28, 9),
      new ByteQuad(67, 15, 28, 8),
    };

    public static final Frame[] frameRects = new Frame[]{
      new Frame(0, 0, 21, 15, 21, 0, 39, 10, 0, 0, 17, 10, 17, 0, 20, 10),
      new Frame(0, 0, 23, 16, 23, 0, 38, 13, 0, 0, 13, 9, 13, 0, 15, 9),
      new Frame(0, 0, 31, 15, 31, 0, 36, 15, 0, 0, 13, 8, 13, 0, 15, 8),
    };

    public static final ByteOctet[] spriteDefsA = new ByteOctet[]{
      new ByteOctet(2, 0, 1, 0, 20, 1, 5, 27),
      new ByteOctet(2, 0, 1, 0, 19, 1, 5, 27),
      new ByteOctet(2, 0, 1, 0, 20, 2, 2, 27),
      new ByteOctet(2, 1, 1, 0, 21, 2, 2, 27),
      new ByteOctet(5, 1, 2, 4, 21, 2, 0, 27),
      new ByteOctet(5, 1, 2, 5, 21, 2, 0, 27),
      new ByteOctet(0, 0, 1, 0, 20, 1, 5, 27),
      new ByteOctet(3, 0, 1, -3, 20, 1, 5, 27),
      new ByteOctet(2, 0, 1, 0, 20, 1, 5, 27),
    };

    public static final ByteOctet[] spriteDefsB = new ByteOctet[]{
      new ByteOctet(-1, 0, 1, 1, 19, 1, 5, 27),
      new ByteOctet(-1, 0, 1, 1, 18, 1, 5, 27),
      new ByteOctet(0, 0, 1, 1, 19, 2, 3, 27),
      new ByteOctet(0, 0, 1, 1, 19, 2, 3, 27),
      new ByteOctet(0, 2, 2, 2, 20, 2, 1, 28),
      new ByteOctet(0, 2, 2, 3, 20, 2, 1, 28),
      new ByteOctet(-3, 0, 1, -1, 19, 1, 5, 27),
      new ByteOctet(1, 0, 1, 0, 19, 1, 5, 27),
      new ByteOctet(0, 0, 1, 1, 19, 1, 5, 27),
    };

    public static final ByteOctet[] spriteDefsC = new ByteOctet[]{
      new ByteOctet(0, 0, 1, 3, 17, 1, 6, 28),
      new ByteOctet(0, 0, 1, 3, 16, 1, 6, 28),
      new ByteOctet(0, 0, 1, 3, 17, 2, 6, 28),
      new ByteOctet(0, 1, 1, 3, 18, 2, 6, 28),
      new ByteOctet(0, 0, 2, 3, 14, 2, 6, 28),
      new ByteOctet(0, 0, 2, 4, 14, 2, 6, 28),
      new ByteOctet(-5, 0, 1, 0, 17, 1, 6, 28),
      new ByteOctet(1, 0, 1, 3, 17, 1, 3, 28),
      new ByteOctet(0, 0, 2, 3, 14, 1, 6, 28),
    };

    public byte[] rawPacket;

    public int goldAmount;

    public short cityId;

    public short armyId;

    public long lastUpdateTime;

    public int tickCounter;

    public int frameCounter;

    public int viewX;

    public int targetX;

    public int viewY;

    public short unitCount;

    public byte[] unitData;

    public int targetY;

    public int viewWidth;

    public byte[] mapData;

    public short mapWidth;

    public int moveStep;

    public byte tileLayer;

    public byte[] layerData;

    public byte layerCount;

    public int animTimer;

    public int waitTimer;

    public byte menuLevel;

    public byte[] menuData;

    public short menuCount;

    public int viewHeight;

    public byte menuMode;

    public short mapHeight;

    public short heroCount;

    public int rankValue;

    public short heroIndex;

    public byte[] rankData;

    public short soldierCount;

    public short generalCount;

    public byte[] rewardData;

    public byte battleMode;

    public boolean battleActive;

    public byte[] battleData;

    public byte[] resultData;

    public boolean paused;

    public short troopCount;

    public short foodAmount;

    public short woodAmount;

    public int expValue;

    public short ironAmount;

    public short stoneAmount;

    public boolean loading;

    public short populationCount;

    public short moraleValue;

    public int honorValue;

    public int pathLength;

    public short taxRate;

    public byte vipLevel;

    public int keyCode;

    public int pathIndex;

    public short buildingCount;

    public short questCount;

    public int rechargeValue;

    public int stepX;

    public short buildingIndex;

    public short questState;

    public int couponValue;

    public short tileX;

    public short buildingLevel;

    public short questIndex;

    public int stepY;

    public int delayTimer;

    public short questTarget;

    public int serverTime;

    public int distance;

    public int countdown;

    public short questProgress;

    public byte[] sendBuffer;

    public int dialogX;

    public int costValue;

    public short taskId;

    public int onlineCount;

    public byte[] receiveBuffer;

    public int dialogY;

    public int priceValue;

    public short taskState;

    Dialog dialog;

    public int dialogWidth;

    public int dialogHeight;

    public short taskCount;

    byte[] dialogText;

    public int inputIndex;

    public short tileY;

    public short firstTaskTarget;

    public int inputLength;

    public short secondTaskTarget;

    public int inputMode;

    public byte profileType;

    public short profileIcon;

    public int profileLevel;

    public int chatIndex;

    public boolean chatOpen;

    public byte[] chatData;

    public short chatCount;

    public int noticeIndex;

    public byte noticeType;

    public byte noticeState;

    public short noticeCount;

    public byte[] noticeData;

    public int mailIndex;

    public int mailCount;

    public byte[] mailData;

    public short mailState;

    public byte[] shopData;

    public byte shopType;

    public short shopCount;

    public int cursorState;

    public int shopIndex;

    public short shopPage;

    public long loginTime;

    public int bagIndex;

    public byte bagType;

    public byte bagPage;

    public long pingTime;

    public int equipIndex;

    public byte equipType;

    public short equipCount;

    public int skillIndex;

    public byte skillType;

    public short skillCount;

    public int teamIndex;

    public byte teamType;

    public short teamCount;

    public int rankIndex;

    public short rankCount;

    public short allyCount;

    public short enemyCount;

    public int battleRound;

    public short friendCount;

    public byte[] titleText;

    public short friendIndex;

    public short guildCount;

    public short guildIndex;

    public byte guildRank;

    public String hintText = "";

    public int battleTurn;

    public short guildLevel;

    public String tipText;

    public int battleTimer;

    public String userName = "";

    public String serverName = "";

    public String roleName = "";

    public String channelText = "";

    public int inputCursor = 0;

    public Bitmap[] images = new Bitmap[355];

    public String bodyText;

    public byte[] leftButtonText;

    public byte[] rightButtonText;

    public String centerText;

    public int speedLevel;

    public ListEntry[] entries;

    public int entryCount;

    public byte entryType;

    public short entryStart;

    public short entryEnd;

    public byte entryState;

    public short rectX;

    public short rectY;

    public short rectWidth;

    public short rectHeight;

    public int clipX;

    public int clipY;

    public int clipWidth;

    public int clipHeight;

    public TabInfo[] tabs;

    public DataChunk[] upperChunks;

    public DataChunk[] lowerChunks;

    public DataChunk[] extraChunks;

    public byte[] slotStates;

    GridCell[] gridCells;

    public PlayerState playerState;

    public WorldState worldState;

    public TeamSlot[] teamSlots;

    public GeneralInfo[] generals;

    public InventoryEntry[] inventory;

    public byte[][] pageData;

    public SessionInfo[] memberSlots;

    public MemberDetail[] memberDetails;

    public boolean soundOn;

    public SystemSettings settings;

    public QuestInfo[] quests;

    public int disabledMenuBits;

    public short questTotal;

    public byte[][] iconData;

    public BuffInfo[] buffs;

    public TableBlock[] tableBlocks;

    public EffectInfo[] effects;

    public Bitmap[] iconImages;

    public Bitmap[] frameImages;

    public Bitmap[] portraitImages;

    public AnimationInfo[] animations;

    public ByteBlock[] messages;

    public ActionSlot[] labelSlots;

    public GameController controller;

    public byte screenMode;

    public int keyState;

    public int keyRepeat;

    public int keyHold;

    public boolean touchDown;

    public short popupTimer;

    public boolean popupVisible;

    public short dragOffset;

    public short dragStart;

    public short scrollPos;

    public short scrollMax;

    public byte pageCount;

    public Bitmap backgroundImage;

    public Bitmap titleImage;

    public Bitmap logoImage;

    public short panelHeight;

    public int loadProgress;

    public short offsetX;

    public short offsetY;

    public short shakeOffset;

    public byte loadStep;

    public int areaX;

    public int areaY;

    public int areaWidth;

    public int areaHeight;

    public int areaState;

    public int areaIndex;

    public GameState(GameController controller, Game_Canvas canvas) {
        InputStream stream = null;
        RecordStore configStore = null;
        this.headerText = null;
        this.bodyText = null;
        this.savedPassword3 = null;
        this.leftButtonText = null;
        this.rightButtonText = null;
        this.centerText = null;
        this.needsRedraw = false;
        this.speedLevel = 1;
        this.entries = null;
        this.entryCount = 0;
        this.entryType = 0;
        this.entryStart = 0;
        this.entryEnd = 0;
        this.entryState = 0;
        this.rectX = 0;
        this.rectY = 0;
        this.rectWidth = 0;
        this.rectHeight = 0;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = 0;
        this.clipHeight = 0;
        this.tabs = new TabInfo[3];
        this.itemList = new DataChunk[12];
        this.itemSlots = new DataChunk[12];
        this.heroList = new DataChunk[15];
        this.exitDirections = new byte[6];
        this.gridCells = new GridCell[40];
        this.playerState = new PlayerState();
        this.worldState = new WorldState();
        this.teamSlots = new TeamSlot[3];
        this.generals = new GeneralInfo[8];
        this.items = new GameItem[300];
        this.inventory = new InventoryEntry[200];
        this.pageData = new byte[8][];
        this.cacheBlocks = this.pageData;
        this.members = new SessionInfo[10];
        this.memberDetails = new MemberDetail[10];
        this.soundOn = true;
        this.settings = new SystemSettings();
        this.quests = new QuestInfo[10];
        this.disabledMenuBits = 0;
        this.questTotal = 0;
        this.scriptRows = new byte[12][];
        this.buffs = new BuffInfo[4];
        this.effectSlots = new StatusBlock[10];
        this.avatars = new TableBlock[10];
        this.hitMarks = new ShortTriple[20];
        this.effects = new EffectInfo[20];
        this.memberBitmaps1 = new Bitmap[10];
        this.memberBitmaps2 = new Bitmap[10];
        this.memberBitmaps3 = new Bitmap[10];
        this.animations = new AnimationInfo[10];
        this.cells = new ByteBlock[40];
        this.actionSlots = new ActionSlot[12];
        this.labelSlots = new ActionSlot[12];
        this.actionSender = controller;
        this.canvas = canvas;
        this.screenId = 0;
        this.screenMode = 0;
        this.screenMode = 1;
        lastError = null;
        this.subScreen = 0;
        this.menuState = 0;
        this.keyState = 0;
        this.keyRepeat = 1;
        this.keyHold = 0;
        this.touchDown = false;
        this.popupType = 0;
        this.popupTimer = 0;
        this.popupVisible = false;
        this.dragOffset = -30;
        this.dragStart = 0;
        this.tabIndex = 0;
        this.scrollPos = 0;
        this.scrollMax = 0;
        this.pageCount = 1;
        this.currentSelection = 0;
        this.listMode = 0;
        this.backgroundImage = null;
        this.titleImage = null;
        this.logoImage = null;
        this.panelHeight = 235;
        this.loadProgress = 0;
        this.entryType = 0;
        this.entryStart = 0;
        this.entryState = 0;
        this.rectX = 0;
        this.rectY = 0;
        this.rectWidth = 0;
        this.rectHeight = 0;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = 0;
        this.clipHeight = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.shakeOffset = 0;
        // Only effectSlots, avatars and hitMarks are filled in this constructor. The other
        // arrays are left with null slots.
        for (int index = 0; index < 10; ++index) {
            this.effectSlots[index] = new StatusBlock();
        }

        for (int index = 0; index < 10; ++index) {
            this.avatars[index] = new TableBlock();
        }

        for (int index = 0; index < 20; ++index) {
            this.hitMarks[index] = new ShortTriple();
        }

        // Opens and decodes the raw resource once at the screen density.
        try {
            Resources resources = this.canvas.getResources();
            TypedValue value = new TypedValue();
            resources.openRawResource(R.drawable.img_0003, value);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With the target density equal to the resource's own density, the decoded bitmap is
            // not scaled.
            options.inTargetDensity = value.density;
            BitmapFactory.decodeResource(resources, R.drawable.img_0003, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            configStore = RecordStore.open("sg_config", true);
            byte[] row = configStore.readRow(1);
            // A missing row leaves debugEnabled2 at its current value. Any content other than "1",
            // including an empty row, clears it.
            if (row != null) {
                if (new String(row).equals("1")) {
                    debugEnabled2 = true;
                } else {
                    debugEnabled2 = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If open threw, configStore is still null, and the empty catch absorbs the
                // exception from close.
                configStore.close();
            } catch (Exception e) {
            }
        }

        deviceInfo = Build.MODEL + ";OS=" + Build.VERSION.RELEASE + ";Dpi=" + GameConfig.densityDpi + ";SDK=" + Build.VERSION.SDK_INT;
        // Keeps deviceInfo to at most 80 characters, so a long model name cuts off the later
        // fields.
        if (deviceInfo.length() > 80) {
            deviceInfo = deviceInfo.substring(0, 80);
        }

        this.loadStep = 0;
        this.areaX = 0;
        this.areaY = 0;
        this.areaWidth = 0;
        this.areaHeight = 0;
        this.areaState = 0;
        this.areaIndex = 0;

        // Copies the bundled .sgp assets into the "sg_other" store on first run.
        try {
            String[] names = new String[]{"wr1.sgp", "wr2.sgp", "wr3.sgp", "wr4.sgp", "wr5.sgp", "wr6.sgp", "ws1.sgp", "ws2.sgp", "ws3.sgp", "ws4.sgp", "ws5.sgp", "ws6.sgp", "yr1.sgp", "yr2.sgp", "yr3.sgp", "yr4.sgp", "yr5.sgp", "yr6.sgp"};
            IndexedRecordStore otherStore = getCachedSession("sg_other");
            // "yr6.sgp" is the last name written, so its presence marks a finished copy. An
            // interruption before it leaves it absent, and the next start copies all 18 again. A
            // null store from getCachedSession throws here, and the copy is skipped for this run.
            if (otherStore.read("yr6.sgp") == null) {
                // The bound 18 must match the length of names.
                for (int index = 0; index < 18; ++index) {
                    byte[] data = HttpRequestWorker.readBytesSlow(GameConfig.assets.open(names[index]));
                    otherStore.write(names[index], data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int value;
        try {
            stream = GameConfig.assets.open("c");
            // Reads the value from offset 0 of asset "c". A missing or unreadable asset falls back
            // to 100.
            value = PacketHandler.readUnsignedShort(HttpRequestWorker.readBytesSlow(stream), 0);
        } catch (Exception e) {
            e.printStackTrace();
            value = 100;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LogicConstants.channel = value;
        // initialized stays true unless GBK is unsupported and getBytes below throws.
        initialized = true;

        // Tells whether the platform encodes a GBK character as one or two bytes.
        try {
            int length = "\u6d4b\u8bd5".getBytes("gbk").length;
            // The test string is two characters long: 4 bytes sets the flag false and 2 bytes sets
            // it true. Any other length leaves gbkTwoByteMode at its previous value.
            if (length == 4) {
                gbkTwoByteMode = false;
            } else if (length == 2) {
                gbkTwoByteMode = true;
            }
        } catch (Exception e) {
            initialized = false;
        }
    }

    public static IndexedRecordStore getCachedSession(String name) {
        // touch refreshes the access time that evictExpiredSessions checks, so a store that keeps
        // being fetched stays open.
        if (sessionCache.containsKey(name)) {
            ((IndexedRecordStore) sessionCache.get(name)).touch();
            return (IndexedRecordStore) sessionCache.get(name);
        } else {
            IndexedRecordStore store = null;

            try {
                store = new IndexedRecordStore(name, false);
            } catch (Exception e) {
            }

            // A store that fails to open is not cached. The caller gets null, and the next call
            // tries to open it again.
            if (store != null) {
                sessionCache.put(name, store);
            }

            return store;
        }
    }

    public static int findMemberSlot(GameState state, int fallback, int unitId) {
        for (int index = 0; index < 10; ++index) {
            SessionInfo[] slots = state.memberSlots;
            // Null slots are skipped, and with several matching unit ids the lowest index wins. The
            // loop needs memberSlots to hold at least 10 entries, as the constructor allocates.
            if (slots[index] != null && slots[index].unitId == unitId) {
                return index;
            }
        }

        return fallback;
    }

    // Puts the original words back in place of their substitutes.
    public static String restoreText(String text) {
        // Replacements run in table order, so a later substitute can match text produced by an
        // earlier one. originals needs at least as many entries as substitutes. A null text
        // throws.
        for (int index = 0; index < WordSubstitutions.substitutes.length; ++index) {
            if (text.indexOf(WordSubstitutions.substitutes[index]) >= 0) {
                text = text.replace(WordSubstitutions.substitutes[index], WordSubstitutions.originals[index]);
            }
        }

        return text;
    }

    // Pixel width of GBK text: 6 for digits and lower case, 10 for other ASCII, 12 for the rest.
    public static int measureTextWidth(byte[] data) {
        int width = 0;
        if (data != null && data.length != 0) {
            try {
                String text = new String(data, "gbk");
                int position = text.length();

                while (true) {
                    --position;
                    if (position < 0) {
                        break;
                    }

                    char ch = text.charAt(position);
                    // The range '0' to ';' covers the digits plus ':' and ';'. For "a1B" the width
                    // is 6 + 6 + 10 = 22.
                    if (ch >= '0' && ch <= ';' || ch >= 'a' && ch <= 'z') {
                        width += 6;
                    } else if (ch >= ' ' && ch <= '/' || ch >= '{' && ch <= '~' || ch >= 'A' && ch <= 'Z') {
                        width += 10;
                    } else {
                        // Control characters and every non-ASCII character fall here.
                        width += 12;
                    }
                }
            } catch (Exception e) {
                // A decoding failure happens before any character is counted, so the method then
                // returns 0.
                e.printStackTrace();
            }

            return width;
        } else {
            return 0;
        }
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        // result has room for both arrays, so this returns first.length and the second array
        // starts right after the first. A null argument throws on the length read above.
        int offset = 0 + copyBytes(result, first, 0, first.length);
        copyBytes(result, second, offset, second.length);
        return result;
    }

    private void resetPosition() {
        this.changeScreen(1);
        // dragOffset starts at -30 in the constructor. This sets it back to 0 after changeScreen(1).
        this.dragOffset = 0;
    }

    public static boolean containsMultiByte(String text) {
        if (!text.equals("")) {
            try {
                // The UTF-8 length equals the char count only when every char is below U+0080. Any
                // other char, surrogate pairs included, gives true. An empty string gives false,
                // and null throws at equals.
                if (text.getBytes("UTF-8").length != text.length()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    // Closes and drops stores that have not been touched for 15 seconds.
    public static void evictExpiredSessions() {
        Enumeration keys = sessionCache.keys();

        // Removing entries during this loop is allowed, because an Enumeration from Hashtable.keys
        // is not fail-fast.
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            IndexedRecordStore store = (IndexedRecordStore) sessionCache.get(name);
            if (store != null && System.currentTimeMillis() - store.getLastAccessTime() > 15000L) {
                store.close();
                sessionCache.remove(name);
            }
        }
    }

    // Counts the steps from the given one onward whose done flag in disabledMenuBits is not yet set.
    private int computeNextStep(int step) {
        int remaining = 1;
        if (step == 1) {
            // Step 1 counts as finished when it has no target or its bit is set. remaining drops
            // back to 0 so that only later steps count.
            if (this.firstTaskTarget == 0 || (this.disabledMenuBits & 2) > 0) {
                step = 2;
                remaining = 0;
            }
        } else {
            // Any starting step other than 1 begins from 0. A value above 6 matches no block and
            // returns 0.
            remaining = 0;
        }

        if (step == 2) {
            if (this.secondTaskTarget != 0 && (this.disabledMenuBits & 4) <= 0) {
                ++remaining;
            } else {
                step = 3;
            }
        }

        if (step == 3) {
            if ((this.disabledMenuBits & 8) > 0) {
                step = 4;
            } else {
                ++remaining;
            }
        }

        if (step == 4) {
            // Steps 4 and 5 can only be pending while questState is 6. Any other state skips both.
            if (this.questState == 6 && (this.disabledMenuBits & 0x10) <= 0) {
                ++remaining;
            } else {
                step = 5;
            }
        }

        if (step == 5) {
            if (this.questState == 6 && (this.disabledMenuBits & 0x20) <= 0) {
                ++remaining;
            } else {
                step = 6;
            }
        }

        if (step == 6 && (this.disabledMenuBits & 0x40) <= 0) {
            ++remaining;
        }

        if (remaining > 0) {
            return remaining;
        }

        return 0;
    }

    public static int copyBytes(byte[] target, byte[] source, int offset, int count) {
        int copied = 0;

        try {
            // Copies at most the smaller of count and source.length. For example, count 5 with a
            // 3-byte source copies 3.
            for (; copied < count && copied < source.length; ++copied) {
                target[offset + copied] = source[copied];
            }
        } catch (Exception e) {
            // An out-of-range target index or a null array ends the copy here. The number copied
            // so far is returned instead of an exception.
            e.printStackTrace();
        }

        return copied;
    }

    public static boolean connected2 = false;

    public static short cachedVersion = 10000;

    public byte menuStep;

    public int menuHint;

    public short slidePosition;

    public int menuSubState;

    public int acceptArg2;

    public int itemParam4;

    public int waitTime;

    public int optionValue;

    public short tabRowHeight;

    public int stateValue;

    public byte menuAction;

    public boolean opensOnTab1;

    public int formTab;

    public int savedAccountIndex;

    public byte opensOnTab2;

    public String name2;

    public String field2Text = "";

    public String field3Text = "";

    public int screenBack;

    public DeviceInfo[] serverList;

    public ExtendedRecord stateInfo;

    public boolean windowed;

    public short lastY;

    public Bitmap secondImage;

    public Bitmap thirdImage;

    /**
     * Acts only when the cursor is inside serverList and that entry has status > 0. An entry with
     * sameCache 1 keeps the cached key/version and the connected flag. Any other entry clears
     * connected2.
     */
    public void openSelected() {
        if (cursorIndex < serverList.length && serverList[cursorIndex].status > 0) {
            if (serverList[cursorIndex].sameCache == 1) {
                // Compare against the cached key and version before they are overwritten below;
                // doing the assignments first would make this test always match and never clear
                // cacheValid.
                if (!cachedKey.equals(serverList[cursorIndex].cacheKey) || cachedVersion != serverList[cursorIndex].cacheVersion) {
                    cacheValid = false;
                }
                connected2 = true;
                cachedVersion = serverList[cursorIndex].cacheVersion;
                cachedKey = serverList[cursorIndex].cacheKey;
            } else {
                connected2 = false;
            }
            startUrl = serverList[cursorIndex].url;
            actionSender.handleEvent(3, playerName, serverList[cursorIndex].id, 158, GameConfig.screenWidth, GameConfig.screenHeight, LogicConstants.channel, "", "", deviceInfo, 1);
        }
    }

    /**
     * gender wraps within 0..1, profession and portrait within 1..3. Images are reloaded only when
     * gender or profession changes, because loadImages picks files by those two and not by portrait.
     */
    public void cycleOption() {
        switch (cursorIndex) {
            case 2:
                if (++stateInfo.gender > 1) {
                    stateInfo.gender = 0;
                }
                loadImages();
                break;
            case 3:
                if (++stateInfo.profession > 3) {
                    stateInfo.profession = 1;
                }
                loadImages();
                break;
            case 4:
                if (++stateInfo.startTime > 3) {
                    stateInfo.startTime = 1;
                }
                break;
        }
        redraw = true;
        dirty = true;
    }

    public void stepBackward() {
        int interval = 5;
        cursorIndex -= 1;
        boolean offset = true;
        // Pages hold 5 entries. Stepping back past the first entry of a page moves to the last
        // entry of the previous page. From cursor 5 on page 1, cursor 4 gives 4 - 5 < 0, so page 0
        // with cursor 0*5+5-1 = 4. On page 0 the step is undone.
        if ((cursorIndex - actionCode * interval) < 0) {
            if (actionCode <= 0) // 无法再向前
            {
                cursorIndex += 1;
                offset = false;
            } else {
                actionCode -= 1;    // 向前1页
                cursorIndex = (short) (actionCode * interval + interval - 1);
                dirty = true;
            }
        }
        if (offset) {
            redraw = true;
            slideOffset = 0;
        }
    }

    public void advanceOption() {
        switch (cursorIndex) {
            case 2:
                if (++stateInfo.gender > 1) {
                    stateInfo.gender = 0;
                }
                loadImages();
                break;
            case 3:
                if (++stateInfo.profession > 3) {
                    stateInfo.profession = 1;
                }
                loadImages();
                break;
            case 4:
                if (++stateInfo.startTime > 3) {
                    stateInfo.startTime = 1;
                }
                break;
            case 5:
                actionSender.handleEvent(390, playerName, stateInfo.gender, stateInfo.profession, stateInfo.startTime, 0, LogicConstants.channel, "", "158", deviceInfo, 1);
                cursorIndex = 5;
                redraw = true;
                break;
        }
        redraw = true;
        dirty = true;
    }

    public void handleListTouch(int screenX, int screenY) {
        try {
            // Touches right of x 160 between y 297 and 320 return to screen 0 before any other
            // area is checked. The other touch handlers use the same corner.
            if (screenX > 160 && screenY > 297 && screenY < 320) {
                changeScreen(0);
                return;
            }
            int i = 5;
            int item = 32;
            // 每页5项
            for (int a = 0; a < i && actionCode * i + a < listLength; ++a) {
                // Rows are 32 px apart starting at y 37, and each row accepts 26 px (37..62 for
                // row 0, 101..126 for row 2). Only entries with flags > 0 respond. A first tap
                // selects and a second tap on the same row opens it.
                if (actionCode * i + a < serverList.length && serverList[actionCode * i + a].status > 0 && screenY >= a * item + 37 && screenY <= a * item + 62) {
                    int entry = actionCode * i + a;
                    if (cursorIndex != entry) {
                        cursorIndex = (short) entry;
                        redraw = true;
                        slideOffset = 0;
                    } else {
                        openSelected();
                    }
                    break;
                }
            }

            // The list loop does not return, so the button checks below still run for the same
            // touch.
            if (screenX <= 169 && screenX >= 75 && screenY <= 313 && screenY >= 284) {
                openSelected();
            } else if (screenX <= 89 && screenX >= 25 && screenY <= 223 && screenY >= 200) {	//上一页
                if (actionCode > 0) {
                    --actionCode;
                    // Either page change puts the cursor on the first entry of the new page.
                    cursorIndex = (short) (actionCode * i);

                    dirty = true;
                    slideOffset = 0;
                }
            } else if (screenX <= 214 && screenX >= 150 && screenY <= 223 && screenY >= 200) {	//下一页
                // Next page only when at least one entry lies beyond this page. With 10 entries on
                // page 1, 1*5+5 < 10 is false, so no page 2.
                if (actionCode * i + i < listLength) {
                    ++actionCode;
                    cursorIndex = (short) (actionCode * i);
                    dirty = true;
                    slideOffset = 0;
                }
            }
        } catch (Exception Ex) {
        }
    }

    /**
     * This moves through rows 2..5 and wraps from below 2 to 5. It does not share a range with
     * detailDown or moveCursorWrap, which use 0..2.
     */
    public void moveCursorUp() {
        cursorIndex -= 1;
        if (cursorIndex < 2) {
            cursorIndex = 5;
        }
        redraw = true;
    }

    public void detailDown() {
        cursorIndex++;
        if (cursorIndex > 2) {
            cursorIndex = 0;
        }
        redraw = true;
    }

    public void handleMenuTouch(int screenX, int screenY) {

        if (screenX > 160 && screenY > 297 && screenY < 320) {
            changeScreen(0);
            return;
        }
        // Each band of rows sets the cursor row. The values inside a band change only when the
        // touch falls on one of its buttons, and images are reloaded only on an actual change.
        if (screenY <= 95 && screenY >= 70) {
            cursorIndex = 2;
            if (screenX <= 139 && screenX >= 105) {
                if (stateInfo.gender != 1) {
                    stateInfo.gender = 1;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 179 && screenX >= 148) {
                if (stateInfo.gender != 0) {
                    stateInfo.gender = 0;
                    loadImages();
                }

                dirty = true;
            }

            redraw = true;
        } else if (screenY <= 128 && screenY >= 103) {
            cursorIndex = 3;
            if (screenX <= 118 && screenX >= 83) {
                if (stateInfo.profession != 1) {
                    stateInfo.profession = 1;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 160 && screenX >= 126) {
                if (stateInfo.profession != 2) {
                    stateInfo.profession = 2;
                    loadImages();
                }

                dirty = true;
            } else if (screenX <= 202 && screenX >= 167) {
                if (stateInfo.profession != 3) {
                    stateInfo.profession = 3;
                    loadImages();
                }

                dirty = true;
            }
            redraw = true;
        } else if (screenY <= 213 && screenY >= 136) {
            cursorIndex = 4;
            // Inside the portrait band only the lower part, y >= 163, picks a portrait. The upper
            // part just moves the cursor.
            if (screenY >= 163 && screenX >= 40 && screenX <= 90) {
                stateInfo.startTime = 1;
                dirty = true;
            } else if (screenY >= 163 && screenX >= 100 && screenX <= 150) {
                stateInfo.startTime = 2;
                dirty = true;
            } else if (screenY >= 163 && screenX >= 160 && screenX <= 210) {
                stateInfo.startTime = 3;
                dirty = true;
            }
            redraw = true;
        } else if (screenX >= 73 && screenX < 171 && screenY <= 308 && screenY >= 280) {
            actionSender.handleEvent(390, playerName, stateInfo.gender, stateInfo.profession, stateInfo.startTime, 0, 0, "", "158", deviceInfo, 1);
            cursorIndex = 5;
            redraw = true;
        }

    }

    public void enterRole() {
        // Requires cursorIndex to lie inside roleList. An id of 0 or less opens screen 50
        // instead of sending event 5.
        if (roleList[cursorIndex].id > 0) {
            actionSender.handleEvent(5, playerName, roleList[cursorIndex].id, 0, 0, 0, 0, "158", "", deviceInfo, 1);
        } else {
            changeScreen(50);
        }
    }

    /**
     * All three images are dropped first, so a gender/profession pair matched by no case leaves all
     * three null. Gender 1 uses files numbered 1..3, any other gender uses 4..6.
     */
    public void loadImages() {
        if (background != null) {
            background = null;
        }
        if (secondImage != null) {
            secondImage = null;
        }
        if (thirdImage != null) {
            thirdImage = null;
        }
        if (stateInfo.gender == 1) {
            switch (stateInfo.profession) {
                case 1:
                    background = loadImage("ws1.sgp", 50, 50);
                    secondImage = loadImage("ws2.sgp", 50, 50);
                    thirdImage = loadImage("ws3.sgp", 50, 50);
                    break;
                case 2:
                    background = loadImage("wr1.sgp", 50, 50);
                    secondImage = loadImage("wr2.sgp", 50, 50);
                    thirdImage = loadImage("wr3.sgp", 50, 50);
                    break;
                case 3:
                    background = loadImage("yr1.sgp", 50, 50);
                    secondImage = loadImage("yr2.sgp", 50, 50);
                    thirdImage = loadImage("yr3.sgp", 50, 50);
                    break;
            }
        } else {
            switch (stateInfo.profession) {
                case 1:
                    background = loadImage("ws4.sgp", 50, 50);
                    secondImage = loadImage("ws5.sgp", 50, 50);
                    thirdImage = loadImage("ws6.sgp", 50, 50);
                    break;
                case 2:
                    background = loadImage("wr4.sgp", 50, 50);
                    secondImage = loadImage("wr5.sgp", 50, 50);
                    thirdImage = loadImage("wr6.sgp", 50, 50);
                    break;
                case 3:
                    background = loadImage("yr4.sgp", 50, 50);
                    secondImage = loadImage("yr5.sgp", 50, 50);
                    thirdImage = loadImage("yr6.sgp", 50, 50);
                    break;
            }
        }
    }

    public void moveCursorWrap() {
        cursorIndex--;
        if (cursorIndex < 0) {
            cursorIndex = 2;
        }
        redraw = true;
    }

    void increaseLevel() {
        // formTab stays within 0..3 and does not move at all when channel is 2024 or 2097.
        if (LogicConstants.channel != 2024 && LogicConstants.channel != 2097) {
            if (formTab < 3) {
                formTab++;
                redraw = true;
            }
        }
    }

    public void handleTabTouch(int screenX, int screenY) {
        if (screenX > 160 && screenY > 297 && screenY < 320) {
            changeScreen(0);
            return;
        }
        // Three rows 65 px high with 10 px gaps. The first tap selects a row, and a second tap on
        // the selected row confirms it.
        if (screenY <= 103 && screenY >= 38) {
            if (cursorIndex != 0) {
                cursorIndex = 0;
                redraw = true;
            } else {
                enterRole();
            }
        } else if (screenY <= 178 && screenY >= 113) {
            if (cursorIndex != 1) {
                cursorIndex = 1;
                redraw = true;
            } else {
                enterRole();
            }
        } else if (screenY <= 253 && screenY >= 188) {
            if (cursorIndex != 2) {
                cursorIndex = 2;
                redraw = true;
            } else {
                enterRole();
            }
        } else if (screenX <= 169 && screenX >= 75 && screenY <= 305 && screenY >= 270) {
            enterRole();
        }
    }

    void decreaseLevel() {
        if (LogicConstants.channel != 2024 && LogicConstants.channel != 2097) {
            if (formTab > 0) {
                formTab--;
                redraw = true;
            }
        }
    }

    void increaseSubIndex() {
        // The upper limit depends on which texts are set: 2 with savedPassword1, 1 with only
        // savedPassword2. Otherwise the index is not raised.
        if (savedPassword1 != null) {
            if (savedAccountIndex < 2) {
                savedAccountIndex++;
                redraw = true;
            }
        } else if (savedPassword2 != null) {
            if (savedAccountIndex < 1) {
                savedAccountIndex++;
                redraw = true;
            }
        } else if (savedAccountIndex == 0) {
            savedAccountIndex = 0;
            redraw = true;
        }
    }

    void decreaseSubIndex() {
        if (savedAccountIndex > 0) {
            savedAccountIndex--;
            redraw = true;
        }
    }

    public void beginRound() {
        if (opensOnTab1) {
            setPhase(1);
        } else if (opensOnTab2 > 0) {
            setPhase(2);
        } else {
            setPhase(3);
        }
        // Runs after setPhase, which leaves posY at -30, so a new round starts at 0 rather than at
        // the phase's usual -30 offset.
        posY = 0;
    }

    public void toggleViewMode() {
        // Ignored once chatRequested is nonzero, which the left bottom button sets.
        if (chatRequested != 0) {
            return;
        }
        boolean b = true;

        // Cycles the tabs 0 -> 5 -> 4 -> 1 -> 0, stepping left through the strip laid out in
        // handleBottomTouch and wrapping from the leftmost back to the rightmost. Other values are
        // left unchanged and nothing is redrawn.
        switch (currentChatChannel) {
            case 0:
                currentChatChannel = 5;
                break;
            case 1:
                currentChatChannel = 0;
                break;
            case 4:
                currentChatChannel = 1;
                break;
            case 5:
                currentChatChannel = 4;
                break;
            default:
                b = false;
                break;
        }
        if (b) {
            dirty = true;
        }
    }

    void applySelection() {
        // The visible entries are the pairs (savedName1, savedPassword1), (savedName2, savedPassword2),
        // (savedName3, savedPassword3). When earlier texts are null the list starts further down, so
        // cursor 0 maps to a later pair. Screen 2 is opened even when nothing was copied.
        if (savedName1 != null) {
            if (savedAccountIndex == 0) {
                redraw = true;
                accountName = savedName1;
                accountPassword = savedPassword1;
            } else if (savedAccountIndex == 1) {
                redraw = true;
                accountName = savedName2;
                accountPassword = savedPassword2;
            } else if (savedAccountIndex == 2) {
                redraw = true;
                accountName = savedName3;
                accountPassword = savedPassword3;
            }
        } else if (savedPassword2 != null) {
            if (savedAccountIndex == 0) {
                redraw = true;
                accountName = savedName2;
                accountPassword = savedPassword2;
            } else if (savedAccountIndex == 1) {
                redraw = true;
                accountName = savedName3;
                accountPassword = savedPassword3;
            }
        } else if (savedPassword3 != null) {
            if (savedAccountIndex == 0) {
                redraw = true;
                accountName = savedName3;
                accountPassword = savedPassword3;
            }
        }
        changeScreen(2);
    }

    public void setPhase(int phase) {
        // Every phase starts with no selection, no drag and posY -30. tabRowHeight is 17 for phase 1
        // and unknown phases, and 24 for phases 2..4. updateLayout runs only after these fields
        // are set.
        posY = -30;
        subScreen = phase;
        redraw = true;
        currentSelection = -1;
        selectedIndex = -1;
        dragOffset = 0;
        switch (phase) {
            case 1:
                tabRowHeight = 17;
                break;
            case 2:
                tabRowHeight = 24;
                break;
            case 3:
                tabRowHeight = 24;
                break;
            case 4:
                tabRowHeight = 24;
                break;
            default:
                tabRowHeight = 17;
                break;
        }
        updateLayout();
    }

    public void handleBottomTouch(int screenX, int screenY) {
        // No touch is handled until chatDrawn is nonzero.
        if (chatDrawn == 0) {
            return;
        }
        if (screenY < 20) {
            if (screenX >= 200 && rewardKind > 0) {
                claimReward();
            }
        } else if (screenY >= 291 && screenY <= 315) {
            if (screenX >= 167 && screenX <= 233) {
                // Event 66 is sent before closing only when chatState is 2.
                if (chatState == 2) {
                    actionSender.handleEvent(66, playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                }
                returnToCity();
            } else if (screenX >= 8 && screenX <= 75) {
                actionSender.handleEvent(66, playerName, 0, 0, 0, 0, 0, "", "", "", 0);
                chatRequested = 1;
            } else if (screenX >= 88 && screenX <= 153 && currentChatChannel != 0) {
                showInputDialog("发言", "", 1, 100);
            }
        } else {
            // Tab switching is limited to the strip at y 21..45, x >= 118. Any other touch in the
            // middle area goes to the message hit areas.
            if (screenY < 21 || screenY > 45 || screenX < 118) {
                // 消息点击区域
                for (int aa = 0; aa < 20; aa++) {
                    // The hit-area table is read as a list ended by the first null slot or a slot
                    // whose left is 0; nothing after that is checked, even within the 20 slots.
                    if (hitAreas[aa] == null || hitAreas[aa].left == 0) {
                        return;
                    }
                    if (screenX >= hitAreas[aa].left && screenX <= hitAreas[aa].right
                            && screenY >= hitAreas[aa].top && screenY <= hitAreas[aa].bottom) {
                        // Indexes of 40 or more fall back to message 0 before messages is indexed.
                        if ((selectedIndex = (short) hitAreas[aa].fifth) >= 40) {
                            selectedIndex = 0;
                        }
                        actionSender.handleEvent(1020, playerName, cells[selectedIndex].id, 0, 0, 0, 0, "", "", "", 1);
                        return;
                    }
                }
                return;
            }
            // 顶部标签切换
            if (screenX > 205) {
                if (currentChatChannel != 0) {
                    currentChatChannel = 0;
                    dirty = true;
                }
            } else if (screenX > 176) {
                if (currentChatChannel != 5) {
                    currentChatChannel = 5;
                    dirty = true;
                }
            } else if (screenX > 147) {
                if (currentChatChannel != 4) {
                    currentChatChannel = 4;
                    dirty = true;
                }
            } else if (currentChatChannel != 1) {
                currentChatChannel = 1;
                dirty = true;
            }
        }
    }

    void handleNameTouch(int screenX, int screenY) {
        int offsetY;
        // Rows shift down by offsetY / 2, i.e. 15 px when channel is 100, so the first row
        // becomes 59..75.
        if (LogicConstants.channel == 100) {
            offsetY = 30;
        } else {
            offsetY = 0;
        }

        if (savedName1 != null) {
            if (screenX < 191 && screenX >= 44) {
                // Rows are 16 px high and share their edge lines. At an edge the earlier check
                // wins. Every path, including touches outside any row, ends on screen 2.
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    savedAccountIndex = 0;
                    redraw = true;

                    accountName = savedName1;
                    accountPassword = savedPassword1;
                    changeScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 76 + offsetY / 2 && screenY >= 60 + offsetY / 2) {
                    savedAccountIndex = 1;
                    redraw = true;

                    accountName = savedName2;
                    accountPassword = savedPassword2;
                    changeScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 91 + offsetY / 2 && screenY >= 76 + offsetY / 2) {
                    savedAccountIndex = 2;
                    redraw = true;
                    accountName = savedName3;
                    accountPassword = savedPassword3;
                }
            }
        } else if (savedPassword2 != null) {
            if (screenX < 191 && screenX >= 44) {
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    savedAccountIndex = 0;
                    redraw = true;

                    accountName = savedName2;
                    accountPassword = savedPassword2;
                    changeScreen(2);
                    return;
                }
            }
            if (screenX <= 191 && screenX >= 44) {
                if (screenY <= 76 + offsetY / 2 && screenY >= 60 + offsetY / 2) {
                    savedAccountIndex = 1;
                    redraw = true;
                    accountName = savedName3;
                    accountPassword = savedPassword3;
                }
            }
        } else if (savedPassword3 != null) {
            if (screenX < 191 && screenX >= 44) {
                if (screenY <= 60 + offsetY / 2 && screenY >= 44 + offsetY / 2) {
                    savedAccountIndex = 0;
                    redraw = true;
                    accountName = savedName3;
                    accountPassword = savedPassword3;
                }
            }
        }
        changeScreen(2);
    }

    public byte receiveState;

    public byte[] cachedBytes;

    public byte[] pendingBytes;

    public int statusValue;

    public byte[] firstSlots;

    public byte[] secondSlots;

    public byte[] thirdSlots;

    public boolean needsRefresh;

    public int slotCursor;

    public short stepMode;

    public byte[] sceneData;

    public byte[] initialSceneData;

    public int totalValue;

    public byte frameStep;

    public int groupIndex;

    public boolean primaryReady;

    public int holdTime;

    public int lockFlag;

    public byte[] listData;

    public short entryDelay;

    public byte firstSectionCount;

    public byte popupState;

    public byte secondSectionCount;

    public byte thirdSectionCount;

    public byte fourthSectionCount;

    public int resultValue;

    public String nameText;

    public byte[] messageText;

    public String inputText = "";

    public boolean autoReturn;

    public Frame[] frames;

    public byte loadMode;

    public short guideTab;

    public byte errorCode;

    public short scrollOffset;

    public short guideY;

    public short guideWidth;

    public short scrollLimit;

    public int expectedEvent;

    public int expectedArg1;

    public int expectedArg2;

    public DataChunk[] itemSlots;

    GameItem[] gameItems;

    public LargeState stateData;

    public ActionSlot actionSlot;

    public int stepFlags;

    public byte waitState;

    public byte restartRequest;

    public boolean cursorMoved;

    public byte focusIndex;

    public boolean eventPending;

    public short lastIndex;

    public byte refreshMode;

    /**
     * 切换场景
     */
    public void changeScreen(int newScreen) {
        canvas.paused = true;
        int limit = LogicConstants.channel;
        // The switch is skipped only when newScreen is 9 and channel is 2024 or 2097. In that
        // case the screen stays as it is and the pause is lifted at once.
        if (limit != 2024 && limit != 2097 || newScreen != 9) {
            // 释放旧场景资源
            if ((screenId == 0 || screenId == 20) && newScreen != 20 && newScreen != 0) {
                DebugLog.releaseImages(this, 227, 228, 229, 230);
                DebugLog.releaseImages(this, 231, 232, 233, 234);
                releaseImage(235);
                releaseImage(236);
                releaseImage(237);
                releaseImage(238);
                GameConfig.collectGarbage();
            }

            // Images 258 and 259 survive only a switch into screen 205.
            if (newScreen != 205) {
                releaseImage(258);
                releaseImage(259);
            }

            if (newScreen == 0) {
                // A return to screen 0 drops the connection state and points startUrl back at
                // loginUrl.
                connected = false;
                startUrl = loginUrl;
                lastError = null;
                restartRequest = 0;
                receiveState = 0;

                initHandlers();
                releaseResources2();
                registerPacketHandlers();
                releaseImage(56);
                GameConfig.collectGarbage();
                registerBattleHandlers();
                GameConfig.collectGarbage();
                releaseBitmaps();
                resetCells();
                resetItems();
                clearCaches();
                releaseResources();
                releaseResources2();
                releaseBitmaps();

                // Both scene arrays share one default array, so writing through either changes the
                // other.
                this.initialSceneData = this.sceneData = LogicConstants.encodedBytesC;
                bootMode = 0;

                DebugLog.releaseImages(this, 14, 15, 16, 17);
                DebugLog.releaseImages(this, 18, 19, 20, 21);
                DebugLog.releaseImages(this, 22, 23, 24, 25);
                DebugLog.releaseImages(this, 26, 27, 28, 29);
                releaseImage(30);
                GameConfig.collectGarbage();

                hintState = 0;
                guideTab = 0;
                pointerX = 0;
                guideY = 0;
                guideWidth = 0;
                guideHeight = 0;
                expectedEvent = 0;
                expectedArg1 = 0;
                expectedArg2 = 0;
                expectedArg3 = 0;
                guideText = LogicConstants.encodedBytesC;
                lastIndex = 0;
            } else if (newScreen == 1) {
                clickCounter = 0;
                slidePosition = -30;
                posY = 0;
                autoReturn = true;
                slotCursor = 0;
                firstSlots = new byte[10];
                secondSlots = new byte[10];
                thirdSlots = new byte[10];
                dragOffset = 0;
                hintState = 0;

                // Returning from 95 never starts a round. Every screen outside 95, 110 and 310
                // always starts one.
                switch (screenId) {
                    case 95:
                        break;
                    case 110:
                    case 310:
                        if (actionCode == 1152) {
                            beginRound();
                        } else {
                            // && binds tighter than ||. A round starts when subScreen is 1 and
                            // primaryReady is false, or when subScreen is 2 and secondSectionCount
                            // is 0.
                            if (!primaryReady && subScreen == 1 || secondSectionCount == 0 && subScreen == 2) {
                                beginRound();
                            }
                        }
                        break;
                    default:
                        beginRound();
                        break;
                }

                if (cursorX > 0) {
                    releaseResources2();
                    disabledMenuBits = 0;
                }

                switch (screenId) {
                    case 50:
                    case 60:
                        releaseBitmaps();
                        break;
                    case 65:
                        break;
                    case 110:
                    case 310:
                        resetItems();
                        releaseImage(89);
                        break;
                }

                releaseImage(134);
                releaseImage(135);
                releaseImage(12);

                // roleList must be non-null with at least one element. A used list is replaced
                // by three empty slots.
                if (roleList[0] != null) {
                    roleList = new Credential[3];
                }
            } else if (newScreen == 30) {
                clickCounter = 0;
                dirty = true;
                registerBattleHandlers();
                actionCode = 0;
                cursorIndex = 0;
                slideOffset = 0;
                slidePosition = -30;
            } else if (newScreen == 60) {
                frames = null;
                clickCounter = 0;
                dirty = true;
                registerBattleHandlers();
                cursorIndex = 0;
            } else if (newScreen == 50) {
                frames = null;
                cursorIndex = 2;
                slideOffset = 0;
                // Screen 50 needs stateInfo to be non-null.
                stateInfo.gender = 1;
                stateInfo.profession = 1;
                stateInfo.name = LogicConstants.encodedBytesC;
                stateInfo.startTime = 1;
                clickCounter = 0;
                slidePosition = 44;
                dirty = true;
                loadImages();
            } else {
                clickCounter = 0;
                posY = 0;
            }

            // Entering 20 resets the selection to 0, entering 1 keeps it, and any other screen
            // clears it to -1.
            switch (newScreen) {
                case 20:
                    currentSelection = 0;
                    break;
                case 1:
                    break;
                default:
                    currentSelection = -1;
                    selectedIndex = -1;
                    break;
            }

            // entryDelay is set only on first entry to 205, not when 205 is re-entered.
            if (newScreen == 205 && screenId != 205) {
                entryDelay = 70;
            } else if ((screenId == 60 || screenId == 50) && newScreen == 1) {
                cachedBytes = LogicConstants.encodedBytesC;
                registerPacketHandlers();
            }

            dialogType = 0;
            menuIndex = 0;
            // The checks above compare against the old screenId. loadMap and the handlers below
            // run after it is updated, so they see the new screen.
            screenId = newScreen;
            focusIndex = 0;

            if (newScreen == 1) {
                loadMap();
            }
            if (newScreen == 95) {
                registerBattleHandlers();
            }

            GameConfig.collectGarbage();
        }
        canvas.paused = false;
    }

    /**
     * 按钮索引按 0→1→4→5→0 循环切换
     */
    public void advanceButtonState() {
        // The index advances only while chatRequested is 0. Values outside 0, 1, 4 and 5 are left
        // alone and do not mark the view dirty.
        if (chatRequested != 0) {
            return;
        }

        boolean isDirty = false;

        switch (currentChatChannel) {
            case 0:
                currentChatChannel = 1;
                isDirty = true;
                break;
            case 1:
                currentChatChannel = 4;
                isDirty = true;
                break;
            case 4:
                currentChatChannel = 5;
                isDirty = true;
                break;
            case 5:
                currentChatChannel = 0;
                isDirty = true;
                break;
        }

        if (isDirty) {
            dirty = true;
        }
    }

    /**
     * 下一个
     */
    public void selectNextEntry() {
        switch (subScreen) {
            case 1:
                // currentSelection encodes the selection here: -1 is nothing, 0..9 is the first column,
                // 10..19 is the second column of the same item, and -9 is the extra entry. For
                // example, 3 and 13 both refer to itemList[3].
                if (currentSelection == -1 && itemList[0].id != 0) {
                    currentSelection = 0;
                    cursorMoved = true;
                } else if (currentSelection >= 0 && currentSelection < 10 && itemList[currentSelection].id != 0) {
                    currentSelection = (byte) (currentSelection + 10);
                    cursorMoved = true;
                } else if (currentSelection >= 10) {
                    // From the second column, step to the first column of the next item. For
                    // example, 13 becomes 4 and checks itemList[4], and 19 reads itemList[10]. If
                    // that item is empty, go to the extra entry when lockFlag is set, otherwise
                    // wrap to 0.
                    if (itemList[currentSelection - 9].id != 0) {
                        currentSelection = (byte) (currentSelection - 9);
                        cursorMoved = true;
                    } else if (lockFlag != 0) {
                        currentSelection = -9;
                        cursorMoved = true;
                    } else {
                        currentSelection = 0;
                        cursorMoved = true;
                    }
                } else if (currentSelection == -9) {
                    currentSelection = 0;
                    cursorMoved = true;
                }
                break;
            case 2:
                // Reads up to itemSlots[11], so itemSlots needs 12 entries. The first empty slot
                // wraps the selection to 0.
                if (currentSelection < 11 && itemSlots[currentSelection + 1].id != 0) {
                    currentSelection = (byte) (currentSelection + 1);
                    cursorMoved = true;
                } else {
                    currentSelection = 0;
                    cursorMoved = true;
                }
                break;
            case 3:
                // Reads up to exitDirections[4]. A zero type wraps to 0.
                if (currentSelection < 4 && exitDirections[currentSelection + 1] != 0) {
                    currentSelection = (byte) (currentSelection + 1);
                    cursorMoved = true;
                } else {
                    currentSelection = 0;
                    cursorMoved = true;
                }
                break;
            case 4:
                // Limited by fourthSectionCount as well as by the first empty hero entry.
                if (currentSelection < fourthSectionCount - 1 && heroList[currentSelection + 1].id != 0) {
                    currentSelection = (byte) (currentSelection + 1);
                    cursorMoved = true;
                } else {
                    currentSelection = 0;
                    cursorMoved = true;
                }
                break;
        }
    }

    void saveAccounts() {
        // accountPassword goes into the secret paired with the first name matching accountName. Only
        // one pair is updated.
        if (savedName1 != null && savedName1.equals(accountName)) {
            savedPassword1 = accountPassword;
        } else if (savedName2 != null && savedName2.equals(accountName)) {
            savedPassword2 = accountPassword;
        } else if (savedName3 != null && savedName3.equals(accountName)) {
            savedPassword3 = accountPassword;
        }
        if (savedName3 == null) {
            return;
        }
        RecordStore store = null;
        try {
            // 删除旧账号数据
            RecordStore.dropTable("sg_user");
            RecordStore.dropTable("sg_user_new");

            store = RecordStore.open("sg_user_new", true);
            if (store == null) {
                return;
            }
            // Six records in fixed order: label, footer, error, button, desc, status. Each name is
            // followed by its encrypted secret. A null value is written as a single space so
            // positions stay fixed.
            if (savedName3 != null) {
                store.insertValue(savedName3.getBytes(), 0, savedName3.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (savedPassword3 != null) {
                String enc = SecurityUtils.encrypt(savedPassword3);
                store.insertValue(enc.getBytes(), 0, enc.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (savedName2 != null) {
                store.insertValue(savedName2.getBytes(), 0, savedName2.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (savedPassword2 != null) {
                String enc2 = SecurityUtils.encrypt(savedPassword2);
                store.insertValue(enc2.getBytes(), 0, enc2.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (savedName1 != null) {
                store.insertValue(savedName1.getBytes(), 0, savedName1.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
            if (savedPassword1 != null) {
                String enc3 = SecurityUtils.encrypt(savedPassword1);
                store.insertValue(enc3.getBytes(), 0, enc3.getBytes().length);
            } else {
                store.insertValue(" ".getBytes(), 0, " ".getBytes().length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (store != null) {
                store.close();
            }
        }
    }

    public void selectFirstEntry() {
        cursor = 0;
        // Uses the first active slot among 0..5, or 0 if none is active. members[cursor] must be
        // non-null.
        for (int i = 0; i < 6; i++) {
            if (isSlotActive(i) != 0) {
                cursor = (short) i;
                break;
            }
        }
        menuState = 0;
        nextStep = 0;
        battleFlag = 1;
        actionSender.handleEvent(508,
                playerName,
                members[cursor].unitId,
                1,
                members[cursor].place,
                0,
                actionType,
                "",
                "",
                "",
                1);
    }

    /**
     * 上一个
     */
    public void moveToPreviousSection() {
        int next = subScreen - 1;
        int target = 4;
        if (next < 1) {
            next = 4;
        }
        // 从目标分区往前找第一个非空分区，都为空时停在第 4 分区
        switch (next) {
            case 3:
                if (thirdSectionCount > 0) {
                    target = 3;
                    break;
                }
            case 2:
                if (secondSectionCount > 0) {
                    target = 2;
                    break;
                }
            case 1:
                if (firstSectionCount > 0) {
                    target = 1;
                }
                break;
        }
        if (target != subScreen) {
            setPhase(target);
        }
    }

    public void handleScrollStep() {
        if (phase == 1 && clickCounter > 10) {
            switch (menuState) {
                case 0:
                    switch (actionType) {
                        case 0:
                            if (nextStep < 6) {
                                nextStep = (short) (nextStep + 1);
                            }
                            // Each skipped step chains into the next check, so one call can pass
                            // several steps. When computeNextStep returns 0 or less, the cursor
                            // goes back to the step before the skipped one and the chain stops.
                            // For example, from 0 with no active skills, the cursor tries 2 and
                            // drops back to 0 if computeNextStep(1) is not positive.
                            if (nextStep == 1 && (activeSkillCount == 0 || (disabledMenuBits & 0x2) > 0)) {
                                nextStep = 2;
                                if (computeNextStep(1) <= 0) {
                                    nextStep = 0;
                                    break;
                                }
                            }
                            if (nextStep == 2 && (lastEvent == 0 || (disabledMenuBits & 0x4) > 0)) {
                                nextStep = 3;
                                if (computeNextStep(2) <= 0) {
                                    nextStep = 1;
                                    break;
                                }
                            }
                            if (nextStep == 3 && (disabledMenuBits & 0x8) > 0) {
                                nextStep = 4;
                                if (computeNextStep(3) <= 0) {
                                    nextStep = 2;
                                    break;
                                }
                            }
                            if (nextStep == 4 && (actingUnit != 6 || (disabledMenuBits & 0x10) > 0)) {
                                nextStep = 5;
                                if (computeNextStep(4) <= 0) {
                                    nextStep = 3;
                                    break;
                                }
                            }
                            if (nextStep == 5 && (actingUnit != 6 || (disabledMenuBits & 0x20) > 0)) {
                                nextStep = 6;
                                if (computeNextStep(5) <= 0) {
                                    nextStep = 4;
                                    break;
                                }
                            }
                            // Step 6 blocked by flag 0x40 falls back to 5 without checking step
                            // 5's own conditions again.
                            if (nextStep == 6 && (disabledMenuBits & 0x40) > 0) {
                                nextStep = 5;
                            }
                            break;
                        case 1:
                            if (nextStep < 6) {
                                nextStep = (short) (nextStep + 1);
                            }
                            // For actionType 1, nextStep never goes past 1.
                            if (nextStep > 1) {
                                nextStep = 1;
                            }
                            break;
                    }
                    battleFlag = 1;
                    break;
                case 1:
                case 3:
                    selectNextSlot(0);
                    break;
                case 2:
                    if (itemCursor < activeSkillCount) {
                        itemCursor = (short) (itemCursor + 1);
                    }
                    break;
                case 4:
                case 5:
                    selectNextReserveSlot(0);
                    break;
            }
        } else if (phase == 2 && replayFlag == 1 && replayMode == 1) {
            // cooldown counts up to cursorY + 5. When it reaches cursorX, it jumps to 6.
            if (cooldown < cursorY + 6 - 1) {
                cooldown++;
                if (cooldown == cursorX) {
                    cooldown = 6;
                }
            }
        }
    }

    /**
     * 左右切换
     */
    public void moveToNextSection() {
        int next = subScreen + 1;
        int target = 1;
        if (next > 4) {
            next = 1;
        }
        // 从目标分区往后找第一个非空分区，都为空时停在第 4 分区
        switch (next) {
            case 1:
                if (firstSectionCount > 0) {
                    target = 1;
                    break;
                }
            case 2:
                if (secondSectionCount > 0) {
                    target = 2;
                    break;
                }
            case 3:
                if (thirdSectionCount > 0) {
                    target = 3;
                } else {
                    target = 4;
                }
                break;
            default:
                target = next;
                break;
        }
        if (target != subScreen) {
            setPhase(target);
        }
    }

    /**
     * 操作
     */
    public void activateSelected() {
        switch (subScreen) {
            case 1:
                if (currentSelection == -9) {
                    // With hintState 2 the extra entry reports errorCode 10 instead of loading the
                    // scene.
                    if (hintState == 2) {
                        errorCode = 10;
                    } else {
                        loadScene(sceneData);
                    }
                } else if (currentSelection >= 0) {
                    if (currentSelection < 10) {
                        // Item 2403 never sends event 715.
                        if (itemList[currentSelection].crc == 2 && itemList[currentSelection].id != 2403) {
                            actionSender.handleEvent(715, playerName, itemList[currentSelection].id, -1, 0, 0, 0, "", "", "", 1);
                        } else if (itemList[currentSelection].crc == 1) {
                            actionSender.handleEvent(713, playerName, itemList[currentSelection].id, 0, 0, 0, 0, "", "", "", 1);
                        }
                    } else {
                        // The second column maps back to the same itemList index as the first
                        // column but sends different events: 205 or 500 instead of 715 or 713.
                        int itemRow = currentSelection - 10;
                        if (itemList[itemRow].crc == 2) {
                            // The screen is switched to 205 before event 205 is sent. Entering 205
                            // from another screen sets entryDelay to 70.
                            clearCaches();
                            changeScreen(205);
                            actionSender.handleEvent(205, playerName, itemList[itemRow].id, -1, 0, 0, 0, "", "", "", 1);
                            if (itemList[itemRow].crc == 2 && itemList[itemRow].length != 0) {
                                autoReturn = false;
                            }
                        } else if (itemList[itemRow].crc == 1) {
                            actionSender.handleEvent(500, playerName, itemList[itemRow].id, 0, 0, 0, 0, "", "", "", 1);
                            if (screenId != 90) {
                                changeScreen(90);
                            }
                        }
                    }
                }
                break;
            case 2:
                if (currentSelection < 0) {
                    return;
                }
                if (itemSlots[currentSelection].id > 0) {
                    // The crc field is sent here, not the id.
                    actionSender.handleEvent(210, playerName, itemSlots[currentSelection].crc, 0, 0, 0, 0, "", "", "", 1);
                }
                break;
            case 3:
                if (currentSelection < 0) {
                    return;
                }
                // Each type is sent only while its matching count is nonzero. Type 9 also passes
                // its count.
                switch (exitDirections[currentSelection]) {
                    case 1:
                        if (optionMenu.exitRight != 0) {
                            actionSender.handleEvent(201, playerName, exitDirections[currentSelection], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 2:
                        if (optionMenu.exitDown != 0) {
                            actionSender.handleEvent(201, playerName, exitDirections[currentSelection], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 3:
                        if (optionMenu.exitLeft != 0) {
                            actionSender.handleEvent(201, playerName, exitDirections[currentSelection], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 4:
                        if (optionMenu.exitUp != 0) {
                            actionSender.handleEvent(201, playerName, exitDirections[currentSelection], 0, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                    case 9:
                        if (optionMenu.exitExtra != 0) {
                            actionSender.handleEvent(201, playerName, exitDirections[currentSelection], optionMenu.exitExtra, 0, 0, 0, "", "", "", 1);
                        }
                        break;
                }
                break;
            case 4:
                if (currentSelection < 0) {
                    return;
                }
                // An offset of 1 opens a local dialog instead of sending. Any other offset is used
                // directly as the event code.
                if (heroList[currentSelection].eventId == 1) {
                    openConfirmDialog(LogicConstants.logoutPromptText, LogicConstants.logoutText, 9090, 0, 0, 0, 0, 1);
                } else if (heroList[currentSelection].id > 0) {
                    actionSender.handleEvent(heroList[currentSelection].eventId, playerName, heroList[currentSelection].crc, 0, 0, 0, 0, "", "", "", 1);
                }
                break;
        }
    }

    public void handleTick() {
        // Per-tick state is reset before screen handling, so a restart below starts from cleared
        // receive state.
        count = 0;
        receiveState = 0;
        pendingBytes = null;
        redraw = true;
        // changeScreen(0) clears restartRequest, so the restart runs once per request.
        if (restartRequest == 1) {
            changeScreen(0);
        }
        switch (screenId) {
            case 60:
            case 65:
            case 50:
            case 30:
            case 205:
                dirty = true;
                break;
            case 95:
                // In phase 9, one script row is handled per tick until scriptRow reaches scriptRowCount.
                if (scriptRow < scriptRowCount && phase == 9) {
                    // 依次处理脚本行
                    String desStr = "";
                    int length = scriptRows[scriptRow].length;
                    // Only rows shorter than 5 bytes are decoded as text. Longer rows, and "1"
                    // while replayOffered is 0, go to showNotice.
                    if (length < 5) {
                        desStr = new String(scriptRows[scriptRow]);
                    }
                    if (replayOffered != 0
                            && length < 3
                            && desStr.equals("1")) {
                        openConfirmDialog(LogicConstants.watchReplayText, LogicConstants.watchReplayText, 595, battleRoom, 0, 0, 0, 1);
                        scriptRow++;
                        redraw = true;
                    } else if (length < 3 && desStr.equals("2")) {
                        openConfirmDialog(LogicConstants.lowHealthText, LogicConstants.encodedBytesK0, 4168, 0, 0, 0, 0, 0);
                        redraw = true;
                        scriptRow++;
                    } else {
                        showNotice(scriptRows[scriptRow]);
                        scriptRow++;
                    }
                } else if (phase == 9) {
                    // Event 100 is sent on every phase 9 tick after the script ends. Setting both
                    // flags to -1 skips it for one tick only, since -1 is not 2.
                    if (payState != 2 && confirmState != 2) {
                        actionSender.handleEvent(100, playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    } else {
                        payState = -1;
                        confirmState = -1;
                    }
                }
                battleFlag = 1;
                break;
        }
    }

    public int itemAmount;

    public byte actionStage;

    public short battleType;

    public boolean refreshNeeded;

    public short field1Owner;

    public short field2Owner;

    public short field3Owner;

    public short subStage;

    public int confirmPending;

    public byte[] statusBytes;

    public int extraAction;

    public int loopCount;

    public int flags;

    public byte stepFlag;

    public String field1Text = "";

    public int inputType = 0;

    public String oldPassword = "";

    public boolean sessionActive;

    public DataChunk[] bagList;

    public byte direction;

    public boolean selectionChanged;

    public short pendingCode;

    /**
     * Acts only in phase 1 once clickCounter exceeds 10; returnToCity leaves it at 0. nextStep
     * holds the menu entry chosen while menuState is 0, and menuState holds the target-picking step
     * that follows.
     */
    public void arenaSelect() {
        short phase = this.phase;
        if (phase == 1 && this.clickCounter > 10) {
            short actionType = this.actionType;
            if (actionType != 0 && actionType != -1) {
                if (actionType == 1) {
                    if (this.nextStep != 0) {
                        if (this.nextStep == 1) {
                            this.actionType = 0;
                            this.nextStep = 0;
                        }
                    } else if (phase == 1 && this.menuState == 0) {
                        this.autoFlag = 1;
                        this.actionType = 2;
                    }
                } else if ((actionType == 2 || actionType == 4) && this.phase == 1 && this.menuState == 0) {
                    this.autoFlag = 1;
                }
            } else {
                short stage = this.menuState;
                if (stage == 0) {
                    switch (this.nextStep) {
                        case 0:
                            this.menuState = 1;
                            break;
                        case 1:
                            if (this.activeSkillCount != 0) {
                                this.menuState = 2;
                            }
                            break;
                        case 2:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 6,
                                    this.members[this.cursor].place, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 3:
                            this.battleItem = 0;
                            this.actionSender.handleEvent(700, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 4:
                            // Entry 4 is offered only when actingUnit is 6, matching the skip in
                            // arenaUp.
                            if (this.actingUnit == 6) {
                                this.nextStep = 4;
                                this.actionSender.handleEvent(705, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                                this.battleFlag = 1;
                            }
                            break;
                        case 5:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 4,
                                    this.members[this.cursor].place, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        case 6:
                            this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 5,
                                    this.members[this.cursor].place, 0, 0, "", "", "", 1);
                            this.battleFlag = 1;
                            break;
                        default:
                            break;
                    }
                } else if (stage == 1) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 1,
                            this.members[this.cursor].place, 0, 0, "", "", "", 1);
                } else if (stage == 2) {
                    short pos = this.itemCursor;
                    // An itemCursor at or past the skill count acts as the back entry and returns
                    // to the menu.
                    if (pos >= this.activeSkillCount) {
                        this.menuState = 0;
                        this.itemCursor = 0;
                    } else {
                        short skill = this.members[this.actingUnit].skills[pos];
                        this.currentType = skill;
                        // these skill types pick their target among the reserve slots
                        if (skill != 6 && skill != 7 && skill != 15 && skill != 16 && skill != 18 && skill != 19) {
                            this.menuState = 3;
                        } else {
                            this.menuState = 5;
                            // Reserve targeting starts on slot 6, the first reserve slot.
                            this.cursor = 6;
                        }
                    }
                } else if (stage == 3) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 2,
                            this.members[this.cursor].place, this.currentType, 0, "", "", "", 1);
                } else if (stage == 4) {
                    int amount = this.battleItem;
                    // An amount of 0 sends nothing, but battleFlag is still raised.
                    if (amount > 0) {
                        this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 3,
                                this.members[this.cursor].place, amount, 0, "", "", "", 1);
                    }
                    this.battleFlag = 1;
                } else if (stage == 5) {
                    this.actionSender.handleEvent(508, this.playerName, this.members[this.cursor].unitId, 2,
                            this.members[this.cursor].place, this.currentType, 0, "", "", "", 1);
                    this.battleFlag = 1;
                }
            }
            this.battleFlag = 1;
        }
    }

    /**
     * subScreen picks which list is being navigated. selectionChanged is set only when
     * currentSelection actually moves, apart from the -9 scan.
     */
    public void moveSelection() {
        switch (subScreen) {
        case 1: {
            if (currentSelection >= 10) {
                currentSelection -= 10;
                selectionChanged = true;
            } else if (currentSelection > 0) {
                // A selection of 1 to 9 moves to value+9. For example, 3 becomes 12.
                currentSelection --;
                currentSelection += 10;
                selectionChanged = true;
            } else if (currentSelection == -9) {
                // Picks the highest entry among itemList[0..10] with a nonzero id, stored as
                // index+10. If none is found, the selection stays -9.
                for (byte i = 10; i >= 0; i--) {
                    if (itemList[i].id != 0) {
                        currentSelection = (byte)(i + 10);
                        break;
                    }
                }
                selectionChanged = true;
            } else if (currentSelection == 0) {
                if (lockFlag != 0) {
                    currentSelection = -9;
                    selectionChanged = true;
                } else {
                    // Counts the filled entries at the front of the list, up to 7. With 3 filled
                    // entries, the selection becomes 12.
                    int i = 0;
                    while (i < 7 && itemList[i].id != 0) {
                        i++;
                    }
                    currentSelection = (byte)(9 + i);
                    selectionChanged = true;
                }
            }
            break;
        }
        case 2: {
            if (currentSelection > 0) {
                currentSelection--;
                selectionChanged = true;
            } else if (currentSelection == 0 && optionCount > 1) {
                // Wraps to the last option only when more than one exists.
                currentSelection = (byte)(optionCount - 1);
                selectionChanged = true;
            }
            break;
        }
        case 3: {
            if (currentSelection > 0) {
                currentSelection--;
                selectionChanged = true;
            } else if (currentSelection == 0) {
                int i = 0;
                while (i < 6 && exitDirections[i] != 0) {
                    i++;
                }
                // Wraps to the last of up to 6 leading nonzero types. If exitDirections[0] is 0, the
                // result is -1.
                currentSelection = (byte)(i - 1);
                selectionChanged = true;
            }
            break;
        }
        case 4: {
            if (currentSelection > 0) {
                currentSelection--;
                selectionChanged = true;
            } else if (currentSelection == 0) {
                int i = 0;
                while (i < 15 && heroList[i].id != 0) {
                    i++;
                }
                // Same wrap over up to 15 leading heroes. If heroList[0] is empty, the result is
                // -1.
                currentSelection = (byte)(i - 1);
                selectionChanged = true;
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * redraw and dirty are always raised at the end, even for null input. Which field
     * receives the text depends on screenId and, within a screen, on fieldMode, formTab or
     * currentSelection.
     */
    public void handleInput(String text, final String reqKey) {
        if (text != null) {
            text = text.trim();
            if (text.length() >= 0) {
                if (this.screenId == 110 || this.screenId == 310) {
                    boolean isException = false;
                    if (this.inputType == 2) {
                        // numeric input: longer values are checked as two number parts
                        try {
                            // Values longer than 10 characters are checked as two parts, so each
                            // part must parse as a long. For example, "123456789012345" is checked
                            // as "1234567890" and "12345". A sign or any non-digit in either part
                            // rejects the input.
                            if (text.length() > 10) {
                                Long.parseLong(text.substring(10));
                                Long.parseLong(text.substring(0, 10));
                            } else {
                                Long.parseLong(text);
                            }
                        }
                        catch (Exception ex) {
                            showNotice(LogicConstants.enterNumberText);
                            GameConfig.lastInputText = "";
                            isException = true;
                        }
                    }
                    if (!isException) {
                        // The old bytes are dropped before re-encoding, so if getBytes fails
                        // below, the item keeps null text while the matching mirror field is still
                        // updated.
                        if (this.items[this.hitAreas[this.selectedIndex].fifth].text != null) {
                            this.items[this.hitAreas[this.selectedIndex].fifth].text = null;
                        }
                        // Without the initialized flag, the bytes use the platform default charset
                        // instead of GBK.
                        if (GameState.initialized) {
                            try {
                                // Characters GBK cannot encode come back from this round trip as
                                // '?', and every '?' is then turned into '-', including any the
                                // user typed. This runs only when reqKey contains the marker text
                                // and the input is detected as UTF-8.
                                if (reqKey.contains("\u9a8c\u8bc1\u7801") && GameConfig.detectCharset(text).equals("UTF-8")) {
                                    text = URLEncoder.encode(text, "GBK");
                                    text = URLDecoder.decode(text, "GBK");
                                    text = text.replace("?", "-");
                                }
                                this.items[this.hitAreas[this.selectedIndex].fifth].text = text.getBytes("GBK");
                            }
                            catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                            if (this.field1Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field1Text = text;
                            } else if (this.field2Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field2Text = text;
                            } else if (this.field3Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field3Text = text;
                            }
                        } else {
                            this.items[this.hitAreas[this.selectedIndex].fifth].text = text.getBytes();
                            if (this.field1Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field1Text = text;
                            } else if (this.field2Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field2Text = text;
                            } else if (this.field3Owner == this.hitAreas[this.selectedIndex].fifth) {
                                this.field3Text = text;
                            }
                        }
                        this.redraw = true;
                    }
                } else if (this.screenId == 65 || this.screenId == 1) {
                    this.applyText(text);
                } else if (this.screenId == 2) {
                    // When containsMultiByte reports true, the text is rejected and
                    // GameConfig.lastInputText is cleared, leaving the fields unchanged.
                    if (containsMultiByte(text)) {
                        showNotice(LogicConstants.lettersDigitsOnlyText);
                        GameConfig.lastInputText = "";
                    } else if (this.fieldMode == 0) {
                        this.accountName = text;
                    } else if (this.fieldMode == 2) {
                        this.accountPassword = text;
                    }
                } else if (this.screenId == 9) {
                    if (containsMultiByte(text)) {
                        showNotice(LogicConstants.lettersDigitsOnlyText);
                        GameConfig.lastInputText = "";
                    } else if (this.formTab == 0) {
                        this.accountName = text;
                    } else if (this.formTab == 1) {
                        this.oldPassword = text;
                    } else if (this.formTab == 2) {
                        this.newPassword = text;
                    }
                } else if (this.screenId == 6) {
                    if (containsMultiByte(text)) {
                        showNotice(LogicConstants.lettersDigitsOnlyText);
                        GameConfig.lastInputText = "";
                    } else if (this.currentSelection == 0) {
                        this.accountName = text;
                    } else if (this.currentSelection == 1) {
                        this.accountPassword = text;
                    }
                } else if (this.screenId == 198) {
                    // The text is applied before the state change.
                    this.applyText(text);
                    this.changeScreen(1);
                }
            }
        }
        this.redraw = true;
        this.dirty = true;
    }

    /**
     * Moves to the next usable main slot (0 to cursorX-1), skipping slots where isSlotActive
     * returns 0. n counts slots tried, so one pass tries at most cursorX of them. Callers start
     * with n = 0.
     */
    public void selectNextSlot(final int n) {
        if (n >= this.cursorX) {
            return;
        }
        if (this.cursor < this.cursorX - 1) {
            ++this.cursor;
            if (this.isSlotActive(this.cursor) == 0) {
                this.selectNextSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectPrevSlot(0);
        }
        this.battleFlag = 1;
    }

    public void selectHero(final int n) {
        // An actionCode of 1 opens a dialog instead of sending the entry's event.
        if (this.heroList[n].eventId == 1) {
            this.openConfirmDialog(LogicConstants.logoutPromptText, LogicConstants.logoutText, 9090, 0, 0, 0, 0, 1);
        } else {
            this.actionSender.handleEvent(this.heroList[n].eventId, this.playerName, this.heroList[n].crc, 0, 0, 0, 0, "", "", "", 1);
            this.currentSelection = (byte)n;
            this.redraw = true;
        }
    }

    /**
     * Reserve slots run from 6 to 6+cursorY-1. Slot 6 is accepted even when inactive, so there is
     * always one slot to land on.
     */
    public void selectNextReserveSlot(final int n) {
        if (n >= this.cursorY) {
            return;
        }
        if (this.cursor < this.cursorY - 1 + 6) {
            ++this.cursor;
            if (this.isSlotActive(this.cursor) == 0 && this.cursor != 6) {
                this.selectNextReserveSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectPrevReserveSlot(0);
        }
        this.battleFlag = 1;
    }

    /**
     * For the two listed channel values, no prompt is shown. Tabs 1 and 2 show the same
     * dialog. Tab 3 sends the three fields filled by handleInput on screen 9.
     */
    void promptLoginInfo() {
        if (LogicConstants.channel == 2097 || LogicConstants.channel == 2024) {
            return;
        }
        if (this.formTab == 0) {
            showInputDialog("账号", "", 1, 16);
        }
        if (this.formTab == 1) {
            showInputDialog("密码", "", 1, 16);
        }
        if (this.formTab == 2) {
            showInputDialog("密码", "", 1, 16);
        }
        if (this.formTab == 3) {
            this.actionSender.handleEvent(9, "", 0, 0, 0, 0, 0, this.accountName, this.oldPassword, this.newPassword, 1);
        }
    }

    public void selectPrevReserveSlot(final int n) {
        if (n >= this.cursorY) {
            return;
        }
        if (this.cursor > 6) {
            --this.cursor;
            if (this.isSlotActive(this.cursor) == 0 && this.cursor != 6) {
                this.selectPrevReserveSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectNextReserveSlot(0);
        }
        this.battleFlag = 1;
    }

    void mapShortcut(final int n) {
        // Sends nothing unless all three conditions hold.
        if (this.actionCode == 1411 && this.actionStage == 3 && this.items[n].level >= 50) {
            this.actionSender.handleEvent(this.items[n].command, this.playerName, this.items[n].value,
                    this.items[n].param2, this.items[n].param3, this.items[n].param4, this.items[n].param5, "", "", "", 1);
        }
    }

    public void selectPrevSlot(final int n) {
        if (n >= this.cursorX) {
            return;
        }
        if (this.cursor > 0) {
            --this.cursor;
            if (this.isSlotActive(this.cursor) == 0) {
                this.selectPrevSlot(n + 1);
            }
        } else if (n != 0) {
            this.selectNextSlot(0);
        }
        this.battleFlag = 1;
    }

    /**
     * Without an active session, this only sends event 100. Image 89 is released only when leaving
     * screen 110 or 310.
     */
    public void returnToCity() {
        if (this.sessionActive) {
            this.clickCounter = -5;
            this.slidePosition = -30;
            this.posY = 0;
            this.sessionActive = true;
            this.currentSelection = -1;
            if (this.screenId == 110 || this.screenId == 310) {
                this.resetItems();
                this.releaseImage(89);
            }
            this.screenId = 1;
            this.dragOffset = 0;
            this.loadMap();
            this.clickCounter = 0;
        } else {
            this.actionSender.handleEvent(100, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
        }
    }

    /**
     * Collection is requested only after all releases.
     */
    public void registerPacketHandlers() {
        DebugLog.releaseImages(this, 136, 137, 138, 140);
        this.releaseImage(141);
        this.releaseImage(142);
        this.releaseImage(143);
        this.releaseImage(144);
        GameConfig.collectGarbage();
    }

    /**
     * In phase 1 this moves the current selection one step back. The cooldown
     * countdown applies only in phase 2, battle mode 1, sub-screen 1.
     */
    public void arenaUp() {
        if (phase == 1 && clickCounter > 10) {
            if (menuState == 0) {
                if (actionType == 0) {
                    if (nextStep > 0) {
                        --nextStep;
                    }
                    // The checks run from step 5 down to 1, so one unavailable step falls through
                    // to the next lower one in the same call. For example, from 6 with actingUnit
                    // 3, disabledMenuBits 0x8, lastEvent 0 and two skills, it lands on 1.
                    if (nextStep == 5 && (actingUnit != 6 || (disabledMenuBits & 0x20) > 0)) {
                        nextStep = 4;
                    }
                    if (nextStep == 4 && (actingUnit != 6 || (disabledMenuBits & 0x10) > 0)) {
                        nextStep = 3;
                    }
                    if (nextStep == 3 && (disabledMenuBits & 0x8) > 0) {
                        nextStep = 2;
                    }
                    if (nextStep == 2 && (lastEvent == 0 || (disabledMenuBits & 0x4) > 0)) {
                        nextStep = 1;
                    }
                    if (nextStep == 1 && (activeSkillCount == 0 || (disabledMenuBits & 0x2) > 0)) {
                        nextStep = 0;
                    }
                } else if (actionType == 1) {
                    if (nextStep > 0) {
                        nextStep--;
                    }
                    if (nextStep <= 0) {
                        nextStep = 0;
                    }
                }
                battleFlag = 1;
            } else if (menuState == 2) {
                if (itemCursor > 0) {
                    --itemCursor;
                }
            } else if (menuState == 1 || menuState == 3) {
                this.selectPrevSlot(0);
            } else if (menuState == 4 || menuState == 5) {
                this.selectPrevReserveSlot(0);
            }
        } else if (phase == 2 && replayFlag == 1 && replayMode == 1) {
            if (cooldown > 0) {
                --cooldown;
                if (cooldown == 5) {
                    // When the countdown reaches 5, it jumps to cursorX - 1. With cursorX 8, a
                    // cooldown of 6 becomes 5 and then 7.
                    cooldown = cursorX - 1;
                }
            }
        }
    }

    void sendLoginRequest() {
        this.actionSender.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.channel, this.accountName, this.accountPassword, "", 1);
    }

    /**
     * Collection is requested only after all releases.
     */
    public void registerBattleHandlers() {
        DebugLog.releaseImages(this, 1, 2, 3, 4);
        DebugLog.releaseImages(this, 5, 6, 7, 8);
        DebugLog.releaseImages(this, 9, 50, 51, 52);
        DebugLog.releaseImages(this, 53, 62, 293, 294);
        DebugLog.releaseImages(this, 295, 63, 64, 296);
        DebugLog.releaseImages(this, 297, 298, 65, 66);
        DebugLog.releaseImages(this, 67, 68, 91, 90);
        DebugLog.releaseImages(this, 49, 71, 61, 89);
        DebugLog.releaseImages(this, 145, 146, 148, 134);
        this.releaseImage(135);
        this.releaseImage(12);
        GameConfig.collectGarbage();
    }

    /**
     * Assumes members holds at least 10 entries. Entries with a negative id are skipped.
     */
    public void initBattle() {
        for (int i = 0; i < 10; i++) {
            if (this.members[i].id >= 0) {
                this.members[i].ready = 1;
                this.members[i].current = this.members[i].base;
                this.members[i].currentExtra = this.members[i].baseExtra;
            }
        }
        this.activeSkillCount = 0;
        // Counts the positive entries among the first four skills of the active member.
        for (int i = 0; i < 4; i++) {
            if (this.members[this.actingUnit].skills[i] > 0) {
                ++this.activeSkillCount;
            }
        }
        // lastEvent becomes 1 only when exactly one of the first six members is alive. For other
        // battle types it keeps its previous value, and arenaUp skips step 2 while it is 0.
        if (this.battleType == 1 || this.battleType == 0 || this.battleType == 10) {
            byte heroCount = 0;
            for (byte b = 0; b < 6; ++b) {
                if (this.members[b].id >= 0) {
                    if (this.members[b].hp > 0) {
                        ++heroCount;
                    }
                }
            }
            if (heroCount == 1) {
                this.lastEvent = 1;
            } else {
                this.lastEvent = 0;
            }
        }
        this.nextStep = 0;
        this.menuState = 0;
        this.currentType = 0;
        this.itemCursor = 0;
        this.cursor = 0;
        this.cursor = 0;
        this.battleOffsetX = 0;
        this.battleOffsetY = 0;
        this.stepFlag = 0;
        this.cursor = 0;//光标暂时先放到第一个位置
        // Puts the cursor on the first active main slot. If none is active, it stays at 0.
        for (short i = 0; i < 6; ++i) {
            if (this.isSlotActive(i) != 0) {
                this.cursor = i;
                break;
            }
        }
        this.battleFlag = 1;
    }

    void increaseMenuIndex() {
        // Caps the selection at 2, so it ranges from 0 to 2.
        if (this.currentSelection < 2) {
            ++this.currentSelection;
            this.redraw = true;
        }
    }

	public int reportArg;

	public byte[] primaryData;

	public byte[] secondaryData;

	public byte cursorRow;

	public short itemTotal;

	public short listStart;

	public boolean listLocked;

	public short cellWidth;

	public int valueB;

	public int valueC;

	public int valueD;

	public int valueE;

	public int lastOpCode;

	public int valueF;

	public short rowOffset;

	public byte[] rawBuffer;

	public int auxValue;

	public int fallbackArg4;

	public int fallbackArg5;

	public byte[] firstCache;

	public byte[] secondCache;

	public byte[] thirdCache;

	public byte cacheState;

	public byte statusByte;

	public byte dialogMode;

	public short markTime;

	public byte waitFlag;

	public byte[][] cacheBlocks;

	public GameController sender;

	public byte gridX;

	public byte gridW;

	public byte gridZ;

	public byte gridY;

	public Bitmap iconBitmap;

	public Bitmap frameBitmap;

	public void resetCells(){
		// Every slot ends up holding a fresh ByteBlock, never null.
		for(int i=0; i< cells.length; i++){
			cells[i]=null;
			cells[i]=new ByteBlock();
			
		}
	}

	void reportEvent() {
		actionSender.handleEvent(0x022f, this.playerName, this.battleRoom, 1 + replayRound, 0, 0, 0, "", "", "", 1);
	}

	public void openConfirmDialog(byte[] text, byte[] buttonText, int action, int arg1, int arg2, int arg3, int arg4, int arg5) {
		textData = text;
		rightButtonText = buttonText;
		confirmAction = (short) action;
		confirmArg1 = arg1;
		confirmArg2 = arg2;
		confirmArg3 = arg3;
		confirmArg4 = arg4;
		confirmArg5 = arg5;

		actionPending = -1;
		dialogType = 2;
		// countPages() counts against text with 170; each unit adds 14, e.g. a result of 3 gives 70 +
		// 42 = 112.
		frameSize = (short) (70 + countPages(text, 170) * 14);
		dialogScroll = 0;
		counter = 0;
		actionReady = 0;
		currentSelection = -1;
	}

	public void clearCaches() {
		talkId = 0;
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
			// These actions keep the current page and only set replayFlag.
			replayFlag = 0x1;
			return;
		default:
			redraw = true;
			if (fallbackAction != 0) {
				actionSender.handleEvent(fallbackAction, playerName, fallbackArg1, fallbackArg2, fallbackArg3, fallbackArg4, fallbackArg5, "", "", "", 1);
			} else {
				returnToCity();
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
				actionSender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}

			if (currentChatChannel != 0) {
				showInputDialog("\u53d1\u8a00", "", 1, 100);
				return;
			}

			showNotice(LogicConstants.channelClosedText);
			return;
		} else if (lastOpCode == 10) {

			if (actionSlots[lastOpCode].eventId > 0) {
				actionSender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}

			// cycles 0 -> 1 -> 4 -> 5 -> 0
			switch (currentChatChannel) {
			case 4:
				currentChatChannel = 5;
				break;
			case 1:
				currentChatChannel = 4;
				break;
			case 0:
				currentChatChannel = 1;
				break;
			case 5:
				currentChatChannel = 0;
				break;
			default:
				break;
			}
			dirty = true;
			changeScreen(1);
			return;
		} else if (lastOpCode == 2) {
			if (actionSlots[lastOpCode].eventId > 0) {
				actionSender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			}
			if (rewardKind > 0) {
				claimReward();
				return;
			}
			showNotice(LogicConstants.noMessagesText);
			return;
		} else if (lastOpCode == 9) {

			if (actionSlots[lastOpCode].eventId > 0) {
				actionSender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
						actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
						actionSlots[lastOpCode].arg5, "", "", "", 1);
				return;
			} else {
				chatPanelY = 235;
				dialogMode = 0;
				changeScreen(65);
			}
			return;
		} else {
			// Tabs other than 2, 9, 10 and 11 send their slot event even when eventId is zero or
			// negative; lastOpCode must index into actionSlots.
			actionSender.handleEvent(actionSlots[lastOpCode].eventId, playerName, actionSlots[lastOpCode].arg1,
					actionSlots[lastOpCode].arg2, actionSlots[lastOpCode].arg3, actionSlots[lastOpCode].arg4,
					actionSlots[lastOpCode].arg5, "", "", "", 1);
			return;
		}
	}

	public void handlePageTouch(int touchX, int touchY) {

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
					returnToCity();

					selectedIndex = -1;
					break;
				}
			} else if (touchX >= 180) {
				if (rewardKind > 0) {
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
			// Scans at most 200 areas and stops at the first null entry or one whose left is 0;
			// the first matching area wins.
			for (short selected = 0; selected < 200; ++selected) {
				if (hitAreas[selected] == null) {
					break;
				}
				int x1 = hitAreas[selected].left;
				if (x1 == 0) {
					break;
				}
				if (touchX >= hitAreas[selected].left && touchX <= hitAreas[selected].right
						&& touchY >= hitAreas[selected].top && touchY <= hitAreas[selected].bottom) {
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
		actionSender.handleEvent(actionCode, playerName, 0, 0, 0, 0, 0, "", "", "selffresh", 1);
	}

	// tabs are laid out in three columns and four rows
	void onTabTap(int touchX, int touchY) {

		// The tab index is column + 3 * row, e.g. the middle column on the third row gives 1 + 3 *
		// 2 = 7.
		if (touchX >= 35 && touchX <= 85) {

			if (touchY >= 87 && touchY <= 107) {
				lastOpCode = 0;
				activateTab();
			} else if (touchY >= 117 && touchY <= 137) {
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
			} else if (touchY >= 117 && touchY <= 137) {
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
			} else if (touchY >= 117 && touchY <= 137) {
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
			changeScreen(1);
		}
	}

	public void adjustScroll() {
		if (!listEnded) {
			int step = listLength - listStart + 5;
			if (step > 18)
				step = 18;
			// Only this threshold matters: it returns once listStart >= listLength + 2, e.g.
			// listLength 10 and listStart 12 gives 10 - 12 + 5 = 3.
			if (step <= 3) {
				return;
			}

			cursorIndex = (short) (listStart > 0 ? listStart - 1 : 0);
			while (true) {
				// The page opens on the row of the last item laid out: the nearest item with state
				// 1 at or below listStart - 1, or item 0, where the first row starts.
				if (cursorIndex == 0 || cursorIndex < listLength && items[cursorIndex].flag == 1) {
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

     public int panelCurrentHeight;

     public boolean redrawFlag;

     public short altCode;

     public int altArg1;

     public int altArg2;

     public byte[] sceneBuffer;

     public int acceptCode;

     public int armCode;

     public int acceptArg1;

     public int acceptArg3;

     public int acceptArg4;

     public int acceptArg5;

     public int extraArg1;

     public byte tab1Count;

     public byte scrollIndex;

     public int extraArg2;

     public byte tab2Count;

     public int extraArg3;

     public byte tab3Count;

     public int extraArg4;

     public int extraArg5;

     public boolean detailVisible;

     public byte guideMode;

     public short guideX;

     public short guideHeight;

     public int bufferOffset;

    ByteBlock[] blocks;

     public LargeState statusData;

     public Packet[] skillList;

     public GameController uiController;

     public byte stateByte;

     public byte touchState;

     public byte extraButton;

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
                                this.closeDialog();
                            } else if (x > 136 && x < 201) {
                                // Both flags are raised together after an accepted choice.
                                this.actionSender.handleEvent(this.acceptCode, this.playerName, this.acceptArg1, this.acceptArg2, this.acceptArg3, this.acceptArg4, this.acceptArg5, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 1;
                            }
                            return;
                        }

                        if (this.dialogType == 1) {
                            if (x >= 89 && x <= 154) {
                                this.closeDialog();
                            }
                            return;
                        }

                        if (this.dialogType == 5) {
                            if (x >= 89 && x <= 154) {
                                if (this.confirmAction > 0) {
                                    this.actionSender.handleEvent(this.confirmAction, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
                                    this.actionReady = 1;
                                    this.actionPending = 1;
                                } else {
                                    this.closeDialog();
                                }
                            }
                            return;
                        }

                        if (this.dialogType == 2) {
                            if (x >= 40 && x <= 105) {
                                this.closeDialog();
                                // Cancelling this dialog also clears actionPending explicitly.
                                this.actionPending = 0;
                                return;
                            }

                            if (x > 136 && x < 201) {
                                // Under guide mode 2, confirming resets the guide text, offset and
                                // guide mode before the event is sent.
                                if (this.hintState == 2) {
                                    this.guideText = LogicConstants.encodedBytesC;
                                    this.hintState = 0;
                                    this.bufferOffset = 0;
                                }

                                this.actionSender.handleEvent(this.confirmAction, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 1;
                            }
                            return;
                        }

                        if (this.dialogType == 3) {
                            if (x >= 40 && x <= 105) {
                                // The left button sends the alternate action but leaves
                                // actionPending at 0, unlike the right button.
                                this.actionSender.handleEvent(this.cancelAction, this.playerName, this.cancelArg1, this.cancelArg2, this.cancelArg3, this.cancelArg4, this.cancelArg5, "", "", "", 1);
                                this.actionReady = 1;
                                this.actionPending = 0;
                                return;
                            }

                            if (x > 136 && x < 201) {
                                this.actionSender.handleEvent(this.confirmAction, this.playerName, this.confirmArg1, this.confirmArg2, this.confirmArg3, this.confirmArg4, this.confirmArg5, "", "", "", 1);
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
                        this.closeDialog();
                    }
                }

                return;
            }

            // A pending counterShort flag consumes exactly one touch, clears itself and forces a
            // full redraw.
            if (LogicConstants.counterShort == 1) {
                LogicConstants.counterShort = 0;
                this.redraw = true;
                this.dirty = true;
                return;
            }

            // while guiding, only the highlighted area accepts touches
            if (this.screenId == 1 && this.hintState == 2 && this.subScreen == this.guideTab) {
                if (x < this.pointerX) {
                    this.errorCode = 10;
                    return;
                }

                if (y < this.guideY || x > this.pointerX + this.guideWidth || y >= this.guideY + this.guideHeight) {
                    this.errorCode = 10;
                    return;
                }

            } else if (this.screenId == 1 && this.hintState == 2) {
                // While guiding on another sub-screen, only the tab row (y 177–209) is open.
                // Within it, only the 60-px column whose number matches guideTab is accepted.
                if (y <= 176 || y >= 210) {
                    this.errorCode = 10;
                    return;
                }

                if (x < 60 && this.guideTab == 1 || x >= 60 && x < 120 && this.guideTab == 2 || x >= 120 && x < 180 && this.guideTab == 3 || x >= 180 && this.guideTab == 4) {
                    ;
                } else {
                    this.errorCode = 10;
                    return;
                }

            } else if (this.screenId == 1 && this.hintState == 1 && this.subScreen == this.guideTab) {
                this.hintState = 0;
                this.redraw = true;
            }

            // On screens at least 400 px tall, touches below y 320 are reserved for the stage bar.
            // Only screens 1, 65, and 110 or 310 while actionCode is not 6699, reach handleEncounter,
            // and only below y 335. Screen 20 is exempt and handles such touches itself.
            if (this.canvas.screenHeight >= 400 && y > 320 && this.screenId != 20) {
                if ((this.screenId != 1 && (this.screenId != 110 || this.actionCode == 6699) && (this.screenId != 310 || this.actionCode == 6699) && this.screenId != 65) || y <= 335) {
                    return;
                }

                this.handleEncounter(x);
                return;
            }

            switch(this.screenId) {
             case 0:
                   this.changeScreen(20);
                   this.currentSelection = 0;
                   this.clickCounter = 0;
                   this.slidePosition = 0;
                   break;
             case 1:
                 // The top strip above y 20 only claims a reward, and only on its right part with
                 // something pending.
                 if (y < 20) {
                     if (x >= 180 && this.rewardKind > 0) {
                         this.claimReward();
                     }
                     return;
                 }

                 // This is the top of the first list row. The sub-screen loops below grow it row
                 // by row.
                 int rowBottom = 25;
                 if (x < 100 && y > 25 && y < 60) {
                     this.actionSender.handleEvent(1000, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                     // Each shortcut leaves its own negative selectedIndex and sets currentSelection to
                     // -1.
                     this.selectedIndex = -3;
                     this.currentSelection = -1;
                     return;
                 }

                 if (x < 100 && y > 60 && y < 95 && this.subScreen != 3) {
                    this.actionSender.handleEvent(2072, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    this.selectedIndex = -6;
                    this.currentSelection = -1;
                    return;
                 }

                 if (this.extraButton != 0 && x >= 43 && y >= 130 && x <= 95 && y <= 144 && this.subScreen != 3) {
                    this.actionSender.handleEvent(3001, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                    this.selectedIndex = -8;
                    this.currentSelection = -1;
                    return;
                 }

                 if (x > 109 && x < 237 && y > 27 && y < 177) {
                      if (this.subScreen == 1) {
                          // Under guide mode 2 this area is consumed without loading the scene.
                          if (this.lockFlag != 0 && x > 124 && x < 224 && y > 115 && y < 139) {

                              if (this.hintState != 2) {
                                  this.loadScene(this.sceneData);
                              }

                              return;
                          }

                          int row = 0;
                          // The right column staggers items between x 170 and 198, with rows 17 px
                          // apart. Each item has a wide hit box 42 px by 18 px and a narrow one 16
                          // px by 28 px. For example, row 2 uses lx 170 and its wide box spans y
                          // 59 to 76.
                          if (x >= 170) {
                              boolean rowFound = false;

                              // The list ends at the first entry whose id is 0, or at the end of
                              // the array.
                              for(row = 0; row < this.itemList.length && this.itemList[row].id != 0; row++) {
                                  int lx = row % 2 != 0 ? 198 : 170;
                                  if (x >= lx && x <= lx + 42 && y >= 25 + 17 * row && y < 43 + 17 * row) {
                                      rowFound = true;
                                      break;
                                  }

                                  if (x >= lx + 13 && x <= lx + 13 + 16 && y >= 20 + 17 * row && y < 48 + 17 * row) {
                                      rowFound = true;
                                      break;
                                  }
                              }

                              if (rowFound) {
                                  if (this.itemList[row].crc == 2) {
                                      this.clearCaches();
                                      this.changeScreen(205);
                                      this.actionSender.handleEvent(205, this.playerName, this.itemList[row].id, -1, 0, 0, 0, "", "", "", 1);
                                      // Adding 10 keeps the row marked here apart from rows marked
                                      // by the left-column handler, which stores the bare row
                                      // index.
                                      this.currentSelection = (byte)(row + 10);
                                      if (this.itemList[row].crc == 2 && this.itemList[row].length != 0) {
                                          this.autoReturn = false;
                                      }
                                  } else if (this.itemList[row].crc == 1) {
                                      this.actionSender.handleEvent(500, this.playerName, this.itemList[row].id, 0, 0, 0, 0, "", "", "", 1);
                                      if (this.screenId != 90) {
                                          this.changeScreen(90);
                                      }
                                  }

                                  return;
                              }
                              return;
                          }

                          // Left of x 170, only the row's vertical band decides the hit. Item 2403
                          // never sends action 715.
                          for(row = 0; row < this.itemList.length && this.itemList[row].id != 0; row++) {
                              int side = row % 2;
                              if (y >= 25 + 17 * row && y < 43 + 17 * row) {
                                  if (this.itemList[row].crc == 2 && this.itemList[row].id != 2403) {
                                      this.actionSender.handleEvent(715, this.playerName, this.itemList[row].id, -1, 0, 0, 0, "", "", "", 1);
                                      this.currentSelection = (byte)row;
                                      this.redraw = true;
                                      return;
                                  }

                                  if (this.itemList[row].crc == 1) {
                                      this.actionSender.handleEvent(713, this.playerName, this.itemList[row].id, 0, 0, 0, 0, "", "", "", 1);
                                      this.currentSelection = (byte)row;
                                      this.redraw = true;
                                  }

                                  return;
                              }
                          }
                      } else if (this.subScreen == 2) {
                          int rowIndex = 0;

                          // Rows begin at y 25 and each is tabRowHeight tall. A zero tabRowHeight would
                          // never advance, so it ends the search. With tabRowHeight 30, row bottoms
                          // are 55, 85, 115 and 145; the next one would be 175, which reaches 160
                          // and stops.
                          while(true) {
                              if (this.tabRowHeight == 0) {
                                  return;
                              }

                              rowBottom += this.tabRowHeight;
                              if (rowBottom >= 160) {
                                  return;
                              }

                              // Each row holds two slots split at x 172: rowIndex on the left and
                              // rowIndex + 1 on the right. itemSlots must therefore have an entry
                              // past every visible row's left slot.
                              if (y < rowBottom) {
                                  if (x < 172) {
                                      if (this.itemSlots[rowIndex].id > 0) {
                                          this.actionSender.handleEvent(210, this.playerName, this.itemSlots[rowIndex].crc, 0, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  }

                                  if (this.itemSlots[rowIndex + 1].id > 0) {
                                      this.actionSender.handleEvent(210, this.playerName, this.itemSlots[rowIndex + 1].crc, 0, 0, 0, 0, "", "", "", 1);
                                      this.currentSelection = (byte)(rowIndex + 1);
                                      this.redraw = true;
                                  }

                                  return;
                              }

                              rowIndex += 2;
                          }
                      } else if (this.subScreen == 3) {
                          int rowIndex = 0;

                          while(true) {
                              if (this.tabRowHeight == 0) {
                                  return;
                              }

                              rowBottom += this.tabRowHeight;
                              if (rowBottom >= 160) {
                                  return;
                              }

                              if (y < rowBottom) {
                                  // Only exit directions 1–4 and 9 react, and only when their entry in
                                  // optionMenu is non-zero. Type 9 also passes that amount to the
                                  // controller.
                                  switch(this.exitDirections[rowIndex]) {
                                  case 1:
                                      if (this.optionMenu.exitRight != 0) {
                                          this.actionSender.handleEvent(201, this.playerName, this.exitDirections[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  case 2:
                                      if (this.optionMenu.exitDown != 0) {
                                          this.actionSender.handleEvent(201, this.playerName, this.exitDirections[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  case 3:
                                      if (this.optionMenu.exitLeft != 0) {
                                          this.actionSender.handleEvent(201, this.playerName, this.exitDirections[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  case 4:
                                      if (this.optionMenu.exitUp != 0) {
                                          this.actionSender.handleEvent(201, this.playerName, this.exitDirections[rowIndex], 0, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  case 5:
                                  case 6:
                                  case 7:
                                  case 8:
                                  default:
                                      return;
                                  case 9:
                                      if (this.optionMenu.exitExtra != 0) {
                                          this.actionSender.handleEvent(201, this.playerName, this.exitDirections[rowIndex], this.optionMenu.exitExtra, 0, 0, 0, "", "", "", 1);
                                          this.currentSelection = (byte)rowIndex;
                                          this.redraw = true;
                                      }

                                      return;
                                  }
                              }

                              rowIndex++;
                          }
                      } else if (this.subScreen == 4) {
                          int rowIndex = 0;

                          while(true) {
                              if (this.tabRowHeight == 0) {
                                  return;
                              }

                              rowBottom += this.tabRowHeight;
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
                          if (this.subScreen != 1 && this.firstSectionCount > 0) {
                              this.setPhase(1);
                          }
                      } else if (x < 120) {
                          if (this.subScreen != 2 && this.secondSectionCount > 0) {
                              this.setPhase(2);
                          }
                      } else if (x < 180) {
                          if (this.subScreen != 3 && this.thirdSectionCount > 0) {
                              this.setPhase(3);
                          }
                      } else if (this.subScreen != 4) {
                          this.setPhase(4);
                      }
                 } else {
                      if (y > 210 && y < 235) {
                          // The skill bar is live only when lastIndex is at most 1 and hintState
                          // is not 3. Otherwise the touch replays the stored extraAction action, if
                          // it is positive.
                          if (this.lastIndex <= 1 && this.hintState != 3) {
                              // This does not return, so the same touch is then checked against
                              // the skill slots.
                              if (x > 178) {
                                  this.currentSelection = -5;
                                  this.actionSender.handleEvent(717, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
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
                                      // prefix, CRLF, name, two spaces, text
                                      byte[] prefix = LogicConstants.encodedBytesX0;
                                      // The extra 4 bytes hold the CRLF after the prefix and the
                                      // two spaces between name and text.
                                      byte[] message = new byte[prefix.length + this.skillList[skill].name.length + this.skillList[skill].text.length + 4];
                                      int pos = 0 + copyBytes(message, prefix, 0, prefix.length);
                                      pos += copyBytes(message, new byte[]{13, 10}, pos, 2);
                                      pos += copyBytes(message, this.skillList[skill].name, pos, this.skillList[skill].name.length);
                                      pos += copyBytes(message, new byte[]{32, 32}, pos, 2);
                                      copyBytes(message, this.skillList[skill].text, pos, this.skillList[skill].text.length);
                                      this.openConfirmDialog(message, LogicConstants.detailsText, 1020, this.skillList[skill].id, 0, 0, 0, 0);
                                      return;
                                  }

                                  slotLeft = (short)(slotLeft + 25);
                              }
                          } else {
                              int code = this.extraAction;
                              if (code > 0) {
                                  this.actionSender.handleEvent(code, this.playerName, this.extraArg1, this.extraArg2, this.extraArg3, this.extraArg4, this.extraArg5, "", "", "", 1);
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
                                  this.currentSelection = -8;
                                  this.changeScreen(198);
                                  return;
                              }

                              // Far-right touches low in the panel open screen 65 when button 0 is
                              // selected. Otherwise they open a text input limited to 100.
                              if (x >= 205 && y >= 275) {
                                  if (this.currentChatChannel == 0) {
                                      this.chatPanelY = 235;
                                      this.dialogMode = 0;
                                      this.changeScreen(65);
                                      return;
                                  }

                                  this.showInputDialog("发言", "", 1, 100);
                                  return;
                              }

                              this.chatPanelY = 235;
                              this.dialogMode = 0;
                              this.changeScreen(65);
                              return;
                          }

                          // The button strip splits at x 147, 176 and 205: 118–147 selects 1,
                          // 148–176 selects 4, 177–205 selects 5, and past 205 selects 0.
                          // transitionMode is set to 11 even when the selection did not change.
                          if (x > 205) {
                              if (this.currentChatChannel != 0) {
                                  this.currentChatChannel = 0;
                                  this.dirty = true;
                              }
                          } else if (x > 176) {
                              if (this.currentChatChannel != 5) {
                                  this.currentChatChannel = 5;
                                  this.dirty = true;
                              }
                          } else if (x > 147) {
                              if (this.currentChatChannel != 4) {
                                  this.currentChatChannel = 4;
                                  this.dirty = true;
                              }
                          } else if (this.currentChatChannel != 1) {
                              this.currentChatChannel = 1;
                              this.dirty = true;
                          }

                          GameConfig.transitionMode = 11;
                      }
                 }

                 break;
             case 2:
                 // With channel 100, every field below shifts down by offset / 2 = 15 px. The
                 // bottom buttons at y 290–314 do not shift.
                 int offset = LogicConstants.channel == 100 ? 30 : 0;
                 if (x >= 44 && x < 175 && y >= 38 + offset / 2 && y <= 54 + offset / 2) {
                         this.showInputDialog("账号", "", 1, 16);
                         this.fieldMode = 0;
                 }

                 // fieldMode tracks the last field touched: 0 account, 1 the list opened on screen
                 // 12, 2 password, 3 submit.
                 if (x >= 175 && x <= 191 && y >= 38 + offset / 2 && y <= 54 + offset / 2) {
                      this.savedAccountIndex = 0;
                      this.fieldMode = 1;
                      this.changeScreen(12);
                 }

                 if (x >= 44 && x <= 191 && y >= 60 + offset / 2 && y <= 91 + offset / 2) {
                    this.showInputDialog("密码", "", 1, 16);
                    this.fieldMode = 2;
                 }

                 if (x > 75 && x < 170 && y >= 210 + offset / 2 && y <= 234 + offset / 2) {
                     this.redraw = true;
                     this.fieldMode = 3;
                     this.actionSender.handleEvent(2, "", 0, 0, 0, 0, LogicConstants.channel, this.accountName, this.accountPassword, "", 1);
                 }

                 if (x > 160 && x < 235 && y >= 290 && y <= 314) {
                    this.redraw = true;
                    this.formTab = 0;
                    this.changeScreen(9);
                 }

                 if (x > 10 && x < 75 && y >= 290 && y <= 314) {
                    this.redraw = true;
                    this.changeScreen(20);
                 }

                 break;
             case 6:
                 if (x >= 88 && x <= 235 && y >= 38 && y <= 54) {
                     this.showInputDialog("账号", "", 1, 16);
                     this.currentSelection = 0;
                 }

                 if (x >= 88 && x <= 235 && y >= 55 && y <= 71) {
                     this.showInputDialog("密码", "", 1, 16);
                     this.currentSelection = 1;
                 }

                 if (x >= 75 && x < 169 && y >= 230 && y <= 254) {
                    // Heap size is reported in whole megabytes, truncated. For example, 8,388,608
                    // bytes gives 8.
                    int memoryMb = (int)(Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0);
                    this.actionSender.handleEvent(6, "", 0, 0, 0, memoryMb, LogicConstants.channel, this.accountName, this.accountPassword, "", 1);
                    this.currentSelection = 2;
                    this.clickCounter = 0;
                    this.redraw = true;
                 }

                 if (x >= 10 && x < 75 && y >= 290 && y <= 314) {
                    this.redraw = true;
                    this.changeScreen(20);
                    this.currentSelection = 0;
                    this.clickCounter = 0;
                 }

                 break;
             case 7:
                 this.sendLoginRequest();
                 break;
             case 9:
                 int channel = LogicConstants.channel;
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
                        this.actionSender.handleEvent(9, "", 0, 0, 0, 0, 0, this.accountName, this.oldPassword, this.newPassword, 1);
                    }

                    if (x >= 10 && x <= 75 && y >= 290 && y <= 314) {
                        // formTab is 4 only while changeScreen(2) runs, then returns to 0.
                        this.formTab = 4;
                        this.changeScreen(2);
                        this.formTab = 0;
                    }
                 }
                 break;
             case 12:
                 this.handleNameTouch(x, y);
                 break;
             case 20:
                 this.pickStageByY(x, y);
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
                 this.handleBottomTouch(x, y);
                 break;
             case 95:
                 this.onTouch(x, y);
                 break;
             case 110:
                 this.handlePageTouch(x, y);
                 break;
             case 198:
                 this.onTabTap(x, y);
                 break;
             case 205:
                 this.handleTouch(x, y);
                 break;
             case 310:
                 this.handlePageTouch(x, y);
             }

        }

    }

    public byte hintState;

    public LargeState optionMenu;

    public LargeState mapInfo;

    public short slideOffset;

    public byte choiceMode;

    public short pointerX;

    public ShortTriple[] hitMarks;

    public StatusBlock[] effectSlots;

    public byte chatDrawn;

    public MultiSlotInfo[] battleActions;

    public int actionIndex;

    public int actionTick;

    public int battleActionCount;

    public long phaseStartTime;

    public byte shakeTicks;

    public long lastRefreshTime;

    public int alertFlags;

    public TimedRecord[] pendingUnitStates;

    public int resultType;

    public int rating;

    public int resultCursor;

    public int frameIndex;

    public int cursorMode;

    public short lastCountdown;

    public int replayRounds;

    public int sideLayout;

    public int leftFigure;

    public int rightFigure;

    public int fadeLevel;

    public int bgRed;

    public int bgGreen;

    public int bgBlue;

    public int iconSlot;

    public int unitsHidden;

    public boolean unitsReady;

    public byte progressBarShown;

    public boolean hidden;

    public byte[] bottomMessage;

    public int noticeFlag;


    public int markedOption;

    public byte[] actionLabel;

    public byte[] ownName;

    public Highlight[] highlights;

    public RankEntry[] rankEntries;


    public TextEntry dialogData;

    public RivalInfo rivalInfo;

    public ProfileData profileData;

    public HeaderInfo headerInfo;

    public StatusInfo statusInfo;

    public ArmyInfo armyInfo;

    public int panelTargetHeight;

    public byte[] rowDirections;

    public int[] markerXs;

    public int[] markerYs;

    public int[] markerTypes;

    public int markerCount;

    public IntQuad[] routeSegments;

    public int routeCount;

    public int routeMode;

    public int rowHeight;

    public int autoSelect;

    public int defaultRow;

    public byte[][] optionTexts;

    public byte[] warningText;

    public byte drawStep;

    public boolean overlayFlag;

    public byte[] roleListFooter;

    public byte byteW3x;

    public int promptStyle;

    public int redrawStage;

    public int titleShown;

    public int actionSlotCount;

    public boolean inputActive;

    public int backgroundStyle;

    public short scrollBarHeight;

    public short scrollBarTop;

    public boolean listEnded;

    public String userId;

    public int failCount;

    public int netErrorFlag;

    public boolean stateResponded;

    public static String altServerUrl;

    public static String netStatus;

    public static boolean firstResponseHandled;

    public static boolean suspendRequests;

    public static boolean resumeRequests;

    /**
     * Closes the pop-up. The screen beneath is repainted in full, and the next dialog opens from
     * its first step. actionPending is left as it is.
     */
    public void closeDialog() {
        dialogType = 0;
        dialogScroll = 0;
        counter = 0;
        redraw = true;
        dirty = true;
    }

    void loginUp() {
        // The selection stops at 0, the mirror of increaseMenuIndex.
        if (this.currentSelection > 0) {
            --this.currentSelection;
            this.redraw = true;
        }
    }

    /**
     * Left soft key in battle, the key form of the touch buttons: back in sub-menus 1 to 5, and
     * in the main menu the bottom-right button.
     */
    void arenaMenu() {
        if (this.phase == 1 && this.clickCounter > 10) {
            if (this.menuState >= 1 && this.menuState <= 5) {
                advanceState();
                return;
            }
            if (this.menuState == 0) {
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
        }
    }

    /**
     * The automatic battle step: the canvas calls it in phase 1 when not busy, after a minute
     * idle or while autoFlag is set.
     */
    public void refreshTimer() {
        selectFirstEntry();
    }

    /**
     * Runs on the first full paint of the result (phase 9): the battle is over, so the automatic
     * mode and the command menu are reset.
     */
    public void prepareResult() {
        autoFlag = 0;
        menuState = 0;
        nextStep = 0;
    }

    /**
     * On the return to the title: the data of the last battle is dropped, and so is every cached
     * image; the next getImage decodes it again.
     */
    void releaseResources() {
        battleActions = null;
        actionIndex = 0;
        actionTick = 0;
        battleActionCount = 0;
        pendingUnitStates = null;
        for (int i = 0; i < imageCache.length; i++) {
            releaseImage(i);
        }
    }

    /**
     * Rows of the city lists start at y 25 and end before 160, each tabRowHeight tall.
     */
    void updateLayout() {
        if (tabRowHeight > 0) {
            rowCount = (short) ((160 - 25 - 1) / tabRowHeight);
        } else {
            rowCount = 0;
        }
    }

    /**
     * Called once after the first successful HTTP response.
     */
    public void onFirstResponse() {
        failCount = 0;
        netErrorFlag = 0;
    }
}
