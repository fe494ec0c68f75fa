/*
 * Holds the display data for one table cell: text, font, colors, alignment, selection and
 * combo-box items. addObject keeps the public item array in step with an internal list.
 * getCompleteInformation flattens the cell index, text and selected item ids into one
 * pipe-separated string.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * object to hold all information about a table cell
 */

public class TableObjectCellData {
  public int cellIndex;
  public int cellTextAlign;
  public String cellText;
  public String cellCheckBoxText;
  public String cellType;
  public Font cellBodyFont;
  public Color cellBodyFont_Color;
  public Color cellBody_Color;
  public boolean cellIsSelected;
  public boolean cellTextChanged = false;
  public TableObjectCellDataComboBoxItem[] cellObjects;

  public TableObjectCellData(int cellIndex,
                             String cellText,
                             Font cellBodyFont,
                             Color cellBodyFont_Color,
                             Color cellBody_Color,
                             int cellTextAlign,
                             boolean cellIsSelected,
          TableObjectCellDataComboBoxItem[] cellObjects) {
    super();
    this.cellIndex = cellIndex;
    this.cellText = cellText;
    this.cellBodyFont = cellBodyFont;
    this.cellBodyFont_Color = cellBodyFont_Color;
    this.cellBody_Color = cellBody_Color;
    this.cellTextAlign = cellTextAlign;
    this.cellIsSelected = cellIsSelected;
    this.cellObjects = cellObjects;
    this.cellCheckBoxText = "";
  }

  public String toString() {
    // Returns the cell text itself.
    return cellText.toString();
  }


  /**
   * Starts empty regardless of the constructor's items, so the first addObject replaces that array
   * with a one-element array.
   */
  ArrayList list = new ArrayList();

  public void addObject(TableObjectCellDataComboBoxItem obj) {
    list.add(obj);
    this.cellObjects = (TableObjectCellDataComboBoxItem[]) list.toArray(new TableObjectCellDataComboBoxItem[0]);
  }

  /**
   * Produces "|index|text" followed by "|id" for each selected item. For example, cell 2 with text
   * "A" and selected ids 5 and 7 gives "|2|A|5|7". cellObjects must not be null.
   */
  public String getCompleteInformation() {
    String tmp = "";
    tmp += "|" + this.cellIndex;
    tmp += "|"  + this.cellText; 
    for (int i = 0; i < this.cellObjects.length; i++) {
      if (this.cellObjects[i].selected) {
        tmp += "|" + this.cellObjects[i].id;
      }
    }
    return tmp;
  }
}
