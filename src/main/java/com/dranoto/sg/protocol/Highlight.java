/*
 * Pairs a unit index with raw label bytes, both public and unchecked.
 */
package com.dranoto.sg.protocol;

public class Highlight
{
    public int unitIndex;
    public byte[] label;
}
