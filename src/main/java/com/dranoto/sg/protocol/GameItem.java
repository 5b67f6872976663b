/*
 * Plain record of one item: raw text bytes and eleven public int fields, among them a position, a
 * command and four parameters.
 */
package com.dranoto.sg.protocol;

public class GameItem
{
    public byte[] text;
    public int posX;
    public int posY;
    public int type;
    public int value;
    public int flag;
    public int level;
    public int command;
    public int param2;
    public int param3;
    public int param4;
    public int param5;
}
