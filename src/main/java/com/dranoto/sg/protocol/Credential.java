package com.dranoto.sg.protocol;

/**
 * name, detail and buttonText stay null until assigned.
 */
public class Credential
{
    public int id;
    public byte[] name;
    public byte[] detail;
    public byte[] buttonText;
    public short mark;
    public String label;
}
