package com.dranoto.sg.protocol;

/**
 * Fields are declared out of order; each is reached only by name.
 */
public class IntQuint
{
    public int second;
    public int first;
    public int third;
    public int fifth;
    public int fourth;
}
