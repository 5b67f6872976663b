/*
 * Holds a single public int value, which is zero by default.
 */
package com.dranoto.sg.protocol;

public class StatusInfo
{
    public int value;
}
