// Stand-in for the a_vcard vCard library (not served by any registry): collects the cards that
// VCardParser reads, one VNode per BEGIN:VCARD ... END:VCARD.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {
	public List<VNode> vNodeList = new ArrayList<VNode>();
}
