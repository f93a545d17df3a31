/*
 * Single-method check that takes any number of input strings and returns a boolean result.
 */
package com.fendalor.myclouds.callback;

public interface Verifier {

    boolean validate(String... inputs);
}
