/*
 * Empty class with no fields or methods, so instances carry only their type.
 */
package com.dranoto.sg.protocol;

public class ListEntry
{
}
