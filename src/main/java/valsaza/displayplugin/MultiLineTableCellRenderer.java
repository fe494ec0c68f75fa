package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that wraps its text at the column width. Its preferred height is the height
 * of the wrapped text, at least minRowHeight, so a table can size each row to its content.
 */
class MultiLineTableCellRenderer extends JTextPane implements TableCellRenderer {

	private int minRowHeight;

	private Font selectionFont;

	public MultiLineTableCellRenderer(int minRowHeight) {
		this.minRowHeight = minRowHeight;
		setOpaque(true);
	}

	public int getMinRowHeight() {
		return minRowHeight;
	}

	/**
	 * Font of the cell while its row is selected; without one the table's font is used.
	 */
	public void setSelectionFont(Font selectionFont) {
		this.selectionFont = selectionFont;
	}

	/**
	 * The value is a CellValueModel (or any object): its text is shown, an Icon as a picture.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Object content = value instanceof CellValueModel ? ((CellValueModel) value).value : value;
		if (content instanceof Icon) {
			setText("");
			insertIcon((Icon) content);
		} else {
			setText(content == null ? "" : content.toString());
		}
		setFont(isSelected && selectionFont != null ? selectionFont : table.getFont());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		// The text wraps at this width, so getPreferredSize gives the height the row needs.
		setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
		return this;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.height = Math.max(d.height, minRowHeight);
		return d;
	}
}
