package com.dranoto.sg.protocol;

/**
 * Numbers start at zero and strings at null; key and iv start null.
 */
public class DeviceInfo
{
    public short version = 0;
    public short flags = 0;
    public String name = null;
    public short width = 0;
    public short height = 0;
    public short depth = 0;
    public short offset = 0;
    public short count = 0;
    public String title = null;
    public short code;
    public byte[] key;
    public byte[] iv;
}
