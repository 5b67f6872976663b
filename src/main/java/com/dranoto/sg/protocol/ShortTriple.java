/*
 * Three public shorts, countdown, target and actor, all starting at zero.
 */
package com.dranoto.sg.protocol;

public class ShortTriple
{
    public short countdown;
    public short target;
    public short actor;
}
