/*
 * Id, short type, byte status and a text string; text starts null.
 */
package com.dranoto.sg.protocol;

public class TextRecord
{
    public int id;
    public short type;
    public byte status;
    public String text;
}
