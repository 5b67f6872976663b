package com.dranoto.sg.protocol;

/**
 * Holds a kind plus a start and end int; nothing orders them.
 */
public class SlotEntry
{
    public short kind;
    public int start;
    public int end;
}
