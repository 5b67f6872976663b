/*
 * Holds sixteen byte values that describe four source rectangles: a main one and an alternate one
 * for layer 2, then the same pair for layer 3. Each rectangle is given as x, y, width and height.
 * The constructor takes ints in that same order and narrows each one, so callers may pass values
 * outside the byte range without an error.
 */
package com.dranoto.sg.protocol;

public class Frame
{
    /**
     * Each field is a signed byte, so a stored value above 127 reads back negative unless it is
     * masked with 0xFF.
     */
    public byte layer2SrcX;
    public byte layer2SrcY;
    public byte layer2Width;
    public byte layer2Height;
    public byte layer2AltSrcX;
    public byte layer2AltSrcY;
    public byte layer2AltWidth;
    public byte layer2AltHeight;
    public byte layer3SrcX;
    public byte layer3SrcY;
    public byte layer3Width;
    public byte layer3Height;
    public byte layer3AltSrcX;
    public byte layer3AltSrcY;
    public byte layer3AltWidth;
    public byte layer3AltHeight;
    
    /**
     * Keeps only the low byte of each argument, like ByteQuad.
     */
    public Frame(final int layer2SrcX, final int layer2SrcY, final int layer2Width, final int layer2Height, final int layer2AltSrcX, final int layer2AltSrcY, final int layer2AltWidth, final int layer2AltHeight, final int layer3SrcX, final int layer3SrcY, final int layer3Width, final int layer3Height, final int layer3AltSrcX, final int layer3AltSrcY, final int layer3AltWidth, final int layer3AltHeight) {
        // A narrowing cast keeps only the low eight bits: 200 is stored as -56 and 300 as 44, and
        // -56 & 0xFF gives 200 again.
        this.layer2SrcX = (byte)layer2SrcX;
        this.layer2SrcY = (byte)layer2SrcY;
        this.layer2Width = (byte)layer2Width;
        this.layer2Height = (byte)layer2Height;
        this.layer2AltSrcX = (byte)layer2AltSrcX;
        this.layer2AltSrcY = (byte)layer2AltSrcY;
        this.layer2AltWidth = (byte)layer2AltWidth;
        this.layer2AltHeight = (byte)layer2AltHeight;
        this.layer3SrcX = (byte)layer3SrcX;
        this.layer3SrcY = (byte)layer3SrcY;
        this.layer3Width = (byte)layer3Width;
        this.layer3Height = (byte)layer3Height;
        this.layer3AltSrcX = (byte)layer3AltSrcX;
        this.layer3AltSrcY = (byte)layer3AltSrcY;
        this.layer3AltWidth = (byte)layer3AltWidth;
        this.layer3AltHeight = (byte)layer3AltHeight;
    }
}
