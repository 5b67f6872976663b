package com.dranoto.sg.protocol;

/**
 * Three shorts, all zero until set; there is no constructor.
 */
public class ShortTriple
{
    public short first;
    public short second;
    public short third;
}
