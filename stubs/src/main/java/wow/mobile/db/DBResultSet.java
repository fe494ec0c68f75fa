// Stand-in for the maker's mobile database library (wow.mobile.db.DBResultSet): the records a
// DBListQuery found, read through a cursor that starts before the first record.
package wow.mobile.db;

import java.util.Hashtable;
import java.util.Vector;

public class DBResultSet {

	private Vector<Hashtable<String, String>> rows;
	private int current = -1;

	DBResultSet(Vector<Hashtable<String, String>> rows) {
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** Moves to the first record; false if there is none. */
	public boolean first() {
		current = 0;
		return current < rows.size();
	}

	/** Moves to the next record; false after the last. */
	public boolean next() {
		current++;
		return current < rows.size();
	}

	/** The field of the current record; "" if the record has no such field. */
	public String getString(String field) {
		String value = rows.elementAt(current).get(field);
		return value == null ? "" : value;
	}

	public int getInt(String field) {
		return Integer.parseInt(getString(field).trim());
	}

	public void close() {
		rows = new Vector<Hashtable<String, String>>();
		current = -1;
	}
}
