/*
 * Holds a name as raw bytes in one public field, null until assigned.
 */
package com.dranoto.sg.protocol;

public class RivalInfo
{
    public byte[] name;
}
