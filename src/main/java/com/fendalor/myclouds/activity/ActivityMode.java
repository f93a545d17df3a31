/*
 * Lists the two activity modes, View and Pick, as plain constants.
 */
package com.fendalor.myclouds.activity;

public enum ActivityMode {
	View, Pick
}
