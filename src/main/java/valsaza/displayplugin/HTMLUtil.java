package valsaza.displayplugin;

import java.util.HashMap;

class HTMLUtil {
	/**
	 * The whole tag is lowercased, so the values come back in lowercase too. Example: border="1"
	 * gives "1". Only the first occurrence of each name is checked. A longer name that starts with
	 * it, such as "widthx", fails the match and the name is skipped. A quoted value containing '='
	 * is kept whole.
	 */
	public static HashMap extractAttributes(String tag, String[] availableAttributes) {
		tag = tag.trim().toLowerCase();
		HashMap map = new HashMap();

		for (int i = 0; i < availableAttributes.length; i++) {
			int pos = tag.indexOf(" " + availableAttributes[i].toLowerCase());

			if (pos != -1) {
				String[] parts = tag.substring(pos + 1).split("=", 2);
				if (parts[0].trim().equals(availableAttributes[i].toLowerCase()) && parts.length > 1) {
					String value = parts[1];
					if (value.trim().startsWith("\"")) {
						value = value.trim().substring(1, value.trim().substring(1).indexOf("\"") + 1).trim();
					} else {
						value = value.trim().split(" ")[0].trim();
					}
					map.put(availableAttributes[i].toLowerCase(), value);
				}
			}
		}
		return map;
	}
	
    // keeps the case of the values and uses the given attribute names as keys
    public static HashMap extractAttributes2(String tag, String[] availableAttributes) {
		tag = tag.trim();
		String tag_lc = tag.toLowerCase();
		
		HashMap map = new HashMap();

		for (int i = 0; i < availableAttributes.length; i++) {
			int pos = tag_lc.indexOf(" " + availableAttributes[i].toLowerCase());

			if (pos != -1) {
				String[] parts = tag.substring(pos + 1).split("=", 2);
				if (parts[0].trim().equalsIgnoreCase(availableAttributes[i]) && parts.length > 1) {
					String value = parts[1];
					if (value.trim().startsWith("\"")) {
						value = value.trim().substring(1, value.trim().substring(1).indexOf("\"") + 1).trim();
					} else {
						value = value.trim().split(" ")[0].trim();
					}
					map.put(availableAttributes[i], value);
				}
			}
		}
		return map;
    }
}
