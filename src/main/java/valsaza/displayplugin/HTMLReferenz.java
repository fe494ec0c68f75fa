/*
 * Keeps a link's content as one text element, nested tags included, and writes it in italic
 * 12-point type of the current font family, restoring the previous font afterwards.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Font;

class HTMLReferenz extends HTMLElement {
	public HTMLReferenz(String text, Tag tagClass) {
		elementType = HTML_REFERENZ;
		String subStr = text;
		
		// An empty text adds no element at all.
		while (subStr.length() > 0) {
			int pos = getPositionOfNextOpenTag(subStr);
			
			if (pos == -1) {
				elements.add(new HTMLText(subStr, tagClass));
				break;
			}
			// nested tags are not parsed, the content is kept as text
			elements.add(new HTMLText(subStr, tagClass));
			break;
		}
	}

	public void generateReport(StyleSheet2D report) {    
		Font font = report.getCurrentFont();
		report.setCurrentFont(new Font(font.getFontName(), Font.ITALIC, 12));
		
		for (int i = 0; i < elements.size(); i++) {
			elements.elementAt(i).generateReport(report);
		}
		
		report.setCurrentFont(font);
	}
}
