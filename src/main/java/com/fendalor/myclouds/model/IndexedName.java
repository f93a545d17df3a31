/*
 * Immutable pair of an integer index and a string value.
 */
package com.fendalor.myclouds.model;

public class IndexedName {
    public final int index;
    public final String value;

    IndexedName(int index, String value) {
        this.index = index;
        this.value = value;
    }
}
