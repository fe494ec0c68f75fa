// Stand-in for the application server's AppServer.display_logic.PDMaskControlEquivalent: gives
// the rows of a named server list. Each list is a data file <name>.csv in the folder the system
// property appserver.list_dir names (default stubs/data): UTF-8, first line the field names,
// then one row per line, fields separated by ';', lines starting with '#' ignored.
package AppServer.display_logic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;

public class PDMaskControlEquivalent {

	public static PDAppServerList getListDatasource(Session session, String listName) throws Exception {
		File file = new File(System.getProperty("appserver.list_dir", "stubs/data"), listName + ".csv");
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		String[] fieldNames = null;
		Vector<PDAppServerListRow> rows = new Vector<PDAppServerListRow>();
		for (String line : lines) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (fieldNames == null) {
				fieldNames = line.split(";", -1);
			} else {
				rows.add(new PDAppServerListRow(rows.size() + 1, line.split(";", -1), fieldNames, ""));
			}
		}
		return new PDAppServerList(rows.toArray(new PDAppServerListRow[0]));
	}
}
