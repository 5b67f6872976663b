/*
 * Four bytes set from int arguments by narrowing casts, so 300 is stored as 44.
 */
package com.dranoto.sg.protocol;

public class ByteQuad
{
    public byte second;
    public byte fourth;
    public byte first;
    public byte third;
    
    public ByteQuad(final int first, final int second, final int third, final int fourth) {
        this.first = (byte)first;
        this.second = (byte)second;
        this.third = (byte)third;
        this.fourth = (byte)fourth;
    }
}
