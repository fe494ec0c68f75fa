// Stand-in for the maker's logging library (wow_group.logging): helpers for LogSerializable.
package wow_group.logging;

public class LogSerializerTools {

	/** Appends the value quoted, with backslash, quote and line breaks escaped; null as null. */
	public static void writeString(StringBuilder target, String value) {
		if (value == null) {
			target.append("null");
			return;
		}
		target.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				target.append('\\').append(c);
				break;
			case '\n':
				target.append("\\n");
				break;
			case '\r':
				target.append("\\r");
				break;
			case '\t':
				target.append("\\t");
				break;
			default:
				target.append(c);
			}
		}
		target.append('"');
	}
}
