/*
 * Holds one cell's value together with its font, font colour, background colour and alignment
 * text, plus a link back to the NodeItem that owns it.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class NodeCellItem
{
	public Object cellvalue;
	public Font bodyfont;
	public Color bodyfont_color;
	public Color bodycolor;
	public String align;
	
	public NodeItem nodeitem;
	
	public NodeCellItem(final Object cellvalue,final Font cell_bodyfont, final Color cell_bodyfont_color, final Color cell_bodycolor, String align)
	{
		this.cellvalue=cellvalue;
		this.bodyfont=cell_bodyfont;
		this.bodyfont_color=cell_bodyfont_color;
		this.bodycolor=cell_bodycolor;
		this.align=align;
	}
	
	public String toString()
	{
		// Returns null rather than the text "null" when no value is set.
		return this.cellvalue == null ? null : this.cellvalue.toString();
	}
}
