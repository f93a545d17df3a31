/*
 * Pairs a name with an integer index for its owning view.
 */
package com.fendalor.myclouds.activity;

class NamedIndex {
	final FileBaseView owner;
	String name;
	int index;

	NamedIndex(FileBaseView fbv, String n, int i) {
		owner = fbv;
		name = n;
		index = i;
	}
}
