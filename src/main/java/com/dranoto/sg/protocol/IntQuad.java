/*
 * Four public ints with no behaviour; all start at zero.
 */
package com.dranoto.sg.protocol;

public class IntQuad
{
    public int first;
    public int second;
    public int third;
    public int fourth;
}
