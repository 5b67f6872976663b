package com.dranoto.sg.protocol;

/**
 * Holds level, kind and an hp and mp int; nothing orders them.
 */
public class TimedRecord
{
    public short level;
    public int hp;
    public int mp;
    public short kind;
}
