package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree: table row i shows tree row i. The tree is
 * never shown itself; it holds the expansion, the selection and the row geometry (so its
 * getPathForLocation answers table coordinates), and the column of class TreeTableModel draws
 * its rows: the indentation, a handle for branches and the tree's cell renderer. A press on the
 * handle or a double click in that column opens or shuts the node.
 */
class JTreeTable extends JTable {

	private TreeTableModel model;

	private boolean syncing;

	private final Rows rows = new Rows();

	private final JTree tree = new JTree((TreeModel) null) {
		// Called after the tree's own listeners (its UI) have updated the rows.
		public void fireTreeExpanded(TreePath path) {
			super.fireTreeExpanded(path);
			rowsChanged();
		}

		public void fireTreeCollapsed(TreePath path) {
			super.fireTreeCollapsed(path);
			rowsChanged();
		}
	};

	public JTreeTable() {
		setModel(rows);
		setDefaultRenderer(TreeTableModel.class, new TreeColumn());
		tree.setShowsRootHandles(true);
		Sync sync = new Sync();
		tree.addTreeSelectionListener(sync);
		tree.addPropertyChangeListener(JTree.ROW_HEIGHT_PROPERTY, sync);
		getSelectionModel().addListSelectionListener(sync);
		addMouseListener(sync);
	}

	public JTree getTree() {
		return tree;
	}

	public void setTreeTableModel(TreeTableModel m) {
		model = m;
		tree.setModel(m);
		rows.fireTableStructureChanged();
		rowsChanged();
	}

	/**
	 * Also shows what the model took in without telling anyone (DataModel fires no events).
	 */
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
			rowsChanged();
		}
	}

	/**
	 * Takes the tree's row count, heights and selection over into the table.
	 */
	private void rowsChanged() {
		syncing = true;
		rows.fireTableDataChanged();
		if (tree.getRowHeight() > 0)
			setRowHeight(tree.getRowHeight());
		else
			for (int i = 0; i < tree.getRowCount(); i++)
				setRowHeight(i, Math.max(1, tree.getRowBounds(i).height));
		selectTreeRows();
		syncing = false;
	}

	private void selectTreeRows() {
		clearSelection();
		int[] selected = tree.getSelectionRows();
		if (selected != null)
			for (int i = 0; i < selected.length; i++)
				addRowSelectionInterval(selected[i], selected[i]);
	}

	private TreePath pathAt(int row) {
		return row < 0 ? null : tree.getPathForRow(row);
	}

	/**
	 * The table model: rows from the tree, columns and values from the TreeTableModel.
	 */
	private class Rows extends AbstractTableModel {

		public int getRowCount() {
			return tree.getRowCount();
		}

		public int getColumnCount() {
			return model == null ? 0 : model.getColumnCount();
		}

		public String getColumnName(int column) {
			return model.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return model.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			TreePath path = pathAt(row);
			return path == null ? null : model.getValueAt(path.getLastPathComponent(), column);
		}

		public boolean isCellEditable(int row, int column) {
			TreePath path = pathAt(row);
			return path != null && model.isCellEditable(path.getLastPathComponent(), column);
		}

		public void setValueAt(Object value, int row, int column) {
			TreePath path = pathAt(row);
			if (path != null)
				model.setValueAt(value, path.getLastPathComponent(), column);
		}
	}

	/**
	 * Draws one tree row in its table cell, at the x positions the tree's layout gives it.
	 */
	private class TreeColumn extends JComponent implements TableCellRenderer {

		private int row;

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			this.row = row;
			return this;
		}

		protected void paintComponent(Graphics g) {
			TreePath path = pathAt(row);
			Rectangle r = tree.getRowBounds(row);
			if (path == null || r == null)
				return;
			Object node = path.getLastPathComponent();
			boolean leaf = model.isLeaf(node), open = tree.isExpanded(row);
			Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node,
					tree.isRowSelected(row), open, leaf, row, false);
			if (c.isOpaque()) {
				// a renderer without a colour of its own takes the table's, as its label does below
				g.setColor(c.isBackgroundSet() ? c.getBackground() : getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			Icon handle = leaf ? null : UIManager.getIcon(open ? "Tree.expandedIcon" : "Tree.collapsedIcon");
			if (handle != null)
				handle.paintIcon(this, g, r.x - handle.getIconWidth() - 2, (getHeight() - handle.getIconHeight()) / 2);
			SwingUtilities.paintComponent(g, c, this, r.x, 0, Math.max(0, getWidth() - r.x), getHeight());
		}
	}

	/**
	 * Keeps the table's selection and row heights in step with the tree and opens or shuts nodes
	 * on a press of their handle or a double click.
	 */
	private class Sync extends MouseAdapter implements TreeSelectionListener, ListSelectionListener,
			PropertyChangeListener {

		public void valueChanged(TreeSelectionEvent e) {
			if (!syncing) {
				syncing = true;
				selectTreeRows();
				syncing = false;
			}
			repaint();
		}

		public void valueChanged(ListSelectionEvent e) {
			if (!syncing) {
				syncing = true;
				tree.setSelectionRows(getSelectedRows());
				syncing = false;
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			rowsChanged();
		}

		public void mousePressed(MouseEvent e) {
			int row = rowAtPoint(e.getPoint()), column = columnAtPoint(e.getPoint());
			TreePath path = pathAt(row);
			if (path == null || column < 0 || !SwingUtilities.isLeftMouseButton(e)
					|| getColumnClass(column) != TreeTableModel.class
					|| model.isLeaf(path.getLastPathComponent()))
				return;
			int x = e.getX() - getCellRect(row, column, false).x, labelX = tree.getRowBounds(row).x;
			Icon handle = UIManager.getIcon("Tree.expandedIcon");
			int handleWidth = (handle == null ? 16 : handle.getIconWidth()) + 4;
			if ((x < labelX && x >= labelX - handleWidth) || e.getClickCount() == tree.getToggleClickCount()) {
				if (tree.isExpanded(path))
					tree.collapsePath(path);
				else
					tree.expandPath(path);
			}
		}
	}
}
