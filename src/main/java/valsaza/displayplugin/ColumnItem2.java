/*
 * Stores one table column's settings with the same fields and constructor as ColumnItem: caption,
 * preselected column, database field name, width, header styling, two numbered body styles, body
 * alignment and sortable and searchable strings.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class ColumnItem2 {
	/**
	 * Every constructor argument is stored as passed, so these initial values are always replaced,
	 * null included.
	 */
	public String columncaption = "", 
	  preselectedcolumn, dbfieldname = "", columnwidth = "";

	public Font headerfont;
    
    public Color headerfont_color, headercolor;

    public String headeralign = "";
    
    public Font bodyfont_1;
    
    public Color bodyfont_color_1;

	public Font bodyfont_2;

	public Color bodyfont_color_2, bodycolor_1, bodycolor_2;

	public String bodyalign = "";
	
	public String sortable = "";
	
	public String searchable = "";

	/**
	 * The only field the constructor never sets; it keeps its empty default until written
	 * directly.
	 */
	public String headertext = "";

	/**
	 * Takes every field except headertext in declaration order and performs no checks or
	 * conversions, so width and flags stay strings.
	 */
	public ColumnItem2(String columncaption, String preselectedcolumn,
			String dbfieldname, String columnwidth, Font headerfont,
			Color headerfont_color, Color headercolor, String headeralign,
			Font bodyfont_1, Color bodyfont_color_1, Font bodyfont_2,
			Color bodyfont_color_2, Color bodycolor_1, Color bodycolor_2,
			String bodyalign, String sortable, String searchable) {
		super();

		this.columncaption = columncaption;
		this.preselectedcolumn = preselectedcolumn;
		this.dbfieldname = dbfieldname;
		this.columnwidth = columnwidth;
		this.headerfont = headerfont;
        this.headerfont_color = headerfont_color;
        this.headercolor = headercolor;
        this.headeralign = headeralign;
        this.bodyfont_1 = bodyfont_1;
		this.bodyfont_color_1 = bodyfont_color_1;
        this.bodyfont_2 = bodyfont_2;
		this.bodyfont_color_2 = bodyfont_color_2;
		this.bodycolor_1 = bodycolor_1;
		this.bodycolor_2 = bodycolor_2;
		this.bodyalign = bodyalign;
		this.sortable = sortable;
		this.searchable = searchable;
	}

}
