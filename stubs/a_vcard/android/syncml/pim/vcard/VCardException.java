// Stand-in for the a_vcard vCard library (not served by any registry): the checked exception of
// the vCard composer and parser.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
	public VCardException(String message) {
		super(message);
	}
}
