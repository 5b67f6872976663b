/*
 * Five public byte-array fields for one ranking row, each null until assigned.
 */
package com.dranoto.sg.protocol;

public class RankEntry
{
    public byte[] title;
    public byte[] name;
    public byte[] detail;
    public byte[] value;
    public byte[] iconCode;
}
