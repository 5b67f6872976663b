package com.dranoto.sg.protocol;

public class SessionInfo
{
    public short motion;
    public int mp;
    public short statusBits;
    public int kind;
    public byte variant;
    public byte[] name;
    public short[] skills;
    public short y;
    public int hp;
    public short homeY;
    public short appVersion;
    public short maxRetry;
    public short x;
    public short homeX;
    public short pose;
    public int checksum;
    public int unitId;
    public short place;
    public int maxMp;
    public String locale;
    public int maxHp;
    public String userName;
    public byte[] speedRank;
    public String region;
    public int id;
    public short facing;
    public short frame;
    public short animState;
    public int ready;
    public int base;
    public int current;
    public int baseExtra;
    public int currentExtra;
    
    /**
     * Allocates only skills, a four-element array of zeros. Every other array and string stays null,
     * and the numbers stay zero.
     */
    public SessionInfo() {
        this.skills = new short[4];
    }
}
