package com.dranoto.sg.protocol;

/**
 * length and state are shorts; nothing here computes them from name or text.
 */
public class Packet
{
    public short type;
    public short state;
    public byte[] text;
    public short length;
    public byte[] name;
    public int id;
}
