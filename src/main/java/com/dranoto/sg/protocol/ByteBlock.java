package com.dranoto.sg.protocol;

/**
 * Plain field holder; header, body and footer stay null until assigned.
 */
public class ByteBlock
{
    public int length;
    public byte[] header;
    public byte[] body;
    public int checksum;
    public byte[] footer;
}
