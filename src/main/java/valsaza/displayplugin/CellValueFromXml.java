/*
 * Carries one cell read from XML: its row id, cell index, value, font, colors, type, alignment,
 * row height, data object and checkbox text. It also has a multiline flag. All public fields are
 * filled by the single constructor.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class CellValueFromXml {

	public String rowid;
	public String cellindex;
	public Object cellvalue;
	public Font cell_bodyfont;
	public Color cell_bodyfont_color;
	public Color cell_bodycolor;
	public String cellType;
	public String cellAlign;
	public Object cellDataObject;
	public Integer rowHeight;
	/**
	 * The "" default is always replaced by the constructor argument, which may be null.
	 */
	public String checkboxtext = "";
	/**
	 * Passed first to the constructor, ahead of the fields shared with CellValue.
	 */
	public boolean isMultiline;

	public CellValueFromXml(boolean isMultiline, String rowid, String cellindex, Object cellvalue, Font cell_bodyfont, Color cell_bodyfont_color, Color cell_bodycolor, String cellType, String cellAlign, Integer rowHeight, Object cellDataObject, String checkboxtext) {
		super();
		this.isMultiline = isMultiline;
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
}
