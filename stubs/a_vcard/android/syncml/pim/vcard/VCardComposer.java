// Stand-in for the a_vcard vCard library (not served by any registry): writes a ContactStruct as
// one vCard 3.0 (FN and N from the name, TEL and EMAIL with TYPE parameters from the Android
// types); VCardParser reads it back.
package a_vcard.android.syncml.pim.vcard;

public class VCardComposer {
	/** vCard TYPE values by Android phone type; 0 (custom) and unknown types are written as OTHER. */
	private static final String[] PHONE_TYPES = { "VOICE", "HOME", "CELL", "WORK", "WORK,FAX",
			"HOME,FAX", "PAGER", "VOICE" };
	/** vCard TYPE values by Android e-mail type; 0 (custom) and unknown types are written as OTHER. */
	private static final String[] EMAIL_TYPES = { "INTERNET", "INTERNET,HOME", "INTERNET,WORK",
			"INTERNET", "INTERNET,CELL" };

	/** Only version 2 (vCard 3.0) is written, the one the app asks for. */
	public String createVCard(ContactStruct contact, int version) throws VCardException {
		if (version != 2) {
			throw new VCardException("Only vCard 3.0 (version 2) is written, not version " + version);
		}
		String name = escape(contact.name);
		StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		card.append("FN:").append(name).append("\r\n");
		card.append("N:").append(name).append(";;;;\r\n");
		for (ContactStruct.PhoneData phone : contact.phoneList) {
			card.append("TEL;TYPE=").append(typeOf(PHONE_TYPES, phone.type)).append(':')
					.append(escape(phone.data)).append("\r\n");
		}
		for (ContactStruct.ContactMethod method : contact.contactmethodList) {
			if (method.kind == 1) {
				card.append("EMAIL;TYPE=").append(typeOf(EMAIL_TYPES, method.type)).append(':')
						.append(escape(method.data)).append("\r\n");
			}
		}
		return card.append("END:VCARD\r\n").toString();
	}

	private static String typeOf(String[] types, int type) {
		return type > 0 && type < types.length ? types[type] : types[0];
	}

	/** vCard 3.0 text escaping: backslash, line break, ',' and ';'. */
	private static String escape(String value) {
		return value == null ? "" : value.replace("\\", "\\\\").replace("\r\n", "\n").replace("\n", "\\n")
				.replace(",", "\\,").replace(";", "\\;");
	}
}
