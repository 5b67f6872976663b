package com.dranoto.sg.logic;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import com.dranoto.sg.protocol.ActionSlot;
import com.dranoto.sg.protocol.ArmyInfo;
import com.dranoto.sg.protocol.Credential;
import com.dranoto.sg.protocol.DataBuffer;
import com.dranoto.sg.protocol.DataChunk;
import com.dranoto.sg.protocol.DeviceInfo;
import com.dranoto.sg.protocol.ExtendedRecord;
import com.dranoto.sg.protocol.LargeState;
import com.dranoto.sg.protocol.Packet;
import com.dranoto.sg.protocol.StatusInfo;
import com.dranoto.sg.protocol.TextEntry;

/**
 * Applies a decrypted server answer to the state. The format is the README's "Server protocol":
 * 'S' 'G' version count, then count sections of u16 kind, i32 length, body. Kinds it does not
 * know are skipped by their length.
 */
public class PacketHandler {
    public static final int SESSION = 1;
    public static final int SHOW = 2;
    public static final int NOTICE = 3;
    public static final int SERVERS = 10;
    public static final int ROLES = 11;
    public static final int CITY = 13;
    public static final int SEGMENT = 20;

    Game_Canvas canvas;

    public PacketHandler(Game_Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs on the request worker's thread, under the lock the renderer draws under. It never
     * throws: a malformed answer changes nothing and shows a notice.
     */
    public void processPacket(byte[] packet) {
        synchronized (canvas.holder) {
            GameState state = canvas.gameState;
            try {
                if (packet == null || packet.length < 5 || packet[0] != 'S' || packet[1] != 'G') {
                    throw new IOException("not an answer");
                }
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet, 3, packet.length - 3));
                int count = in.readUnsignedShort();
                int[] kinds = new int[count];
                byte[][] bodies = new byte[count][];
                for (int i = 0; i < count; i++) {
                    kinds[i] = in.readUnsignedShort();
                    bodies[i] = new byte[in.readInt()];
                    in.readFully(bodies[i]);
                }
                for (int i = 0; i < count; i++) {
                    apply(canvas, kinds[i], bodies[i]);
                }
                state.handleTick();
            } catch (Throwable e) {
                e.printStackTrace();
                canvas.paused = false;
                state.loadTimedScene(LogicConstants.encodedBytesH0);
            }
            state.redraw = true;
            state.dirty = true;
        }
    }

    /**
     * Big-endian: data[offset] is the high byte.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Applies the sections a battle answer left in config (a SEGMENT), when the playback reaches
     * them: length bytes of kind, length, body.
     */
    public static void loadRoleList(Game_Canvas canvas, byte[] data, int offset, int type) {
        synchronized (canvas.holder) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, offset));
                while (in.available() > 0) {
                    int kind = in.readUnsignedShort();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    apply(canvas, kind, body);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                canvas.gameState.loadTimedScene(LogicConstants.encodedBytesH0);
            }
        }
    }

    static void apply(Game_Canvas canvas, int kind, byte[] body) throws IOException {
        GameState s = canvas.gameState;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        switch (kind) {
            case SESSION: {
                s.userId = in.readUTF();
                s.playerName = in.readUTF();
                String account = in.readUTF();
                String secret = in.readUTF();
                if (in.readByte() != 0) {
                    s.accountName = account;
                    s.currentValue = secret;
                    rememberAccount(s);
                }
                break;
            }
            case SHOW: {
                int screen = in.readShort();
                int action = in.readShort();
                s.changeScreen(screen);
                s.actionCode = (short) action;
                break;
            }
            case NOTICE:
                s.loadTimedScene(gbk(in));
                break;
            case SERVERS: {
                int n = in.readUnsignedShort();
                DeviceInfo[] list = new DeviceInfo[Math.max(n, 1)];
                list[0] = new DeviceInfo();
                for (int i = 0; i < n; i++) {
                    DeviceInfo d = list[i] = new DeviceInfo();
                    d.version = in.readShort();
                    d.flags = in.readShort();
                    d.name = in.readUTF();
                    d.key = gbk(in);
                    d.iv = gbk(in);
                    d.width = (short) in.readUnsignedByte();
                    d.height = (short) in.readUnsignedByte();
                    d.depth = (short) in.readUnsignedByte();
                    d.title = in.readUTF();
                    d.count = in.readShort();
                    d.offset = in.readShort();
                }
                s.serverList = list;
                s.itemCount2 = (short) n;
                break;
            }
            case ROLES: {
                Credential[] roles = new Credential[3];
                for (int i = 0; i < 3; i++) {
                    Credential c = roles[i] = new Credential();
                    c.id = in.readInt();
                    c.version = in.readShort();
                    c.salt = gbk(in);
                    c.iv = gbk(in);
                    c.key = gbk(in);
                }
                s.buttonList = roles;
                s.bufferI1 = gbk(in);
                if (s.stateInfo == null) {
                    s.stateInfo = new ExtendedRecord();
                }
                break;
            }
            case CITY:
                city(s, in);
                break;
            case SEGMENT:
                if (s.config == null) {
                    s.config = new DataBuffer();
                }
                s.config.bytes = body;
                s.config.length = body.length;
                s.config.index = 1;
                break;
        }
    }

    /**
     * The character and what the city's first tab lists. Every list is padded with id 0 entries,
     * which end the canvas's loops.
     */
    static void city(GameState s, DataInputStream in) throws IOException {
        if (s.stateInfo == null) {
            s.stateInfo = new ExtendedRecord();
        }
        if (s.mapInfo == null) {
            s.mapInfo = new LargeState();
        }
        if (s.optionMenu == null) {
            s.optionMenu = new LargeState();
        }
        if (s.statusInfo == null) {
            s.statusInfo = new StatusInfo();
        }
        if (s.armyInfo == null) {
            s.armyInfo = new ArmyInfo();
        }
        if (s.buttonList == null) {
            s.buttonList = new Credential[3];
        }
        s.dialogData = new TextEntry();
        s.dialogData.text = gbk(in);
        s.mapInfo.mapId = in.readShort();
        // the tab the city opens on: beginRound picks 1 with hasNextPage, 2 with itemCountB, else 3
        int tab = in.readByte();
        s.hasNextPage = tab == 1;
        s.itemCountB = (byte) (tab == 2 ? 1 : 0);
        s.stateInfo.payload = gbk(in);
        s.stateInfo.mode = in.readByte();
        s.stateInfo.kind = in.readByte();
        s.stateInfo.startTime = in.readByte();
        s.stateInfo.version = in.readShort();
        s.statusBytes = gbk(in);
        int n = in.readUnsignedByte();
        for (int i = 0; i < s.itemList.length; i++) {
            DataChunk c = s.itemList[i] = new DataChunk();
            if (i < n) {
                c.id = in.readInt();
                c.data = gbk(in);
                c.crc = in.readInt();
            }
        }
        n = in.readUnsignedByte();
        for (int i = 0; i < s.heroList.length; i++) {
            DataChunk c = s.heroList[i] = new DataChunk();
            if (i < n) {
                c.id = in.readInt();
                c.data = gbk(in);
                c.offset = in.readInt();
                c.crc = in.readInt();
            }
        }
        for (int i = 0; i < s.itemSlots.length; i++) {
            s.itemSlots[i] = new DataChunk();
        }
        s.skillList = new Packet[8];
        for (int i = 0; i < s.skillList.length; i++) {
            s.skillList[i] = new Packet();
        }
        for (int i = 0; i < s.actionSlots.length; i++) {
            s.actionSlots[i] = new ActionSlot();
            s.labelSlots[i] = new ActionSlot();
        }
    }

    /**
     * A new account name takes the first free slot of the three, or pushes out the oldest; then
     * the pairs are written back.
     */
    static void rememberAccount(GameState s) {
        s.loadSavedUsers();
        String name = s.accountName;
        if (!name.equals(s.labelText) && !name.equals(s.errorText) && !name.equals(s.descText)) {
            if (s.labelText == null) {
                s.labelText = name;
            } else if (s.errorText == null) {
                s.errorText = name;
            } else {
                if (s.descText != null) {
                    s.labelText = s.errorText;
                    s.footerText = s.buttonText;
                    s.errorText = s.descText;
                    s.buttonText = s.statusText;
                }
                s.descText = name;
            }
        }
        s.saveAccounts();
    }

    static byte[] gbk(DataInputStream in) throws IOException {
        byte[] text = new byte[in.readUnsignedShort()];
        in.readFully(text);
        return text;
    }
}
