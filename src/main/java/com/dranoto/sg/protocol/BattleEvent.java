package com.dranoto.sg.protocol;

public class BattleEvent
{
    public byte[] caption;
    public int action;
}
