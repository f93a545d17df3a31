/*
 * Tests the contacts backup screen and the vCard round trip it relies on. The BackupFixture.Share
 * rule provides the SMB session, an empty provider database and a snapshot of the backup folder.
 * The screen tests seed contacts, open ContactActivity and back up, list, restore or delete
 * through it, checking the vCard file and the provider rows. The last test composes and parses a
 * vCard directly, with no screen.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.CustomContactStruct;
import a_vcard.android.syncml.pim.vcard.CustomVCardParser;
import a_vcard.android.syncml.pim.vcard.VCardComposer;

import android.view.View;

import com.fendalor.myclouds.TestSupport;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** More → Backup & restore → Contacts: jobs 92 to 95 against the device stand-in's share. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	/**
	 * The local path of the folder that AppConfig.contactsBackupPath names on the share; the rule
	 * diffs it to find new backup files.
	 */
	private static final File DIR = new File(TestSupport.SHARE, ".backup/.contacts");

	@Rule
	public final BackupFixture.Share share = new BackupFixture.Share(DIR);

	private ContactActivity open() throws InterruptedException {
		ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		waitFor(() -> screen.progressView.getVisibility() == View.GONE && screen.listView.isPullToRefreshEnabled(), 20000);
		return screen;
	}

	/** The listed backup of this share file, null when it is not listed. */
	private static BackupFileInfo listed(ContactActivity screen, File file) {
		// backupList holds plain Objects, so each item is cast to BackupFileInfo.
		for (Object item : screen.backupList) {
			if (((BackupFileInfo) item).path.endsWith("/.contacts/" + file.getName())) {
				return (BackupFileInfo) item;
			}
		}
		return null;
	}

	private File backUp(ContactActivity screen) throws InterruptedException {
		return BackupFixture.backUp(screen, "Contacts backed up.", share, file -> listed(screen, file) != null);
	}

	@Test
	public void backupWritesTheContactsWithDetailsAsOneVcard() throws Exception {
		BackupFixture.addContact("Ann Backup", "2:5550001", "1:ann@home.example");
		BackupFixture.addContact("Bob Backup", "3:5550002");
		BackupFixture.addContact("Cy Nodetails");
		File file = backUp(open());
		// Three contacts go in but the name's count is 2, because Cy Nodetails has no phone or
		// e-mail and is left out of the file.
		assertTrue(file.getName(), file.getName().matches("\\d{14}_2\\.vcf"));
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Phone type 2 must be written as TYPE=CELL, and e-mail type 1 as TYPE=INTERNET,HOME.
		assertTrue(text, text.contains("FN:Ann Backup") && text.contains("TEL;TYPE=CELL:5550001")
				&& text.contains("EMAIL;TYPE=INTERNET,HOME:ann@home.example") && text.contains("FN:Bob Backup"));
		assertFalse(text.contains("Cy Nodetails"));
	}

	@Test
	public void listShowsVcardFilesNamedStampAndCount() throws Exception {
		ContactActivity screen = open();
		String id = "t" + System.nanoTime();
		File backup = new File(DIR, id + "_3.vcf");
		File odd = new File(DIR, id + "odd.vcf");
		File other = new File(DIR, id + "_1.txt");
		for (File file : new File[] { backup, odd, other }) {
			// A minimal vCard is enough, since the listed count comes from the file name.
			BackupFixture.putOnShare(AppConfig.contactsBackupPath + file.getName(), "BEGIN:VCARD\nEND:VCARD\n");
		}
		BackupFixture.pull(screen.listView);
		waitFor(() -> listed(screen, backup) != null, 20000);
		assertEquals(id, listed(screen, backup).name);
		assertEquals(3, listed(screen, backup).count);
		// Unlike the calendar screen, a .vcf name without a count is still listed, with a count of
		// 0.
		assertEquals(0, listed(screen, odd).count);
		assertEquals(null, listed(screen, other));
	}

	@Test
	public void restoreBringsEveryContactBackMatchedByName() throws Exception {
		BackupFixture.addContact("Ann Restore", "2:5550001", "1:5550011", "1:ann@home.example", "2:ann@work.example");
		BackupFixture.addContact("Bob Restore", "3:5550002", "4:5550003", "5:5550005", "6:5550006");
		BackupFixture.addContact("Cy Restore", "7:5550007", "3:cy@example.org", "4:cy@mobile.example");
		// The contacts are captured before the backup and compared with the phone's contacts after
		// the restore.
		List<String> phone = BackupFixture.contacts();
		ContactActivity screen = open();
		File file = backUp(screen);
		BackupFixture.empty();
		// Bob is added again with only two of his four phones. The restore must match him by name,
		// so the result equals the snapshot: no second Bob, and all four phones.
		BackupFixture.addContact("Bob Restore", "3:5550002", "6:5550006");

		BackupFixture.clickRow(screen.listView, screen.backupList, listed(screen, file), R.id.operation_restore);
		BackupFixture.confirm();
		// The dialog counts all three contacts from the file, including Bob, who already existed.
		waitFor(() -> "3 contacts restored.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
		assertEquals(phone, BackupFixture.contacts());
	}

	@Test
	public void deleteRemovesTheBackupFile() throws Exception {
		BackupFixture.addContact("Dee Delete", "2:5550009");
		ContactActivity screen = open();
		File file = backUp(screen);
		BackupFixture.clickRow(screen.listView, screen.backupList, listed(screen, file), R.id.operation_delete);
		BackupFixture.confirm();
		waitFor(() -> listed(screen, file) == null, 20000);
		assertFalse(file.exists());
	}

	@Test
	public void vcardKeepsPhoneAndEmailTypes() throws Exception {
		CustomContactStruct contact = new CustomContactStruct();
		// The name contains a comma and a semicolon, which must survive the compose-and-parse
		// round trip.
		contact.name = "Eve, Types; Test";
		// Uses phone types 1 to 7 and e-mail types 1 to 4, and each must come back unchanged.
		for (int type = 1; type <= 7; type++) {
			contact.addPhone(type, "555000" + type, null, false);
		}
		for (int type = 1; type <= 4; type++) {
			contact.addContactmethod(1, type, "eve" + type + "@example.org", null, false);
		}
		VDataBuilder builder = new VDataBuilder();
		// Composes the contact into vCard text and parses it back into the builder's node list.
		assertTrue(new CustomVCardParser().parse(new VCardComposer().createVCard(contact, 2), "UTF-8", builder));
		CustomContactStruct back = CustomContactStruct.constructContactFromVNode_2(builder.vNodeList.get(0), 1);
		assertEquals(contact.name, back.name);
		for (int i = 0; i < 7; i++) {
			ContactStruct.PhoneData phone = back.phoneList.get(i);
			// Order is kept as well: the i-th phone read back has type i + 1 and the number that
			// ends in i + 1.
			assertEquals(i + 1 + ":555000" + (i + 1), phone.type + ":" + phone.data);
		}
		for (int i = 0; i < 4; i++) {
			ContactStruct.ContactMethod email = back.contactmethodList.get(i);
			assertEquals(i + 1 + ":eve" + (i + 1) + "@example.org", email.type + ":" + email.data);
		}
	}
}
