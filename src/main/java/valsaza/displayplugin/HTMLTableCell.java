package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Dimension;

/**
 * One cell (td or th) of an HTML table as TableRow reads it. Zero, null and false mean "not set",
 * so the table's defaults apply; only line wrap is on unless the cell says nowrap.
 */
class HTMLTableCell {
	private Object value;
	private int width;
	private int height;
	private Color backgroundColor;
	private Color foregroundColor;
	/**
	 * width is the colspan, height the rowspan; null without span.
	 */
	private Dimension span;
	/**
	 * Sum of the flags left 1, center 2, right 4, top 8, middle 16, bottom 32.
	 */
	private int alignment;
	private String fontName;
	private int fontSize;
	private int style;
	private int rowBorder;
	private int colBorder;
	private boolean lineWrap = true;
	private boolean headerCell;

	/**
	 * A String, or an ImageIcon when the cell holds a picture.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public Dimension getSpan() {
		return span;
	}

	public void setSpan(Dimension span) {
		this.span = span;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Font style flags (Font.BOLD, Font.ITALIC).
	 */
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getRowBorder() {
		return rowBorder;
	}

	public void setRowBorder(int rowBorder) {
		this.rowBorder = rowBorder;
	}

	public int getColBorder() {
		return colBorder;
	}

	public void setColBorder(int colBorder) {
		this.colBorder = colBorder;
	}

	public boolean isLineWrap() {
		return lineWrap;
	}

	public void setLineWrap(boolean lineWrap) {
		this.lineWrap = lineWrap;
	}

	public boolean isHeaderCell() {
		return headerCell;
	}

	public void setHeaderCell(boolean headerCell) {
		this.headerCell = headerCell;
	}
}
