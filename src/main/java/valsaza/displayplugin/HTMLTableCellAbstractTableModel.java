/*
 * Exposes a two-dimensional array of HTMLTableCell as a Swing table model: each value is the
 * cell's value, null cells read as an empty string, and column names come from the first row.
 */
package valsaza.displayplugin;

import javax.swing.table.AbstractTableModel;

class HTMLTableCellAbstractTableModel extends AbstractTableModel {
	private Object[][] data = new Object[0][0];

	public HTMLTableCellAbstractTableModel(Object[][] data) {
		this.data = data;
	}
    public Object getValueAt(int r, int c) {
    	if (data[r][c] != null) {
    		((HTMLTableCell)data[r][c]).isHeaderCell();
    		return ((HTMLTableCell)data[r][c]).getValue();
    	}
    	else
    		return "";
    }

     public String getColumnName(int c) {
     	if (data[0].length > 0) {
     		HTMLTableCell obj = (HTMLTableCell)data[0][c];
     		if (obj != null && obj.getValue() instanceof String) {
     			return obj.getValue().toString();
     		} else {
     			return null; // ImageIcon..
     		}
     	} else {
     		return null;
     	}
     }

    public Class getColumnClass(int c) {
    	return String.class; // No Renderer needed
    }

    public int getRowCount() { return data.length; }

    /**
     * The column count comes from the first row, so the array needs at least one row.
     */
    public int getColumnCount() { return data[0].length; }

}
