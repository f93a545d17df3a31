// Stand-in for the a_vcard vCard library (not served by any registry): reads vCard 2.1 and 3.0
// text into VNodes: line unfolding, groups, parameters (TYPE, CHARSET, QUOTED-PRINTABLE) and
// backslash escapes.
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VCardParser {
	/**
	 * Adds one VNode per BEGIN:VCARD ... END:VCARD to builder.vNodeList. charset decodes the
	 * quoted-printable values that name no CHARSET. Returns false when the last card is not closed.
	 */
	public boolean parse(String text, String charset, VDataBuilder builder) throws VCardException,
			IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : text.split("\r\n|\r|\n")) {
			int last = lines.size() - 1;
			if (last >= 0 && lines.get(last).endsWith("=") && isQuotedPrintable(lines.get(last))) {
				// vCard 2.1 quoted-printable soft line break: the '=' and the line break go.
				lines.set(last, lines.get(last).substring(0, lines.get(last).length() - 1) + line);
			} else if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
				// Folded line: the line break and one blank go.
				lines.set(last, lines.get(last) + line.substring(1));
			} else if (line.trim().length() > 0) {
				lines.add(line);
			}
		}
		VNode card = null;
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] params = line.substring(0, colon).split(";");
			String name = params[0].substring(params[0].lastIndexOf('.') + 1).trim().toUpperCase(Locale.US);
			String value = line.substring(colon + 1);
			if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				card = new VNode();
				builder.vNodeList.add(card);
			} else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				card = null;
			} else if (card != null) {
				card.propList.add(toProperty(name, params, value, charset));
			}
		}
		return card == null;
	}

	private static boolean isQuotedPrintable(String line) {
		int colon = line.indexOf(':');
		return colon > 0 && line.substring(0, colon).toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
	}

	private static PropertyNode toProperty(String name, String[] params, String value, String charset)
			throws VCardException, IOException {
		PropertyNode property = new PropertyNode();
		property.propName = name;
		boolean quotedPrintable = false;
		for (int i = 1; i < params.length; i++) {
			// vCard 2.1 also writes bare parameters ("TEL;HOME;FAX"); they are types.
			int eq = params[i].indexOf('=');
			String key = eq < 0 ? "TYPE" : params[i].substring(0, eq).trim().toUpperCase(Locale.US);
			String paramValue = params[i].substring(eq + 1).replace("\"", "").trim();
			if (key.equals("CHARSET")) {
				charset = paramValue;
			} else if (paramValue.equalsIgnoreCase("QUOTED-PRINTABLE")) {
				quotedPrintable = true;
			} else if (key.equals("TYPE")) {
				for (String type : paramValue.split(",")) {
					property.paramMap_TYPE.add(type.trim().toUpperCase(Locale.US));
				}
			}
		}
		if (quotedPrintable) {
			value = decodeQuotedPrintable(value, charset);
		}
		// Unescapes "\\", "\n", "\,", "\;" and splits the value at its unescaped ';'.
		StringBuilder whole = new StringBuilder();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ';') {
				property.propValue_vector.add(field.toString());
				field.setLength(0);
			} else {
				if (c == '\\' && i + 1 < value.length()) {
					c = value.charAt(++i);
					c = c == 'n' || c == 'N' ? '\n' : c;
				}
				field.append(c);
			}
			whole.append(c);
		}
		property.propValue_vector.add(field.toString());
		property.propValue = whole.toString();
		return property;
	}

	private static String decodeQuotedPrintable(String value, String charset) throws VCardException,
			IOException {
		byte[] in = value.getBytes(charset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '=') {
				try {
					out.write(Integer.parseInt(new String(in, i + 1, 2, "US-ASCII"), 16));
				} catch (RuntimeException e) {
					throw new VCardException("Bad quoted-printable value: " + value);
				}
				i += 2;
			} else {
				out.write(in[i]);
			}
		}
		return new String(out.toByteArray(), charset);
	}
}
