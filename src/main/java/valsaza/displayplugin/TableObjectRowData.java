/*
 * Holds one row's id, number, selection flag and cells; id and number start at -1, and cells start
 * empty.
 */
package valsaza.displayplugin;

public class TableObjectRowData {

	public int rowID = -1;

	public int rowNumber = -1;

	public boolean rowSelected = false;

	public TableObjectCellData[] rowCells = new TableObjectCellData[0];

	public TableObjectRowData() {
		rowID = -1;
		rowNumber = -1;
		rowSelected = false;
		rowCells = new TableObjectCellData[0];
	}
}
