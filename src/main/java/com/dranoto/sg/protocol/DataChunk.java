package com.dranoto.sg.protocol;

/**
 * length is not checked against name here.
 */
public class DataChunk
{
    public int id;
    public byte[] name;
    public int eventId;
    public int length;
    public int crc;
    public int iconIndex;
}
