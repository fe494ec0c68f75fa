package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * Stores the values of the HTML tags.
 * These values can be set from a template.
 * 
 */
class HTML_TABLE_TD {

	/** Default configuration */
	private static String _fontFamily = "Arial";
	/**
	 * All values are static, so a template change applies to every cell rendered afterwards.
	 * Border sizes start at 0.
	 */
	private static int _fontSize = 10;
	private static int _fontStyle = Font.PLAIN;
	private static int _borderBottom = 0;
	private static int _borderTop = 0;
	private static int _borderLeft = 0;
	private static int _borderRight = 0;
	private static Color _fontColor = new Color(0, 0, 0);
	
	/**
	 * The four border sizes are left unchanged. An invalid font value is skipped and keeps its
	 * previous value.
	 */
	public static void setAllValues(String fontFamily, int fontSize,
			int fontStyle, Color fontColor) {
		setFontFamliy(fontFamily);
		setFontSize(fontSize);
		setFontStyle(fontStyle);
		setForeGround(fontColor);
	}
	
	/**
	 * Each value goes through its own setter, so a rejected font value does not stop the borders
	 * from being applied.
	 */
	public static void setAllValues(String fontFamily, int fontSize,
			int fontStyle, Color fontColor, int borderBottom, int borderTop,int borderLeft, int borderRight) {
		setFontFamliy(fontFamily);
		setFontSize(fontSize);
		setFontStyle(fontStyle);
		setForeGround(fontColor);
		setBorderBottom(borderBottom);
		setBorderTop(borderTop);
		setBorderLeft(borderLeft);
		setBorderRight(borderRight);
	}

	/**
	 * Sets the font family.
	 * 
	 * @param fontFamily the new font family
	 */
	public static void setFontFamliy(String fontFamily) {
		// Null is ignored without an exception, because "".equals(null) is false and the null
		// check follows.
		if (!"".equals(fontFamily) && fontFamily != null) {
			_fontFamily = fontFamily;
		}
	}

	/**
	 * Sets the font size.
	 * 
	 * @param fontSize the new font size
	 */
	public static void setFontSize(int fontSize) {
		if (fontSize > 0) {
			_fontSize = fontSize;
		}
	}

	/**
	 * Sets the font style.
	 * 
	 * @param fontStyle the new font style
	 */
	public static void setFontStyle(int fontStyle) {
		if (fontStyle >= 0) {
			_fontStyle = fontStyle;
		}
	}

	/**
	 * Sets the font color.
	 * 
	 * @param fontColor the new font color
	 */
	public static void setForeGround(Color fontColor) {
		if (fontColor != null) {
			_fontColor = fontColor;
		}
	}
	
	/**
	 * Sets the bottom border.
	 * 
	 * @param borderSize the new border size
	 */
	public static void setBorderBottom(int borderSize) {
		// Unlike the font setters, a zero or negative size is not ignored. It resets the border to
		// 0, so stored border sizes are never negative.
		if (borderSize > 0) {
			_borderBottom = borderSize;
		}else{
			_borderBottom = 0;
		}
	}
	
	
	/**
	 * Sets the top border.
	 * 
	 * @param borderSize the new border size
	 */
	public static void setBorderTop(int borderSize) {
		if (borderSize > 0) {
			_borderTop = borderSize;
		}else{
			_borderTop = 0;
		}
	}
	
	/**
	 * Sets the left border.
	 * 
	 * @param borderSize the new border size
	 */
	public static void setBorderLeft(int borderSize) {
		if (borderSize > 0) {
			_borderLeft = borderSize;
		}else{
			_borderLeft = 0;
		}
	}
	
	/**
	 * Sets the right border.
	 * 
	 * @param borderSize the new border size
	 */
	public static void setBorderRight(int borderSize) {
		if (borderSize > 0) {
			_borderRight = borderSize;
		}
		else{
			_borderRight = 0;
		}
	}
	
	/**
	 * Returns the font.
	 * 
	 * @return the font
	 */
	public static Font getFont() {
		return new Font(_fontFamily, _fontStyle, _fontSize);
	}

	/**
	 * Returns the font color.
	 * 
	 * @return the font color
	 */
	public static Color getForeGroundColor() {
		return _fontColor;
	}
	
	/**
	 * Returns the bottom border.
	 * 
	 * @return the bottom border size
	 */
	public static int getBorderBottom() {
		return _borderBottom;
	}
	
	
	/**
	 * Returns the top border.
	 * 
	 * @return the top border size
	 */
	public static int getBorderTop() {
		return _borderTop;
	}
	
	/**
	 * Returns the left border.
	 * 
	 * @return the left border size
	 */
	public static int getBorderLeft() {
		return _borderLeft;
	}
	
	/**
	 * Returns the right border.
	 * 
	 * @return the right border size
	 */
	public static int getBorderRight() {
		return _borderRight;
	}

	
	
}
