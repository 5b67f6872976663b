package com.dranoto.sg.protocol;

/**
 * Plain field holder; speaker, text and tag stay null until assigned.
 */
public class ByteBlock
{
    public int id;
    public byte[] speaker;
    public byte[] text;
    public int channel;
    public byte[] tag;
}
