/*
 * Holds a total, x, y and age plus a six-element short array.
 */
package com.dranoto.sg.protocol;

public class TableBlock
{
    public int total;
    public short x;
    public short age;
    public short y;
    public short[] values;
    
    /**
     * Sets values to six zeros.
     */
    public TableBlock() {
        this.values = new short[6];
    }
}
