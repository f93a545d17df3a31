package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VNode;

import java.util.List;
import java.util.Set;

/**
 * The app's contact struct: a ContactStruct read back from a parsed card, with the vCard TYPE
 * parameters turned into Android types (the inverse of VCardComposer's).
 */
public class CustomContactStruct extends ContactStruct {

	/**
	 * The name is FN; a card without FN gets N's non-empty fields joined in file order (family
	 * name first), so nameOrderType is not needed.
	 */
	public static CustomContactStruct constructContactFromVNode_2(VNode node, int nameOrderType) {
		CustomContactStruct contact = new CustomContactStruct();
		List<String> nameFields = null;
		for (PropertyNode property : node.propList) {
			Set<String> types = property.paramMap_TYPE;
			if (property.propName.equals("FN")) {
				contact.name = property.propValue;
			} else if (property.propName.equals("N")) {
				nameFields = property.propValue_vector;
			} else if (property.propName.equals("TEL")) {
				contact.addPhone(phoneType(types), property.propValue, null, types.contains("PREF"));
			} else if (property.propName.equals("EMAIL")) {
				int type = types.contains("HOME") ? 1 : types.contains("WORK") ? 2 : types.contains("CELL") ? 4 : 3;
				contact.addContactmethod(1, type, property.propValue, null, types.contains("PREF"));
			}
		}
		if ((contact.name == null || contact.name.length() == 0) && nameFields != null) {
			StringBuilder name = new StringBuilder();
			for (String field : nameFields) {
				if (field.trim().length() > 0) {
					name.append(name.length() > 0 ? " " : "").append(field.trim());
				}
			}
			contact.name = name.toString();
		}
		return contact;
	}

	/** 1 HOME, 2 MOBILE, 3 WORK, 4 FAX_WORK, 5 FAX_HOME, 6 PAGER, 7 OTHER. */
	private static int phoneType(Set<String> types) {
		if (types.contains("FAX")) {
			return types.contains("HOME") ? 5 : 4;
		}
		return types.contains("CELL") ? 2 : types.contains("PAGER") ? 6 : types.contains("HOME") ? 1
				: types.contains("WORK") ? 3 : 7;
	}
}
