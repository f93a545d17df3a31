/*
 * Backs up the phone's contacts to vCard files on an SMB share, lists those backups, and restores
 * or deletes them. For a backup, loadContacts reads every contact with its phones and emails from
 * the contacts provider, and writeVCardFile writes them as one UTF-8 file whose name holds a
 * timestamp and the contact count. For a restore, parseVCardFile reads a backup and matches each
 * entry by display name. loadContactDetails then drops the items the device already has, and
 * batchAddContacts inserts the rest in one applyBatch call. Slow work goes to
 * MainActivity.instance.execute as task objects, and results come back through runOnUiThread or
 * handler.
 */
package com.fendalor.myclouds.activity;

import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.CustomContactStruct;
import a_vcard.android.syncml.pim.vcard.CustomVCardParser;
import a_vcard.android.syncml.pim.vcard.VCardComposer;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.filter.VcardNameFilter;
import com.fendalor.myclouds.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class ContactActivity extends BaseActivity {

	/**
	 * Made visible in onCreate before loadBackupList starts.
	 */
	View progressView;

	PullToRefreshListView listView;

	CommonAdapter adapter;

	VcardNameFilter backupFilter;

	/**
	 * Data list handed to ContactBackupAdapter in onCreate, so the list view shows whatever
	 * entries this list holds.
	 */
	ArrayList backupList = new ArrayList();

	private View emptyView;

	/**
	 * Built at field initialisation with this activity and attached to the list view in onCreate.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new ContactPullListener(this);

	/**
	 * Gives the 14-digit prefix of each backup file name, which createBackupInfo later reads back
	 * as the entry's name.
	 */
	static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * 创建备份文件信息
	 */
	BackupFileInfo createBackupInfo(SmbFile smbFile) {
		// Returns null only when reading the remote file's name, path or date fails. A badly
		// formed name still yields an entry, with count 0 and an empty name.
		BackupFileInfo info = new BackupFileInfo(this);
		try {
			String fileName = smbFile.getName();
			info.path = smbFile.getPath();
			info.time = smbFile.lastModified();
			try {
				// Expects the "<timestamp>_<count>.vcf" form written by writeVCardFile. For
				// example, "<timestamp>_35.vcf" gives name = the timestamp part and count = 35.
				int idx = fileName.indexOf("_");
				int ext = fileName.indexOf(".vcf");
				info.name = fileName.substring(0, idx);
				// A name without "_" or ".vcf" makes indexOf return -1 and substring throw, and a
				// non-numeric count makes valueOf throw; both cases land in the fallback below.
				info.count = Integer.valueOf(fileName.substring(idx + 1, ext));
			} catch (Exception e1) {
				info.count = 0;
				info.name = "";
			}
		} catch (Exception e) {
			info = null;
			LogUtil.error("ContactActivity", e.toString());
		}
		return info;
	}

	/**
	 * 按姓名查询联系人ID，未找到时返回"0"
	 */
	private String queryContactIdByName(ContentResolver resolver,
			String contactName) {
		// "0" is the value that parseVCardFile and batchAddContacts test to mean no contact on the
		// device has this name.
		String ret = "0";
		Cursor cursor = resolver.query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID },
				Contacts.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(contactName) }, null);
		// When several contacts share the display name, the first row returned wins.
		if (cursor.moveToNext()) {
			ret = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		}
		cursor.close();
		return ret;
	}

	/**
	 * 显示还原备份确认对话框
	 */
	void showRestoreConfirm(BackupFileInfo fileInfo) {
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);
		confirmDlg.setMessage(R.string.contact_restore_confirm);
		confirmDlg.setPositiveButton(R.string.confirm,
				new ContactRestoreConfirmListener(this, fileInfo));
		confirmDlg.setNegativeButton(R.string.cancel,
				new ContactCancelListener(this));
		confirmDlg.create().show();
	}

	/**
	 * Fetches the phones and emails stored for contactId and removes the equal entries from the
	 * parsed contact, so a restore inserts only what the device lacks; the contact is then marked
	 * detailsLoaded.
	 */
	private void loadContactDetails(ContactItem contact, String contactId) {
		ContentResolver resolver = getContentResolver();
		LogUtil.debug("ContactActivity", "find id: " + contactId);
		ArrayList phoneDetailItems = new ArrayList();
		ArrayList emails = new ArrayList();
		try {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, new String[] {
					Phone.NUMBER, Phone.TYPE }, Phone.CONTACT_ID + "='"
					+ contactId + "'", null, null);
			while (phoneCursor.moveToNext()) {
				int type = phoneCursor.getInt(phoneCursor
						.getColumnIndex(Phone.TYPE));
				String number = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER));
				phoneDetailItems.add(new PhoneItem(this, type, number));
			}
			phoneCursor.close();
			Cursor emailCursor = resolver.query(Email.CONTENT_URI, new String[] {
					Email.DATA, Email.TYPE }, Email.CONTACT_ID + "='"
					+ contactId + "'", null, null);
			while (emailCursor.moveToNext()) {
				int type = emailCursor.getInt(emailCursor
						.getColumnIndex(Email.TYPE));
				String email = emailCursor.getString(emailCursor
						.getColumnIndex(Email.DATA));
				emails.add(new EmailItem(this, type, email));
			}
			emailCursor.close();
		} catch (Exception e) {
		}
		if (!phoneDetailItems.isEmpty()) {
			// removeAll matches by PhoneItem.equals and EmailItem.equals, so those methods decide
			// which restored items count as duplicates.
			contact.phones.removeAll(phoneDetailItems);
		}
		if (!emails.isEmpty()) {
			contact.emails.removeAll(emails);
		}
		contact.detailsLoaded = true;
	}

	/**
	 * 显示联系人
	 */
	void showBackups(final ArrayList backups) {
		// Can be called from a worker task, because ContactRefreshTask runs on the UI thread.
		runOnUiThread(new ContactRefreshTask(this, backups));
	}

	/**
	 * 写vCard备份文件
	 */
	void writeVCardFile(List contacts) throws IOException {
		OutputStream out = null;
		SmbFile smbFile = null;
		try {
			// The time is taken before composing starts, so the file name records when the backup
			// began.
			String curDate = timeFormat.format(new Date());
			VCardComposer composer = new VCardComposer();
			StringBuffer buffer = new StringBuffer();
			// Counts only contacts whose vCard was composed; for example, 40 contacts with 2
			// createVCard failures give a file named "<timestamp>_38.vcf" that holds 38 cards.
			int contactsCount = 0;
			for (int i = 0, size = contacts.size(); i < size; i++) {
				ContactItem pcContact = (ContactItem) contacts.get(i);
				CustomContactStruct contactStruct = new CustomContactStruct();
				contactStruct.name = pcContact.name;
				ArrayList<PhoneItem> phones = pcContact.phones;
				for (PhoneItem phoneDetail : phones) {
					contactStruct.addPhone(phoneDetail.type,
							phoneDetail.number, phoneDetail.number, true);
				}

				ArrayList<EmailItem> emails = pcContact.emails;
				for (EmailItem email : emails) {
					// 类型1为邮箱
					contactStruct.addContactmethod(1,
							email.type, email.address, email.address, true);
				}
				try {
					String vCardStr = composer.createVCard(contactStruct, 2);
					buffer.append(vCardStr);
					buffer.append("\n");
					contactsCount += 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The name is built only after the loop because it carries the final count.
			smbFile = SmbUtils.getSmbFile(AppConfig.contactsBackupPath + curDate + "_"
					+ contactsCount + ".vcf");
			out = new SmbFileOutputStream(smbFile);
			// Written as UTF-8, the same charset parseVCardFile reads with.
			byte[] bytes = buffer.toString().getBytes("UTF-8");
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, any file already created is deleted so that a partial backup does not
			// stay in the backup folder; the original exception is then rethrown.
			if (smbFile != null) {
				try {
					if (smbFile.exists()) {
						smbFile.delete();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置空数据视图的可见性
	 */
	void setEmptyViewVisible(boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	int batchAddContacts(List contacts)
			throws OperationApplicationException, RemoteException {
		// Counts each new contact and each existing contact with items to add. All operations are
		// applied in one batch at the end, so the count is returned only if that batch succeeds.
		int count = 0;
		LogUtil.info("ContactActivity", "batchAddContacts >>>>> ");
		// 创建一个空的ContentProviderOperation集合
		ArrayList operationList = new ArrayList();
		for (int i = 0, size = contacts.size(); i < size; i++) {
			ContactItem contactItem = (ContactItem) contacts.get(i);
			String contactId = contactItem.contactId;
			if (contactId.equals("0")) {
				// Position of the raw-contact insert in the batch; the rows below use it as a
				// back-reference to get the new raw contact's ID. For example, with 5 operations
				// already queued, the name, phone and email rows all refer to result 5.
				int rawContactInsertIndex = operationList.size();

				// A null account type and name create a local raw contact that belongs to no
				// account.
				operationList.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null)
						.withYieldAllowed(true).build());

				/**
				 * 设置人名
				 */
				operationList.add(ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(StructuredName.MIMETYPE,
								StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME,
								contactItem.name).withYieldAllowed(true)
						.build());

				for (PhoneItem phone : (ArrayList<PhoneItem>) contactItem.phones) {
					operationList
							.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, phone.number)
									.withValue(Phone.TYPE, phone.type)
									.withYieldAllowed(true).build());
				}

				for (EmailItem email : (ArrayList<EmailItem>) contactItem.emails) {
					operationList
							.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
									.withValue(Email.ADDRESS, email.address)
									.withValue(Email.TYPE, email.type)
									.withYieldAllowed(true).build());
				}
				count++;
			} else if (!contactItem.isEmpty()) {
				// contactId is the aggregate contact's ID; the data rows go to one of its raw contacts.
				Cursor rawCursor = getContentResolver().query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID }, RawContacts.CONTACT_ID + "=?",
						new String[] { contactId }, null);
				// Data rows are attached to the first raw contact returned for the aggregate.
				rawCursor.moveToFirst();
				String rawContactId = rawCursor.getString(0);
				rawCursor.close();
				// The raw contact already exists, so its ID is written directly instead of through
				// a back-reference.
				for (PhoneItem phone : (ArrayList<PhoneItem>) contactItem.phones) {
					operationList
							.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValue(Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, phone.number)
									.withValue(Phone.TYPE, phone.type)
									.withYieldAllowed(true).build());
				}
				for (EmailItem email : (ArrayList<EmailItem>) contactItem.emails) {
					operationList
							.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValue(Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
									.withValue(Email.ADDRESS, email.address)
									.withValue(Email.TYPE, email.type)
									.withYieldAllowed(true).build());
				}
				count++;
			}
		}
		// Skips applyBatch when nothing was queued, for example when every contact already exists
		// and has nothing new.
		if (operationList != null && operationList.size() > 0) {
			ContentResolver resolver = getContentResolver();
			resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
		}
		return count;
	}

	public void onBack(View view) {
		finish();
	}

	public void onBackup(View view) {
		// Progress is shown on the UI thread first; the backup itself runs on MainActivity's
		// executor.
		showProgressResource(R.string.contact_in_backup);
		MainActivity.instance.execute(new ContactBackupTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		backupFilter = new VcardNameFilter();
		emptyView = findViewById(R.id.empty_view);
		progressView = findViewById(R.id.progress_view);
		progressView.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		listView.setOnRefreshListener(refreshListener);

		adapter = new ContactBackupAdapter(this, this, R.layout.contact_item,
				backupList);
		listView.setAdapter(adapter);
		// Goes through the handler, so it does not run inside onCreate itself.
		disablePullRefresh();
		loadBackupList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with acquireWakeLock in onResume, so the wake lock is held while this screen is in
		// the foreground.
		MainActivity.instance.releaseWakeLockLater();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.instance.acquireWakeLock();
	}

	void showDeleteConfirm(BackupFileInfo data) {
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);
		confirmDlg.setMessage(R.string.operation_delete_confirm_message);
		confirmDlg.setPositiveButton(R.string.confirm,
				new ContactDeleteConfirmListener(this, data));
		confirmDlg.setNegativeButton(R.string.cancel,
				new ContactDismissListener(this));
		confirmDlg.create().show();
	}

	void showMessage(final String message) {
		// Posted through the handler, so background tasks can call it.
		handler.post(new ContactMessageDialogTask(this, message));
	}

	final List loadContacts() {
		// Builds one ContactItem per row of Contacts. Phones are queried only when
		// HAS_PHONE_NUMBER is positive, but emails are queried for every contact; both queries
		// select rows by the contact's ID.
		ArrayList contacts = new ArrayList();
		ContentResolver resolver = getContentResolver();
		Cursor contactCursor = resolver.query(Contacts.CONTENT_URI, null, null,
				null, null);
		// Only contacts for which isEmpty() is false are returned.
		if (contactCursor.moveToFirst()) {
			do {
				String id = contactCursor.getString(contactCursor
						.getColumnIndex(Contacts._ID));
				String displayName = contactCursor.getString(contactCursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				ContactItem contact = new ContactItem(this, displayName);
				int hasPhone = contactCursor.getInt(contactCursor
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				// 是否有电话
				if (hasPhone > 0) {
					ContentResolver contentResolver = getContentResolver();
					Cursor phones = contentResolver.query(Phone.CONTENT_URI,
							null, Phone.CONTACT_ID + "=" + id, null, null);
					if (phones.moveToFirst()) {
						do {
							String phoneNumber = phones.getString(phones
									.getColumnIndex(Phone.NUMBER));
							int phoneType = phones.getInt(phones
									.getColumnIndex(Phone.TYPE));
							contact.addPhone(phoneType, phoneNumber);
						} while (phones.moveToNext());
					}
					phones.close();
				}
				ContentResolver contentResolver = getContentResolver();
				Cursor emails = contentResolver.query(Email.CONTENT_URI, null,
						Email.CONTACT_ID + "=" + id, null, null);
				if (emails.moveToFirst()) {
					do {
						String emailAddress = emails.getString(emails
								.getColumnIndex(Email.DATA));
						int emailType = emails.getInt(emails
								.getColumnIndex(Email.TYPE));
						contact.addEmail(emailType, emailAddress);
					} while (emails.moveToNext());
				}
				emails.close();

				if (!contact.isEmpty()) {
					contacts.add(contact);
				}
			} while (contactCursor.moveToNext());
		}
		contactCursor.close();
		return contacts;
	}

	private void disablePullRefresh() {
		handler.post(new ContactStopRefreshTask(this));
	}

	final void deleteBackup(String filePath) {
		// Progress is shown before the delete is handed to the executor; the task gets only the
		// file path.
		showProgressResource(R.string.operation_deleting);
		MainActivity.instance.execute(new ContactDeleteTask(this, filePath));
	}

	final void loadBackupList() {
		// Shows no progress itself; onCreate has already made progressView visible.
		MainActivity.instance.execute(new ContactLoadBackupsTask(this));
	}

	final void notifyDataChanged() {
		handler.post(new ContactSortTask(this));
	}

	final void restoreBackup(String path) {
		// Same pattern as deleteBackup: progress first, then the restore runs on the executor.
		showProgressResource(R.string.contact_operation_restoring);
		MainActivity.instance.execute(new ContactRestoreTask(this, path));
	}

	final ArrayList parseVCardFile(String filePath) throws VCardException,
			IOException {
		// Reads the whole SMB file into memory as UTF-8 text and parses it into VNodes. Each node
		// becomes a ContactItem that has been matched against the device's contacts.
		CustomVCardParser parser = new CustomVCardParser();
		VDataBuilder builder = new VDataBuilder();
		SmbFile targetFile = SmbUtils.getSmbFile(filePath);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new SmbFileInputStream(targetFile), "UTF-8"));
		String strLine;
		StringBuffer buffer = new StringBuffer();
		try {
			while ((strLine = reader.readLine()) != null) {
				buffer.append(strLine);
				buffer.append("\n");
			}
		} finally {
			reader.close();
		}
		String vcardString = buffer.toString();
		// A false result becomes a VCardException, so callers handle a failed parse the same way
		// as a thrown one.
		boolean ret = parser.parse(vcardString, "UTF-8", builder);
		if (!ret) {
			throw new VCardException("Could not parse vCard file: " + filePath);
		}
		ArrayList contacts = new ArrayList();
		List vNodeList = builder.vNodeList;
		ContentResolver resolver = getContentResolver();
		for (Object arg : vNodeList) {
			VNode vnode = (VNode) arg;
			CustomContactStruct contactStruct = CustomContactStruct.constructContactFromVNode_2(
					vnode, 1);
			ContactItem contact = new ContactItem(this,
					contactStruct.name);
			List phoneList = contactStruct.phoneList;
			if (phoneList != null) {
				for (Object phoneArg : phoneList) {
					ContactStruct.PhoneData e = (ContactStruct.PhoneData) phoneArg;
					contact.addPhone(e.type, e.data);
				}
			}
			List emailList = contactStruct.contactmethodList;
			if (emailList != null) {
				for (Object emailArg : emailList) {
					ContactStruct.ContactMethod e = (ContactStruct.ContactMethod) emailArg;
					// 类型1为邮箱
					if (1 == e.kind) {
						contact.addEmail(e.type, e.data);
					}
				}
			}
			// Matching uses the exact display name only; "0" leaves the contact marked as new for
			// batchAddContacts.
			contact.contactId = queryContactIdByName(resolver,
					contact.name);
			// For a match, the phones and emails the device already stores are removed before the
			// contact is added to the result.
			if (!contact.contactId.equals("0")) {
				loadContactDetails(contact, contact.contactId);
			}
			// Every parsed entry is returned, including those left with no phones or emails.
			contacts.add(contact);
		}
		return contacts;
	}
}
