package com.dranoto.sg.protocol;

/**
 * offset and length are not checked against data here.
 */
public class DataChunk
{
    public int id;
    public byte[] data;
    public int offset;
    public int length;
    public int crc;
    public int iconIndex;
}
