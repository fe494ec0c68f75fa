/*
 * Extends Swing's TreeModel with column queries, so each tree node can report a value, class and
 * editability per column index, and can take a new value.
 */
package valsaza.displayplugin;

import javax.swing.tree.TreeModel;

interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);

}
