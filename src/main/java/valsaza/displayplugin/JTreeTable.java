package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree: table row i is tree row i. The column of
 * class TreeTableModel shows the tree (handles, indentation, tree cell renderer); the other columns
 * show getValueAt(node, column) of the model. Expanding or collapsing a node adds or removes the
 * rows of its children. The tree follows the table's row selection.
 */
class JTreeTable extends JTable {

	private TreeColumn tree;

	/**
	 * Set while the rows are rebuilt, so the selection the table drops then does not reach the tree.
	 */
	private boolean updatingRows = false;

	public JTreeTable() {
		super();
		tree = new TreeColumn();
		// Tree rows and table rows must have the same height, so the tree cannot use variable heights.
		tree.setRowHeight(getRowHeight());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeColumnMouseForwarder());
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!updatingRows)
					tree.setSelectionRows(getSelectedRows());
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	public void setTreeTableModel(TreeTableModel treeTableModel) {
		tree.setModel(treeTableModel);
		setModel(new VisibleRowsModel(treeTableModel));
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight)
			tree.setRowHeight(rowHeight);
	}

	/**
	 * Also renews the tree's UI (it is this table's renderer), which reads the model afresh; the
	 * rows then follow.
	 */
	public void updateUI() {
		super.updateUI();
		if (tree != null && getModel() instanceof VisibleRowsModel)
			rowsChanged();
	}

	/**
	 * The tree's rows changed: the table takes the new rows and the tree's selection.
	 */
	private void rowsChanged() {
		updatingRows = true;
		try {
			((AbstractTableModel) getModel()).fireTableDataChanged();
			int[] rows = tree.getSelectionRows();
			if (rows != null) {
				for (int i = 0; i < rows.length; i++)
					addRowSelectionInterval(rows[i], rows[i]);
			}
		} finally {
			updatingRows = false;
		}
	}

	/**
	 * The tree, painted as one table cell: for table row r it shows the part of itself where its
	 * row r lies.
	 */
	class TreeColumn extends JTree implements TableCellRenderer {

		private int visibleRow;

		public TreeColumn() {
			super((TreeModel) null);
		}

		public void setRowHeight(int rowHeight) {
			super.setRowHeight(rowHeight);
			if (rowHeight > 0 && JTreeTable.this.getRowHeight() != rowHeight)
				JTreeTable.this.setRowHeight(rowHeight);
		}

		/**
		 * As tall as the table, so that its row r lies at the y of table row r.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		/**
		 * Called after the tree's own listeners have laid out the new rows.
		 */
		public void fireTreeExpanded(TreePath path) {
			super.fireTreeExpanded(path);
			rowsChanged();
		}

		public void fireTreeCollapsed(TreePath path) {
			super.fireTreeCollapsed(path);
			rowsChanged();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Edits nothing: it passes a mouse press in the tree column on to the tree, which expands or
	 * collapses a node when its handle is hit (or it is double-clicked).
	 */
	class TreeColumnMouseForwarder extends AbstractCellEditor implements TableCellEditor {

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int x = me.getX() - getCellRect(0, columnAtPoint(me.getPoint()), true).x;
				tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(), x, me.getY(),
						me.getClickCount(), me.isPopupTrigger(), me.getButton()));
			}
			return false;
		}
	}

	/**
	 * The table's view of a TreeTableModel: one row per visible tree row.
	 */
	class VisibleRowsModel extends AbstractTableModel {

		private TreeTableModel treeTableModel;

		VisibleRowsModel(TreeTableModel treeTableModel) {
			this.treeTableModel = treeTableModel;
		}

		private Object nodeForRow(int row) {
			TreePath path = tree.getPathForRow(row);
			return path == null ? null : path.getLastPathComponent();
		}

		public int getRowCount() {
			return tree.getRowCount();
		}

		public int getColumnCount() {
			return treeTableModel.getColumnCount();
		}

		public String getColumnName(int column) {
			return treeTableModel.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return treeTableModel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			Object node = nodeForRow(row);
			return node == null ? null : treeTableModel.getValueAt(node, column);
		}

		public boolean isCellEditable(int row, int column) {
			Object node = nodeForRow(row);
			return node != null && treeTableModel.isCellEditable(node, column);
		}

		public void setValueAt(Object value, int row, int column) {
			Object node = nodeForRow(row);
			if (node != null)
				treeTableModel.setValueAt(value, node, column);
		}
	}
}
