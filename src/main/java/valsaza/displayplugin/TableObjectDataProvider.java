/*
 * Holds a table as a rows-by-columns grid of cell objects plus per-column and per-row metadata,
 * and tells registered consumers to refresh when something changes. The constructor and the sizing
 * calls setRowCount, setColumnCount, addRows and addColumns reallocate the arrays, while getters
 * and setters address single cells or columns by index. Each cell or column getter checks the
 * range first and then whether the slot is filled, returning a fixed default in either case. The
 * cell and column field setters create a missing object before writing, and those that notify do
 * so only while automatic notification is on, so callers can switch it off, make many changes and
 * notify once.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import valsaza.basic.BasicObject;

public class TableObjectDataProvider implements TableObjectDataProviderInterface {

	private int colCount;
	private int rowCount;

	private ArrayList columnList = new ArrayList();

	private TableObjectColumnData[] columns;
	private TableObjectRowData[] rows;

	private TableObjectCellData[][] cells;

	/**
	 * notifyListeners casts every entry to TableObjectDataConsumerInterface; addListener only
	 * accepts that type.
	 */
	private Vector listeners = new Vector();
	/**
	 * When false, setters change state silently; calling notifyListeners directly still refreshes
	 * every consumer.
	 */
	private boolean autoNotification = true;

	/**
	 * Takes rows before columns. Column slots and cells start empty, so the getters return their
	 * empty-slot defaults until data is written.
	 */
	public TableObjectDataProvider(int rowCount, int colCount) {
		super();

		this.colCount = colCount;
		this.rowCount = rowCount;

		// columns
		columns = new TableObjectColumnData[colCount];
		for (int n = 0; n < colCount; n++) {
			columns[n] = null;
		}

		// rows
		rows = new TableObjectRowData[rowCount];
		for (int n = 0; n < rowCount; n++) {
			rows[n] = new TableObjectRowData();
			// Overrides the -1 default of TableObjectRowData, so on a fresh grid findRow(0)
			// returns 0.
			rows[n].rowID = 0;
		}

		// cells
		cells = new TableObjectCellData[rowCount][colCount];
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				cells[r][c] = null;
			}
		}

		autoNotification = true;
	}

	/**
	 * The caller's array becomes the column array itself, so later setColumnName or setColumnIndex
	 * calls write into it. The array built by setColumnCount is replaced at once; the call is kept
	 * for its colCount update, and the cells grid keeps its old width.
	 */
	public void addColumns(TableObjectColumnData[] cols) {
		if (cols != null) {
			setColumnCount(cols.length);
			columns = cols;
		}
	}

	/**
	 * The rows are added after those already held. Each row's rowCells needs at least
	 * getColumnCount() entries. The grid then shares the same cell objects as the rows.
	 */
	public void addRows(TableObjectRowData[] rows) {
		if (rows != null) {
			TableObjectRowData[] oldRows = this.rows;
			// setRowCount discards this.rows and cells, which is why the old array is saved first.
			setRowCount(oldRows.length + rows.length);
			System.arraycopy(oldRows, 0, this.rows, 0, oldRows.length);
			System.arraycopy(rows, 0, this.rows, oldRows.length, rows.length);

			// also add the cells
			for (int row = 0; row < rowCount; row++) {
				for (int col = 0; col < colCount; col++) {
					cells[row][col] = this.rows[row].rowCells[col];
				}
			}

		} else {
			return;
		}
	}

	/**
	 * Discards all existing column data. The cells grid is not reallocated here; setRowCount and
	 * clearCells size it with the new count.
	 */
	public void setColumnCount(int colCount) {
		this.colCount = colCount;
		// columns
		columns = new TableObjectColumnData[colCount];
		for (int n = 0; n < colCount; n++) {
			columns[n] = null;
		}
	}

	/**
	 * Discards every row and cell, not only trailing ones, and gives new rows rowID 0. The grid
	 * uses the current colCount, so set the column count first.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		// rows
		rows = new TableObjectRowData[rowCount];
		for (int n = 0; n < rowCount; n++) {
			rows[n] = new TableObjectRowData();
			rows[n].rowID = 0;
		}
		// cells
		cells = new TableObjectCellData[rowCount][colCount];
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < getColumnCount(); c++) {
				cells[r][c] = null;
			}
		}
	}

	/**
	 * Keeps row and column metadata and listeners, and does not notify.
	 */
	public void clearCells() {
		cells = new TableObjectCellData[rowCount][colCount];
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				cells[r][c] = null;
			}
		}
	}

	public int getColumnCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	private boolean colInRange(int col) {
		if (col >= 0 && col < colCount) {
			return true;
		}
		return false;
	}

	/**
	 * Indexes columns directly, so call it only after colInRange passes.
	 */
	private boolean colOk(int col) {
		if (columns[col] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a bad index but "" for an unset column or caption, so callers can tell the
	 * two apart.
	 */
	public String getColumnName(int col) {
		if (!colInRange(col)) {
			return null;
		} else {
			if (!colOk(col)) {
				return "";
			} else {
				String s = columns[col].columnCaption;
				if (s != null) {
					return s;
				} else {
					return "";
				}
			}
		}
	}

	/**
	 * Returns 0 both for a bad index and an unset column, so 0 does not prove the column exists.
	 */
	public int getColumnIndex(int col) {
		if (!colInRange(col)) {
			return 0;
		} else {
			if (!colOk(col)) {
				return 0;
			} else {
				return columns[col].columnIndex;
			}
		}
	}

	private boolean cellInRange(int row, int col) {
		if (col >= 0 && col < colCount) {
			if (row >= 0 && row < rowCount) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean cellOk(int row, int col) {
		if (cells[row][col] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the internal grid, not a copy; writes through it do not notify and are lost when the
	 * grid is reallocated.
	 */
	public TableObjectCellData[][] getCells() {
		return cells;
	}

	/**
	 * Unlike getColumnName, reads captions directly, so a null caption stays null here.
	 */
	public String[] getColumnNames() {
		String[] columnNames = new String[colCount];
		for (int i = 0; i < colCount; i++) {
			columnNames[i] = columns[i].columnCaption;
		}
		return columnNames;
	}

	/**
	 * Returns the cell object itself, not its text: "" for an empty in-range slot and null outside
	 * the grid.
	 */
	public Object getCellData(int row, int col) {
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return "";
			} else {
				return cells[row][col];	
			}
		}
	}
	
	/**
	 * An empty array marks an empty cell, null an index outside the grid.
	 */
	public TableObjectCellDataComboBoxItem[] getCellComboBoxObjects(int row, int col){
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return new TableObjectCellDataComboBoxItem[0];
			} else {
				return cells[row][col].cellObjects;	
			}
		}
	}

	public String getCellIndex(int row, int col) {
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return "";
			} else {
				return cells[row][col].cellIndex + "";
			}
		}
	}

	public Color getCellBodyColor(int row, int col) {
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return null;
			} else {
				return cells[row][col].cellBody_Color;
			}
		}
	}

	public Font getCellFont(int row, int col) {
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return null;
			} else {
				return cells[row][col].cellBodyFont;
			}
		}
	}

	public Color getCellFontColor(int row, int col) {
		if (!cellInRange(row, col)) {
			return null;
		} else {
			if (!cellOk(row, col)) {
				return null;
			} else {
				return cells[row][col].cellBodyFont_Color;
			}
		}
	}

	public int getCellAlignment(int row, int col) {
		if (!cellInRange(row, col)) {
			return 0;
		} else {
			if (!cellOk(row, col)) {
				return 0;
			} else {
				return cells[row][col].cellTextAlign;
			}
		}
	}
	
	public boolean getCellTextChanged(int row, int col){
		if (!cellInRange(row, col)) {
			return false;
		} else {
			if (!cellOk(row, col)) {
				return false;
			} else {
				return cells[row][col].cellTextChanged;
			}
		}
	}
	
	/**
	 * Both an index outside the grid and an empty cell report "label"; only a filled cell returns
	 * its stored cellType.
	 */
	public String getCellType(int row, int col) {
		if (!cellInRange(row, col)) {
			return "label";
		} else {
			if (!cellOk(row, col)) {
				return "label";
			} else {
				return cells[row][col].cellType;	
			}
		}
	}

	/**
	 * Same defaults as getColumnName: null out of range, "" when unset.
	 */
	public String getColumnDbFieldName(int col) {
		if (!colInRange(col)) {
			return null;
		} else {
			if (!colOk(col)) {
				return "";
			} else {
				String s = columns[col].columnDBFieldName;
				if (s != null) {
					return s;
				} else {
					return "";
				}
			}
		}
	}
	
	public boolean getColumnIsSearchable(int col){
		return false;
	}
	
	public boolean getColumnIsSortable(int col){
		return false;
	}

	public void sortColumn(int col, boolean descending) {

	}

	/**
	 * Returns 0 outside the range, which is also the id every row gets from setRowCount.
	 */
	public int getRowId(int row) {
		if (!rowInRange(row)) {
			return 0;
		} else {
			return rows[row].rowID;
		}
	}

	/**
	 * This class never writes rowNumber, so rows made by setRowCount keep -1.
	 */
	public int getRowNumber(int row) {
		if (!rowInRange(row)) {
			return 0;
		} else {
			return rows[row].rowNumber;
		}
	}

	/**
	 * Creates a default cell on first write so each field setter can write without a null check;
	 * an existing cell is left as is.
	 */
	private void ensureCell(int row, int col) {
		if (cells[row][col] == null) {
			cells[row][col] = new TableObjectCellData(col, "", null, null,
					null, 2,
					false, null);
		}
	}

	/**
	 * Iterates a snapshot array, so a listener that adds or removes listeners inside refreshData
	 * does not disturb the loop. Each setter calls this once, so N setter calls cause N refreshes
	 * unless auto notification is off.
	 */
	public void notifyListeners() {
		Object[] allListeners = listeners.toArray(new Object[0]);
		for (int n = 0; n < allListeners.length; n++) {
			TableObjectDataConsumerInterface l = (TableObjectDataConsumerInterface) allListeners[n];
			l.refreshData(false);
		}
	}

	/**
	 * Stores the given object as is; passing null empties the slot.
	 */
	public void setCell(int row, int col, TableObjectCellData c) {
		if (!cellInRange(row, col)) {
			return;
		}
		cells[row][col] = c;
		if (autoNotification) {
			notifyListeners();
		}
	}

	public void setCellData(int row, int col, Object data) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellText = data.toString();
		if (autoNotification) {
			notifyListeners();
		}
	}
	
	public void setCellComboBoxObjects(int row, int col, TableObjectCellDataComboBoxItem[]comboBoxItems){
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellObjects= comboBoxItems;
		if (autoNotification) {
			notifyListeners();
		}
	}

	/**
	 * Parses the text through BasicObject.getInt. Unlike the other cell setters, this one does not
	 * notify.
	 */
	public void setCellIndex(int row, int col, String index) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellIndex = BasicObject.getInt(index);
	}

	public void setCellAlignment(int row, int col, int align) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellTextAlign = align;
		if (autoNotification) {
			notifyListeners();
		}
	}

	public void setCellBodyColor(int row, int col, Color c) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellBody_Color = c;
		if (autoNotification) {
			notifyListeners();
		}
	}

	public void setCellFont(int row, int col, Font f) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellBodyFont = f;
		if (autoNotification) {
			notifyListeners();
		}
	}

	public void setCellFontColor(int row, int col, Color c) {
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellBodyFont_Color = c;
		if (autoNotification) {
			notifyListeners();
		}
	}
	
	public void setCellTextChanged(int row, int col, boolean textChanged){
		if (!cellInRange(row, col)) {
			return;
		}
		ensureCell(row, col);
		cells[row][col].cellTextChanged = textChanged;
		if (autoNotification) {
			notifyListeners();
		}
	}

	private void ensureCol(int col) {
		if (columns[col] == null) {
			columns[col] = new TableObjectColumnData();
		}
	}

	public void setColumnName(int col, String data) {
		if (!colInRange(col)) {
			return;
		}
		ensureCol(col);
		columns[col].columnCaption = data;
		if (autoNotification) {
			notifyListeners();
		}
	}

	public void setColumnIndex(int col, int index) {
		if (!colInRange(col)) {
			return;
		}
		ensureCol(col);
		columns[col].columnIndex = index;
		if (autoNotification) {
			notifyListeners();
		}
	}

	/**
	 * This setter and the searchable and sortable setters below do not notify.
	 */
	public void setColumnDbFieldName(int col, String name) {
		if (!colInRange(col)) {
			return;
		}
		ensureCol(col);
		columns[col].columnDBFieldName = name;
	}
	
	public void setColumnIsSearchable(int col, boolean searchable){
		if (!colInRange(col)) {
			return;
		}
		ensureCol(col);
		columns[col].columnSearchable = searchable;
	}
	
	public void setColumnIsSortable(int col, boolean sortable){
		if (!colInRange(col)) {
			return;
		}
		ensureCol(col);
		columns[col].columnSortable = sortable;
	}

	private boolean rowInRange(int row) {
		if (row >= 0 && row < rowCount) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does not notify; findRow sees the new id at once.
	 */
	public void setRowId(int row, int id) {
		if (!rowInRange(row)) {
			return;
		}
		rows[row].rowID = id;
	}

	/**
	 * Scans linearly, so with duplicate ids the lowest index wins; -1 means no row has the id.
	 */
	public int findRow(int forId) {
		for (int n = 0; n < rowCount; n++) {
			if (rows[n].rowID == forId) {
				return n;
			}
		}
		return -1;
	}

	/**
	 * Vector keeps duplicates, so a listener added twice is refreshed twice, and removeListener
	 * removes only its first entry.
	 */
	public void addListener(TableObjectDataConsumerInterface listener) {
		listeners.addElement(listener);
	}

	public void removeAllListeners() {
		listeners.removeAllElements();
	}

	public void removeListener(TableObjectDataConsumerInterface listener) {
		listeners.removeElement(listener);
	}

	public void set_AutoNotifyListener(boolean autoNotification) {
		this.autoNotification = autoNotification;
	}

}
