/*
 * Pairs an int index with raw text bytes, both in public fields.
 */
package com.dranoto.sg.protocol;

public class TextEntry
{
    public int index;
    public byte[] text;
}
