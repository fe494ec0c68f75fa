package valsaza.displayplugin;

/**
 * One choice of a TABLE combobox cell. The editor's combobox shows it by its text.
 */
public class TableObjectCellDataComboBoxItem {
  public int id;
  public String text;
  public boolean selected;

  public TableObjectCellDataComboBoxItem(int id, String text, boolean selected) {
    this.id = id;
    this.text = text;
    this.selected = selected;
  }

  public String toString() {
    return text;
  }
}
