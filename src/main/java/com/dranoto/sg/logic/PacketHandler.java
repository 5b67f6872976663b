package com.dranoto.sg.logic;

public class PacketHandler {
    Game_Canvas canvas;

    public PacketHandler(Game_Canvas canvas) {
        this.canvas = canvas;
    }

    public void processPacket(byte[] packet) {
    }

    /**
     * Big-endian: data[offset] is the high byte.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    public static void loadRoleList(Game_Canvas canvas, byte[] data, int offset, int type) {
    }
}
