/*
 * Plain record of an event number, five integer arguments, a count and raw label bytes.
 */
package com.dranoto.sg.protocol;

public class ActionSlot
{
    public int eventId;
    public int arg1;
    public int arg2;
    public int arg3;
    public int arg4;
    public int arg5;
    public int count;
    public byte[] label;
}
