/*
 * Five public ints named top, left, right, bottom and fifth.
 */
package com.dranoto.sg.protocol;

public class IntQuint
{
    public int top;
    public int left;
    public int right;
    public int fifth;
    public int bottom;
}
