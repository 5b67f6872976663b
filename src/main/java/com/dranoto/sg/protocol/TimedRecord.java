package com.dranoto.sg.protocol;

/**
 * Holds set, statusBits and an hp and mp int; nothing orders them.
 */
public class TimedRecord
{
    public short set;
    public int hp;
    public int mp;
    public short statusBits;
}
