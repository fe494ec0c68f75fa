package valsaza.displayplugin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a ListboxItem's text, or its picture when the item is an image (its text is then empty).
 */
class ImageListCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ListboxItem && ((ListboxItem) value).item instanceof Icon) {
			setIcon((Icon) ((ListboxItem) value).item);
		}
		// A transparent list (TRANSPARENT status="yes") shows through all rows but the selected one.
		setOpaque(isSelected || list.isOpaque());
		return this;
	}
}
