/*
 * Holds name text as raw bytes in one public field, null until assigned.
 */
package com.dranoto.sg.protocol;

public class ProfileData
{
    public byte[] nameText;
}
