/*
 * Leaf element holding plain text written as is to the report, except that exactly " . " is stored
 * and written as " .".
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

class HTMLText extends HTMLElement {
	String value;
	
	public HTMLText(String text, Tag tagClass) {
		elementType = HTML_TEXT;
		value = text;
	}

	public String toString() {
		return value;
	}

	public void generateReport(StyleSheet2D report) {    
	    if (value.equals(" . ")) {
	    	value = " .";
	    }
		report.addText(value);
	}
}
