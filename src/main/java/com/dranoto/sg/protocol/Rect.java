/*
 * Plain rectangle of x, y, width and height; the constructor stores its four arguments as given,
 * without checks, and the fields stay public for later changes.
 */
package com.dranoto.sg.protocol;

public class Rect
{
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
