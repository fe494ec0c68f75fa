/*
 * Parses a style string, split by getStringArray on ";" and then ":", into a key/value table;
 * entries lacking a value are skipped and unknown keys read as "".
 */
package valsaza.displayplugin;

import java.util.Properties;

import valsaza.basic.BasicObject;

class MyCellStyle {
	
	// Create a new Properties List
	private Properties prop_styles = new Properties();
	
	public MyCellStyle(String style) {
		
		String[] styles = BasicObject.getStringArray(style,";");
		
		for(String v : styles) {
			
			String[] t = BasicObject.getStringArray(v,":");
			
			if(t.length < 2) {
				continue;
			}
			
			// Cuts the value at "px": "width:12px" stores width=12. Only the key is trimmed.
			int pos = t[1].indexOf("px");
			
			if(pos != -1) {
				this.prop_styles.put(t[0].trim(),t[1].substring(0,pos));
			} else {
				this.prop_styles.put(t[0].trim(),t[1]);
			}
			
		}

	}
	
	public String getStyleValue(String key) {
		return this.prop_styles.getProperty(key,"");
	}

}
