/*
 * Mutable record of flags, counters, byte arrays and five exits (up, left, right, down, extra),
 * each with an int, a byte-array label, an icon int and an X/Y pair, plus currentX, currentY,
 * mapId and pointerShown. It has no constructor or methods, so every number starts at zero and
 * every array and the label start null until a caller assigns them.
 */
package com.dranoto.sg.protocol;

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
    /**
     * Each group of exit fields lists the directions in the same order: up, left, right, down,
     * extra.
     */
    public int exitUp;
    public int exitLeft;
    public int exitRight;
    public int exitDown;
    public int exitExtra;
    public byte[] exitUpLabel;
    public byte[] exitLeftLabel;
    public byte[] exitRightLabel;
    public byte[] exitDownLabel;
    public byte[] exitExtraLabel;
    public int exitUpIcon;
    public int exitLeftIcon;
    public int exitRightIcon;
    public int exitDownIcon;
    public int exitExtraIcon;
    public int exitUpX;
    public int exitUpY;
    public int exitLeftX;
    public int exitLeftY;
    public int exitRightX;
    public int exitRightY;
    public int exitDownX;
    public int exitDownY;
    public int exitExtraX;
    public int exitExtraY;
    public int currentX;
    public int currentY;
    public int mapId;
    public int pointerShown;
}
