package com.dranoto.sg.protocol;

/**
 * Has no constructor, so label and all six byte arrays start null and the numbers start at zero.
 */
public class LargeState
{
    public short flagA;
    public short flagB;
    public short flagC;
    public short flagD;
    public short flagE;
    public short flagF;
    public int total;
    public String label;
    public int counterA;
    public int counterB;
    public byte[] blockA;
    public short shortA;
    public short shortB;
    public short shortC;
    public int intA;
    public int intB;
    public int intC;
    public int intD;
    public int intE;
    public int intF;
    public int intG;
    public int intH;
    public int intI;
    public int intJ;
    public int intK;
    public byte[] bytesA;
    public byte[] bytesB;
    public byte[] bytesC;
    public byte[] bytesD;
    public byte[] bytesE;
    public short shortD;
    public short shortE;
    public short shortF;
    public short shortG;
}
