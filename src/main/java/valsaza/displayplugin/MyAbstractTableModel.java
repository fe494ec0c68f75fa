package valsaza.displayplugin;

import javax.swing.table.DefaultTableModel;

/**
 * Table model over a data grid with the given column names.
 */
class MyAbstractTableModel extends DefaultTableModel {

	public MyAbstractTableModel(Object[][] data, String[] header) {
		super(data, header);
	}
}
