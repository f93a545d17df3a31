/*
 * Single-method callback whose onBack returns a boolean to its caller.
 */
package com.fendalor.myclouds.callback;

public interface BackHandler {
    boolean onBack();
}
