/*
 * Filters an SMB listing to the entries that are not hidden, files and directories alike.
 */
package com.fendalor.myclouds.filter;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

public class VisibleFileFilter implements SmbFileFilter {

	@Override
	public boolean accept(SmbFile file) throws SmbException {
		return !file.isHidden();
	}

}
