/*
 * Holds the level-one header font as static state shared by every caller, starting as Arial bold
 * 18 in black. Each setter ignores values it cannot use (empty or null family, size 0 or less,
 * negative style, null color), so the previous value stays. getFont builds a new Font from the
 * current values on each call.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class HTML_HEADER_H1 {

        private static String _fontFamily = "Arial";
        private static int _fontSize = 18;
        private static int _fontStyle = Font.BOLD;
        private static Color _fontColor = new Color(000, 000, 000);

        
        /**
         * Each value passes its own setter check, so a size of 0 keeps the old size while the
         * others still change.
         */
        public static void setAllValues(String fontFamily, int fontSize, int fontStyle, Color fontColor){
        	setFontFamliy(fontFamily);
        	setFontSize(fontSize);
        	setFontStyle(fontStyle);
        	setForeGround(fontColor);
        }
      
        public static void setFontFamliy(String fontFamily){
                if (!"".equals(fontFamily) && fontFamily != null)
                        _fontFamily = fontFamily;
        }

        public static void setFontSize(int fontSize){
        	if (fontSize > 0)
        		_fontSize = fontSize;
        }
        
        public static void setFontStyle(int fontStyle){
        	if (fontStyle >= 0)
        		_fontStyle = fontStyle;
        }
        
        public static void setForeGround(Color fontColor){
        	if (fontColor != null)
        		_fontColor = fontColor;
        }

        public static Font getFont(){
                return new Font(_fontFamily, _fontStyle, _fontSize);
        }
        
        public static Color getForeGroundColor(){
        	return _fontColor;
        }
}
