package valsaza.displayplugin;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The TreeTableModel parts a subclass does not answer itself: the child index from getChild, the
 * listener list and a table that only shows its values.
 */
abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Vector listeners = new Vector();

	/**
	 * The subclass keeps and answers its root itself (DataModel passes null).
	 */
	public AbstractTreeTableModel(Object root) {
	}

	public int getIndexOfChild(Object parent, Object child) {
		int i = (parent == null || child == null) ? 0 : getChildCount(parent);
		while (--i >= 0 && !child.equals(getChild(parent, i)))
			;
		return i;
	}

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.addElement(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.removeElement(l);
	}
}
