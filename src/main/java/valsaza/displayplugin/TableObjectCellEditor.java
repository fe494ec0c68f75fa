/*
 * Edits a JTable cell through one of three DefaultCellEditor instances (combo box, check box, text
 * field), picked per cell from the cellType string of a TableObjectCellData value.
 * getTableCellEditorComponent styles the chosen component and records its slot in flg. It takes
 * the cell's own colors, font and alignment first, and falls back to the style provider at the
 * data provider's column index. Every other TableCellEditor method delegates to cellEditors[flg],
 * so each acts on whichever editor was prepared last. flg starts at 0, the combo box slot, before
 * any cell is edited, and the listener passed to the constructor is registered on all three
 * editors.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableObjectCellEditor implements TableCellEditor {

	/**
	 * Slot indexes into cellEditors, and also the only values getTableCellEditorComponent assigns
	 * to flg; NUM_EDITOR is the array size.
	 */
	private static final int COMBOBOX = 0;
	private static final int CHECKBOX = 1;
	private static final int TEXTFIELD      = 2;

	private static final int NUM_EDITOR    = 3; // combobox, checkbox, text
	
	DefaultCellEditor[]       cellEditors;
	JComboBox									comboBox;

	/**
	 * Slot of the editor chosen by the last getTableCellEditorComponent call, read by every
	 * delegating method below.
	 */
	int												flg;

	TableObjectStyleProvider  styleProvider;
	TableObjectDataProvider 	dataProvider;	
	
	public TableObjectCellEditor(CellEditorListener pcl, TableObjectStyleProvider sP, TableObjectDataProvider dP) {

		styleProvider = sP;
		dataProvider  = dP;
		cellEditors = new DefaultCellEditor[NUM_EDITOR];
		comboBox = new JComboBox();
		// Left and Right are consumed on the combo box, so those key events are marked as handled
		// and not processed further.
		comboBox.addKeyListener(new KeyAdapter(){
			public void keyPressed( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT ){
					kev.consume();
				}
			}
			public void keyReleased( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT ){
					kev.consume();
				}
			}
		} );
		cellEditors[COMBOBOX] = new DefaultCellEditor( comboBox );
		cellEditors[COMBOBOX].addCellEditorListener( pcl );
		
		JCheckBox checkBox = new JCheckBox();
		// Enter is rewritten to Space, the key a JCheckBox toggles on by default, so Enter flips
		// the box as well.
		checkBox.addKeyListener(new KeyAdapter(){
			public void keyPressed( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_ENTER ){
					kev.setKeyCode(KeyEvent.VK_SPACE);
				}
			}
			public void keyReleased( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_ENTER ){
					kev.setKeyCode(KeyEvent.VK_SPACE);
				}
			}
		} );
		cellEditors[CHECKBOX] = new DefaultCellEditor( checkBox );
		cellEditors[CHECKBOX].addCellEditorListener( pcl );
		
		JTextField textField  = new JTextField();
		// Up and Down are consumed on the text field, so those key events are marked as handled
		// and not processed further.
		textField.addKeyListener(new KeyAdapter(){
			public void keyPressed( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN ){
					kev.consume();
				}
			}
			public void keyReleased( KeyEvent kev )
			{
				int key = kev.getKeyCode();
				if( key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN ){
					kev.consume();
				}
			}
		} );
		cellEditors[TEXTFIELD] = new DefaultCellEditor( textField );
		cellEditors[TEXTFIELD].addCellEditorListener( pcl );
		
	}
	
	/**
	 * Returns null for a value that is not TableObjectCellData or whose cellType is none of edit,
	 * combobox or checkbox; flg then keeps its previous slot.
	 */
	public Component getTableCellEditorComponent( JTable table, Object v, 
  																							 	boolean isSelected,int row, int col) {
  	Color cellBodyColor;
  	Color cellBodyFontColor;
  	Font  cellBodyFont;
  	int   cellAlignment;
  	
  	if( v instanceof TableObjectCellData ){
  		
  		cellBodyColor = ((TableObjectCellData)v).cellBody_Color;
  		cellBodyFontColor = ((TableObjectCellData)v).cellBodyFont_Color;
  		cellBodyFont = ((TableObjectCellData)v).cellBodyFont;
  		cellAlignment = ((TableObjectCellData)v).cellTextAlign;
  		// A null color or font on the cell means the style provider's value for this row and the
  		// mapped column index is used instead.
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
  		
			// cellType is matched case-sensitively; calling equals on the literal keeps a null
			// cellType from throwing.
			if( "edit".equals( ((TableObjectCellData)v).cellType ) ){
				
				flg = TEXTFIELD;
				((JTextField)cellEditors[TEXTFIELD].getComponent()).setBackground(cellBodyColor);
				((JTextField)cellEditors[TEXTFIELD].getComponent()).setForeground(cellBodyFontColor);
				((JTextField)cellEditors[TEXTFIELD].getComponent()).setFont(cellBodyFont);
				((JTextField)cellEditors[TEXTFIELD].getComponent()).setHorizontalAlignment(cellAlignment);
				((JTextField)cellEditors[TEXTFIELD].getComponent()).setText(dataProvider.getCellData(row, col).toString());

				return cellEditors[TEXTFIELD].getTableCellEditorComponent(table, v, isSelected, row, col);				
				
			} else if( "combobox".equals( ((TableObjectCellData)v).cellType ) ){
				
				flg = COMBOBOX;
				
				((JComboBox)cellEditors[COMBOBOX].getComponent()).removeAllItems();
				for(int i = 0; i < ((TableObjectCellData)v).cellObjects.length; i++ ){
					((JComboBox)cellEditors[COMBOBOX].getComponent()).addItem( ((TableObjectCellData)v).cellObjects[i] );
					if( ((TableObjectCellData)v).cellObjects[i].selected ){
						((JComboBox)cellEditors[COMBOBOX].getComponent()).setSelectedIndex(i);
						((JComboBox)cellEditors[COMBOBOX].getComponent()).setSelectedItem(((TableObjectCellData)v).cellObjects[i]);
					}
				}				
				cellAlignment = styleProvider.getCellAlignment(row, dataProvider.getColumnIndex(col));
				((JComboBox)cellEditors[COMBOBOX].getComponent()).setBackground(cellBodyColor);
				((JComboBox)cellEditors[COMBOBOX].getComponent()).setForeground(cellBodyFontColor);
				((JComboBox)cellEditors[COMBOBOX].getComponent()).setFont(cellBodyFont);
				
				return cellEditors[COMBOBOX].getTableCellEditorComponent(table, v.toString(),  isSelected, row, col);
			} else if( "checkbox".equals( ((TableObjectCellData)v).cellType ) ){
				flg = CHECKBOX;
				((JCheckBox)cellEditors[CHECKBOX].getComponent()).setHorizontalAlignment(cellAlignment);
				
				// Selection styling applies only when the cell is marked or reported selected and
				// row or column selection is enabled; the single & evaluates both sides.
				if( ( (((TableObjectCellData)v).cellIsSelected || isSelected ) & 
						(styleProvider.isRowSelectable() || styleProvider.isColumnSelectable()) ) ) {
					((JCheckBox)cellEditors[CHECKBOX].getComponent()).setBackground(styleProvider.getSelectedRowColor());
					((JCheckBox)cellEditors[CHECKBOX].getComponent()).setForeground(styleProvider.getSelectedRowFontColor() );
					((JCheckBox)cellEditors[CHECKBOX].getComponent()).setFont(styleProvider.getSelectedRowFont());
				} else {
					((JCheckBox)cellEditors[CHECKBOX].getComponent()).setBackground(cellBodyColor);
					((JCheckBox)cellEditors[CHECKBOX].getComponent()).setForeground(cellBodyFontColor);
		      ((JCheckBox)cellEditors[CHECKBOX].getComponent()).setFont(cellBodyFont);

				}
				
				((JCheckBox)cellEditors[CHECKBOX].getComponent()).setText(((TableObjectCellData)v).cellCheckBoxText.toString());				
				// Boolean(String) yields true only for "true" ignoring case, so cellText "TRUE"
				// checks the box while "1" or null leaves it clear.
				return cellEditors[CHECKBOX].getTableCellEditorComponent(table, new Boolean((((TableObjectCellData)v).cellText)), isSelected, row, col);
			}
		}
		return null;   			
	}
	
	public Object getCellEditorValue() {
		// The combo value is read straight from the combo box: the selected cellObjects entry, or
		// null when the list is empty.
		switch( flg ){
			case COMBOBOX:
				return comboBox.getSelectedItem();
			case TEXTFIELD:
			case CHECKBOX:
				return cellEditors[flg].getCellEditorValue();
			default:
				return null;
		}
	}


  /**
   * These delegates act on the editor chosen for the most recent cell; before the first edit that
   * is the combo box.
   */
  public Component getComponent(){
		return cellEditors[flg].getComponent();
	}

 
  public boolean stopCellEditing() {
    return cellEditors[flg].stopCellEditing();
  }


  public void cancelCellEditing() {
    cellEditors[flg].cancelCellEditing();
  }


  /**
   * For a mouse event from the table, the editor is picked from the clicked cell's type rather
   * than from flg, which still reflects the previous cell. DefaultCellEditor then checks the click
   * count, by default 2 for the text field and 1 for the combo box and check box. Other events, or
   * cells without TableObjectCellData, fall back to flg.
   */
  public boolean isCellEditable( EventObject anEvent ) {
    int idx = flg;
    if( anEvent instanceof MouseEvent && anEvent.getSource() instanceof JTable ){
      JTable t = (JTable)anEvent.getSource();
      // rowAtPoint and columnAtPoint return -1 for a point outside the cells, which the check
      // below excludes.
      int r = t.rowAtPoint( ((MouseEvent)anEvent).getPoint() );
      int c = t.columnAtPoint( ((MouseEvent)anEvent).getPoint() );
      if( r >= 0 && c >= 0 && t.getValueAt(r, c) instanceof TableObjectCellData ){
        String type = ((TableObjectCellData)t.getValueAt(r, c)).cellType;
        if( "edit".equals( type ) ){
          idx = TEXTFIELD;
        } else if( "combobox".equals( type ) ){
          idx = COMBOBOX;
        } else if( "checkbox".equals( type ) ){
          idx = CHECKBOX;
        }
      }
    }
    return cellEditors[idx].isCellEditable( anEvent );
  }


  public boolean shouldSelectCell( EventObject anEvent ) {
    return cellEditors[flg].shouldSelectCell( anEvent );
  }



  /**
   * Listeners added here reach only the current editor; only the constructor's listener is on all
   * three.
   */
  public void addCellEditorListener( CellEditorListener l ) {
    cellEditors[flg].addCellEditorListener( l );
  }


  public void removeCellEditorListener( CellEditorListener l ) {
    cellEditors[flg].removeCellEditorListener( l );
  }


  /**
   * Only the current editor's click count changes, so the other cell types keep their own setting.
   */
  public void setClickCountToStart( int n ) {
    cellEditors[flg].setClickCountToStart( n );
  }


  public int getClickCountToStart() {
    return cellEditors[flg].getClickCountToStart();
  }

}
