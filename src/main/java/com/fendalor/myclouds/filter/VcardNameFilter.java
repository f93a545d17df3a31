/*
 * Filters SMB directory listings by name, accepting only entries for which FileTypes.isVcard
 * returns true.
 */
package com.fendalor.myclouds.filter;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

public class VcardNameFilter implements SmbFilenameFilter {

	@Override
	public boolean accept(SmbFile file, String name) {
		return com.fendalor.myclouds.util.FileTypes.isVcard(name);
	}

}
