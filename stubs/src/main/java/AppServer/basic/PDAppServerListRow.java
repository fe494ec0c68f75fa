// Stand-in for the application server's AppServer.basic.PDAppServerListRow: one row of a server
// list, its values read by field name.
package AppServer.basic;

public class PDAppServerListRow {

	private final int orderId;
	private final String[] data;
	private final String[] fieldNames;
	private final String checksum;

	public PDAppServerListRow(int orderId, String[] data, String[] fieldNames, String checksum) {
		this.orderId = orderId;
		this.data = data;
		this.fieldNames = fieldNames;
		this.checksum = checksum;
	}

	/** The value of the named field, or null if the row has no such field. */
	public String getData(String fieldName) {
		for (int i = 0; i < fieldNames.length && i < data.length; i++) {
			if (fieldNames[i].equals(fieldName)) {
				return data[i];
			}
		}
		return null;
	}
}
