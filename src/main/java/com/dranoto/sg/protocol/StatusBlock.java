package com.dranoto.sg.protocol;

/**
 * Five shorts, all zero until set; there is no constructor.
 */
public class StatusBlock
{
    public short code;
    public short mode;
    public short level;
    public short group;
    public short extra;
}
