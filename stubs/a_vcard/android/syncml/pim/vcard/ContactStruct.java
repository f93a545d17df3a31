// Stand-in for the a_vcard vCard library (not served by any registry): a contact as VCardComposer
// writes it. Types are Android's: phone 1 HOME, 2 MOBILE, 3 WORK, 4 FAX_WORK, 5 FAX_HOME,
// 6 PAGER, 7 OTHER; e-mail 1 HOME, 2 WORK, 3 OTHER, 4 MOBILE.
package a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

public class ContactStruct {
	public static class PhoneData {
		public int type;
		public String data;
	}

	public static class ContactMethod {
		/** 1 = e-mail; VCardComposer writes no other kind. */
		public int kind;
		public int type;
		public String data;
	}

	public String name;
	public List<PhoneData> phoneList = new ArrayList<PhoneData>();
	public List<ContactMethod> contactmethodList = new ArrayList<ContactMethod>();

	/** The label and primary flag are accepted for the caller's sake and not written. */
	public void addPhone(int type, String data, String label, boolean isPrimary) {
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phoneList.add(phone);
	}

	/** The label and primary flag are accepted for the caller's sake and not written. */
	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		contactmethodList.add(method);
	}
}
