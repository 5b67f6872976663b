package com.dranoto.sg.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.dranoto.sg.protocol.ByteBlock;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.DeviceInfo;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.Frame;
import com.dranoto.sg.protocol.IntQuint;
import emoji.res.data.EmojiTable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-session game and UI state: current screen, cursor and paging, cached bitmaps, and the hooks
 * that turn touches, swipes and dialog input into events sent through actionSender.
 */
public class GameState {
    public static boolean debugEnabled2 = false;
    public int counter;
    public byte actionReady;
    public int offset;
    public byte[] headerBytes;
    public short actionCode;
    public byte[] bodyBytes;
    public byte[] extraBytes;
    public byte stateFlag;
    public int total;
    public byte statusCode;
    public short itemCount2;
    public int startX;
    public int startY;
    public byte phase;
    public boolean scrollUpBlocked;
    public boolean refresh;
    public short timer;
    public int firstArg;
    public boolean dirty;
    public int secondArg;
    public short itemCount3;
    public short pendingCount;
    public int frame;
    public short selectedIndex;
    public int left;
    public int top;
    public int column;
    TextView inputField;
    public short frameCount;
    public byte bonusTimer;
    public byte selectMode;
    public byte[] rawData;
    public int step;
    public byte optionCount;
    public byte level;
    public byte groupPage;
    public short score;
    public String playerName;
    public String avatarUrl;
    public short rowCount;
    public String currentPlayerName;
    public String labelText = "";
    public String infoText = "";
    public String extraText = "";
    public int hitCount = 0;
    public Bitmap[] imageCache = new Bitmap[355];
    public String text;
    public boolean active;
    public int listOffset;
    public DeviceInfo[] devices;
    public short depth;
    public Credential[] credentials;
    public DataChunk[] chunks;
    ByteBlock[] cells;
    public ExtendedRecord recordData;
    public IntQuint[] hitAreas;
    public Frame frameData;
    public byte[][] tileData;
    public GameController actionSender;
    Game_Canvas canvas;
    public byte zone;
    public int screenId;
    public int subScreen;
    public boolean selected;
    public boolean busy;
    public short posX;
    public short posY;
    public short tick;
    public byte toggleState;
    public short cursorIndex;
    public Bitmap avatarImage;
    public Bitmap background;
    public short clickX;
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
                        GameConfig.screenMode =1;
                    }

                    // 区域2: 屏幕中部 (235 <= y < 320)
                    if (end.y >= 235 && end.y < 320) {   // 循环切换 toggleState 的值（0 → 5 → 4 → 1 → 0），然后设置 dirty = true 标记需要重绘。

                        switch (this.toggleState) {
                            case 0:
                                this.toggleState = 5;
                                break;
                            case 5:
                                this.toggleState = 4;
                                break;
                            case 4:
                                this.toggleState = 1;
                                break;
                            case 1:
                                this.toggleState = 0;
                                break;
                        }

                        this.dirty = true;

                        GameConfig.screenMode =11;
                    }

                    // 区域3: 屏幕下方 (y >= 320)
                    if (end.y >= 320) {
                        // 在 3 → 2 → 1 → 3 之间循环切换
                        if (--this.listOffset < 1) {
                            this.listOffset = 3;
                        }
                        GameConfig.screenMode = 12;
                    }
                }

                // 2. 向左滑动（手指从右划到左，x 坐标减小）
                if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {   // 对称的逻辑，只是方向相反

                    // 区域1: 屏幕上方 (y <= 208)
                    if (end.y <= 208) {
                        this.handleAction(22);
                        GameConfig.screenMode =2;

                    }

                    // 区域2: 屏幕中部 (235 <= y < 320)
                    if (end.y >= 235 && end.y < 320) {

                        // Reverse of the right-swipe cycle (0 → 1 → 4 → 5 → 0), so one right swipe
                        // followed by one left swipe restores the value. A value outside these
                        // four is left unchanged, but dirty is still set.
                        switch (this.toggleState) {
                            case 0:
                                this.toggleState =1;
                                break;
                            case 5:
                                this.toggleState = 0;
                                break;
                            case 4:
                                this.toggleState =5;
                                break;
                            case 1:
                                this.toggleState = 4;
                                break;
                        }


                        this.dirty = true;
                        GameConfig.screenMode =21;
                    }

                    // 区域3: 屏幕下方 (y >= 320)
                    if (end.y >= 320) {

                        // Wraps 3 → 1. From the default 0 it gives 1, so it also stays within 1–3.
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }

                        GameConfig.screenMode = 22;
                    }
                }

                // 3. 向上滑动（手指从下往上，y 坐标减小）
                if (start.y < -80 && Math.abs(start.y) > Math.abs(start.x)) {   // 垂直位移大于80像素，且垂直位移大于水平位移

                        // 向上滑动：切换到状态 65
                        this.clickX = 235;
                        this.groupPage = 0;
                        this.setState(65);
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
                        GameConfig.screenMode = 12;

                    } else {
                        // 非底部
                        this.handleAction(21);
                        GameConfig.screenMode =1;
                    }
                }

                // 3. 向左滑动
                if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {

                    if (end.y >= 320) {
                        // 底部：切换子界面
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }

                        GameConfig.screenMode =22;
                    } else {
                        // 非底部
                        this.handleAction(22);
                        GameConfig.screenMode = 2;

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
                    GameConfig.screenMode =4;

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
                    GameConfig.screenMode =3;

                }
                // 3. 向左滑动
                else if (start.x < -50 && Math.abs(start.y) < Math.abs(start.x)) {

                    if (end.y >= 320) {
                        // 循环切换子页面（1 → 2 → 3 → 1）
                        if (++this.listOffset > 3) {
                            this.listOffset = 1;
                        }
                        GameConfig.screenMode =22;
                    }

                }
                // 4. 向右滑动
                else if (start.x > 50 && Math.abs(start.y) < start.x && end.y >= 320) {
                    // 循环切换子页面（3 → 2 → 1 → 3）
                    if (--this.listOffset < 1) {
                        this.listOffset = 3;
                    }
                    GameConfig.screenMode =12;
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

        // The two-character prefix picks the record store; any unlisted prefix goes to sg_other.
        String prefix = imageId.substring(0, 2);
        String storeName;
        if (prefix.equals("a_") || prefix.equals("i_")) {
            storeName = "sg_item";
        } else if (prefix.equals("b_") || prefix.equals("h_") || prefix.equals("f_")) {
            storeName = "sg_fight";
        } else if (prefix.equals("n_") || prefix.equals("nz_")) {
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
            // A missing image is queued in network.entries keyed by its own id, so repeated misses
            // for the same id add nothing. No new ids are queued once 5 are pending.
            if (controller.network.entries.size() < 5) {

                controller.network.entries.put(imageId, imageId);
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
                        // frameCount 2403 skips the background on this screen; the same value also
                        // disables the reset areas in handleTouch.
                        if (this.currentPlayerName != null && this.frameCount != 2403) {
                            if (GameConfig.isHdResource(this.currentPlayerName)) {
                                this.background = this.loadImage(this.currentPlayerName, 225, 225);
                            } else if (GameConfig.isHd2Resource(this.currentPlayerName)) {
                                this.background = this.loadImage(this.currentPlayerName, 128, 128);
                            } else {
                                this.background = this.loadImage(this.currentPlayerName, 50, 50);
                            }
                            this.refresh = true;
                        }
                        if (this.avatarUrl != null) {
                            this.avatarImage = this.loadImage(this.avatarUrl, 50, 50);
                            this.refresh = true;
                        }
                        return;
                    }
                    if (screen != 310) {
                        return;
                    }
                }
                if (this.currentPlayerName != null && this.currentPlayerName.length() > 0) {
                    if (GameConfig.isHdResource(this.currentPlayerName)) {
                        this.background = this.loadImage(this.currentPlayerName, 225, 225);
                    } else if (GameConfig.isHd2Resource(this.currentPlayerName)) {
                        this.background = this.loadImage(this.currentPlayerName, 128, 128);
                    } else {
                        this.background = this.loadImage(this.currentPlayerName, 50, 50);
                    }
                    this.refresh = true;
                }
            } else {
                this.loadImages();
                this.refresh = true;
                this.dirty = true;
            }
        } else {
            if (this.currentPlayerName != null) {
                this.background = this.loadImage(this.currentPlayerName, 99, 75);
            }
            if (this.subScreen == 3) {
                this.refresh = true;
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
        if (this.selectMode == 0) {
            this.selectedIndex = 0;
            resetState2();
        } else {
            this.actionSender.handleEvent(205, this.playerName, this.frameCount, this.selectedIndex, 0, 0, 0, "", "", "", 1);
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
            int density = typedValue.density;
            options.inTargetDensity = density;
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
            hitCount = maxEmoji;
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
                hitCount = maxEmoji;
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
                hitCount = maxEmoji;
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
        if (screenY < 20 && screenX < 150 && this.frameCount != 2403) {
            this.resetState2();
            return;
        }

        if (screenY < 20 && screenX >= 200 && this.pendingCount > 0) {
            this.claimReward();
            return;
        }

        // The bottom-right area clears the selection to -1 before resetting.
        if (screenX >= 165 && screenY >= 291 && screenY <= 315 && this.frameCount != 2403) {
            this.selectedIndex = -1;
            this.resetState2();
            return;
        }

        if (screenY >= 80 && screenY <= 255) {
            if (this.selectMode == 0) {
                this.selectedIndex = 0;
                this.resetState2();
            } else if (this.selectMode == 1) {
                this.selectedIndex = 0;
                this.actionSender.handleEvent(205, this.playerName, this.frameCount, -1, 0, 0, 0, "", "", "", 1);
            } else if (this.selectMode == 2 && screenY >= 175) {
                // hitAreas must hold at least optionCount entries. first/third bound x and
                // second/fourth bound y, all inclusive.
                for (int i = 0; i < this.optionCount; i++) {
                    if (this.hitAreas[i] != null && screenX >= this.hitAreas[i].first && screenX <= this.hitAreas[i].third
                            && screenY >= this.hitAreas[i].second && screenY <= this.hitAreas[i].fourth) {
                        this.selectedIndex = (short) i;
                        this.actionSender.handleEvent(205, this.playerName, this.frameCount, i, 0, 0, 0, "", "", "", 1);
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
     * Only pendingCount values 1, 2, 3 and 5 send a request. Multiplying by 10 (e.g. 2 → 20) moves
     * it outside these cases, so a second tap sends nothing; pendingCount stays above 0, so
     * handleTouch still routes taps here.
     */
    public void claimReward() {
        switch ( this.pendingCount) {
            case 1:
                this.actionSender.handleEvent(1023, this.playerName, this.frame, 0, 0, 0, 0, "", "", "", 1);
                this.pendingCount = (short) (this.pendingCount * 10);
                this.selectedIndex  = -1;
                this.bonusTimer = -1;
                break;
            case 2:
                this.actionSender.handleEvent(1023, this.playerName, this.frame, 0, 0, 0, 0, "", "", "", 1);
                this.pendingCount = (short) (this.pendingCount * 10);
                this.selectedIndex  = -1;
                this.bonusTimer = -1;
                break;
            case 3:
                this.actionSender.handleEvent(1171, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
                this.pendingCount = (short) (this.pendingCount * 10);
                this.selectedIndex  = -1;
                this.bonusTimer = -1;
                break;
            case 5:
                this.actionSender.handleEvent(91, this.playerName, this.frame, 0, 0, 0, 0, "", "", "", 1);
                this.pendingCount = (short) (this.pendingCount * 10);
                this.selectedIndex  = -1;
                this.bonusTimer = -1;
                break;
        }
    }

    public void sendText(String text) {


        this.dirty = true;

        // 状态 65 时为 0，否则为 1
        int type = (screenId == 65) ? 0 : 1;

        // 发送命令 260，附带输入的文本
        actionSender.handleEvent(260, this.playerName,this.toggleState, type, 0, 0, 0,
                text,
                "",
                "",
                0);
    }

    /**
     * Items are paged five at a time: actionCode is the page and cursorIndex the absolute item.
     * For example, page 0 at cursor 4 moves to cursor 5, which opens page 1. At the last item
     * (cursor + 1 ≥ itemCount2) the cursor stays put and no refresh is flagged.
     */
    public void advanceStep() {

        this.cursorIndex++;
        boolean negativeCT0 = false;
        if (this.cursorIndex >= this.itemCount2) {
            this.cursorIndex--;

        }
         else {
            negativeCT0 = true;
            if (this.cursorIndex - this.actionCode * 5 > 4) {
                this.actionCode =(short)((short) (this.actionCode + 1));


                this.cursorIndex = (short) (this.actionCode * 5);
                this.dirty = true;
            }
        }
        // Any move resets itemCount3 and flags a refresh.
        if (negativeCT0) {
            this.refresh = true;
            this.itemCount3 = 0;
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
            this.bonusTimer = -1;
        } else if (encounterType < 96) {
            this.actionSender.handleEvent(finishRouteAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -42;
            this.bonusTimer = -1;
        } else if (encounterType < 144) {
            this.actionSender.handleEvent(finishMineAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -43;
            this.bonusTimer = -1;
        } else if (encounterType < 192) {
            this.actionSender.handleEvent(exitAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -44;
            this.bonusTimer = -1;
        } else if (fleeAction == 1) {
            this.setup(LogicConstants.encodedRequest, LogicConstants.encodedPayload, 9090, 0, 0, 0, 0, 1);
        } else {
            this.actionSender.handleEvent(fleeAction, this.playerName, 0, 0, 0, 0, 0, "", "", "", 1);
            this.selectedIndex  = -45;
            this.bonusTimer = -1;
        }

    }

    /**
     * Goes back to the first item of the previous page. On page 0 nothing changes.
     */
    public void retreatStep() {

        boolean negativeCT0 = false;
        if (this.actionCode > 0) {
            this.actionCode =(short)((short) (this.actionCode - 1));
            this.cursorIndex = (short) (this.actionCode * 5);
            this.dirty = true;

            negativeCT0 = true;
        }
        if (negativeCT0) {
            this.refresh = true;
            this.itemCount3 = 0;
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

        this.refresh = true;
    }

    /**
     * Moves to the next page only if it holds an item. With itemCount2 10, page 0 moves to page 1
     * (5 < 10), but page 1 stays (10 is not below 10).
     */
    public void advanceStepChecked() {

        boolean negativeCT0 = false;
        if (this.actionCode * 5 + 5 < this.itemCount2) {
            this.actionCode =(short)((short) (this.actionCode + 1));
            this.cursorIndex = (short) (this.actionCode * 5);
            this.dirty = true;

            negativeCT0 = true;
        }
        if (negativeCT0) {
            this.refresh = true;
            this.itemCount3 = 0;
        }
    }

    public void cycleMode() {


        // Cursor 2 toggles mode between 0 and 1. Cursor 3 cycles kind 3 → 2 → 1 → 3. Cursor 4
        // cycles startTime the same way without reloading images. Any other cursor only marks a
        // redraw.
        switch (this.cursorIndex) {
            case 2:
                if (++this.recordData.mode > 1) {
                    this.recordData.mode = 0;
                }

                this.loadImages();
                break;
            case 3:
                if (--this.recordData.kind < 1) {
                    this.recordData.kind = 3;
                }

                this.loadImages();
                break;
            case 4:
                if (--this.recordData.startTime < 1) {
                    this.recordData.startTime = 3;
                }
        }

        this.refresh = true;
        this.dirty = true;

    }
}
