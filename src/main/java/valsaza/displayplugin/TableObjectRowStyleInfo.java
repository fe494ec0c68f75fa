/*
 * Stores a row height; -1 means unset, and any negative input also becomes -1.
 */
package valsaza.displayplugin;

public class TableObjectRowStyleInfo {

	int rowHeight = -1;

	public void setRowHeight(int height) {
		if (height >= 0) {
			rowHeight = height;
		} else {
			rowHeight = -1;
		}
	}

	public int getRowHeight() {
		return rowHeight;
	}

}
