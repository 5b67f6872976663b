package com.dranoto.sg.logic;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.config.HttpRequestWorker;
import com.dranoto.sg.config.IndexedRecordStore;
import com.dranoto.sg.config.RecordStore;
import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.AnimationInfo;
import com.dranoto.sg.protocol.BuffInfo;
import com.dranoto.sg.protocol.ByteOctet;
import com.dranoto.sg.protocol.ByteQuad;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.EffectInfo;
import com.dranoto.sg.protocol.Frame;
import com.dranoto.sg.protocol.GameItem;
import com.dranoto.sg.protocol.GeneralInfo;
import com.dranoto.sg.protocol.GridCell;
import com.dranoto.sg.protocol.InventoryEntry;
import com.dranoto.sg.protocol.ListEntry;
import com.dranoto.sg.protocol.MemberDetail;
import com.dranoto.sg.protocol.MessageInfo;
import com.dranoto.sg.protocol.PlayerState;
import com.dranoto.sg.protocol.QuestInfo;
import com.dranoto.sg.protocol.SessionInfo;
import com.dranoto.sg.protocol.ShortTriple;
import com.dranoto.sg.protocol.StatusBlock;
import com.dranoto.sg.protocol.SystemSettings;
import com.dranoto.sg.protocol.TabInfo;
import com.dranoto.sg.protocol.TableBlock;
import com.dranoto.sg.protocol.TeamSlot;
import com.dranoto.sg.protocol.WorldState;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

import shared.text.filter.WordSubstitutions;

public class GameFlow {
    public static String defaultText = "";
    private static Hashtable sessionCache = new Hashtable(1);
    public static boolean initialized = false;
    public static boolean gbkTwoByteMode = false;
    public static boolean debugEnabled = false;
    public static boolean debugEnabled2 = false;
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
    public static final ByteQuad[] boxLayouts = new ByteQuad[]{
      new ByteQuad(60, 15, 37, 10),
      new ByteQuad(61, 16, 28, 9),
      new ByteQuad(67, 15, 28, 8),
    };
    public static final Frame[] frameLayouts = new Frame[]{
      new Frame(0, 0, 21, 15, 21, 0, 39, 10, 0, 0, 17, 10, 17, 0, 20, 10),
      new Frame(0, 0, 23, 16, 23, 0, 38, 13, 0, 0, 13, 9, 13, 0, 15, 9),
      new Frame(0, 0, 31, 15, 31, 0, 36, 15, 0, 0, 13, 8, 13, 0, 15, 8),
    };
    public static final ByteOctet[] primaryOffsets = new ByteOctet[]{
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
    public static final ByteOctet[] secondaryOffsets = new ByteOctet[]{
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
    public static final ByteOctet[] tertiaryOffsets = new ByteOctet[]{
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
    public int selectedIndex;
    public int pageIndex;
    public int listOffset;
    public byte[] rawPacket;
    public int itemCount;
    public int goldAmount;
    public int scrollY;
    public short cityId;
    public int scrollX;
    public short armyId;
    public long lastUpdateTime;
    public int tickCounter;
    public int frameCounter;
    public int viewX;
    public byte actionType;
    public int targetX;
    public int viewY;
    public short unitCount;
    public byte[] unitData;
    public int targetY;
    public int viewWidth;
    public byte[] mapData;
    public short mapWidth;
    public int moveStep;
    public byte[] tileData;
    public byte tileLayer;
    public int animFrame;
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
    public int startX;
    public short heroIndex;
    public byte[] rankData;
    public int startY;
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
    public int endX;
    public short ironAmount;
    public short stoneAmount;
    public int levelValue;
    public boolean loading;
    public int endY;
    public short populationCount;
    public short moraleValue;
    public int honorValue;
    public short messageCount;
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
    public short selectedRow;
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
    public int payAmount;
    public short taskCount;
    TextView dialogText;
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
    public int cursorX;
    public int cursorY;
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
    public String titleText;
    public short friendIndex;
    public short guildCount;
    public short guildIndex;
    public byte guildRank;
    public String hintText;
    public int battleTurn;
    public short guildLevel;
    public String tipText;
    public int battleTimer;
    public String userName = "";
    public String password = "";
    public String serverName = "";
    public String roleName = "";
    public String channelText = "";
    public int inputCursor = 0;
    public Bitmap[] images = new Bitmap[355];
    public String statusText = "";
    public String errorText = "";
    public String headerText;
    public String bodyText;
    public String footerText;
    public String leftButtonText;
    public String rightButtonText;
    public String centerText;
    public boolean needsRedraw;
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
    public GameItem[] items;
    public InventoryEntry[] inventory;
    public byte[][] pageData;
    public SessionInfo[] memberSlots;
    public MemberDetail[] memberDetails;
    public boolean soundOn;
    public SystemSettings settings;
    public QuestInfo[] quests;
    public int doneFlags;
    public short questTotal;
    public byte[][] iconData;
    public BuffInfo[] buffs;
    public StatusBlock[] statusBlocks;
    public TableBlock[] tableBlocks;
    public ShortTriple[] triples;
    public EffectInfo[] effects;
    public Bitmap[] iconImages;
    public Bitmap[] frameImages;
    public Bitmap[] portraitImages;
    public AnimationInfo[] animations;
    public MessageInfo[] messages;
    public ActionSlot[] actionSlots;
    public ActionSlot[] labelSlots;
    public GameController controller;
    Game_Canvas canvas;
    public byte screenId;
    public byte screenMode;
    public byte subScreen;
    public byte subMode;
    public int keyState;
    public int keyRepeat;
    public int keyHold;
    public boolean touchDown;
    public byte popupType;
    public short popupTimer;
    public boolean popupVisible;
    public short dragOffset;
    public short dragStart;
    public byte tabIndex;
    public short scrollPos;
    public short scrollMax;
    public byte pageCount;
    public short selectedItem;
    public byte listMode;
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

    public GameFlow(GameController controller, Game_Canvas canvas) {
        InputStream stream = null;
        RecordStore configStore = null;
        this.headerText = null;
        this.bodyText = null;
        this.footerText = null;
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
        this.upperChunks = new DataChunk[12];
        this.lowerChunks = new DataChunk[12];
        this.extraChunks = new DataChunk[15];
        this.slotStates = new byte[6];
        this.gridCells = new GridCell[40];
        this.playerState = new PlayerState();
        this.worldState = new WorldState();
        this.teamSlots = new TeamSlot[3];
        this.generals = new GeneralInfo[8];
        this.items = new GameItem[300];
        this.inventory = new InventoryEntry[200];
        this.pageData = new byte[8][];
        this.memberSlots = new SessionInfo[10];
        this.memberDetails = new MemberDetail[10];
        this.soundOn = true;
        this.settings = new SystemSettings();
        this.quests = new QuestInfo[10];
        this.doneFlags = 0;
        this.questTotal = 0;
        this.iconData = new byte[12][];
        this.buffs = new BuffInfo[4];
        this.statusBlocks = new StatusBlock[10];
        this.tableBlocks = new TableBlock[10];
        this.triples = new ShortTriple[20];
        this.effects = new EffectInfo[20];
        this.iconImages = new Bitmap[10];
        this.frameImages = new Bitmap[10];
        this.portraitImages = new Bitmap[10];
        this.animations = new AnimationInfo[10];
        this.messages = new MessageInfo[20];
        this.actionSlots = new ActionSlot[12];
        this.labelSlots = new ActionSlot[12];
        this.controller = controller;
        this.canvas = canvas;
        this.screenId = 0;
        this.screenMode = 0;
        this.screenMode = 1;
        lastError = null;
        this.subScreen = 0;
        this.subMode = 0;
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
        this.selectedItem = 0;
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
        // Only statusBlocks, tableBlocks and triples are filled in this constructor. The other
        // arrays are left with null slots.
        for (int index = 0; index < 10; ++index) {
            this.statusBlocks[index] = new StatusBlock();
        }

        for (int index = 0; index < 10; ++index) {
            this.tableBlocks[index] = new TableBlock();
        }

        for (int index = 0; index < 20; ++index) {
            this.triples[index] = new ShortTriple();
        }

        // Opens and decodes the raw resource once at the screen density.
        try {
            Resources resources = this.canvas.getResources();
            TypedValue value = new TypedValue();
            resources.openRawResource(2130968579, value);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With the target density equal to the resource's own density, the decoded bitmap is
            // not scaled.
            options.inTargetDensity = value.density;
            BitmapFactory.decodeResource(resources, 2130968579, options);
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

        deviceInfo = Build.MODEL + ";OS=" + Build.VERSION.RELEASE + ";Dpi=" + GameConfig.frameCount + ";SDK=" + Build.VERSION.SDK_INT;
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

        StartupConfig.defaultY = value;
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

    public static int findMemberSlot(GameFlow flow, int fallback, int nonce) {
        for (int index = 0; index < 10; ++index) {
            SessionInfo[] slots = flow.memberSlots;
            // Null slots are skipped, and with several matching nonces the lowest index wins. The
            // loop needs memberSlots to hold at least 10 entries, as the constructor allocates.
            if (slots[index] != null && slots[index].nonce == nonce) {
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
        this.setState(1);
        // dragOffset starts at -30 in the constructor. This sets it back to 0 after setState(1).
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

    // Counts the steps from the given one onward whose done flag in doneFlags is not yet set.
    private int countRemainingSteps(int step) {
        int remaining = 1;
        if (step == 1) {
            // Step 1 counts as finished when it has no target or its bit is set. remaining drops
            // back to 0 so that only later steps count.
            if (this.firstTaskTarget == 0 || (this.doneFlags & 2) > 0) {
                step = 2;
                remaining = 0;
            }
        } else {
            // Any starting step other than 1 begins from 0. A value above 6 matches no block and
            // returns 0.
            remaining = 0;
        }

        if (step == 2) {
            if (this.secondTaskTarget != 0 && (this.doneFlags & 4) <= 0) {
                ++remaining;
            } else {
                step = 3;
            }
        }

        if (step == 3) {
            if ((this.doneFlags & 8) > 0) {
                step = 4;
            } else {
                ++remaining;
            }
        }

        if (step == 4) {
            // Steps 4 and 5 can only be pending while questState is 6. Any other state skips both.
            if (this.questState == 6 && (this.doneFlags & 0x10) <= 0) {
                ++remaining;
            } else {
                step = 5;
            }
        }

        if (step == 5) {
            if (this.questState == 6 && (this.doneFlags & 0x20) <= 0) {
                ++remaining;
            } else {
                step = 6;
            }
        }

        if (step == 6 && (this.doneFlags & 0x40) <= 0) {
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
}
