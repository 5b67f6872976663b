package com.dranoto.sg.protocol;

/**
 * length and checksum are shorts; nothing here computes them from header or body.
 */
public class Packet
{
    public short type;
    public short checksum;
    public byte[] body;
    public short length;
    public byte[] header;
    public int id;
}
