package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * Stores the values of the HTML tags.
 * These values can be set from a template.
 * 
 */
class HTML_TABLE {
	
	/** Default configuration */
	private static String _fontFamily = "Arial";
	/**
	 * All values are static, so a template change applies to every table rendered afterwards, not
	 * to one element.
	 */
	private static int _fontSize = 10;
	private static int _fontStyle = Font.PLAIN;
	private static Color _fontColor = new Color(0, 0, 0);
	
	/**
	 * Each value passes through its own setter, so an invalid one is skipped and keeps its
	 * previous value while the others still apply.
	 */
	public static void setAllValues(String fontFamily, int fontSize,
			int fontStyle, Color fontColor) {
		setFontFamliy(fontFamily);
		setFontSize(fontSize);
		setFontStyle(fontStyle);
		setForeGround(fontColor);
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
}
