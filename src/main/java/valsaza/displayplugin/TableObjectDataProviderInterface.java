/*
 * Defines what a table display reads from its data source: sizes, column captions and field names,
 * row lookup by id, cell contents and format, and control of listener notification. Cell setters
 * such as setCellData are not part of it, so code holding only this type cannot write cell values.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

public interface TableObjectDataProviderInterface {

	// basics
	public int getColumnCount();

	public int getRowCount();
	
	// columns
	public String getColumnName(int col);

	public String getColumnDbFieldName(int col);
	
	public boolean getColumnIsSortable(int col);
	
	public boolean getColumnIsSearchable(int col);

	// rows

	public int findRow(int id);

	public int getRowId(int row);

	// cells

	public Object getCellData(int row, int col);

	public String getCellIndex(int row, int col);
	
	// cell operations

	public void sortColumn(int col, boolean descending);

	// cell format options

	public Color getCellBodyColor(int row, int col);

	public Color getCellFontColor(int row, int col);

	public Font getCellFont(int row, int col);

	public int getCellAlignment(int row, int col);

	// listeners

	public void set_AutoNotifyListener(boolean n);

	public void notifyListeners();

	public void removeAllListeners();
	
}
