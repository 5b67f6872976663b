package com.dranoto.sg.protocol;

/**
 * Holds a unit plus an hpChange and end int; nothing orders them.
 */
public class SlotEntry
{
    public short unit;
    public int hpChange;
    public int end;
}
