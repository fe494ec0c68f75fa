/*
 * Holds one table cell for display: its row number, cell index and preselected column, its value,
 * body and font colors, font, alignment and cell type. It also carries an attached data object, a
 * row id and checkbox text. All fields are filled once by the constructor, and toString shows the
 * cell's value.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class CellItem2 {
    public int             rownumber;
    public int             cellindex;
    public int             preselectedcolumn;
    public Object          value;
    public java.awt.Color  bodycol;
    public java.awt.Color  fontcol;
    public java.awt.Font   cellfont;
    public String          align;
    public String          cellType;
    public Object          cellDataObject;
    public String          rowId;
    /**
     * Protected rather than public like the other fields, so it can be reached only from this
     * package or a subclass.
     */
    protected String checkboxtext;

    public CellItem2(int rownumber, int cellindex, int preselectedcolumn, Object value, Color bodycol, Color fontcol, Font cellfont, String align, String cellType, Object cellDataObject,String rowId, String checkboxtext) {
        this.rownumber         = rownumber;
        this.cellindex         = cellindex;
        this.preselectedcolumn = preselectedcolumn;
        this.value             = value;
        this.bodycol           = bodycol;
        this.fontcol           = fontcol;
        this.cellfont          = cellfont;
        this.align             = align;
        this.cellType          = cellType;
        this.cellDataObject    = cellDataObject;
        this.rowId			   = rowId;
        this.checkboxtext	   = checkboxtext;
    }

    /**
     * Delegates to value.toString(), so value must not be null when the cell is turned into text.
     */
    @Override
	public String toString() {
        return value.toString();
    }
}
