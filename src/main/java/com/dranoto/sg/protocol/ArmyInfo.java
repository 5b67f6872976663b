/*
 * Holds one public int count, which stays zero until something sets it.
 */
package com.dranoto.sg.protocol;

public class ArmyInfo
{
    public int count;
}
