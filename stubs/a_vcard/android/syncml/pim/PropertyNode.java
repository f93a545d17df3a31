// Stand-in for the a_vcard vCard library (not served by any registry): one property line of a
// card, decoded (quoted-printable, charset, backslash escapes) by VCardParser.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyNode {
	/** Upper-case name without its group, e.g. "TEL". */
	public String propName;
	/** The whole decoded value. */
	public String propValue;
	/** The value split at its unescaped ';' (the fields of N, ADR ...). */
	public List<String> propValue_vector = new ArrayList<String>();
	/** Upper-case TYPE values, from TYPE=A,B and from vCard 2.1's bare parameters. */
	public Set<String> paramMap_TYPE = new HashSet<String>();
}
