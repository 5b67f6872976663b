/*
 * Eight bytes set from ints; each cast keeps only the low 8 bits, so 200 becomes -56 and 256
 * becomes 0.
 */
package com.dranoto.sg.protocol;

public class ByteOctet
{
    public byte part5;
    public byte part7;
    public byte part6;
    public byte part1;
    public byte part2;
    public byte part0;
    public byte part3;
    public byte part4;
    
    /**
     * Each argument goes to the field with the same number, whatever order the fields are declared
     * in.
     */
    public ByteOctet(final int part0, final int part1, final int part2, final int part3, final int part4, final int part5, final int part6, final int part7) {
        this.part0 = (byte)part0;
        this.part1 = (byte)part1;
        this.part2 = (byte)part2;
        this.part3 = (byte)part3;
        this.part4 = (byte)part4;
        this.part5 = (byte)part5;
        this.part6 = (byte)part6;
        this.part7 = (byte)part7;
    }
}
