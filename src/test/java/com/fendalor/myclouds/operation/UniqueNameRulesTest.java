/*
 * Checks the "name N" rule on both back ends. LocalFileServiceImpl.createFolder runs in a
 * temporary folder. RemoteFileOperations.generateUniqueName runs on the SMB share, whose root maps
 * to the local TestSupport.SHARE directory. Folders are made directly on disk to occupy names, and
 * each test removes its own.
 */
package com.fendalor.myclouds.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fendalor.myclouds.TestSupport;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.filesystem.LocalFileServiceImpl;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "name N" rule for new folders and pasted folders, on the phone and on the device share. */
@RunWith(RobolectricTestRunner.class)
public class UniqueNameRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void phoneFolderTakesTheFirstFreeNumberAndGivesUpAfterFifty() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "a").mkdir();
		new File(dir, "a 1").mkdir();
		// "a" and "a 1" are taken, so the first free number is 2.
		assertEquals("a 2", new LocalFileServiceImpl().createFolder(dir.getPath(), "a"));
		// Occupies "a 3" through "a 50", so every number up to 50 is taken and the call returns
		// null.
		for (int i = 3; i <= 50; i++) {
			new File(dir, "a " + i).mkdir();
		}
		assertNull(new LocalFileServiceImpl().createFolder(dir.getPath(), "a"));
	}

	@Test
	public void deviceFolderTargetSkipsTakenNames() throws Exception {
		File share = new File(TestSupport.SHARE, "fj_rules_" + System.nanoTime());
		new File(share, "p").mkdirs();
		new File(share, "p 1").mkdirs();
		try {
			SmbUtils.configure("127.0.0.1", "", "admin", "admin");
			String parent = SmbUtils.getBasePath() + "/" + share.getName();
			RemoteFileOperations service = new RemoteFileOperations(null, null);
			// The result is the full share path, not just the new name.
			assertEquals(parent + "/p 2", service.generateUniqueName(parent, "p"));
			// A free name comes back unchanged, with no number added.
			assertEquals(parent + "/q", service.generateUniqueName(parent, "q"));
		} finally {
			// Files.delete fails on a folder that is not empty, so the children go first.
			new File(share, "p").delete();
			new File(share, "p 1").delete();
			Files.delete(share.toPath());
		}
	}
}
