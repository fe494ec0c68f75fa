package valsaza.displayplugin;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Row header cell of a TABLE: shows the row's number, framed and centred like a column header
 * cell. It starts with the table header's colours and font; TableObject then sets its own.
 */
public class TableObjectRowHeaderRenderer extends JLabel implements ListCellRenderer {

  public TableObjectRowHeaderRenderer(JTable table) {
    JTableHeader header = table.getTableHeader();
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setHorizontalAlignment(CENTER);
    if (header != null) {
      setForeground(header.getForeground());
      setBackground(header.getBackground());
      setFont(header.getFont());
    }
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    setText(value == null ? "" : value.toString());
    return this;
  }
}
