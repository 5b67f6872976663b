/*
 * A short size beside a payload array; nothing links the two.
 */
package com.dranoto.sg.protocol;

public class ShortBlob
{
    public short size;
    public byte[] payload;
}
