/*
 * Plain record of an index, four edge coordinates, a value, a type and a checksum.
 */
package com.dranoto.sg.protocol;

public class Skill
{
    public int index;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int value;
    public int type;
    public int checksum;
}
