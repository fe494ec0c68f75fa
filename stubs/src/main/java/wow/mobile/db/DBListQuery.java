// Stand-in for the maker's mobile database library (wow.mobile.db.DBListQuery): a query on one
// table of the local (offline) database. The URL "LOCALDB:<path>" names the table file <path>.csv:
// UTF-8, the first line the field names, then one record per line, fields separated by ';', lines
// starting with '#' ignored; in a field "\n" stands for a line break and "\\" for a backslash.
// The fields id and master_id hold a record's id and the id of the record it belongs to.
package wow.mobile.db;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class DBListQuery {

	private final File file;

	public DBListQuery(String url) throws Exception {
		if (!url.startsWith("LOCALDB:")) {
			throw new Exception("not a LOCALDB: url: " + url);
		}
		file = new File(url.substring("LOCALDB:".length()) + ".csv");
	}

	/** The records that pass every filter, sorted by the orders (the first order first). */
	public DBResultSet getQuery(DBFilterElement[] filters, final DBOrderElement[] orders) throws Exception {
		Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
		for (Hashtable<String, String> row : readRows()) {
			boolean passes = true;
			for (DBFilterElement filter : filters) {
				passes = passes && filter.accepts(row);
			}
			if (passes) {
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<Hashtable<String, String>>() {
			public int compare(Hashtable<String, String> a, Hashtable<String, String> b) {
				for (DBOrderElement order : orders) {
					int c = order.compare(a, b);
					if (c != 0) {
						return c;
					}
				}
				return 0;
			}
		});
		return new DBResultSet(rows);
	}

	/** The records with the given id. */
	public DBResultSet getRecord(int id) throws Exception {
		Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
		for (Hashtable<String, String> row : readRows()) {
			if (String.valueOf(id).equals(row.get("id"))) {
				rows.add(row);
			}
		}
		return new DBResultSet(rows);
	}

	private Vector<Hashtable<String, String>> readRows() throws Exception {
		Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
		String[] names = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split(";", -1);
			if (names == null) {
				names = fields;
				continue;
			}
			Hashtable<String, String> row = new Hashtable<String, String>();
			for (int i = 0; i < names.length && i < fields.length; i++) {
				row.put(names[i], unescape(fields[i]));
			}
			rows.add(row);
		}
		return rows;
	}

	private static String unescape(String field) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == '\\' && i + 1 < field.length()) {
				c = field.charAt(++i);
				result.append(c == 'n' ? '\n' : c);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
