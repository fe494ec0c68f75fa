// Stand-in for the application server's AppServer.basic.GridComboBoxObject: the data of a combo
// box cell of a GRID. It travels Java-serialized (CELL@cell_data_object and the grid's value),
// so name and fields must stay.
package AppServer.basic;

import java.io.Serializable;

public class GridComboBoxObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public GridComboBoxObjectItem[] comboBoxItems;
	public int selectedId;

	/** The selected item's text (the demo server's echo shows it). */
	public String toString() {
		for (GridComboBoxObjectItem item : comboBoxItems) {
			if (item.itemId == selectedId)
				return item.itemText;
		}
		return "";
	}
}
