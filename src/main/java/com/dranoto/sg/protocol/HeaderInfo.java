/*
 * Holds a title as raw bytes in one public field, null until assigned.
 */
package com.dranoto.sg.protocol;

public class HeaderInfo
{
    public byte[] title;
}
