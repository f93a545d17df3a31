/*
 * Holder for two strings, first and second, set by the constructor.
 */
package com.fendalor.myclouds.model;

public class NamePair {

    public String first;
    public String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
