/*
 * Declares an empty final class with no fields or methods.
 */
package com.fendalor.resourceids;

public final class Placeholder {
}
