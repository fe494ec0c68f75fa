/*
 * Holds the settings of one column of a tree table: caption, preselection, database field name and
 * width, the header font, colours and alignment, two sets of body fonts and colours, body
 * alignment, and the sortable, searchable and column type flags. All values are kept as public
 * fields that callers read directly, and the flags and width are stored as strings.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>
 * Holds the settings of one column of a tree table
 * </p>
 * 
 * 
 */
class TreeTableColumnItem {
	/**
	 * The only constructor assigns every field, so these empty-string defaults are always
	 * replaced. A null argument therefore leaves its field null.
	 */
	public String columncaption = "";
	public String preselectedcolumn;
	public String dbfieldname = "";
	public String columnwidth = "";
	
	public Font headerfont;
	public Color headerfont_color;
	public Color headercolor;
	public String headeralign = "";
	
	public Font bodyfont_1;
	public Color bodyfont_color_1;
	public Font bodyfont_2;
	public Color bodyfont_color_2;
	public Color bodycolor_1;
	public Color bodycolor_2;
	
	public String bodyalign = "";
	public String sortable = ""; 
	public String searchable = "";
	public String columntype = "";

	public TreeTableColumnItem(String p_columncaption, String p_preselectedcolumn, String p_dbfieldname, String p_columnwidth,
			Font p_headerfont, Color p_headerfont_color, Color p_headercolor, String p_headeralign,
			Font p_bodyfont_1, Color p_bodyfont_color_1, Font p_bodyfont_2, Color p_bodyfont_color_2, Color p_bodycolor_1, Color p_bodycolor_2, String p_bodyalign,
			String p_sortable, String p_searchable, String p_columntype) {
		columncaption = p_columncaption;
		preselectedcolumn = p_preselectedcolumn;
		dbfieldname = p_dbfieldname;
		columnwidth = p_columnwidth;
		
		headerfont = p_headerfont;
		headerfont_color = p_headerfont_color;
		headercolor = p_headercolor;
		headeralign = p_headeralign;
		
		bodyfont_1 = p_bodyfont_1;
		bodyfont_color_1 = p_bodyfont_color_1;
		bodyfont_2 = p_bodyfont_2;
		bodyfont_color_2 = p_bodyfont_color_2;
		bodycolor_1 = p_bodycolor_1;
		bodycolor_2 = p_bodycolor_2;
		
		bodyalign = p_bodyalign;
		sortable = p_sortable;
		searchable = p_searchable;
		columntype = p_columntype;
	}
}
