package com.dranoto.sg.protocol;

public class TableBlock
{
    public int total;
    public short type;
    public short size;
    public short count;
    public short[] values;
    
    /**
     * Sets values to six zeros; count is not derived from its length.
     */
    public TableBlock() {
        this.values = new short[6];
    }
}
