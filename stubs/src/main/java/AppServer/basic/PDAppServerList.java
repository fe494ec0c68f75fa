// Stand-in for the application server's AppServer.basic.PDAppServerList: the rows of a server
// list (see AppServer.display_logic.PDMaskControlEquivalent).
package AppServer.basic;

public class PDAppServerList {

	private final PDAppServerListRow[] rows;

	public PDAppServerList(PDAppServerListRow[] rows) {
		this.rows = rows;
	}

	/** Nothing can set a filter on this stand-in, so every row is always visible. */
	public void clearFilter() {
	}

	/** count rows from index start; a count of -1 means all rows up to the end. */
	public PDAppServerListRow[] getBlockDataByIndex(int start, int count) {
		int end = count < 0 ? rows.length : Math.min(rows.length, start + count);
		int from = Math.max(0, Math.min(start, end));
		PDAppServerListRow[] block = new PDAppServerListRow[end - from];
		System.arraycopy(rows, from, block, 0, block.length);
		return block;
	}
}
