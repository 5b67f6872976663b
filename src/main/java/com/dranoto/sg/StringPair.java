/*
 * Mutable holder for two strings; the constructor takes first, then second.
 */
package com.dranoto.sg;

class StringPair {
    public String second;
    public String first;
    
    public StringPair(final String first, final String second) {
        this.second = second;
        this.first = first;
    }
}
