/*
 * Carries one cell's value, addressed by a row id and a cell index, both kept as strings. It also
 * holds its font, font color, background color, type, alignment, row height, data object and
 * checkbox text. Only row id, cell index and value have getters and setters; the other fields are
 * read directly.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class CellValue {

	public String rowid;
	public String cellindex;
	public Object cellvalue;
	public Font cell_bodyfont;
	public Color cell_bodyfont_color;
	public Color cell_bodycolor;
	public String cellType;
	public String cellAlign;
	public Object cellDataObject;
	/**
	 * Boxed Integer, so it can hold null when no row height is given.
	 */
	public Integer rowHeight;
	/**
	 * The "" default is always replaced by the constructor argument, which may be null.
	 */
	public String checkboxtext = "";
	
	
	public CellValue(String rowid, String cellindex, Object cellvalue, Font cell_bodyfont, Color cell_bodyfont_color, Color cell_bodycolor, String cellType, String cellAlign, Integer rowHeight, Object cellDataObject, String checkboxtext) {
		super();
		this.rowid = rowid;
		this.cellindex = cellindex;
		this.cellvalue = cellvalue;
		this.cell_bodyfont = cell_bodyfont;
		this.cell_bodyfont_color = cell_bodyfont_color;
		this.cell_bodycolor = cell_bodycolor;
		this.cellType = cellType;
		this.cellAlign = cellAlign;
		this.cellDataObject = cellDataObject;
		this.rowHeight = rowHeight;
		this.checkboxtext = checkboxtext;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getCellindex() {
		return cellindex;
	}

	public void setCellindex(String cellindex) {
		this.cellindex = cellindex;
	}

	public Object getCellvalue() {
		return cellvalue;
	}

	public void setCellvalue(Object cellvalue) {
		this.cellvalue = cellvalue;
	}
}
