package com.dranoto.sg.protocol;

/**
 * name and trailer start null and all numbers start at zero.
 */
public class ExtendedRecord
{
    public byte[] trailer;
    public int endTime;
    public int limit;
    public int size;
    public int startTime;
    public short level;
    public short profession;
    public byte gender;
    public int id;
    public int levelUpExp;
    public int retries;
    public int offset;
    public byte[] name;
}
