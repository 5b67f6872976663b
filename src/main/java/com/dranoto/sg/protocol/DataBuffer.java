/*
 * Byte array with index and length; index starts at -1, length at 0.
 */
package com.dranoto.sg.protocol;

public class DataBuffer
{
    public int index;
    public int length;
    public byte[] bytes;
    
    public DataBuffer() {
        this.index = -1;
    }
}
