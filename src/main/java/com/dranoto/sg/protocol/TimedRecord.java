package com.dranoto.sg.protocol;

/**
 * Holds level, kind and a start and end int; nothing orders them.
 */
public class TimedRecord
{
    public short level;
    public int start;
    public int end;
    public short kind;
}
