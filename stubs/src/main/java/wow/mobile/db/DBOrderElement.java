// Stand-in for the maker's mobile database library (wow.mobile.db.DBOrderElement): a sort order of
// the records found by DBListQuery.getQuery.
package wow.mobile.db;

import java.util.Hashtable;

public class DBOrderElement {

	private final String field;

	private DBOrderElement(String field) {
		this.field = field;
	}

	/** Ascending by the field's text, ignoring case. */
	public static DBOrderElement createAscendingOrder(String field) {
		return new DBOrderElement(field);
	}

	int compare(Hashtable<String, String> a, Hashtable<String, String> b) {
		String x = a.get(field), y = b.get(field);
		return (x == null ? "" : x).compareToIgnoreCase(y == null ? "" : y);
	}
}
