package com.dranoto.sg.protocol;

/**
 * Numbers start at zero and strings at null; name and detail start null.
 */
public class DeviceInfo
{
    public short id = 0;
    public short status = 0;
    public String url = null;
    public short red = 0;
    public short green = 0;
    public short blue = 0;
    public short sameCache = 0;
    public short cacheVersion = 0;
    public String cacheKey = null;
    public short code;
    public byte[] name;
    public byte[] detail;
}
