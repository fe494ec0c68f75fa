package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Column header cell of a TABLE: the column name the data provider holds (HEADERROW renames it) in
 * the header colours, font and alignment the style provider holds for the column. Made invisible
 * (no HEADER), it asks for no height, so the table shows no header.
 */
public class TableObjectColumnHeaderRenderer extends JLabel implements TableCellRenderer {
  TableObjectStyleProvider styleProvider;
  TableObjectDataProvider dataProvider;

  public TableObjectColumnHeaderRenderer(TableObjectStyleProvider sP, TableObjectDataProvider dP) {
    styleProvider = sP;
    dataProvider = dP;
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int col) {
    int index = dataProvider.getColumnIndex(col);
    setText(dataProvider.getColumnName(table.convertColumnIndexToModel(col)));
    // Read first: it makes the column's style entry when the column has none yet, which the
    // other three getters need.
    setHorizontalAlignment(styleProvider.getColumnHeaderAlignment(index));
    setBackground(styleProvider.getColumnHeaderColor(index));
    setForeground(styleProvider.getColumnHeaderFontColor(index));
    setFont(styleProvider.getColumnHeaderFont(index));
    return this;
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (!isVisible())
      d.height = 0;
    return d;
  }
}
