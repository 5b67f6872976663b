/*
 * Five public shorts, x, y, step, group and extra, starting at zero.
 */
package com.dranoto.sg.protocol;

public class StatusBlock
{
    public short x;
    public short y;
    public short step;
    public short group;
    public short extra;
}
