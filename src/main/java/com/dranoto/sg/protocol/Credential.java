package com.dranoto.sg.protocol;

/**
 * salt, iv and key stay null until assigned.
 */
public class Credential
{
    public int id;
    public byte[] salt;
    public byte[] iv;
    public byte[] key;
    public short version;
    public String label;
}
