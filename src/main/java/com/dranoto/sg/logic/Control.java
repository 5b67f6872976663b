/*
 * Declares an empty class with no fields or methods.
 */
package com.dranoto.sg.logic;

public class Control {
}
