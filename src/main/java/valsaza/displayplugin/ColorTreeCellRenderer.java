/*
 * Renders tree nodes as an opaque label whose colours depend on selection. The plain setters
 * record the unselected colours and the selected setters record the selected ones. Each render
 * call picks the pair matching the row's state, falling back to the selected colour where no
 * unselected one was set.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree Cell Renderer mit eigenen Farben für selektierte und nicht selektierte Zeilen.
 */
class ColorTreeCellRenderer extends JLabel implements TreeCellRenderer {

	private Color unselectedForeground; // null if same as selected
	
	private Color unselectedBackground; // null if same as selected

	private Color selectedForeground;
	
	private Color selectedBackground;
	
	boolean isLeaf;

	public ColorTreeCellRenderer() {
		super();
		setOpaque(true);
	}

	/**
	 * Besides painting with the colour now, remembers it for unselected rows.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		unselectedBackground = c;
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		unselectedForeground = c;
	}

	/**
	 * Also applies the colour at once, though each render call replaces it with the colour that
	 * fits the row.
	 */
	public void setSelectedForeground(Color c) {
		super.setForeground(c);
		selectedForeground = c;
	}

	public void setSelectedBackground(Color c) {
		super.setBackground(c);
		selectedBackground = c;
	}

	public void updateUI() {
		super.updateUI();
	}

	// implements javax.swing.tree.TreeCellRenderer
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		if (selected) {
			super.setForeground(selectedForeground);
			super.setBackground(selectedBackground);
		} else {
			super.setForeground((unselectedForeground != null) ? unselectedForeground
					: selectedForeground);
			super.setBackground((unselectedBackground != null) ? unselectedBackground
					: selectedBackground);
		}

		// Takes the tree's font and shows the value's text, or an empty string for null; the same
		// label instance is returned for every row.
		setFont(tree.getFont());

		setValue(value);

		isLeaf = leaf;

		return this;
	}

	protected void setValue(Object value) {
		setText((value == null) ? "" : value.toString());
	}

	public static class UIResource extends DefaultTableCellRenderer implements
			javax.swing.plaf.UIResource {
	}
}
