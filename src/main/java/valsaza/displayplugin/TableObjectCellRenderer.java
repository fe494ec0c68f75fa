/*
 * Renders TableObjectCellData cells: check box cells get a fresh JCheckBox, and every other type
 * is drawn by this DefaultTableCellRenderer label. Colors, font and alignment resolve as in the
 * editor, the cell's own values first and the style provider at the data provider's column index
 * for null values or alignment 2. Selected cells with row or column selection enabled take the
 * provider's selected-row colors and font instead. A value of any other class returns null.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import valsaza.basic.BasicObject;

/**
 * TableObjectCellRenderer
 */
public class TableObjectCellRenderer extends DefaultTableCellRenderer {
  TableObjectStyleProvider  styleProvider;
  TableObjectDataProvider dataProvider;

  /**
   * Reassigned at the start of each TableObjectCellData render before they are read, so no value
   * carries over between cells.
   */
  private Color       cellBodyColor = null;
  private Color				cellBodyFontColor = null;
  private Font				cellBodyFont = null;
  private int         cellAlignment = 2;

	public TableObjectCellRenderer(TableObjectStyleProvider sP, TableObjectDataProvider dP) {
		styleProvider = sP;
		dataProvider  = dP;
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
		// Opaque so the background colors set per cell are actually painted.
		setOpaque(true);
  }
  
  public Component getTableCellRendererComponent(
                          JTable table, Object v, boolean isSelected,
                          boolean cellHasFocus, int row, int col) {
  	// A new check box is built on every call, so check box cells share no component state; it is
  	// unused for other cell types.
  	JCheckBox checkBox = new JCheckBox();

  	if( v instanceof TableObjectCellData ){

  		cellBodyColor = ((TableObjectCellData)v).cellBody_Color;
  		cellBodyFontColor = ((TableObjectCellData)v).cellBodyFont_Color;
  		cellBodyFont = ((TableObjectCellData)v).cellBodyFont;
  		cellAlignment = ((TableObjectCellData)v).cellTextAlign;
  		if( cellBodyColor == null ){
  			cellBodyColor = styleProvider.getCellBodyColor(row, dataProvider.getColumnIndex(col));
  		}
  		if( cellBodyFontColor == null ){
  			cellBodyFontColor = styleProvider.getCellFontColor(row, dataProvider.getColumnIndex(col));
  		}
  		if( cellBodyFont == null ){
  			cellBodyFont  = styleProvider.getCellFont(row, dataProvider.getColumnIndex(col));
  		}
  		// 2 means "use the column's default alignment"
  		if( cellAlignment == 2 )
  		{
  			cellAlignment = styleProvider.getColumnAlignment(dataProvider.getColumnIndex(col));
  		}
  		
  		if( TableObject.CONST_CELLTYPE_CHECKBOX.equals( ((TableObjectCellData)v).cellType ) ){
  			
  			// BasicObject.getBool converts cellText into the checked state.
  			checkBox.setSelected(new Boolean(BasicObject.getBool(((TableObjectCellData)v).cellText)));
  			checkBox.setHorizontalAlignment(cellAlignment);
  			if( ( (((TableObjectCellData)v).cellIsSelected || isSelected ) & 
  					(styleProvider.isRowSelectable() || styleProvider.isColumnSelectable()) ) ) {
  				checkBox.setBackground(styleProvider.getSelectedRowColor());
  				checkBox.setForeground(styleProvider.getSelectedRowFontColor() );
  				checkBox.setFont(styleProvider.getSelectedRowFont());
  			} else {
  				checkBox.setBackground(cellBodyColor);
  				checkBox.setForeground(cellBodyFontColor);
  				checkBox.setFont(cellBodyFont);

  			}
  			checkBox.setText(((TableObjectCellData)v).cellCheckBoxText);

  			return checkBox;

  		} else {
    		
  			// The superclass sets the label text from v and applies its own selection colors,
  			// which the branch below then replaces.
  			Component comp = super.getTableCellRendererComponent(table, v, isSelected, cellHasFocus, row, col);
  			if( comp instanceof JLabel) 
  				((JLabel)comp).setHorizontalAlignment(cellAlignment);
  			
    		// Same rule as for check boxes: selected-row styling needs the cell marked or reported
    		// selected, and row or column selection enabled.
    		if( ( (((TableObjectCellData)v).cellIsSelected || isSelected ) & 
    				(styleProvider.isRowSelectable() || styleProvider.isColumnSelectable()) ) ) {
    			comp.setBackground(styleProvider.getSelectedRowColor());
    			comp.setForeground(styleProvider.getSelectedRowFontColor() );
    			comp.setFont(styleProvider.getSelectedRowFont());
    		} else {
    			comp.setBackground(cellBodyColor);
    			comp.setForeground(cellBodyFontColor);
    			comp.setFont(cellBodyFont);
    		}
    		return comp;
    	}
  	} else {
  		return null;
  	}  	
  }
}
