// Stand-in for the maker's mobile database library (wow.mobile.db.DBFilterElement): a condition a
// record must meet to be found by DBListQuery.getQuery.
package wow.mobile.db;

import java.util.Hashtable;

public class DBFilterElement {

	private final String field;
	private final String value;

	private DBFilterElement(String field, String value) {
		this.field = field;
		this.value = value;
	}

	/** Records that belong to the record with id masterId (field master_id). */
	public static DBFilterElement createMasterIdFilter(int masterId) {
		return new DBFilterElement("master_id", String.valueOf(masterId));
	}

	boolean accepts(Hashtable<String, String> row) {
		return value.equals(row.get(field));
	}
}
