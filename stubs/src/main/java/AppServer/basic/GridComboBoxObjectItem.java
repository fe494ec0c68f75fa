// Stand-in for the application server's AppServer.basic.GridComboBoxObjectItem: one entry of a
// GridComboBoxObject, travelling Java-serialized with it.
package AppServer.basic;

import java.io.Serializable;

public class GridComboBoxObjectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int itemId;
	public String itemText;

	/** What the grid's JComboBox shows. */
	public String toString() {
		return itemText;
	}
}
